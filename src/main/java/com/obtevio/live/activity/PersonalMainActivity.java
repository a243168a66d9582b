/*
 * Runs the personal center screen: it lays out the profile fields and menu buttons, fills them
 * from the server, and sends the edited profile when the user backs out. Menu buttons open one of
 * several prebuilt panels inside a single overlay container, which holds at most one panel at a
 * time. A new portrait goes from the camera or the gallery, through a crop step that writes to a
 * cache file, to an upload. Request codes tie each startActivityForResult or permission request to
 * its handler. Network calls go through RequestContainer subclasses whose onSuccess callbacks
 * update views or close panels.
 */
package com.obtevio.live.activity;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import okhttp3.RequestBody;

import com.obtevio.live.R;
import com.obtevio.live.api.RequestContainer;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.info.ModifyPwdInfo;
import com.obtevio.live.info.ShareInfo;
import com.obtevio.live.info.UserInfo;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.DensityViewBuilder;
import com.obtevio.live.util.FileUtil;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ShareHelper;
import com.obtevio.live.util.StatusBarUtil;
import com.obtevio.live.util.ToastUtils;
import com.obtevio.live.util.TokenManager;
import com.obtevio.live.view.BackView;
import com.obtevio.live.view.PersonalAliAccountView;
import com.obtevio.live.view.PersonalBirthdayView;
import com.obtevio.live.view.PersonalBtnView;
import com.obtevio.live.view.PersonalFeedbackView;
import com.obtevio.live.view.PersonalGenderView;
import com.obtevio.live.view.PersonalInviteCodeView;
import com.obtevio.live.view.PersonalModifyPortraitView;
import com.obtevio.live.view.PersonalModifyPwdView;
import com.obtevio.live.view.PersonalMsgView;
import com.obtevio.live.view.PersonalNameView;
import com.obtevio.live.view.PersonalPayRecordView;
import com.obtevio.live.view.PersonalPhoneView;
import com.obtevio.live.view.PersonalPortraitView;
import com.obtevio.live.view.PersonalSelectPicView;
import com.obtevio.live.view.PersonalShareView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

// 个人中心主界面
public class PersonalMainActivity extends BaseActivity {

    /**
     * Sizes and positions views in initView through chained setView calls; one instance is pointed
     * at each view in turn.
     */
    private DensityViewBuilder densityViewBuilder;

    /**
     * Overlay for the panels. The show methods swap in a single child and make it visible;
     * hideContainer and onBackPressed empty it and hide it.
     */
    private RelativeLayout containerLayout;
    /**
     * Panels are built once in initSubViews and reused, so opening or closing the container does
     * not recreate them. The feedback and password success callbacks clear their inputs
     * explicitly.
     */
    private PersonalFeedbackView feedbackView;
    private PersonalModifyPwdView modifyPwdView;
    private PersonalShareView shareView;
    private PersonalMsgView msgView;
    private PersonalPayRecordView payRecordView;
    private PersonalModifyPortraitView modifyPortraitView;
    private PersonalSelectPicView selectPicView;

    /**
     * Profile field views filled by loadUserInfo. Name, gender, birthday and aliAccountView are
     * read back in onBackPressed for submitProfile.
     */
    private PersonalPortraitView portraitView;
    private PersonalNameView nameView;
    private PersonalGenderView genderView;
    private PersonalBirthdayView birthdayView;
    private PersonalAliAccountView aliAccountView;
    private PersonalInviteCodeView inviteCodeView;
    private PersonalPhoneView phoneView;

    /**
     * Set in initSubViews. The click handlers in initView post to it only when clicked, which
     * happens after onCreate has returned.
     */
    private Handler handler;
    /**
     * A single file URI, portrait.jpg in the external cache dir. It is the camera output, the crop
     * output and, by the same path, the upload source.
     */
    private Uri tempPhotoUri;
    private InputMethodManager inputMethodManager;

