/*
 * Plays one video source through a MediaPlayer drawn on this view's surface. initPlayer stores the
 * loading view, source and start offset and shows the view. The player is built only in
 * surfaceCreated and prepared asynchronously, so initPlayer must run before the surface appears.
 * onPrepared seeks, starts and tells the SurfaceViewListener it is ready, while completion, errors
 * and an unusable source all report onPlaybackEnded. Info events drive the loading overlay, and
 * release frees the player and hides the view.
 */
package com.obtevio.live.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obtevio.live.R;

import java.io.IOException;

public class RSurfaceView extends SurfaceView implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
        SurfaceHolder.Callback {

    private SurfaceViewListener listener;
    private RLoadingView loadingView;
    private String dataSource;
    private MediaPlayer player;
    private int seekPosition;
    /**
     * True only from onPrepared until the next release; callers check it before reading progress
     * or showing controls.
     */
    private boolean prepared;

    public RSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
    }

    public void initPlayer(RLoadingView loadingView, String dataSource, int seekPosition) {
        this.loadingView = loadingView;
        this.dataSource = dataSource;
        this.seekPosition = seekPosition;
        // A SurfaceView's background is drawn over its video, so this black fill hides the surface
        // until onInfo sees the first rendered frame and makes it transparent.
        setBackgroundColor(getResources().getColor(R.color.black));
        this.setVisibility(VISIBLE);
    }

    public void release() {
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
        prepared = false;
        // Hiding the view destroys its surface, so the next initPlayer that shows it again runs
        // surfaceCreated and builds a fresh player.
        this.setVisibility(GONE);
    }

    public void setOnSurfaceViewListener(SurfaceViewListener listener) {
        this.listener = listener;
    }

    /**
     * Only takes effect once a player exists after surfaceCreated; earlier calls are dropped.
     */
    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        if (player != null) {
            player.setOnBufferingUpdateListener(listener);
        }
    }

    public int getPlayerProgress() {
        // Milliseconds, or 0 when no player exists.
        return player != null ? player.getCurrentPosition() : 0;
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        createPlayer(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    private void createPlayer(SurfaceHolder holder) {
        if (holder == null) {
            return;
        }
        try {
            player = new MediaPlayer();
            player.setDisplay(holder);
            player.setDataSource(dataSource);
            player.setOnPreparedListener(this);
            player.setOnInfoListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {

                }
            });
            player.prepareAsync();
        } catch (IOException e) {
            // setDataSource failed: the half-built player is freed, the overlay hidden, and the
            // owner told playback ended so it tears down as it would on completion.
            e.printStackTrace();
            player.release();
            player = null;
            if (loadingView != null) {
                loadingView.hide();
            }
            if (listener != null) {
                listener.onPlaybackEnded();
            }
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (player != null) {
            // Example: a saved offset of 42000 starts the video at 42 s.
            player.seekTo(seekPosition);
            player.start();
        }
        if (listener != null) {
            listener.onReady();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                if (loadingView != null) {
                    loadingView.hide();
                    this.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                if (loadingView != null) {
                    loadingView.show(R.string.video_buffering);
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                if (loadingView != null) {
                    loadingView.hide();
                }
                break;
        }
        return true;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onPlaybackEnded();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // With a listener the error counts as handled; returning false instead makes MediaPlayer
        // go on to call onCompletion.
        if (listener != null) {
            listener.onPlaybackEnded();
            return true;
        }
        return false;
    }

    public interface SurfaceViewListener {
        void onReady();

        void onPlaybackEnded();
    }
}
