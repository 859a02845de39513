package com.rendario.galabasesdk.utils.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import io.sigpipe.jbsdiff.Patch;

/**
 * Builds a new APK from the installed one and a bsdiff patch, and hands it to the installer.
 */
public class IncrementalUpdate {

    /**
     * Applies the patch at patchPath to the installed APK and writes the result to newApkPath.
     * Returns false when a file cannot be read or written or the patch is not valid.
     */
    public static boolean patch(Context context, String newApkPath, String patchPath) {
        try {
            byte[] oldApk = Files.readAllBytes(new File(context.getApplicationInfo().sourceDir).toPath());
            byte[] patch = Files.readAllBytes(new File(patchPath).toPath());
            OutputStream out = new FileOutputStream(newApkPath);
            try {
                Patch.patch(oldApk, patch, out);
            } finally {
                out.close();
            }
            return true;
        } catch (Exception e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            return false;
        }
    }

    /**
     * Opens the installer on the APK, shared through the app's file provider.
     */
    public static void install(Context context, String apkPath) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".galafileprovider", new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
