/*
 * Lets the user review one ordered item with a text comment, a score read from EvaluateScoreView
 * and up to three photos, all sent together as one multipart request. The order id and the item
 * come from the launching Intent. Photos come from the camera or the gallery after a runtime
 * permission check, arrive in onActivityResult, and are kept as file paths in picPaths. picPaths
 * is the only source for the three thumbnail slots: addPic, removePic and state restoration change
 * it and then call refreshPicViews to redraw. cameraFileName links takePhoto to onActivityResult,
 * and it is saved across recreation together with picPaths.
 */
package com.obtevio.live.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.RequestBody;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.obtevio.live.R;
import com.obtevio.live.api.ShopRequests;
import com.obtevio.live.info.MyOrderGoodsInfo;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.DensityViewBuilder;
import com.obtevio.live.util.FileUtil;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.StatusBarUtil;
import com.obtevio.live.util.ToastUtils;
import com.obtevio.live.view.BackView;
import com.obtevio.live.view.EvaluateScoreView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 评论
 */

public class EvaluateActivity extends AppCompatActivity {

    /**
     * Same object as this; used as the Context inside listeners and anonymous request classes,
     * where this would mean the inner object.
     */
    private Activity activity;
    private DensityViewBuilder layoutHelper ;

    /**
     * Set from the "OrderId" extra, or -1 when that extra is absent; stays 0 when there is no
     * Intent at all.
     */
    private int orderId ;
    /**
     * Item being reviewed; null when the extra is missing, and then no goods image is loaded.
     */
    private MyOrderGoodsInfo goodsInfo ;
    private ImageView goodsImage ;
    private EditText commentEdit ;
    private EvaluateScoreView scoreView ;

    private ImageView pic0 ;
    private ImageView pic1 ;
    private ImageView pic2 ;
    private ImageView deleteBtn0 ;
    private ImageView deleteBtn1 ;
    private ImageView deleteBtn2 ;
    /**
     * Name of the file the camera app is told to write into under the external cache dir; set in
     * takePhoto and read back in onActivityResult.
     */
    private String cameraFileName ;
    /**
     * Paths of the chosen photos in slot order, at most three; index i is shown in pic i and
     * removed by delete button i.
     */
    private List<String> picPaths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = this ;
        layoutHelper = new DensityViewBuilder(this) ;

        // The views must exist before the goods image is shown and before restored paths are
        // drawn, so initViews runs first.
        initViews();
        readIntent();
        showGoodsImage();

        // After recreation, for example while the camera app was open, restore the pending camera
        // file name and the chosen photos so that the returning result and the thumbnails still
        // line up.
        if(savedInstanceState!=null){
            cameraFileName = savedInstanceState.getString("cameraFileName");
            ArrayList<String> savedPaths = savedInstanceState.getStringArrayList("picPaths");
            if(savedPaths!=null){
                picPaths = savedPaths;
            }
            refreshPicViews();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraFileName", cameraFileName);
        // Copied into an ArrayList because the Bundle method takes an ArrayList, while the field
        // is declared as a List.
        outState.putStringArrayList("picPaths", new ArrayList<String>(picPaths));
    }

    /**
     * Inflates the layout, sizes each view through layoutHelper with fixed numbers, and wires the
     * back, delete, gallery, camera and submit clicks.
     */
    private void initViews(){
        setContentView(R.layout.evaluate_activity);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout) ;
        ImageLoader.loadResource(layout,R.drawable.evaluate);

