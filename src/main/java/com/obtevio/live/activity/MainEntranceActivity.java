/*
 * Checks the server's APK version on resume and offers an update link when the server's version
 * code is higher than the installed one; otherwise it sends a user without a stored token to
 * LoginActivity. Entrance tiles with indexes 1, 2, 3 and 6 each open a section screen 100 ms after
 * a tap, but only once the version check has succeeded and a token exists; without a token they
 * open the login screen instead. The versionChecked flag is shared by onResume, the tile handler
 * and the request callback. A successful login (request code 1, RESULT_OK) runs the version check
 * again.
 */
package com.obtevio.live.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obtevio.live.R;
import com.obtevio.live.api.CourseRequests;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.info.ApkVersionInfo;
import com.obtevio.live.ui.LoadingDialog;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.ToastUtils;
import com.obtevio.live.util.TokenManager;
import com.obtevio.live.view.UpdateView;

import java.util.Map;

public class MainEntranceActivity extends BaseActivity {

    private final int entranceType = 1;
    /**
     * Becomes true only inside a non-null version response and is never reset, so onResume stops
     * re-checking once one check has succeeded.
     */
    private boolean versionChecked;

    private UpdateView updateView;
    /**
     * Created in onCreate on the main thread, so tile actions posted to it run on that thread's
     * looper.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle saved) {
        super.onCreate(saved);
        handler = new Handler();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.main_entrance_activity);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.main_entrance);
        TextView text0 = (TextView) findViewById(R.id.text_0);
        autoLayout.of(text0)
                .width(572)
                .height(446)
                .rightMargin(300)
                .leftMargin(-100)
                .textSize(70);
        ImageLoader.loadResource(text0, R.drawable.main_entrance_star);
        text0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tile action runs 100 ms after the tap rather than inside the click callback
                // itself.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onEntranceClick(1);
                    }
                }, 100);
            }
        });

        TextView text1 = (TextView) findViewById(R.id.text_1);
        autoLayout.of(text1)
                .width(572)
                .height(446)
                .leftMargin(100)
                .rightMargin(-100)
                .textSize(70);
        ImageLoader.loadResource(text1, R.drawable.main_entrance_star);
        text1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onEntranceClick(2);
                    }
                }, 100);
            }
        });

        TextView text2 = (TextView) findViewById(R.id.text_2);
        autoLayout.of(text2)
                .width(457)
                .height(356)
                .leftMargin(450)
                .rightMargin(150)
                .textSize(60);
        ImageLoader.loadResource(text2, R.drawable.main_entrance_star);
        text2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onEntranceClick(3);
                    }
                }, 100);
            }
        });

        TextView text3 = (TextView) findViewById(R.id.text_3);
        autoLayout.of(text3)
                .width(457)
                .height(356)
                .leftMargin(500)
                .rightMargin(500)
                .textSize(60);
        ImageLoader.loadResource(text3, R.drawable.main_entrance_star);
        // text_3, text_4 and text_5 get no click action. The indexes the other tiles send do not
        // follow their view ids: text_0 sends 1, text_1 sends 2, text_2 sends 3 and text_6 sends
        // 6.
        text3.setOnClickListener(null);

        TextView text4 = (TextView) findViewById(R.id.text_4);
        autoLayout.of(text4)
                .width(457)
                .height(356)
                .leftMargin(300)
                .rightMargin(820)
                .textSize(60);
        ImageLoader.loadResource(text4, R.drawable.main_entrance_star);
        text4.setOnClickListener(null);

        TextView text5 = (TextView) findViewById(R.id.text_5);
        autoLayout.of(text5)
                .width(457)
                .height(356)
                .leftMargin(140)
                .rightMargin(1150)
                .textSize(60);
        ImageLoader.loadResource(text5, R.drawable.main_entrance_star);
        text5.setOnClickListener(null);

        TextView text6 = (TextView) findViewById(R.id.text_6);
        autoLayout.of(text6)
                .width(457)
                .height(356)
                .leftMargin(400)
                .rightMargin(1400)
                .textSize(60);
        ImageLoader.loadResource(text6, R.drawable.main_entrance_star);
        text6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onEntranceClick(6);
                    }
                }, 100);
            }
        });

        updateView = (UpdateView) findViewById(R.id.view_update);
        // When the user opens the update link, this entrance screen finishes.
        updateView.setOnUpdateViewListener(new UpdateView.UpdateListener() {
            @Override
            public void onUpdateOpened() {
                activity.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Retries the check on every resume until one succeeds, for example after a failed attempt
        // or on returning from the background.
        if (!versionChecked) {
            checkUpdate();
        }
    }

    /**
     * Maps a tile index to its section: 1 Space, 2 Financial, 3 Health, 6 Service; any other index
     * does nothing. Each case first requires versionChecked and otherwise shows the enter-again
     * tip. An empty token then opens LoginActivity under request code 1 instead of the section.
     */
    private void onEntranceClick(int index) {
        switch (index) {
            case 1:
                if (versionChecked) {
                    if (TextUtils.isEmpty(TokenManager.getInstance().getToken(activity))) {
                        startActivityForResult(new Intent(activity, LoginActivity.class), 1);
                    } else {
                        openSpace();
                    }
                } else {
                    ToastUtils.showRes(activity, R.string.tip_enter_again);
                }
                break ;
            case 2:
                if (versionChecked) {
                    if (TextUtils.isEmpty(TokenManager.getInstance().getToken(activity))) {
                        startActivityForResult(new Intent(activity, LoginActivity.class), 1);
                    } else {
                        openFinancial();
                    }
                } else {
                    ToastUtils.showRes(activity, R.string.tip_enter_again);
                }
                break ;
            case 3:
                if (versionChecked) {
                    if (TextUtils.isEmpty(TokenManager.getInstance().getToken(activity))) {
                        startActivityForResult(new Intent(activity, LoginActivity.class), 1);
                    } else {
                        openHealth();
                    }
                } else {
                    ToastUtils.showRes(activity, R.string.tip_enter_again);
                }
                break ;
            case 6:
                if (versionChecked) {
                    if (TextUtils.isEmpty(TokenManager.getInstance().getToken(activity))) {
                        startActivityForResult(new Intent(activity, LoginActivity.class), 1);
                    } else {
                        openService();
                    }
                } else {
                    ToastUtils.showRes(activity, R.string.tip_enter_again);
                }
                break ;
        }
    }

