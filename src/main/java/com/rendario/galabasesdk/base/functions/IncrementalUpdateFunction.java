/*
 * Builds a new APK from a patch and installs it only if it matches the running app. call reads
 * patchPath from the JSON content and has IncrementalUpdate.patch write new.apk into the app's
 * external files folder. It installs the result when patching succeeded and the archive passes
 * isSignedLikeInstalledApp; otherwise a short toast reports failure. Malformed JSON or a missing
 * patchPath is only printed, and the return value is always "".
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.update.IncrementalUpdate;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class IncrementalUpdateFunction implements GalaSdkIFunction {

    @NonNull
    @Override
    public Object call(String content, Activity activity) {

        String newAPKPath = new File(activity.getExternalFilesDir(null), "new.apk").getAbsolutePath();
        try {
            JSONObject obj = new JSONObject(content);
            String patchPath = obj.getString("patchPath");
            boolean patchSuc = IncrementalUpdate.patch(activity, newAPKPath, patchPath);
            if (patchSuc && isSignedLikeInstalledApp(activity, newAPKPath)) {
                IncrementalUpdate.install(activity, newAPKPath);
            } else {
                Toast.makeText(activity, "Incremental Update Fail", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Accepts the archive only when its package name equals the running app's and its non-empty
     * signature array equals the installed app's element by element. An unreadable archive or a
     * package lookup failure gives false.
     */
    private static boolean isSignedLikeInstalledApp(Activity activity, String apkPath) {
        try {
            PackageManager pm = activity.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_SIGNATURES);
            if (archive == null || !activity.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            return archive.signatures != null && archive.signatures.length > 0
                    && installed.signatures != null
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
