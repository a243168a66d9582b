/*
 * Lets the user file an after-sale request for the order whose id arrives in the launching intent.
 * The user picks a type (replace or return), types a reason, attaches up to three pictures from
 * the gallery or the camera, and submits everything as one multipart upload. Gallery and camera
 * clicks first check a permission; if it is missing they request it, and
 * onRequestPermissionsResult resumes the same action once it is granted. Picked or captured images
 * flow through onActivityResult into addPicPath, and refreshPicViews redraws the three thumbnail
 * slots from picPaths. picPaths and cameraFileName are saved in onSaveInstanceState and restored
 * in onCreate, so they survive recreation while the camera or gallery is open.
 */
package com.obtevio.live.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.RequestBody;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.obtevio.live.R;
import com.obtevio.live.api.ShopRequests;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.FileUtil;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.StatusBarUtil;
import com.obtevio.live.util.ToastUtils;
import com.obtevio.live.view.BackView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PostSaleRequestActivity extends BaseActivity {
    /**
     * Sent as sale_type: 1 means replace and 0 means return, as set by selectReplaceType and
     * selectReturnType. It starts at 1 to match the replace button that initView draws as
     * selected.
     */
    private int saleType = 1;
    private String saleId;
    private EditText reasonEdit;
    private TextView replaceText, returnText;
    private ImageView pic0, pic1, pic2;
    private ImageView deleteBtn0, deleteBtn1, deleteBtn2;
    /**
     * Ordered image paths; entry i is shown in slot i. addPicPath keeps the list at three entries
     * or fewer, matching the three slots.
     */
    private List<String> picPaths = new ArrayList<>();
    /**
     * Name of the file the camera writes into the external cache dir. onActivityResult rebuilds
     * the path from it, so it must outlive a recreation of the activity.
     */
    private String cameraFileName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadSaleId();

        // A non-null bundle means the activity is being recreated. Put back the pending camera
        // file name and the chosen pictures, then redraw them. refreshPicViews dereferences the
        // image views, so they must already be assigned at this point.
        if (savedInstanceState != null) {
            cameraFileName = savedInstanceState.getString("cameraFileName");
            ArrayList<String> savedPaths = savedInstanceState.getStringArrayList("picPaths");
            if (savedPaths != null) {
                picPaths = savedPaths;
            }
            refreshPicViews();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraFileName", cameraFileName);
        // Copied into an ArrayList because putStringArrayList needs that type, while the field is
        // declared as a plain List.
        outState.putStringArrayList("picPaths", new ArrayList<String>(picPaths));
    }

    @Override
    protected void initView() {
        setContentView(R.layout.post_sale_request_activity);

        ImageLoader.loadResource((RelativeLayout) findViewById(R.id.layout), R.drawable.post_sale_request);

        BackView backView = findViewById(R.id.view_back);
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        ImageView titleView = findViewById(R.id.image_title);
        AutoLayout.from(titleView).width(331).height(126).left(30).textSize(90);
        ImageLoader.loadResource(titleView, R.drawable.post_sale_request_title);

        TextView typeText = findViewById(R.id.text_type);
        AutoLayout.from(typeText).left(220).top(420).textSize(70);

        replaceText = findViewById(R.id.text_replace);
        AutoLayout.from(replaceText).width(306).height(170).top(900).left(180).textSize(70);
        // Replace starts with the selected background, which agrees with the default saleType of
        // 1.
        ImageLoader.loadResource(replaceText, R.drawable.post_sale_type_selected);
        replaceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectReplaceType();
            }
        });

        returnText = findViewById(R.id.text_return);
        AutoLayout.from(returnText).width(192).height(108).left(180).top(1300).textSize(50);
        ImageLoader.loadResource(returnText, R.drawable.post_sale_type_unselected);
        returnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectReturnType();
            }
        });

        reasonEdit = findViewById(R.id.edit_reason);
        AutoLayout.from(reasonEdit).width(870).height(160).top(470).textSize(50);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) reasonEdit.getLayoutParams();
        // The top margin is set directly from dpToPx, which scales by screen height. On a
        // 1920px-high screen, 480 becomes 853px.
        params.topMargin = dpToPx(480);
        reasonEdit.setLayoutParams(params);

        TextView uploadText = findViewById(R.id.text_upload);
        AutoLayout.from(uploadText).top(480).textSize(54);
        params = (RelativeLayout.LayoutParams) uploadText.getLayoutParams();
        params.topMargin = dpToPx(750);
        uploadText.setLayoutParams(params);

        TextView picText = findViewById(R.id.text_pic);
        AutoLayout.from(picText).top(840).textSize(64);
        params = (RelativeLayout.LayoutParams) picText.getLayoutParams();
        params.topMargin = dpToPx(880);
        picText.setLayoutParams(params);

        TextView photoText = findViewById(R.id.text_photo);
        AutoLayout.from(photoText).width(180).height(120).top(1030).textSize(54);
        photoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 3 marks the storage request; onRequestPermissionsResult opens the
                // gallery when it is granted.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(activity, permissions, 3);
                } else {
                    openGallery();
                }
            }
        });
        params = (RelativeLayout.LayoutParams) photoText.getLayoutParams();
        params.topMargin = dpToPx(870);
        photoText.setLayoutParams(params);

        TextView cameraText = findViewById(R.id.text_camera);
        AutoLayout.from(cameraText).width(180).height(120).top(1230).textSize(54);
        cameraText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 4 marks the camera request; onRequestPermissionsResult opens the
                // camera when it is granted.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = new String[]{Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(activity, permissions, 4);
                } else {
                    openCamera();
                }
            }
        });
        params = (RelativeLayout.LayoutParams) cameraText.getLayoutParams();
        params.topMargin = dpToPx(870);
        cameraText.setLayoutParams(params);

        LinearLayout picLayout = findViewById(R.id.layout_pic);
        AutoLayout.from(picLayout).right(50).top(100);

        pic0 = findViewById(R.id.image_0);
        AutoLayout.from(pic0).width(200).height(200);

        pic1 = findViewById(R.id.image_1);
        AutoLayout.from(pic1).width(200).height(200).top(30);

        pic2 = findViewById(R.id.image_2);
        AutoLayout.from(pic2).width(200).height(200).top(30);

        deleteBtn0 = findViewById(R.id.image_delete_0);
        AutoLayout.from(deleteBtn0).width(42).height(44);
        ImageLoader.loadResource(deleteBtn0, R.drawable.evaluate_pic_delete);
        // Each delete button passes its fixed slot index. Because removePic compacts the list, the
        // slot index always equals the list index.
        deleteBtn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removePic(0);
            }
        });
        deleteBtn1 = findViewById(R.id.image_delete_1);
        AutoLayout.from(deleteBtn1).width(42).height(44);
        ImageLoader.loadResource(deleteBtn1, R.drawable.evaluate_pic_delete);
        deleteBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removePic(1);
            }
        });
        deleteBtn2 = findViewById(R.id.image_delete_2);
        AutoLayout.from(deleteBtn2).width(42).height(44);
        ImageLoader.loadResource(deleteBtn2, R.drawable.evaluate_pic_delete);
        deleteBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removePic(2);
            }
        });

        TextView commitText = findViewById(R.id.text_commit);
        AutoLayout.from(commitText).width(228).height(142).left(780).top(1550).textSize(70);
        ImageLoader.loadResource(commitText, R.drawable.post_sale_commit);
        commitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reason is trimmed, so input that is only whitespace counts as empty and
                // shows the toast instead of submitting.
                String reason = reasonEdit.getText().toString().trim();
                if (TextUtils.isEmpty(reason)) {
                    ToastUtils.showRes(activity, R.string.tip_post_sale_evaluate_reason_is_empty);
                } else {
                    submitRequest(reason);
                }
            }
        });
    }

    /**
     * saleId stays null when there is no intent or no "PostSaleId" extra. In that case
     * submitRequest does nothing.
     */
    private void loadSaleId() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        saleId = intent.getStringExtra("PostSaleId");
    }

    private void submitRequest(String reason) {
        // Without an id nothing is sent and the user gets no message.
        if (saleId == null) {
            return;
        }
        RequestBody saleIdPart = RequestParams.textPart(saleId);
        RequestBody reasonPart = RequestParams.textPart(reason);
        // The int is turned into the string "1" or "0" for the text part.
        RequestBody saleTypePart = RequestParams.textPart(saleType + "");

        Map<String, RequestBody> params = RequestParams.createTokenParams(activity);
        RequestParams.putPart(params, "sale_id", saleIdPart);
        RequestParams.putPart(params, "sale_reason", reasonPart);
        RequestParams.putPart(params, "sale_type", saleTypePart);
        // Each picture becomes its own part. For example, i=0 with file 123_tmp.jpg gives the key
        // files"; filename="pic_0_123_tmp.jpg, so every part shares the field name files but
        // carries a distinct file name.
        if (picPaths != null && picPaths.size() > 0) {
            for (int i = 0; i < picPaths.size(); i++) {
                File file = new File(picPaths.get(i));
                RequestBody picPart = RequestParams.imagePart(file);
                // The part name carries the file name for the multipart upload
                RequestParams.putPart(params, "files\"; filename=\"" + "pic_" + i + "_" + file.getName(), picPart);
            }
        }
        // The loading dialog is created together with the request. onStart shows it, and both
        // onComplete and onFinish dismiss it, so it closes on either callback path.
        new ShopRequests.SubmitRequest() {
            private LoadingDialog loadingDialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                loadingDialog.showLoading(R.string.loading_wait);
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(Object data) {
                // On success this screen closes and StatusBarUtil.start is called with the
                // activity as Context.
                activity.finish();
                StatusBarUtil.start((Context) activity);
            }
        }.execute(activity, params);
    }

    /**
     * Swaps the sizes so the chosen button is drawn larger (280x149, text 70) and the other
     * smaller (191x99, text 50), then swaps the selected and unselected backgrounds.
     */
    private void selectReplaceType() {
        saleType = 1;
        AutoLayout.from(replaceText).width(280).height(149).textSize(70);
        AutoLayout.from(returnText).width(191).height(99).top(1300).textSize(50);
        ImageLoader.loadResource(replaceText, R.drawable.post_sale_type_selected);
        ImageLoader.loadResource(returnText, R.drawable.post_sale_type_unselected);
    }

    private void selectReturnType() {
        saleType = 0;
        AutoLayout.from(replaceText).width(191).height(99).textSize(50);
        // When return is enlarged, its top moves from 1300 to 1211. selectReplaceType puts it back
        // at 1300.
        AutoLayout.from(returnText).width(280).height(149).top(1211).textSize(70);
        ImageLoader.loadResource(replaceText, R.drawable.post_sale_type_unselected);
        ImageLoader.loadResource(returnText, R.drawable.post_sale_type_selected);
    }

    private void openCamera() {
        // The timestamp gives each capture a new file name, so a later photo does not overwrite an
        // earlier picked file. The name is kept in the field because the camera result carries no
        // path.
        cameraFileName = System.currentTimeMillis() + "_tmp.jpg";
        File coverFile = new File(getExternalCacheDir() + "/" + cameraFileName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(coverFile));
        intent.putExtra("FileName", cameraFileName);
        // Request code 1 routes the result to the camera branch of onActivityResult.
        startActivityForResult(intent, 1);
    }

    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 2 routes the result to the gallery branch of onActivityResult.
        startActivityForResult(intent, 2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 3) {
            // Each request asks for a single permission, so only the first entry of the result
            // arrays is checked.
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openGallery();
            } else {
                // shouldShowRequestPermissionRationale returns false once the user has chosen not
                // to be asked again. Only then is the toast shown, telling them the permission is
                // needed.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ToastUtils.showRes(activity, R.string.tip_need_permission);
                }
            }
        }
        if (requestCode == 4) {
            if (Manifest.permission.CAMERA.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                    ToastUtils.showRes(activity, R.string.tip_need_permission);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera writes to the EXTRA_OUTPUT file, so the path is rebuilt from cameraFileName
        // rather than read from data. Cancelled results (anything other than RESULT_OK) are
        // ignored in both branches.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            addPicPath(getExternalCacheDir() + "/" + cameraFileName);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            }
            // The gallery returns a content Uri, which FileUtil.getPath turns into the path string
            // that is stored.
            String path = FileUtil.getPath(activity, data.getData());
            addPicPath(path);
        }
    }

    private void addPicPath(String path) {
        // A fourth picture is dropped and a toast is shown, so the list never grows beyond the
        // three slots.
        if (picPaths.size() >= 3) {
            ToastUtils.showRes(activity, R.string.tip_at_most_3_pics);
        } else {
            picPaths.add(path);
            refreshPicViews();
        }
    }

    private void refreshPicViews() {
        // All slots are hidden first so that a slot emptied by removePic disappears. Slot i is
        // then shown only when the list has more than i entries.
        deleteBtn0.setVisibility(View.GONE);
        deleteBtn1.setVisibility(View.GONE);
        deleteBtn2.setVisibility(View.GONE);
        pic0.setVisibility(View.GONE);
        pic1.setVisibility(View.GONE);
        pic2.setVisibility(View.GONE);
        if (picPaths.size() > 0) {
            // Memory and disk caching are off, so each load reads the file again.
            Glide.with(activity)
                    .load(picPaths.get(0))
                    .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(pic0);
            deleteBtn0.setVisibility(View.VISIBLE);
            pic0.setVisibility(View.VISIBLE);
        }
        if (picPaths.size() > 1) {
            Glide.with(activity)
                    .load(picPaths.get(1))
                    .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(pic1);
            deleteBtn1.setVisibility(View.VISIBLE);
            pic1.setVisibility(View.VISIBLE);
        }
        if (picPaths.size() > 2) {
            Glide.with(activity)
                    .load(picPaths.get(2))
                    .apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE))
                    .into(pic2);
            deleteBtn2.setVisibility(View.VISIBLE);
            pic2.setVisibility(View.VISIBLE);
        }
    }

    private void removePic(int index) {
        // The size guards ignore a delete on an empty slot. Removing shifts later entries down:
        // deleting index 0 from [a, b, c] leaves [b, c], and the refresh then shows b in slot 0, c
        // in slot 1 and hides slot 2.
        if (index == 0 && picPaths.size() > 0) {
            picPaths.remove(0);
        }
        if (index == 1 && picPaths.size() > 1) {
            picPaths.remove(1);
        }
        if (index == 2 && picPaths.size() > 2) {
            picPaths.remove(2);
        }
        refreshPicViews();
    }

    // Scales a value laid out for a 1080px-high screen to the current screen height
    private int dpToPx(float dp) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to the nearest pixel. For example, 750 on a
        // 2340px-high screen gives 750 * 2340 / 1080 = 1625.0, plus 0.5, which truncates to 1625.
        return (int) (dp * dm.heightPixels / 1080f + 0.5f);
    }
}
