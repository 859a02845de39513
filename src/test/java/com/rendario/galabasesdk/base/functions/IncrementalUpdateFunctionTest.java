/*
 * Builds a real bsdiff patch from the APK Robolectric installs to a slightly changed copy, passes
 * its path to gala_base_incremental_update, and checks the outcome. On success, the patched bytes
 * are written as new.apk in the external files folder and an install intent is started through the
 * app's file provider. On failure, a toast appears and nothing is started. The shadow package
 * manager is primed with signatures, so the signer comparison between the installed package and
 * the patched archive can be steered from each test.
 */
package com.rendario.galabasesdk.base.functions;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v4.content.FileProvider;

import com.rendario.testsupport.GameTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import io.sigpipe.jbsdiff.Diff;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * gala_base_incremental_update patches the installed APK and offers the result for install.
 */
public class IncrementalUpdateFunctionTest extends GameTestBase {
    private static final String PACKAGE = "com.rendario.championsfc";
    /**
     * The installed package always gets SIGNER; a patched archive is accepted only when its
     * archive info carries an equal signature.
     */
    private static final Signature SIGNER = new Signature("0a0b0c0d");

    private File newApk;
    private byte[] next;

    /**
     * FileProvider keeps each authority's folders in a static cache, which would still hold an
     * earlier test's folders.
     */
    @Before
    public void forgetEarlierFolders() {
        // The field is private, so it is reached through ReflectionHelpers, and emptied so the
        // provider reads its folders again.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    private void update(byte[] patch) throws Exception {
        File file = new File(game.getCacheDir(), "update.patch");
        Files.write(file.toPath(), patch);
        // The function answers the empty string whatever happens. Results show only as the written
        // file, a started activity or a toast.
        assertEquals("", call("gala_base_incremental_update", "{\"patchPath\":\"" + file.getPath() + "\"}"));
    }

    /**
     * A patch from the installed APK to a changed one (next), whose archive is this app signed by
     * signer.
     */
    private byte[] patchTo(Signature signer) throws Exception {
        ShadowPackageManager pm = shadowOf(game.getPackageManager());
        pm.getInternalMutablePackageInfo(PACKAGE).signatures = new Signature[]{SIGNER};
        PackageInfo archive = new PackageInfo();
        archive.packageName = PACKAGE;
        archive.signatures = new Signature[]{signer};
        newApk = new File(game.getExternalFilesDir(null), "new.apk");
        // The shadow package manager reports archive for whatever sits at newApk's path, so the
        // function's signer check sees signer without parsing the written bytes.
        pm.setPackageArchiveInfo(newApk.getPath(), archive);
        byte[] installed = Files.readAllBytes(new File(game.getApplicationInfo().sourceDir).toPath());
        // next is the installed bytes plus 100 zero bytes, with the middle byte flipped by XOR.
        // For a 1000-byte APK, byte 500 changes and the result has 1100 bytes, so the diff holds
        // both an edit and an extension.
        next = Arrays.copyOf(installed, installed.length + 100);
        next[installed.length / 2] ^= 0x5a;
        ByteArrayOutputStream patch = new ByteArrayOutputStream();
        Diff.diff(installed, next, patch);
        return patch.toByteArray();
    }

    @Test
    public void patchedApkIsOfferedForInstall() throws Exception {
        update(patchTo(SIGNER));
        assertArrayEquals(next, Files.readAllBytes(newApk.toPath()));
        Intent install = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The content Uri combines the package name plus ".galafileprovider" with the
        // external_files path name. The installer therefore gets a read grant rather than a raw
        // file path.
        assertEquals("content://" + PACKAGE + ".galafileprovider/external_files/new.apk", install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void badPatchOrOtherSignerFails() throws Exception {
        // A patch that is not bsdiff output.
        patchTo(SIGNER);
        // patchTo is called first only to set up the package manager; the patch it returns is
        // discarded.
        update("not a patch".getBytes());
        assertEquals("Incremental Update Fail", ShadowToast.getTextOfLatestToast());
        // A good patch whose result is signed by someone else.
        update(patchTo(new Signature("01020304")));
        // Each of the two failures shows one toast, and the signer check stops the second before
        // any install activity starts.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(game).getNextStartedActivity());
        // Without a patch path nothing is tried.
        call("gala_base_incremental_update", "{}");
        // The count stays at two, so a request without patchPath shows no toast.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