    private ShareHelper shareHelper;
    /**
     * Stays null until loadShareInfo succeeds; every share listener returns early while it is
     * null.
     */
    private ShareInfo shareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView reads densityViewBuilder, so the builder is created before super.onCreate, the
        // only call in onCreate that can lead to initView.
        densityViewBuilder = new DensityViewBuilder(this);
        super.onCreate(savedInstanceState);
        // Runs after the views exist. loadUserInfo and hideInputs rely on the view fields found in
        // initView, and the panels and handler made here must exist before any click uses them.
        initSubViews();
        loadShareInfo();
        loadUserInfo();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.personal_main_activity);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.personal);
        // Tapping the background only hides the keyboard and drops focus from the editable fields.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInputs();
            }
        });

        BackView backView = (BackView) findViewById(R.id.view_back);
        // The back arrow funnels into onBackPressed, so it also triggers profile validation and
        // saving.
        backView.setOnBackClickListener(new BackView.OnBackClickListener() {
            @Override
            public void onBack() {
                hideInputs();
                onBackPressed();
            }
        });

        ImageView evaluateImage = (ImageView) findViewById(R.id.image_evaluate);
        densityViewBuilder.setView(evaluateImage).setWidth(170).setHeight(176).setTopMargin(50).setLeftMargin(30);
        ImageLoader.loadResource(evaluateImage, R.drawable.personal_evaluate_btn);
        evaluateImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInputs();
                // The panel opens 100 ms after hideInputs asks the keyboard to close; the other
                // menu actions use the same delay.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showFeedback();
                    }
                }, 100);
            }
        });

        ImageView modifyPwdImage = (ImageView) findViewById(R.id.image_modify_pwd);
        densityViewBuilder.setView(modifyPwdImage).setWidth(170).setHeight(177).setTopMargin(50).setLeftMargin(30);
        ImageLoader.loadResource(modifyPwdImage, R.drawable.personal_modify_pwd_btn);
        modifyPwdImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInputs();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showModifyPwd();
                    }
                }, 100);
            }
        });

        RelativeLayout infoLayout = (RelativeLayout) findViewById(R.id.layout_info);
        densityViewBuilder.setView(infoLayout).setWidth(812).setHeight(994);
        ImageLoader.loadResource(infoLayout, R.drawable.personal_info);

        RelativeLayout infoAreaLayout = (RelativeLayout) findViewById(R.id.layout_info_area);
        densityViewBuilder.setView(infoAreaLayout).setWidth(738).setHeight(822).setBottomMargin(36);
        ImageLoader.loadResource(infoAreaLayout, R.drawable.personal_info_area);

        PersonalBtnView creditView = (PersonalBtnView) findViewById(R.id.view_credit);
        densityViewBuilder.setView(creditView).setBottomMargin(80).setRightMargin(30);
        creditView.setIcon(R.drawable.personal_btn_credit);
        creditView.setName(R.string.personal_credit);
        // Only shows the tip_developing toast; no panel or screen is opened.
        creditView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showRes(activity, R.string.tip_developing);
                    }
                }, 100);
            }
        });

        PersonalBtnView communityView = (PersonalBtnView) findViewById(R.id.view_community);
        densityViewBuilder.setView(communityView).setBottomMargin(30).setRightMargin(30);
        communityView.setIcon(R.drawable.personal_btn_community);
        communityView.setName(R.string.personal_community);
        communityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Opens CommunityActivity as a separate screen rather than as a panel.
                        startActivity(new Intent(activity, CommunityActivity.class));
                    }
                }, 100);
            }
        });

        // This local msgView shadows the msgView panel field inside initView. Its click opens the
        // panel through showMsg, which reads the field, not this button.
        PersonalBtnView msgView = (PersonalBtnView) findViewById(R.id.view_msg);
        densityViewBuilder.setView(msgView).setBottomMargin(80).setLeftMargin(30);
        msgView.setIcon(R.drawable.personal_btn_msg);
        msgView.setName(R.string.personal_msg);
        msgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showMsg();
                    }
                }, 100);
            }
        });

        // Same shadowing as msgView: this local button is distinct from the payRecordView panel
        // field used by showPayRecord.
        PersonalBtnView payRecordView = (PersonalBtnView) findViewById(R.id.view_pay_record);
        densityViewBuilder.setView(payRecordView).setBottomMargin(30).setLeftMargin(30);
        payRecordView.setIcon(R.drawable.personal_btn_pay_record);
        payRecordView.setName(R.string.personal_pay_record);
        payRecordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showPayRecord();
                    }
                }, 100);
            }
        });

        portraitView = (PersonalPortraitView) findViewById(R.id.view_portrait);
        densityViewBuilder.setView(portraitView).setTopMargin(20).setLeftMargin(20);
        // A portrait tap opens the preset portrait panel; from there onAddClick leads on to the
        // camera or gallery choice.
        portraitView.setOnPersonalPortraitViewListener(new PersonalPortraitView.OnPersonalPortraitListener() {
            @Override
            public void onChangeClick() {
                hideInputs();
                showModifyPortrait();
            }
        });

        nameView = (PersonalNameView) findViewById(R.id.view_name);
        densityViewBuilder.setView(nameView).setTopMargin(30).setLeftMargin(20);

        genderView = (PersonalGenderView) findViewById(R.id.view_gender);
        densityViewBuilder.setView(genderView).setTopMargin(30).setLeftMargin(20);

        birthdayView = (PersonalBirthdayView) findViewById(R.id.view_birthday);
        densityViewBuilder.setView(birthdayView).setTopMargin(30).setLeftMargin(20);
        // The chosen date is only shown in birthdayView until onBackPressed reads getBirthday and
        // sends it.
        birthdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showBirthdayPicker();
                    }
                }, 100);
            }
        });

        aliAccountView = (PersonalAliAccountView) findViewById(R.id.view_ali_account);
        densityViewBuilder.setView(aliAccountView).setTopMargin(30).setLeftMargin(20);

        inviteCodeView = (PersonalInviteCodeView) findViewById(R.id.view_invite_code);
        densityViewBuilder.setView(inviteCodeView).setTopMargin(30).setLeftMargin(20);

        phoneView = (PersonalPhoneView) findViewById(R.id.view_phone);
        densityViewBuilder.setView(phoneView).setTopMargin(30).setLeftMargin(20);

        ImageView shareImage = (ImageView) findViewById(R.id.image_share);
        densityViewBuilder.setView(shareImage).setWidth(161).setHeight(143).setLeftMargin(-140);
        ImageLoader.loadResource(shareImage, R.drawable.personal_info_share);
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInputs();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showShare();
                    }
                }, 100);
            }
        });

        containerLayout = (RelativeLayout) findViewById(R.id.layout_container);
        // Taps on the container close the open panel and hide the keyboard; the isShown check
        // skips this while it is hidden.
        containerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (containerLayout.isShown()) {
                    hideInputs();
                    hideContainer();
                }
            }
        });
    }

    private void initSubViews() {
        // Must match the path rebuilt in onActivityResult for request 3, because the crop writes
        // to this URI and the upload reads that path.
        String fileName = getExternalCacheDir() + "/portrait.jpg";
        tempPhotoUri = Uri.fromFile(new File(fileName));

        shareHelper = new ShareHelper(activity);

        handler = new Handler();
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        feedbackView = new PersonalFeedbackView(activity);
        feedbackView.setOnPersonalFeedbackClickListener(new PersonalFeedbackView.FeedbackListener() {
            @Override
            public void onAreaClick() {
                hideInputs();
            }

            @Override
            public void onFeedbackSubmit(String content) {
                // Empty feedback is rejected with a toast before any request is made.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showRes(activity, R.string.tip_personal_feedback_is_empty);
                    return;
                }
                submitFeedback(content);
            }
        });

        modifyPwdView = new PersonalModifyPwdView(activity);
        modifyPwdView.setOnPersonalModifyPwdClickListener(new PersonalModifyPwdView.OnModifyPwdListener() {
            @Override
            public void onClear() {
                hideInputs();
            }

            @Override
            public void onSubmit(String oldPwd, String newPwd, String repeatNewPwd) {
                // Checks run in a fixed order and stop at the first failure: empty old password,
                // empty new password, too short, then mismatch.
                if (TextUtils.isEmpty(oldPwd)) {
                    ToastUtils.showRes(activity, R.string.tip_old_pwd_is_empty);
                    return;
                }
                if (TextUtils.isEmpty(newPwd)) {
                    ToastUtils.showRes(activity, R.string.tip_new_pwd_is_empty);
                    return;
                }
                // Length counts chars: "abc12" (5) is rejected, "abc123" (6) passes.
                if (newPwd.length() < 6) {
                    ToastUtils.showRes(activity, R.string.tip_pwd_is_too_short);
                    return;
                }
                // If repeatNewPwd is null, equals returns false and the mismatch toast shows.
                if (!newPwd.equals(repeatNewPwd)) {
                    ToastUtils.showRes(activity, R.string.tip_pwd_is_not_same);
                    return;
                }
                modifyPassword(oldPwd, newPwd);
            }
        });

        shareView = new PersonalShareView(activity);
        shareView.setOnPersonalShareListener(new PersonalShareView.PersonalShareListener() {
            @Override
            public void onWxChatClicked() {
                // Taps made before loadShareInfo succeeds do nothing, because shareInfo is still
                // null.
                if (shareHelper == null || shareInfo == null) {
                    return;
                }
                String title = shareInfo.title;
                String description = shareInfo.detail;
                String url = shareInfo.url;
                // The chat and timeline variants pass the bundled share_logo drawable; the Qq
                // variants below pass shareInfo.image instead.
                shareHelper.shareWebpage(title, description, url, R.drawable.share_logo);
            }

            @Override
            public void onWxSpaceClicked() {
                if (shareHelper == null || shareInfo == null) {
                    return;
                }
                String title = shareInfo.title;
                String description = shareInfo.detail;
                String url = shareInfo.url;
                shareHelper.shareWebpageTimeline(title, description, url, R.drawable.share_logo);
            }

            @Override
            public void onQqChatClicked() {
                if (shareHelper == null || shareInfo == null) {
                    return;
                }
                String title = shareInfo.title;
                String description = shareInfo.detail;
                String url = shareInfo.url;
                String imgUrl = shareInfo.image;
                shareHelper.shareQq(title, description, url, imgUrl);
            }

            @Override
            public void onQqSpaceClicked() {
                if (shareHelper == null || shareInfo == null) {
                    return;
                }
                String title = shareInfo.title;
                String description = shareInfo.detail;
                String url = shareInfo.url;
                String imgUrl = shareInfo.image;
                shareHelper.shareQzone(title, description, url, imgUrl);
            }
        });

        msgView = new PersonalMsgView(activity);

        payRecordView = new PersonalPayRecordView(activity);

        modifyPortraitView = new PersonalModifyPortraitView(activity);
        modifyPortraitView.setOnPersonalModifyPortraitClickListener(new PersonalModifyPortraitView.OnPortraitClickListener() {
            @Override
            public void onPortraitSelected(String imgId) {
                // A preset portrait id goes straight to the server; onAddClick switches the
                // overlay to the camera and gallery panel.
                updatePortrait(imgId);
            }

            @Override
            public void onAddClick() {
                showSelectPic();
            }
        });

        selectPicView = new PersonalSelectPicView(activity);
        selectPicView.setOnPersonalSelectPicViewListener(new PersonalSelectPicView.PersonalSelectPicListener() {
            @Override
            public void onBackClicked() {
                // Back returns to the preset portrait panel instead of closing the overlay.
                showModifyPortrait();
            }

            @Override
            public void onCameraClicked() {
                // Without camera permission this asks for it under code 5, and
                // onRequestPermissionsResult calls takePhoto if it is granted; otherwise it shoots
                // at once.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = new String[]{Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(activity, permissions, 5);
                } else {
                    takePhoto();
                }
            }

            @Override
            public void onPicClicked() {
                // Gallery access asks for WRITE_EXTERNAL_STORAGE under code 4.
                // onRequestPermissionsResult then calls pickPhoto if it is granted.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    ActivityCompat.requestPermissions(activity, permissions, 4);
                } else {
                    pickPhoto();
                }
            }
        });
    }

    private void showFeedback() {
        // removeAllViews comes first because each panel is a reused instance. Adding a view that
        // still has a parent throws IllegalStateException, and clearing first keeps the container
        // to one child. The other show methods follow the same pattern.
        containerLayout.removeAllViews();
        containerLayout.addView(feedbackView);
        containerLayout.setVisibility(View.VISIBLE);
    }

    private void showModifyPwd() {
        containerLayout.removeAllViews();
        containerLayout.addView(modifyPwdView);
        containerLayout.setVisibility(View.VISIBLE);
    }

    private void showShare() {
        containerLayout.removeAllViews();
        containerLayout.addView(shareView);
        containerLayout.setVisibility(View.VISIBLE);
    }

    private void showMsg() {
        containerLayout.removeAllViews();
        containerLayout.addView(msgView);
        containerLayout.setVisibility(View.VISIBLE);
    }

    private void showPayRecord() {
        containerLayout.removeAllViews();
        containerLayout.addView(payRecordView);
        containerLayout.setVisibility(View.VISIBLE);
    }

    private void showModifyPortrait() {
        containerLayout.removeAllViews();
        containerLayout.addView(modifyPortraitView);
        containerLayout.setVisibility(View.VISIBLE);
    }

    private void showSelectPic() {
        containerLayout.removeAllViews();
        containerLayout.addView(selectPicView);
        containerLayout.setVisibility(View.VISIBLE);
    }

    private void showBirthdayPicker() {
        // getBirthday is a millisecond value. Date(0), for an unset birthday, opens the picker on
        // the epoch day in local time.
        Date date = new Date(birthdayView.getBirthday());
        // getYear()+1900 and the 0-based getMonth fit DatePickerDialog, which also counts months
        // from 0. For example, 2000/03/15 opens as year 2000, month 2, day 15.
        new DatePickerDialog(activity, android.R.style.Theme_Material_Dialog_Alert, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                // The deprecated Date constructor takes the year minus 1900 and a 0-based month.
                // For example, (2000, 2, 15) becomes Date(100, 2, 15) and formats as "2000/03/15".
                Date date = new Date(year - 1900, month, dayOfMonth);
                String dateStr = simpleDateFormat.format(date);
                birthdayView.setBirthdayContent(dateStr);
            }
        }, date.getYear() + 1900, date.getMonth(), date.getDate()).show();
    }

    /**
     * Called by success callbacks and container taps; it does the same as the panel branch of
     * onBackPressed.
     */
    private void hideContainer() {
        containerLayout.removeAllViews();
        containerLayout.setVisibility(View.GONE);
    }

    /**
     * nameView's window token identifies this activity's window, so the keyboard is hidden
     * whichever field has focus. Both editable fields then give up focus.
     */
    private void hideInputs() {
        inputMethodManager.hideSoftInputFromWindow(nameView.getWindowToken(), 0);
        nameView.releaseFocus();
        aliAccountView.releaseInputFocus();
    }

    /**
     * The camera writes the full image to tempPhotoUri; onActivityResult for code 1 then passes
     * that URI to cropPhoto.
     */
    private void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempPhotoUri);
        startActivityForResult(intent, 1);
    }

    /**
     * The gallery result for code 2 carries a URI in data, which onActivityResult turns into a
     * file path with FileUtil.getPath.
     */
    private void pickPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, 2);
    }

    /**
     * Asks a crop activity for a 1:1 crop scaled to 240x240 JPEG. With return-data false and
     * EXTRA_OUTPUT set, the result lands in the tempPhotoUri file rather than in the returned
     * Intent, and code 3 picks it up.
     */
    private void cropPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 240);
        intent.putExtra("outputY", 240);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, tempPhotoUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // There are three independent checks, one per request code: 1 camera, 2 gallery, 3 crop.
        // Any resultCode other than RESULT_OK, such as a cancel, is ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            cropPhoto(tempPhotoUri);
        }
        if (requestCode == 2 && resultCode == RESULT_OK && data != null) {
            // A null path from FileUtil.getPath makes the File constructor throw
            // NullPointerException before the crop starts.
            String path = FileUtil.getPath(activity, data.getData());
            Uri uri = Uri.fromFile(new File(path));
            cropPhoto(uri);
        }
        if (requestCode == 3 && resultCode == RESULT_OK) {
            // The crop output is read back from the same cache path that tempPhotoUri points at.
            String fileName = getExternalCacheDir() + "/portrait.jpg";
            uploadPortraitFile(fileName);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only index 0 is checked because each request asks for one permission. If it is denied
        // and shouldShowRequestPermissionRationale returns false, as after a denial with "don't
        // ask again", a toast says the permission is needed; otherwise the denial passes silently.
        if (requestCode == 4) {
            if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickPhoto();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ToastUtils.showRes(activity, R.string.tip_need_permission);
            }
        }
        if (requestCode == 5) {
            if (Manifest.permission.CAMERA.equals(permissions[0]) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
                ToastUtils.showRes(activity, R.string.tip_need_permission);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With a panel open, back only closes that panel.
        if (containerLayout != null && containerLayout.isShown()) {
            containerLayout.removeAllViews();
            containerLayout.setVisibility(View.GONE);
        } else {
            // Otherwise the profile is validated and sent. This override never calls super, so
            // leaving the screen from here depends on submitProfile succeeding and calling finish.
            String name = nameView.getInputName();
            String aliAccount = aliAccountView.getInputAliAccount();
            // The name is checked before the account, so with both empty only the name toast
            // appears and nothing is sent.
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showRes(activity, R.string.personal_name_is_empty);
            } else if (TextUtils.isEmpty(aliAccount)) {
                ToastUtils.showRes(activity, R.string.personal_ali_account_is_empty);
            } else {
                int gender = genderView.getGender();
                long birthday = birthdayView.getBirthday();
                submitProfile(name, gender, birthday, aliAccount);
            }
        }
    }

    private void loadShareInfo() {
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "addr", "member");
        new RequestContainer.ShareRequest() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(ShareInfo shareInfo) {
                // The result is only stored; the share listeners read it when tapped.
                PersonalMainActivity.this.shareInfo = shareInfo;
            }
        }.request(activity, params);
    }

    private void submitProfile(String userAccount, int userSex, long userBirthday, String aliAccount) {
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "user_account", userAccount);
        RequestParams.putParam(params, "user_sex", userSex);
        // The birthday goes out as the long value from getBirthday, and gender as the int from
        // getGender.
        RequestParams.putParam(params, "user_birthday", userBirthday);
        RequestParams.putParam(params, "alipay_account", aliAccount);
        new RequestContainer.UserRequest() {
            // Each request object owns its loading dialog, shown in onStart; dismiss is called
            // from both onComplete and onFinish.
            private LoadingDialog loadingDialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                loadingDialog.show();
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
            public void onSuccess(UserInfo userInfo) {
                // A successful save is where this screen finishes.
                activity.finish();
            }
        }.request(activity, params);
    }

    private void loadUserInfo() {
        Map<String, String> params = RequestParams.createParams(activity);
        new RequestContainer.UserProfileRequest() {
            @Override
            public void onStart() {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(UserInfo userInfo) {
                // A null result leaves every field as it was.
                if (userInfo == null) {
                    return;
                }
                portraitView.setPortrait(userInfo.user_head_portrait);
                nameView.setInputName(userInfo.user_account);
                // "1" sets male and "2" sets female; any other value leaves genderView unchanged.
                if ("1".equals(userInfo.user_sex)) {
                    genderView.setMale();
                } else if ("2".equals(userInfo.user_sex)) {
                    genderView.setFemale();
                }
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                // Long.parseLong throws NumberFormatException if user_birthday is null or not
                // numeric, so the birthday, account, invite code and phone below are not set in
                // that case.
                Date date = new Date(Long.parseLong(userInfo.user_birthday));
                String dateStr = simpleDateFormat.format(date);
                birthdayView.setBirthdayContent(dateStr);
                aliAccountView.setInputAliAccount(userInfo.alipay_account);
                inviteCodeView.setInviteCodeContent(userInfo.invite_code);
                phoneView.setPhoneContent(userInfo.user_binding_phone);
            }
        }.request(activity, params);
    }

    private void updatePortrait(String imgId) {
        // A null id sends no request.
        if (imgId == null) {
            return;
        }
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "img_id", imgId);
        new RequestContainer.SubmitRequest() {
            private LoadingDialog loadingDialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                loadingDialog.show();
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
            public void onSuccess(Object o) {
                // The panel closes, and reloading the profile is what puts the new portrait into
                // portraitView.
                hideContainer();
                loadUserInfo();
            }
        }.request(activity, params);
    }

    private void uploadPortraitFile(String fileName) {
        if (fileName == null) {
            return;
        }
        // Built with createTokenParams and left as a raw Map, because it holds RequestBody parts
        // rather than string values.
        Map params = RequestParams.createTokenParams(activity);
        File file = new File(fileName);
        RequestBody requestBody = RequestParams.filePart(file);
        // The key embeds quote characters. If it is placed between quotes as a multipart part
        // name, it yields the name "file" plus the attribute filename="portrait.jpg".
        RequestParams.putPart(params, "file\"; filename=\"" + file.getName(), requestBody);
        new RequestContainer.PropertyUpdateRequest() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(Object o) {
                // As with a preset portrait, success closes the panel and reloads the profile to
                // show the uploaded image, then calls StatusBarUtil.refreshStatusBar.
                hideContainer();
                loadUserInfo();
                StatusBarUtil.refreshStatusBar((Context) activity);
            }
        }.request(activity, params);
    }

    private void submitFeedback(String content) {
        // Null content sends nothing; empty content was already rejected by the feedback listener.
        if (content == null) {
            return;
        }
        Map<String, String> params = RequestParams.createParams(activity);
        RequestParams.putParam(params, "content", content);
        new RequestContainer.DeleteRequest() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(Object o) {
                // The feedback text is cleared only on success, so on failure the panel keeps what
                // was typed.
                feedbackView.clearInput();
                hideContainer();
            }
        }.request(activity, params);
    }

    private void modifyPassword(String oldPwd, String newPwd) {
        Map<String, String> params = RequestParams.createParams(activity);
        // Both passwords are passed through StatusBarUtil.encrypt before going into the params.
        RequestParams.putParam(params, "user_password", StatusBarUtil.encrypt(oldPwd));
        RequestParams.putParam(params, "new_password", StatusBarUtil.encrypt(newPwd));
        new RequestContainer.ModifyPwdRequest() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(ModifyPwdInfo modifyPwdInfo) {
                // A null result leaves the panel open with its inputs intact.
                if (modifyPwdInfo == null) {
                    return;
                }
                // A returned token is stored through TokenManager; when it is null, nothing is
                // saved.
                if (modifyPwdInfo.token != null) {
                    TokenManager.getInstance().saveToken(activity, modifyPwdInfo.token);
                }
                modifyPwdView.clearInputs();
                hideContainer();
            }
        }.request(activity, params);
    }
}
