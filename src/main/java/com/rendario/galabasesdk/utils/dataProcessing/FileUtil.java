/*
 * Static helpers for files, streams, images and bundled configuration. The suffix and size helpers
 * only inspect paths. The MD5, copy and Base64 helpers read or write whole files in 1024-byte
 * chunks or all at once, catching and logging their errors; copyImageFile is the exception and
 * passes I/O errors to the caller. The three property readers each open a properties file from the
 * app's assets on every call and return "unknow" when the file or key is missing. getString turns
 * a UTF-8 stream into text.
 */
package com.rendario.galabasesdk.utils.dataProcessing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;

import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Properties;

public class FileUtil {

    public static String getSuffix(File file) {
        String fileName = file.getAbsolutePath();
        String suffix = "";
        // Searches the absolute path, so "/x/photo.jpg" gives "jpg"; a path with no dot gives "".
        int index = fileName.lastIndexOf('.');
        if (index >= 0) {
            suffix = fileName.substring(index + 1);
        }
        return suffix;
    }

    public static String getSuffix(String fileName) {
        if (null != fileName && fileName.length() > 0) {
            int index = fileName.lastIndexOf('.');
            // Unlike the File overload, this one returns the input unchanged when there is no dot
            // or the dot is last: "name" stays "name" and "file." stays "file.". Null and "" are
            // returned as they came.
            if (index > -1 && index < fileName.length() - 1) {
                fileName = fileName.substring(index + 1);
            }
        }
        return fileName;
    }

    /**
     * 获取所给文件的总大小
     *
     * @param path
     * @return
     */
    public static long getDirFileTotalSize(String path[]) {
        long sum = 0;

        for (int i = 0; i < path.length; i++) {
            File file = new File(path[i]);
            // File.length gives 0 for a missing path, so such entries add nothing. Directories are
            // not walked into.
            sum += file.length();
        }
        return sum;
    }

