/*
 * Packs a file or directory tree into a zip archive, and extracts an archive into a directory,
 * each on a new background thread that reports through CallBack. compressFile prepares the output
 * path and takes the top entry name from the source's last path segment. It then hands the work to
 * the recursive zip. upZipFile walks the archive's entries, checks each target with
 * ensureInsideBase, and writes files through getRealFileName, which creates any missing parent
 * directories. Both paths use closeQuietly to release streams after an exception, and CallBack
 * methods run on the worker thread, not the caller's.
 */
package com.rendario.galabasesdk.utils.zip;

import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipHelper {

    /**
     * Receives the outcome of compressFile or upZipFile, called from their worker thread; a null
     * callback is skipped.
     */
    public interface CallBack{
        void onSuccess();
        void onFailed();
    }

    /**
     * 压缩文件
     * @param sourcePath 文件目录或文件
     * @param outPath 压缩文件路径
     */
    public static void compressFile(final String sourcePath, final String outPath, final CallBack callBack){
        // The work runs on a fresh thread, so the method returns at once and the archive may not
        // exist yet when it does.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Concatenating with "" turns a null argument into the text "null" rather than
                // throwing here.
                String path = "" + sourcePath;
                String outputFile = "" + outPath;
                // Keeps everything up to and including the last '/', e.g. "/sdcard/out/a.zip"
                // gives "/sdcard/out/", so the parent directory can be created before the stream
                // opens.
                String outputPath = outputFile.substring(0, outputFile.lastIndexOf("/") + 1);
                File fileOutputPath = new File(outputPath);
                if (!fileOutputPath.exists()) {
                    GalaLogManager.LogD("输出目录不存在先创建目录-->" + fileOutputPath);
                    fileOutputPath.mkdirs();
                } else {
                    GalaLogManager.LogD("输出目录已存在-->" + fileOutputPath);
                }
                File file = new File(outputFile);
                if(file.exists()){
                    GalaLogManager.LogD("输出压缩文件存在,默认删除-->" + fileOutputPath);
                    file.delete();
                }else{
                    GalaLogManager.LogD("输出压缩文件不存在-->" + fileOutputPath);
                }
                String zipStartPath = "";
                File sourceFile = new File(path);
                if(sourceFile.exists()){
                    // Trace for a directory: "/sdcard/logs/" loses its trailing slash,
                    // zipStartPath becomes "logs", and path gets the slash back, so entries are
                    // "logs/", "logs/a.txt" and so on. A single file "/sdcard/a.txt" becomes the
                    // one entry "a.txt".
                    if (sourceFile.isDirectory()) {
                        if(path.endsWith("/")){
                            path = path.substring(0,path.length()-1);
                        }
                        zipStartPath = path.substring(path.lastIndexOf("/") + 1);
                        path += "/";
                    }else{
                        zipStartPath = path.substring(path.lastIndexOf("/") + 1);
                    }
                    ZipOutputStream out = null;
                    try {
                        GalaLogManager.LogD("压缩开始");
                        // Closing out later closes the whole chain, down to the FileOutputStream.
                        out = new ZipOutputStream(new CheckedOutputStream(new FileOutputStream(outputFile), new CRC32()));
                        zip(out, zipStartPath, new File(path));
                        out.flush();
                        out.close();
                        GalaLogManager.LogD("压缩完成");
                    } catch (Exception e) {
                        GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
                        // out is still null if opening the output file failed; closeQuietly
                        // accepts that.
                        closeQuietly(out);
                        if(callBack != null)
                            callBack.onFailed();
                        return;
                    }
                    // Success is reported only after out.close() has returned, so the archive is
                    // fully written when onSuccess runs.
                    if(callBack != null)
                        callBack.onSuccess();
                }else{
                    GalaLogManager.LogD("源文件或者目录不存在");
                    if(callBack != null)
                        callBack.onFailed();
                    return;
                }

            }
        }).start();
    }

    /**
     * Recursively writes source under the entry name entryName. Each child's name is its
     * parent's name plus "/" plus its file name.
     */
    private static void zip(ZipOutputStream out, String entryName, File source) throws IOException {
        if (source.isDirectory()) {
            GalaLogManager.LogD("需要压缩的地址是目录");

            File[] files = source.listFiles();
            // Directory entries end in '/', which is how ZipEntry.isDirectory, used by upZipFile,
            // tells them from files.
            entryName += "/";
            // An empty directory still gets this entry, so it survives extraction.
            out.putNextEntry(new ZipEntry(entryName));
            GalaLogManager.LogD("目录名: "+entryName);
            // Children are written depth first; each putNextEntry closes the entry opened before
            // it, so no explicit closeEntry is needed.
            for (File file : files) {
                zip(out, entryName + file.getName(), file);
                GalaLogManager.LogD("目录: " + entryName + file.getName());
            }
        } else {
            GalaLogManager.LogD("需要压缩的地址是文件");
            out.putNextEntry(new ZipEntry(entryName));
            GalaLogManager.LogD("文件名: "+entryName);
            FileInputStream in = new FileInputStream(source);
            GalaLogManager.LogD("文件路径: "+source);
            int b;
            // Copies 1024 bytes at a time and writes only the b bytes actually read, so the last
            // short read does not pad the entry.
            byte[] buf = new byte[1024];
            try {
                while ((b = in.read(buf)) != -1) {
                    out.write(buf, 0, b);
                }
                out.flush();
            } finally {
                in.close();
            }
        }
    }

    /**
     * 解压文件
     * @param zipFilePath 压缩文件的路径
     * @param outPath 解压文件路径
     */
    public static void upZipFile(final File zipFilePath ,final String outPath,final CallBack callBack)
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Any exception stops extraction at the current entry and reports onFailed. Files
                // already written stay on disk; the streams it left open are closed.
                ZipFile zFile=null;
                OutputStream os = null;
                InputStream is = null;
                try
                {
                    // If the archive cannot be opened, the trace is printed and zFile stays null;
                    // the entries() call below then throws, and the outer catch reports onFailed.
                    try {
                        zFile = new ZipFile(zipFilePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Enumeration<? extends ZipEntry> enumeration = zFile.entries();
                    ZipEntry zipEntry = null;
                    byte[] buffer = new byte[1024];
                    while ( enumeration.hasMoreElements())
                    {
                        zipEntry = enumeration.nextElement();
                        // Directory entries are created with mkdir, which needs the parent to
                        // exist; file entries do not depend on that, because getRealFileName
                        // creates their parents.
                        if(zipEntry.isDirectory())
                        {
                            GalaLogManager.LogD("ze.getName() = " + zipEntry.getName());
                            // Runs before any path is built or written, so an entry such as "../x"
                            // stops the whole extraction instead of being written outside outPath.
                            ensureInsideBase(outPath, zipEntry.getName());
                            // outPath is joined to the entry name by plain concatenation, so it
                            // needs a trailing '/' for entries to land inside it.
                            String name = outPath + zipEntry.getName();
                            String str  = new String(name.getBytes("UTF-8"), "UTF-8");
                            GalaLogManager.LogD("str = " + str);
                            File file = new File(str);
                            file.mkdir();
                        }
                        else
                        {
                            GalaLogManager.LogD("ze.getName() = " + zipEntry.getName());
                            ensureInsideBase(outPath, zipEntry.getName());
                            os = new BufferedOutputStream(new FileOutputStream(getRealFileName(outPath, zipEntry.getName())));
                            is = new BufferedInputStream(zFile.getInputStream(zipEntry));
                            int readLen = 0;
                            while ((readLen = is.read(buffer, 0, 1024)) != -1)
                            {
                                os.write(buffer, 0, readLen);
                            }
                            // Both streams are closed per entry, so at most one pair is open when
                            // an exception reaches the catch.
                            is.close();
                            os.close();
                        }

                    }
                    zFile.close();
                } catch (Exception e) {
                    GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
                    closeQuietly(is);
                    closeQuietly(os);
                    closeQuietly(zFile);
                    if(callBack != null)
                        callBack.onFailed();
                    return;
                }
                if(callBack != null)
                    callBack.onSuccess();

            }
        }).start();
    }

    /**
     * Throws IOException if baseDir + entryName resolves outside the directory part of baseDir,
     * that is, the text up to its last '/'. Both sides are canonicalized, so ".." segments and
     * symlinks are resolved before comparing. Example: baseDir "/data/out/" and entry "../x" give
     * base "/data/out" and target "/data/x", which fails the test; entry "a/b" gives
     * "/data/out/a/b" and passes. A baseDir with no '/' is checked against the working directory.
     */
    private static void ensureInsideBase(String baseDir, String entryName) throws IOException {
        String dir = baseDir.substring(0, baseDir.lastIndexOf('/') + 1);
        String basePath = new File(dir.isEmpty() ? "." : dir).getCanonicalPath();
        String targetPath = new File(baseDir + entryName).getCanonicalPath();
        // The separator is appended so that "/data/outside" does not pass as a child of
        // "/data/out".
        String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        // The equals test lets an entry that resolves to the base itself, such as "./", through.
        if (!targetPath.equals(basePath) && !targetPath.startsWith(basePrefix)) {
            throw new IOException("Zip entry outside target directory: " + entryName);
        }
    }

    /**
     * Closes what a failed compress or unzip left open; null and already closed are fine.
     */
    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null)
                closeable.close();
        } catch (IOException e) {
            // A close failure is only logged, so cleanup of the remaining resources continues.
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
    }

    /**
     * 给定根目录，返回一个相对路径所对应的实际文件名.
     * @param baseDir      指定根目录
     * @param entryName  相对路径名，来自于ZipEntry中的name
     * @return 实际的文件
     */
    private static File getRealFileName(String baseDir, String entryName) {
        String str  = null;
        try {
            str = baseDir + entryName;
            str = new String(str.getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            str = null;
        }
        // Creates every missing directory above the file, e.g. "/data/out/a/b.txt" makes
        // "/data/out/a". This lets files extract even when their directory entries are absent or
        // come later.
        File ret = new File(str.substring(0,str.lastIndexOf("/")));
        ret.mkdirs();
        ret = new File(str);
        return ret;
    }

}
