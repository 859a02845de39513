/*
 * Starts VideoActivity over the caller with the raw value under the "filePath" extra; the path is
 * not checked here, and "" is returned at once without waiting for playback.
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.videoplayer.VideoActivity;

/**
 * Plays the video file whose path is the bare value in VideoActivity.
 */
public class VideoPlayerFunction implements GalaSdkIFunction {

    @Override
    @NonNull
    public Object call(String filePath, Activity activity) {
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra("filePath", filePath);
        activity.startActivity(intent);
        return "";
    }
}
