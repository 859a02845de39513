/*
 * Exercises ZipHelper's asynchronous compress and unzip and the way it reports the outcome. Each
 * call gets its own Answer, a future that the callback completes, and the test blocks on it before
 * checking. The round-trip test checks that file contents and an empty subfolder come back
 * unchanged. The failure test covers a missing source folder, a file that is not an archive, and
 * an entry whose path climbs out of the target folder.
 */
package com.rendario.galabasesdk.utils.zip;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * ZipHelper compresses a folder and unzips it back, reporting through its callback.
 */
@RunWith(RobolectricTestRunner.class)
public class ZipHelperTest {
    /**
     * TemporaryFolder gives each test a fresh root and deletes it afterwards, so fixed names such
     * as a.zip or not.zip never collide between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The callback's answer: true for onSuccess.
     */
    private static class Answer extends CompletableFuture<Boolean> implements ZipHelper.CallBack {
        /**
         * CompletableFuture.complete only takes the first value, so if both callbacks fire, the
         * earlier one decides the answer.
         */
        @Override
        public void onSuccess() {
            complete(true);
        }

        @Override
        public void onFailed() {
            complete(false);
        }

        /**
         * If the callback never fires, get throws a TimeoutException after ten seconds, so the
         * test fails instead of hanging.
         */
        boolean await() throws Exception {
            return get(10, TimeUnit.SECONDS);
        }
    }

    @Test
    public void folderZipsAndUnzipsBack() throws Exception {
        File logs = tmp.newFolder("logs");
        Files.write(new File(logs, "today.txt").toPath(), "kick-off".getBytes());
        // An empty folder checks that a directory with no files is still archived and restored
        // (see the isDirectory check at the end).
        new File(logs, "old/empty").mkdirs();
        Files.write(new File(logs, "old/yesterday.txt").toPath(), "final whistle".getBytes());
        // The out folder does not exist yet, so a true answer means compressFile created the
        // archive's parent folder.
        String zip = tmp.getRoot() + "/out/logs.zip";
        Answer zipped = new Answer();
        // The files come back under out + "logs/", so the archive keeps the source folder's own
        // name as the first path segment.
        ZipHelper.compressFile(logs.getPath() + "/", zip, zipped);
        assertTrue(zipped.await());

        String out = tmp.newFolder("unzipped").getPath() + "/";
        Answer unzipped = new Answer();
        ZipHelper.upZipFile(new File(zip), out, unzipped);
        assertTrue(unzipped.await());
        assertEquals("kick-off", new String(Files.readAllBytes(new File(out + "logs/today.txt").toPath())));
        assertEquals("final whistle", new String(Files.readAllBytes(new File(out + "logs/old/yesterday.txt").toPath())));
        assertTrue(new File(out + "logs/old/empty").isDirectory());
    }

    @Test
    public void missingSourceBadArchiveAndEscapingEntryFail() throws Exception {
        Answer missing = new Answer();
        ZipHelper.compressFile(tmp.getRoot() + "/nothing", tmp.getRoot() + "/a.zip", missing);
        assertFalse(missing.await());

        // newFile creates an empty file, which cannot be read as an archive.
        File notZip = tmp.newFile("not.zip");
        Answer bad = new Answer();
        ZipHelper.upZipFile(notZip, tmp.getRoot() + "/x/", bad);
        assertFalse(bad.await());

        File evil = tmp.newFile("evil.zip");
        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(evil));
        // Joined to the target folder, "../escaped.txt" resolves to the temporary root. The last
        // assertion checks that the failed unzip wrote nothing there.
        zos.putNextEntry(new ZipEntry("../escaped.txt"));
        zos.write(1);
        zos.close();
        Answer escaping = new Answer();
        ZipHelper.upZipFile(evil, tmp.newFolder("safe").getPath() + "/", escaping);
        assertFalse(escaping.await());
        assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());
    }
}
