/*
 * Combines a video surface, a media controller overlay and a loading overlay into one player view.
 * play stores the request, shows the loading text, resets the seek bar and wires listeners, then
 * hands the source to RSurfaceView. Once that reports onReady, the seek bar gets the duration and
 * a timer keeps it in step with the player. Playback ending or stop hides everything and notifies
 * the VideoViewListener, while pause and resume keep the request and position so the same video
 * can be rebuilt. Player calls go through surfaceView.getPlayer(), which is null until the surface
 * exists.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.obtevio.live.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 视频播放View
 */
public class RVideoView extends RelativeLayout {

    private RSurfaceView surfaceView;
    private RMediaController controller;
    private RLoadingView loadingView;
    private VideoViewListener listener;
    private Context context;
    private Timer progressTimer;
    private Handler handler;
    private String videoName;
    private String dataSource;
    /**
     * Last known position in milliseconds; play uses it as the start offset and pause overwrites
     * it.
     */
    private int progress;
    /**
     * Set by play, cleared when playback ends or stop runs; resume rebuilds playback only while it
     * is true.
     */
    private boolean playRequested;

    public RVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.handler = new Handler();
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.video_view, this);
        surfaceView = (RSurfaceView) findViewById(R.id.view_surface);
        surfaceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before preparation do nothing, so the controller never shows for a player
                // with no known duration.
                if (surfaceView.isPrepared()) {
                    controller.show();
                }
            }
        });
        controller = (RMediaController) findViewById(R.id.view_controller);
        controller.setOnMediaControllerListener(new RMediaController.MediaControllerListener() {

            // 快退、快进时长 3s、5s
            private int backwardStep = 3000;
            private int forwardStep = 5000;

            @Override
            public void onBackClicked() {
                stop();
            }

            @Override
            public void onPlayClicked() {
                controller.showPauseButton();
                MediaPlayer mediaPlayer = surfaceView.getPlayer();
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
            }

            @Override
            public void onPauseClicked() {
                controller.showPlayButton();
                MediaPlayer mediaPlayer = surfaceView.getPlayer();
                if (mediaPlayer != null) {
                    mediaPlayer.pause();
                }
            }

            @Override
            public void onForwardClicked() {
                MediaPlayer mp = surfaceView.getPlayer();
                if (mp != null) {
                    int curPosition = mp.getCurrentPosition();
                    int totalDuration = mp.getDuration();
                    // Skips only when a full step remains. Example: at 10000 of 60000 ms the
                    // target is 15000; at 56000 nothing happens because 56000 is not below 55000.
                    if (curPosition < totalDuration - forwardStep) {
                        mp.seekTo(curPosition + forwardStep);
                        controller.setSeekBarProgress(curPosition + forwardStep);
                        controller.setSeekBarCurTime(curPosition + forwardStep);
                    }
                }
            }

            @Override
            public void onBackwardClicked() {
                MediaPlayer mp = surfaceView.getPlayer();
                if (mp != null) {
                    int curPosition = mp.getCurrentPosition();
                    // Positions at or below 3000 ms clamp to 0, e.g. 2000 seeks to 0 instead of
                    // -1000.
                    if (curPosition > backwardStep) {
                        mp.seekTo(curPosition - backwardStep);
                        controller.setSeekBarProgress(curPosition - backwardStep);
                        controller.setSeekBarCurTime(curPosition - backwardStep);
                    } else {
                        mp.seekTo(0);
                        controller.setSeekBarProgress(0);
                        controller.setSeekBarCurTime(0);
                    }
                }
            }
        });
        loadingView = (RLoadingView) findViewById(R.id.view_loading);
    }

    public void resume() {
        if (playRequested) {
            play(videoName, dataSource, progress);
        }
    }

    public void pause() {
        // Before preparation the stored start offset is kept; stopPlayback then frees the player
        // while playRequested stays set for resume.
        if (surfaceView.isPrepared()) {
            this.progress = surfaceView.getPlayerProgress();
        }
        stopPlayback();
    }

    /**
     * Returns false and does nothing when the view is not showing, so a caller can tell whether
     * this view handled the request.
     */
    public boolean stop() {
        if (isShown()) {
            playRequested = false;
            stopPlayback();
            if (listener != null) {
                listener.onPlaybackStopped();
            }
            return true;
        }
        return false;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void play(String videoName, String videoSrc, int progress) {
        this.videoName = videoName;
        this.dataSource = videoSrc;
        this.progress = progress;
        playRequested = true;
        show();
        loadingView.show(R.string.video_loading);
        controller.setVideoName(videoName);
        controller.setSeekBarCurTime(progress);
        controller.setSeekBarProgress(progress);
        // Re-installed on each play; these listeners fetch the player from surfaceView at call
        // time, so they follow whichever player currently exists.
        controller.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                MediaPlayer mp = surfaceView.getPlayer();
                // Only user drags seek; the timer's own setSeekBarProgress calls also land here
                // with fromUser false and are ignored.
                if (mp != null && fromUser) {
                    mp.seekTo(progress);
                    controller.setSeekBarCurTime(progress);
                    controller.showPauseButton();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                MediaPlayer mp = surfaceView.getPlayer();
                if(mp != null) {
                    mp.pause();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MediaPlayer mp = surfaceView.getPlayer();
                if(mp != null) {
                    mp.start();
                }
            }
        });
        surfaceView.setOnSurfaceViewListener(new RSurfaceView.SurfaceViewListener() {
            @Override
            public void onReady() {
                controller.showPauseButton();
                MediaPlayer mp = surfaceView.getPlayer();
                if (mp != null) {
                    // Duration is captured once; each buffering percentage becomes a
                    // secondary-progress position, e.g. 25 of 120000 ms gives 30000.
                    final int duration = mp.getDuration();
                    controller.setSeekBarTotalTime(duration);
                    controller.setSeekBarMax(duration);
                    surfaceView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                        @Override
                        public void onBufferingUpdate(MediaPlayer mp, int percent) {
                            int secondProgress = duration * percent / 100;
                            controller.setSeekBarSecondaryProgress(secondProgress);
                        }
                    });
                }
                startProgressTimer();
            }

            @Override
            public void onPlaybackEnded() {
                // Same teardown as stop, but without the visibility check, since the player itself
                // triggers it.
                playRequested = false;
                stopPlayback();
                if (listener != null) {
                    listener.onPlaybackStopped();
                }
            }
        });
        // Comes last: it shows the surface, which leads to surfaceCreated, and both listeners
        // above must be set before the player can report.
        surfaceView.initPlayer(loadingView, this.dataSource, this.progress);
    }

    private void stopPlayback() {
        // The timer is cancelled before the player is released; updates already posted find
        // getPlayer null and skip.
        cancelTimer();
        surfaceView.release();
        controller.hide();
        hide();
        controller.setSeekBarProgress(0);
    }

    private void startProgressTimer() {
        // TimerTask runs on a background thread; posting through the Handler made in the
        // constructor moves each seek bar update onto that thread's looper, first at once and then
        // every 500 ms.
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        MediaPlayer mp = surfaceView.getPlayer();
                        if (mp != null) {
                            controller.setSeekBarCurTime(mp.getCurrentPosition());
                            controller.setSeekBarProgress(mp.getCurrentPosition());
                        }
                    }
                });
            }
        }, 0, 500);
    }

    private void cancelTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    public void setOnRVideoViewListener(VideoViewListener listener) {
        this.listener = listener;
    }

    public interface VideoViewListener {
        void onPlaybackStopped();
    }
}