    // 检查更新
    private void checkUpdate() {
        // The request carries only the common parameters from RequestParams.createParams.
        Map<String, String> params = RequestParams.createParams(activity);
        new CourseRequests.ApkVersionRequest() {
            // The dialog is shown in onStart and dismissed in both onComplete and onFinish, so it
            // closes on either end callback.
            private LoadingDialog loadingDialog = new LoadingDialog(activity);

            @Override
            public void onStart() {
                loadingDialog.showLoading(R.string.loading);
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
            public void onSuccess(ApkVersionInfo apkVersionInfo) {
                // A null response returns before versionChecked is set, so the tiles stay locked
                // and the next onResume retries.
                if (apkVersionInfo == null) {
                    return;
                }
                versionChecked = true;
                boolean needUpdate = false;
                try {
                    // Flag 0 asks for no extra package details; only versionCode is read.
                    PackageInfo packageInfo = getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                    int currentVersion = packageInfo.versionCode;
                    int newVersion = apkVersionInfo.apk_version;
                    String url = apkVersionInfo.apk_url;
                    // Only a strictly greater code triggers an update. Server 12 against installed
                    // 11 sets the URL on updateView and skips the login prompt; 11 against 11 does
                    // not.
                    if (newVersion > currentVersion) {
                        needUpdate = true;
                        updateView.setUpdateUrl(url);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                // With no update pending and no stored token, the login screen opens
                // automatically; with a token nothing more happens until a tile is tapped.
                if (!needUpdate) {
                    if (TextUtils.isEmpty(TokenManager.getInstance().getToken(activity))) {
                        startActivityForResult(new Intent(activity, LoginActivity.class), 1);
                    }
                }
            }
        }.request(activity, params);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful login returns RESULT_OK under code 1 and repeats the version check; that
        // rerun opens login again only if the token is still empty.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            checkUpdate();
        }
    }

    private void openSpace() {
        startActivity(new Intent(activity, SpaceActivity.class));
    }

    private void openFinancial() {
        startActivity(new Intent(activity, FinancialActivity.class));
    }

    private void openService() {
        startActivity(new Intent(activity, ServiceActivity.class));
    }

    private void openHealth() {
        startActivity(new Intent(activity, HealthActivity.class));
    }
}