        BackView backView = (BackView) findViewById(R.id.view_back) ;
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });

        goodsImage = (ImageView) findViewById(R.id.image_goods) ;
        layoutHelper.setView(goodsImage)
                .setWidth(320).setHeight(320).setTopMargin(80).setLeftMargin(250) ;

        ImageView scoreTitleImage = (ImageView) findViewById(R.id.image_score) ;
        layoutHelper.setView(scoreTitleImage)
                .setWidth(281).setHeight(93).setTopMargin(100).setLeftMargin(650) ;
        ImageLoader.loadResource(scoreTitleImage,R.drawable.evaluate_score);

        scoreView = (EvaluateScoreView) findViewById(R.id.view_score) ;
        layoutHelper.setView(scoreView).setTopMargin(10).setLeftMargin(650);

        RelativeLayout editLayout = (RelativeLayout) findViewById(R.id.layout_edit) ;
        layoutHelper.setView(editLayout).setWidth(1000).setHeight(206).setTopMargin(20).setLeftMargin(650);
        ImageLoader.loadResource(editLayout,R.drawable.evaluate_edit);

        commentEdit = (EditText) findViewById(R.id.edit_comment) ;
        layoutHelper.setView(commentEdit).setWidth(950).setHeight(150).setTopMargin(30).setTextSize2(40.0F);

        RelativeLayout picLayout = (RelativeLayout) findViewById(R.id.layout_pic) ;
        layoutHelper.setView(picLayout).setWidth(770).setHeight(220).setTopMargin(100).setLeftMargin(50) ;

        pic0 = (ImageView) findViewById(R.id.image_0) ;
        layoutHelper.setView(pic0).setWidth(200).setHeight(200) ;

        pic1 = (ImageView) findViewById(R.id.image_1) ;
        layoutHelper.setView(pic1).setWidth(200).setHeight(200).setLeftMargin(50) ;

        pic2 = (ImageView) findViewById(R.id.image_2) ;
        layoutHelper.setView(pic2).setWidth(200).setHeight(200).setLeftMargin(50) ;

        // Each delete button passes its fixed slot index; removePic ignores an index that has no
        // photo behind it.
        deleteBtn0 = (ImageView) findViewById(R.id.image_delete_0) ;
        layoutHelper.setView(deleteBtn0).setWidth(55).setHeight(55).setTopMargin(-20).setRightMargin(-20) ;
        ImageLoader.loadResource(deleteBtn0,R.drawable.evaluate_pic_delete);
        deleteBtn0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removePic(0);
            }
        });

        deleteBtn1 = (ImageView) findViewById(R.id.image_delete_1) ;
        layoutHelper.setView(deleteBtn1).setWidth(55).setHeight(55).setTopMargin(-20).setRightMargin(-20);
        ImageLoader.loadResource(deleteBtn1,R.drawable.evaluate_pic_delete);
        deleteBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removePic(1);
            }
        });

        deleteBtn2 = (ImageView) findViewById(R.id.image_delete_2) ;
        layoutHelper.setView(deleteBtn2).setWidth(55).setHeight(55).setTopMargin(-20).setRightMargin(-20);
        ImageLoader.loadResource(deleteBtn2,R.drawable.evaluate_pic_delete);
        deleteBtn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removePic(2);
            }
        });

        TextView uploadImageText = (TextView) findViewById(R.id.text_pic) ;
        layoutHelper.setView(uploadImageText).setWidth(207).setHeight(104).setTopMargin(100).setLeftMargin(50).setTextSize2(40.0F);
        ImageLoader.loadResource(uploadImageText,R.drawable.evaluate_pic);
        uploadImageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The gallery path needs WRITE_EXTERNAL_STORAGE. Without it, ask with request code
                // 3, and onRequestPermissionsResult calls pickPhoto once the permission is
                // granted.
                if (ActivityCompat.checkSelfPermission(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    String[ ] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(activity,
                            permissions,
                            3);
                }else{
                    pickPhoto();
                }
            }
        });

        TextView photoText = (TextView) findViewById(R.id.text_camera) ;
        layoutHelper.setView(photoText).setWidth(207).setHeight(104).setTopMargin(100).setLeftMargin(100).setTextSize2(40.0F);
        ImageLoader.loadResource(photoText,R.drawable.evaluate_pic);
        photoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera asks with request code 4; the grant branch in
                // onRequestPermissionsResult then calls takePhoto.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    String[ ] permissions = new String[]{Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(activity, permissions, 4);
                }else{
                    takePhoto();
                }
            }
        });

        TextView submitText = (TextView) findViewById(R.id.text_submit) ;
        layoutHelper.setView(submitText).setWidth(212).setHeight(83).setTopMargin(50).setLeftMargin(200)
                .setPadding(0,10,0,0).setTextSize2(40.0F);
        ImageLoader.loadResource(submitText,R.drawable.evaluate_submit);
        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment is checked before the score. For example, a comment of only spaces
                // trims to empty and shows the empty-content tip even when a score is set. A score
                // of 0 means no score was chosen.
                String comment = commentEdit.getText().toString().trim() ;
                int score = scoreView.getScore() ;
                if(TextUtils.isEmpty(comment)){
                    ToastUtils.showRes(activity,R.string.tip_evaluate_content_is_empty);
                }else if(score==0){
                    ToastUtils.showRes(activity,R.string.tip_evaluate_score_is_empty);
                }else{
                    submitEvaluate(comment,score);
                }
            }
        });
    }

    /**
     * Pulls the order id and the item from the launching Intent; returns early and leaves both
     * unset when there is no Intent.
     */
    private void readIntent(){
        Intent intent = getIntent() ;
        if(intent==null){
            return ;
        }
        orderId = intent.getIntExtra("OrderId",-1);
        goodsInfo = (MyOrderGoodsInfo) intent.getSerializableExtra("MyOrderGoodsInfo");
    }

    private void showGoodsImage(){
        if(goodsInfo==null){
            return ;
        }
        ImageLoader.loadUrl(goodsImage,goodsInfo.images);
    }

    /**
     * Builds a multipart body from the token params of RequestParams.createTokenParams, plus
     * goods_id, order_id, evl_content and evl_score as text parts, plus one image part for each
     * path in picPaths.
     */
    private void submitEvaluate(String content,int score){
        RequestBody goodsId = RequestParams.textPart(goodsInfo.id+"");
        RequestBody orderId = RequestParams.textPart(this.orderId+"");
        RequestBody evlContent = RequestParams.textPart(content);
        RequestBody evlScore = RequestParams.textPart(score+"");
        Map<String, RequestBody> body = RequestParams.createTokenParams(activity);
        RequestParams.putPart(body,"goods_id",goodsId);
        RequestParams.putPart(body,"order_id",orderId);
        RequestParams.putPart(body,"evl_content",evlContent);
        RequestParams.putPart(body,"evl_score",evlScore);
        if(picPaths!=null && picPaths.size()>0){
            // With two photos, say 123_tmp.jpg and a.jpg, the keys become file";
            // filename="pic_0_123_tmp.jpg and file"; filename="pic_1_a.jpg. The index makes each
            // key differ even when two files share a name.
            for(int i=0;i<picPaths.size();i++){
                File file = new File(picPaths.get(i));
                RequestBody filePart = RequestParams.imagePart(file);
                // the part key also carries the multipart file name
                RequestParams.putPart(body,"file\"; filename=\"pic_"+i+"_"+file.getName(),filePart);
            }
        }
        ShopRequests.SubmitListRequest request = new ShopRequests.SubmitListRequest(){
            // Created together with the request object, so each submit gets its own dialog.
            private LoadingDialog loadingDialog = new LoadingDialog(activity);
            @Override
            public void onStart() {
                loadingDialog.showLoading(R.string.loading_wait);
            }

            @Override
            public void onComplete() {
                // The dialog is dismissed from both onComplete and onFinish, so it closes through
                // whichever of the two the request reports.
                loadingDialog.dismiss();
            }

            @Override
            public void onFinish() {
                loadingDialog.dismiss();
            }

            @Override
            public void onSuccess(Object result) {
                // finish only schedules the close, so activity is still usable as the context for
                // the jump that follows.
                activity.finish();
                StatusBarUtil.jumpAfterEvaluate(activity);
            }
        };
        request.execute(activity,body);
    }

    private void takePhoto(){
        // A millisecond timestamp gives each capture its own file name; a clock reading of 123
        // gives 123_tmp.jpg.
        cameraFileName = System.currentTimeMillis()+"_tmp.jpg" ;
        String path = getExternalCacheDir()+"/"+ cameraFileName ;
        File file = new File(path) ;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE) ;
        // The "output" key is the value of MediaStore.EXTRA_OUTPUT, so the camera app writes the
        // full image to this file. onActivityResult then rebuilds the same path instead of reading
        // the returned Intent.
        intent.putExtra("output", Uri.fromFile(file));
        intent.putExtra("FileName", cameraFileName);
        // Request code 1 marks a camera result in onActivityResult.
        startActivityForResult(intent, 1);
    }

    private void pickPhoto(){
        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK);
        openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 2 marks a gallery result in onActivityResult.
        startActivityForResult(openAlbumIntent, 2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only permissions[0] and grantResults[0] are read, because each request asks for a single
        // permission.
        if (requestCode == 3) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0])
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickPhoto();
            } else {
                // After a denial, shouldShowRequestPermissionRationale returns false when the user
                // chose not to be asked again, so the need-permission tip appears only in that
                // case.
                boolean wrong = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!wrong) {
                    ToastUtils.showRes(activity, R.string.tip_need_permission);
                }
            }
        }
        if (requestCode == 4) {
            if (Manifest.permission.CAMERA.equals(permissions[0])
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                boolean wrong = ActivityCompat.shouldShowRequestPermissionRationale(activity,
                        Manifest.permission.CAMERA);
                if (!wrong) {
                    ToastUtils.showRes(activity, R.string.tip_need_permission);
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A camera result needs no data, because the image sits at the path built from
        // cameraFileName.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            String path = getExternalCacheDir()+"/"+ cameraFileName ;
            addPic(path);
        }else if (requestCode == 2 && resultCode == Activity.RESULT_OK && data != null) {
            // FileUtil.getPath turns the picked content Uri into a file path for addPic.
            String path = FileUtil.getPath(activity, data.getData());
            addPic(path);
        }
    }

    /**
     * Caps picPaths at three, one for each thumbnail slot; a fourth photo shows the at-most-three
     * tip and is dropped.
     */
    private void addPic(String path){
        if(picPaths.size()>=3){
            ToastUtils.showRes(activity,R.string.tip_at_most_3_pics);
        }else{
            picPaths.add(path);
            refreshPicViews();
        }
    }

    /**
     * Hides all three slots, then shows slot i only when picPaths has more than i entries. After
     * any change, the visible slots are exactly the first picPaths.size() slots.
     */
    private void refreshPicViews(){
        deleteBtn0.setVisibility(View.GONE);
        deleteBtn1.setVisibility(View.GONE);
        deleteBtn2.setVisibility(View.GONE);
        pic0.setVisibility(View.GONE);
        pic1.setVisibility(View.GONE);
        pic2.setVisibility(View.GONE);
        if(picPaths.size()>0){
            try {
                // Memory and disk caches are skipped, so each refresh decodes the thumbnail from
                // the file itself. If starting the load throws, the error is printed and the slot
                // stays hidden.
                Glide.with(activity)
                        .load(picPaths.get(0))
                        .apply(new RequestOptions().skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(pic0);
                deleteBtn0.setVisibility(View.VISIBLE);
                pic0.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(picPaths.size()>1){
            try {
                Glide.with(activity)
                        .load(picPaths.get(1))
                        .apply(new RequestOptions().skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(pic1);
                deleteBtn1.setVisibility(View.VISIBLE);
                pic1.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if(picPaths.size()>2){
            try {
                Glide.with(activity)
                        .load(picPaths.get(2))
                        .apply(new RequestOptions().skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE))
                        .into(pic2);
                deleteBtn2.setVisibility(View.VISIBLE);
                pic2.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removing an entry shifts later paths down: with three photos, deleting slot 0 moves the old
     * slots 1 and 2 into slots 0 and 1. An index at or past the list size changes nothing, and the
     * views are redrawn either way.
     */
    private void removePic(int pos){
        if(pos==0&&picPaths.size()>0){
            picPaths.remove(0) ;
        }else if(pos==1&&picPaths.size()>1){
            picPaths.remove(1) ;
        }else if(pos==2&&picPaths.size()>2){
            picPaths.remove(2) ;
        }
        refreshPicViews();
    }
}
