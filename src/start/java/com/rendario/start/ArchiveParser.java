package com.rendario.start;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Android's package parser on the start's phone: an archive it can read (a zip holding
 * AndroidManifest.xml) is this app signed by the app's key, as an update made from the installed
 * APK is; anything else is no package.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class ArchiveParser extends ShadowApplicationPackageManager {
    static Signature signer;

    @Implementation
    @Override
    protected PackageInfo getPackageArchiveInfo(String archiveFilePath, int flags) {
        try (ZipFile archive = new ZipFile(archiveFilePath)) {
            if (archive.getEntry("AndroidManifest.xml") == null) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        PackageInfo info = StartSession.packageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0);
        info.signatures = new Signature[]{signer};
        return info;
    }
}