    /**
     * radix is the base of the result (16 gives hex). Returns null for a non-file or any
     * exception.
     */
    public static String getFileMD5s(File file, int radix) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 makes the digest a positive number. Leading zeros are not printed, so a hex
        // result can be shorter than 32 characters.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return bigInt.toString(radix);
    }

    /**
     * Overwrites the file with everything the stream holds, read until its end. Both streams are
     * closed in finally, even on failure.
     */
    public static void copy(File file, InputStream is) {
        FileOutputStream fos = null;
        try {
            // If the file already exists, createNewFile just returns false; the stream opened next
            // truncates it anyway.
            file.createNewFile();
            fos = new FileOutputStream(file);
            byte[] data = new byte[1024];
            int len;
            while ((len = is.read(data)) != -1) {
                fos.write(data, 0, len);
            }
            fos.close();
            is.close();
        } catch (IOException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        } finally {
            try {
                is.close();
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            }
        }
    }


    /**
     * byte[] 转Bitmap
     *
     * @param data
     * @return
     */
    public static Bitmap byteToBitmap(byte[] data) {
        Bitmap bitmap = null;
        // soft reference
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at one eighth of the width and height, so an 800x600 image comes back as 100x75.
        // Undecodable data makes decodeStream return null, and null is returned.
        options.inSampleSize = 8;
        InputStream in = new ByteArrayInputStream(data);
        SoftReference<Bitmap> sBitmap = new SoftReference<Bitmap>(
                BitmapFactory.decodeStream(in, null, options));
        // The bitmap is read back from the reference straight away and returned as a normal
        // reference.
        bitmap = sBitmap.get();
        try {
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * 将base64写入文件
     *
     * @param base64Code
     * @param targetPath
     * @return
     */
    public static boolean base64ToFile(String base64Code, String targetPath) {
        // Android's Base64.decode throws IllegalArgumentException for malformed input, and that is
        // not caught here.
        byte[] buffer = Base64.decode(base64Code, Base64.DEFAULT);
        for (int i = 0; i < buffer.length; i++) {
            if (buffer[i] < 0) {
                buffer[i] += 256;
            }
        }

        OutputStream out = null;
        try {
            out = new FileOutputStream(targetPath);
            out.write(buffer);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            try {
                out.close();
            } catch (IOException closeError) {
                closeError.printStackTrace();
            }
            return false;
        }

        return true;
    }


    /**
     * Always writes to the same file in external storage, overwriting the last copy. Closes both
     * streams, also when an I/O error goes to the caller.
     */
    public static String copyImageFile(InputStream is) throws IOException {
        // Needs external storage access; the fixed name means concurrent callers write to the same
        // file.
        String fileName = Environment.getExternalStorageDirectory().getPath() + "/bb_share.jpg";
        File out = new File(fileName);
        if (!out.exists()) {
            out.createNewFile();
        }
        FileOutputStream fos = new FileOutputStream(out);
        byte data[] = new byte[1024];
        int temp;
        try {
            while ((temp = is.read(data)) != -1) {
                // A read that returns 0 bytes is followed by a single-byte read so the loop still
                // makes progress; -1 there ends the copy.
                if (temp == 0) {
                    temp = is.read();
                    if (temp < 0) {
                        break;
                    }
                    fos.write(temp);
                } else {
                    fos.write(data, 0, temp);
                }
            }
        } finally {
            fos.close();
            is.close();
        }

        return fileName;
    }

    /**
     * 读取信息
     *
     * @param context
     * @param key
     * @return
     */
    public static String readGamePropertyInfo(Context context, String key) {
        Properties properties = new Properties();
        // "unknow" is the result both when the asset cannot be read and when the key is missing,
        // so callers cannot tell these cases apart.
        String result = "unknow";
        try {
            InputStream is = context.getAssets().open("game_config.properties");
            properties.load(is);
            is.close();
        } catch (IOException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            return result;
        }
        // Nothing is cached: every call opens and parses the asset again.
        result = properties.getProperty(key);
        if (result == null) {
            result = "unknow";
        }
        return result;
    }



    /**
     * 读取信息
     *
     * @param context
     * @param key
     * @return
     */
    public static String readSDKPropertyInfo(Context context, String key) {
        Properties properties = new Properties();
        String result = "unknow";
        try {
            // This is the asset sdkInit reads for its sandbox flag.
            InputStream is = context.getAssets().open("gala_sdk_config.properties");
            properties.load(is);
            is.close();
        } catch (IOException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            return result;
        }
        result = properties.getProperty(key);
        if (result == null) {
            result = "unknow";
        }
        return result;
    }

    /**
     * 读取信息
     *
     * @param context
     * @param fileName
     * @param key
     * @return
     */
    public static String readPropertyInfoByFileName(Context context, String fileName, String key) {
        Properties properties = new Properties();
        String result = "unknow";
        try {
            // fileName is a path relative to the assets root, not a file-system path.
            InputStream is = context.getAssets().open(fileName);
            properties.load(is);
            is.close();
        } catch (IOException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            return result;
        }
        result = properties.getProperty(key);
        if (result == null) {
            result = "unknow";
        }
        return result;
    }

    public static String getString(InputStream is) {
        InputStreamReader isr = null;
        try {
            isr = new InputStreamReader(is, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader br = new BufferedReader(isr);
        // Each line is appended with "\n", so "a\r\nb" becomes "a\nb\n", and a trailing newline is
        // added even if the input had none. An empty stream gives "".
        String str = "";
        StringBuffer result = new StringBuffer(str);
        try {
            while ((str = br.readLine()) != null) {
                result.append(str);
                result.append("\n");
            }
        } catch (IOException e) {
            // A read error stops the loop and returns the text read so far. The stream is never
            // closed here, so closing it is up to the caller.
            e.printStackTrace();
        }
        return result.toString();
    }
}
