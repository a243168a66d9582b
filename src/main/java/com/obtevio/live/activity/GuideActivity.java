/*
 * Shows a splash page with a background and a row of sized images while a three-second countdown
 * runs, then opens MainEntranceActivity and finishes itself. On creation it also uploads any files
 * in the app's external logs directory in one multipart request, and deletes them after a
 * successful upload. The countdown updates the skip label twice a second, and a tap on the label
 * ends the splash early except during the final second. skipText is set in initView and read by
 * the timer, so initView must have run before the first tick.
 */
package com.obtevio.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.RequestBody;

import com.obtevio.live.R;
import com.obtevio.live.api.RequestContainer;
import com.obtevio.live.base.BaseActivity;
import com.obtevio.live.util.ImageLoader;
import com.obtevio.live.util.RequestParams;
import com.obtevio.live.util.StatusBarUtil;

import java.io.File;
import java.util.Map;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity {

    private Handler handler;

    private TextView skipText;//跳过按钮

    private ImageView imageNi;

    private ImageView imageDe;

    private ImageView imageXu;

    private ImageView imageYao;

    private ImageView imageWo;

    private ImageView imageDe2;

    private ImageView imageFu;

    private ImageView imageChu;

    private ImageView imageWei;

    private ImageView imageShi;

    private ImageView imageRen;

    private ImageView imageFu2;

    private ImageView imageWu;

    private CountDownTimer skipTimer;

    /**
     * Cleared by the timer once one second or less remains; after that, taps on the skip label are
     * ignored.
     */
    private boolean skipEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        handler = new Handler();

        //上传日志文件
        uploadLogFiles();

        //启动跳过按钮计时器
        skipTimer = new CountDownTimer(3000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Once 1000 ms or less remains, skipping is disabled, so the last second always
                // plays out.
                if (millisUntilFinished <= 1000) {
                    skipEnabled = false;
                }

                // The shown count is whole seconds left plus one: 2500 ms gives 2 + 1 = 3, and 900
                // ms gives 0 + 1 = 1.
                skipText.setText(getResources().getString(R.string.guide_skip, millisUntilFinished / 1000 + 1));
            }

            @Override
            public void onFinish() {
                onSplashFinished();
            }
        };
        skipTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling before super.onDestroy stops further ticks from writing to skipText or
        // opening the main page after the splash is gone.
        if (skipTimer != null) {
            skipTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void initView() {
        setContentView(R.layout.guide_activity);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
        ImageLoader.loadResource(layout, R.drawable.guide);

        //跳过按钮
        skipText = (TextView) findViewById(R.id.tv_pass);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (skipEnabled) {
                    // The timer is cancelled first so its onFinish cannot open the main page a
                    // second time.
                    if (skipTimer != null) {
                        skipTimer.cancel();
                    }

                    onSplashFinished();
                }
            }

        });

        //加载文字
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.layout_ad);
        AutoLayout.with(adLayout).bottomMargin(100).topMargin(30);

        imageNi = (ImageView) findViewById(R.id.image_ni);
        AutoLayout.with(imageNi).width(76).height(83);
        ImageLoader.loadResource(imageNi, R.drawable.guide_ni);

        imageDe = (ImageView) findViewById(R.id.image_de);
        AutoLayout.with(imageDe).width(70).height(83);
        ImageLoader.loadResource(imageDe, R.drawable.guide_de);

        imageXu = (ImageView) findViewById(R.id.image_xu);
        AutoLayout.with(imageXu).width(74).height(83);
        ImageLoader.loadResource(imageXu, R.drawable.guide_xu);

        imageYao = (ImageView) findViewById(R.id.image_yao);
        AutoLayout.with(imageYao).width(72).height(83);
        ImageLoader.loadResource(imageYao, R.drawable.guide_yao);

        imageWo = (ImageView) findViewById(R.id.image_wo);
        // imageWo and imageWei get a 30 left margin that sets them apart from the image before;
        // all images share the 83 height.
        AutoLayout.with(imageWo).width(74).height(83).leftMargin(30);
        ImageLoader.loadResource(imageWo, R.drawable.guide_wo);

        imageDe2 = (ImageView) findViewById(R.id.image_de_2);
        AutoLayout.with(imageDe2).width(65).height(83);
        ImageLoader.loadResource(imageDe2, R.drawable.guide_de2);

        imageFu = (ImageView) findViewById(R.id.image_fu);
        AutoLayout.with(imageFu).width(77).height(83);
        ImageLoader.loadResource(imageFu, R.drawable.guide_fu);

        imageChu = (ImageView) findViewById(R.id.image_chu);
        AutoLayout.with(imageChu).width(69).height(83);
        ImageLoader.loadResource(imageChu, R.drawable.guide_chu);

        imageWei = (ImageView) findViewById(R.id.image_wei);
        AutoLayout.with(imageWei).width(64).height(83).leftMargin(30);
        ImageLoader.loadResource(imageWei, R.drawable.guide_wei);

        imageShi = (ImageView) findViewById(R.id.image_shi);
        AutoLayout.with(imageShi).width(75).height(83);
        ImageLoader.loadResource(imageShi, R.drawable.guide_shi);

        imageRen = (ImageView) findViewById(R.id.image_ren);
        AutoLayout.with(imageRen).width(72).height(83);
        ImageLoader.loadResource(imageRen, R.drawable.guide_ren);

        imageFu2 = (ImageView) findViewById(R.id.image_fu_2);
        AutoLayout.with(imageFu2).width(77).height(83);
        ImageLoader.loadResource(imageFu2, R.drawable.guide_fu2);

        imageWu = (ImageView) findViewById(R.id.image_wu);
        AutoLayout.with(imageWu).width(69).height(83);
        ImageLoader.loadResource(imageWu, R.drawable.guide_wu);
    }

    private void onSplashFinished() {
        openMainEntrance();
    }

    /**
     * 打开主界面
     */
    private void openMainEntrance() {
        // Finishing the splash keeps back navigation from returning to it; the fade transition is
        // applied right after finish.
        Intent intent = new Intent(this, MainEntranceActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    private void uploadLogFiles() {
        // getExternalFilesDir returns null when external storage is unavailable, in which case
        // nothing is uploaded.
        File dir = getExternalFilesDir("logs");
        if (dir == null) {
            return;
        }

        File file = dir.getAbsoluteFile();
        if (!file.exists() || !file.isDirectory()) {
            return;
        }

        // listFiles returns null on an I/O error; a null or empty listing ends the upload.
        File[] files = file.listFiles();
        if (files == null || files.length <= 0) {
            return;
        }

        // All log files go into a single request built from createTokenParams.
        Map params = RequestParams.createTokenParams(activity);
        for (File log : files) {
            RequestBody fileBody = RequestParams.filePart(log);
            // The key closes the part name after file and adds a filename, so app.log becomes a
            // part with name="file"; filename="app.log", and every log shares the part name file.
            RequestParams.putPart(params, "file\"; filename=\"" + log.getName(), fileBody);
        }

        new RequestContainer.PropertyRequest() {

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
            public void onSuccess(Object result) {
                // Logs are deleted only after the server accepts the upload; a failed upload
                // leaves them to be sent again on the next onCreate.
                StatusBarUtil.deleteLogs((Context) activity);
            }

        }.request(activity, params);
    }

}
