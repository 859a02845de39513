/*
 * Plays a local video full screen and then closes. The path comes from the "filePath" intent
 * extra, and the activity finishes when the video completes, on touch, or at once when the file is
 * missing. The back key is swallowed, and pause and resume save and restore the playback position.
 */
package com.rendario.galabasesdk.utils.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.rendario.galabasesdk.utils.deviceInfo.AbScreenUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.io.File;

public class VideoActivity extends Activity {
    private String filePath;
    private VideoView video;
    /**
     * Playback position in milliseconds, taken in onPause; it starts at 0.
     */
    private int stopPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 适配刘海屏
        AbScreenUtil.adaptNotchScreen(this, true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(
                            // 这两个是防止在导航栏和状态栏在 activity 显示和隐藏切换的时候，activity 的大小也会随着变化
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    // 隐藏导航栏
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    // 隐藏状态栏
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    // 沉浸式
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        Intent intent = getIntent();
        // The extra must be present, because initVideo builds a File from this path and the File
        // constructor throws NullPointerException for null.
        filePath = intent.getStringExtra("filePath");
        initVideo();
    }

    private void initVideo() {
        video = new VideoView(this);
        video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // 结束播放视频
                finishVideo();
            }
        });

        video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
            }
        });
        File file = new File(filePath);
        if (file.exists()) {
            video.setVideoPath(file.getAbsolutePath());
            // Puts the video surface above the window so it is not hidden behind other content.
            video.setZOrderOnTop(true);
            // 播放视频
            video.start();
            addContentView(video, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER));
            video.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    finishVideo();
                    // Each delivered touch event calls finishVideo; returning false leaves the
                    // event unconsumed.
                    return false;
                }
            });
        } else {
            GalaLogManager.LogD("视频文件不存在--》" + filePath);
            // Here the VideoView exists but has no path, so stopPlayback runs on an unprepared
            // view before closing.
            finishVideo();
        }
    }

    protected void finishVideo() {
        if (video != null) {
            video.stopPlayback();
        }
        // The Handler binds to the calling thread's looper, the main thread in these callbacks,
        // and finish runs 200 ms later with a fade-out transition.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                VideoActivity.this.finish();
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // 重写该方法，禁止系统返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key means the activity can only close through finishVideo.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (video != null) {
            // 从指定位置继续播放
            video.seekTo(stopPosition);
            // 开始播放
            video.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (video != null) {
            // 暂停播放
            video.pause();
            // 取得当前播放的位置，以便resume时读取
            stopPosition = video.getCurrentPosition();
        }
    }
}
