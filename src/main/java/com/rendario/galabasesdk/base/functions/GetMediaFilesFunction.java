package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Base64;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.Interaction.GalaBaseSdkInteractionHelper;
import com.rendario.galabasesdk.utils.appinfo.ApplicationInfoUtil;
import com.rendario.galabasesdk.utils.dataProcessing.FileUtil;
import com.rendario.galabasesdk.utils.dataProcessing.StringUtil;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 获取图片或视频文件接口
 */
public class GetMediaFilesFunction implements GalaSdkIFunction {

    /**
     * Holds the target of the current camera photo. It is set only in IMAGE_FROM_CAMERA mode and
     * cleared on every call, and the result handler reads its length in that mode.
     */
    private static File imageFromCameraFile = null;
    private static File videoFromCameraFile = null;

    /**
     * These five mode names are the only content values that launch an activity. Any other value
     * returns "" without starting anything.
     */
    private static final String IMAGE_FROM_GALLERY = "IMAGE_FROM_GALLERY";
    private static final String VIDEO_FROM_GALLERY = "VIDEO_FROM_GALLERY";
    private static final String IMAGE_FROM_CAMERA = "IMAGE_FROM_CAMERA";
    private static final String VIDEO_FROM_CAMERA = "VIDEO_FROM_CAMERA";
    private static final String ALL_FROM_GALLERY = "ALL_FROM_GALLERY";
    /**
     * Holds the activity from the latest call, kept statically so the static result handler can
     * reach the content resolver. If call has never run, the handler only logs and returns.
     */
    private static Context context;
    /**
     * Holds the mode of the last launched request. It stays empty when content was empty or
     * unknown, and then the result handler matches no branch and dispatches nothing.
     */
    private static String chooseType = "";
    /**
     * This request code is used for every launch here. chooseImageOnActivityResult does not check
     * the request code itself, so the caller must filter on this value before forwarding a result.
     */
    public static final int REQUESTCODE_GETMEDIAFILES = 4097;

    /**
     * Always returns "" at once. The real outcome arrives only after the started activity returns
     * and its result is passed to chooseImageOnActivityResult.
     */
    @NonNull
    @Override
    public Object call(String content, Activity activity) {
        Intent intent = null;
        // The resets come before content is validated, so an empty or unknown request still clears
        // the previous mode and camera targets.
        context = activity;
        imageFromCameraFile = null;
        videoFromCameraFile = null;
        chooseType = "";
        if ( StringUtil.checkIsEmpty(content))
        {
            return "";
        }
        switch ( content )
        {
            case IMAGE_FROM_GALLERY:
                intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                break;
            case IMAGE_FROM_CAMERA:
                // The camera writes the photo to this file, and the handler judges success only by
                // whether the file has content.
                imageFromCameraFile = createMediaFile(".info");
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    builder.detectFileUriExposure();
                }
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFromCameraFile));
                break;
            case VIDEO_FROM_GALLERY:
                intent = new Intent(Intent.ACTION_PICK,MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intent.setDataAndType(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "video/*");
                break;
            case VIDEO_FROM_CAMERA:
                // The handler reports success only if the camera wrote to this file.
                videoFromCameraFile = createMediaFile(".video");
                // Like the photo, the video is written to a file:// target, which needs the lax policy.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFromCameraFile));
                break;
            case ALL_FROM_GALLERY:
                String manufacturer = android.os.Build.MANUFACTURER;
                GalaLogManager.LogD("当前机型："+manufacturer);
                if(manufacturer != null && manufacturer.length() > 0 && manufacturer.toLowerCase().equals("oppo"))
                {
                    Intent pickIntent = new Intent(Intent.ACTION_PICK);
                    pickIntent.setType("*/*");
                    String[] mimeTypes = {"image/*", "video/*"}; //添加需要的文件类型
                    pickIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);//添加文件类型到intent
                    intent = Intent.createChooser(pickIntent, "");//设置标题
                }
                else
                {
                    intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/* video/*");
                }
                break;
            default:
                return "";
        }
        // Set only after a valid intent was built, so the result handler sees the mode of the
        // activity actually started.
        chooseType = content;
        activity.startActivityForResult(intent, REQUESTCODE_GETMEDIAFILES);
        return "";
    }
    /**
     * Interprets the result according to the mode stored by the last call. Gallery modes dispatch
     * nothing when the user cancels or no Uri comes back. Camera modes ignore resultCode and data
     * and look only at the target file.
     */
    public static void chooseImageOnActivityResult(int requestCode, int resultCode, Intent data)
    {
        if ( context==null)
        {
            GalaLogManager.LogE("chooseImageOnActivityResult:context==null");
            return ;
        }
        if(chooseType.equals(ALL_FROM_GALLERY) || chooseType.equals(IMAGE_FROM_GALLERY) || chooseType.equals(VIDEO_FROM_GALLERY))
        {
            if (resultCode == Activity.RESULT_OK && null != data && data.getData() != null) {
                Cursor cr = null;
                try {
                    //获取用户选择的文件名、路径
                    Uri uri = data.getData();
                    // These are the shared MediaColumns names that ImageColumns inherits, so the
                    // same projection also resolves for a picked video.
                    String[] fileInfo =
                            {
                                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                                    MediaStore.Images.ImageColumns.DATA,
                                    MediaStore.Images.ImageColumns.SIZE,
                                    MediaStore.Images.ImageColumns.MIME_TYPE,
                            };
                    cr = context.getContentResolver().query(uri, fileInfo, null, null, null);
                    // Only the first row is read, since the Uri names a single item.
                    cr.moveToFirst();
                    String name  = cr.getString(cr.getColumnIndex(fileInfo[0]));
                    String path  = cr.getString(cr.getColumnIndex(fileInfo[1]));
                    String size  = cr.getString(cr.getColumnIndex(fileInfo[2]));
                    String type  = cr.getString(cr.getColumnIndex(fileInfo[3]));
                    // Closed on the normal path; the catch closes it again only when a step failed
                    // before this line.
                    cr.close();
                    //输出文件信息
                    GalaLogManager.LogD("获取到用户选择的文件信息");
                    GalaLogManager.LogD("name:" + name);
                    GalaLogManager.LogD("path:" + path);
                    GalaLogManager.LogD("size:" + size);
                    GalaLogManager.LogD("type:" + type);

                    // A GIF is rejected with the failure event, which here is sent without a
                    // payload argument.
                    if(type.equals("image/gif")) {
                        GalaBaseSdkInteractionHelper.dispatchEventToAll("gala_base_get_media_files_fail");
                        return ;
                    }
                    //判断如果获取到的文件是图片
                    if(path != null && path.length() > 0) {
                        if(type.contains("image"))
                        {
                            handleImageFromGallery(data);

                        } else {
                            GalaBaseSdkInteractionHelper.dispatchEventToAll("gala_base_get_media_files_success", "file://" + path);
                        }
                    }

                }
                catch (Exception e) {
                    // A failure in the gallery branch is only logged, and no failure event is
                    // sent.
                    GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
                    if (cr != null) {
                        cr.close();
                    }
                }
            }
        }
        else if(chooseType.equals(IMAGE_FROM_CAMERA)) {
            // Success depends only on whether the camera wrote the target file. The system may
            // create it empty before the camera starts, so an empty file means nothing was taken.
            if (imageFromCameraFile.length() > 0) {
                GalaBaseSdkInteractionHelper.dispatchEventToAll("gala_base_get_media_files_success", "file://" + imageFromCameraFile.getAbsolutePath());
            } else {
                GalaBaseSdkInteractionHelper.dispatchEventToAll("gala_base_get_media_files_fail", null);
            }
        }
        else if(chooseType.equals(VIDEO_FROM_CAMERA)) {
            // File.length() is also 0 for a file that was never created, so a cancelled recording
            // leads to the failure event as well.
            if(videoFromCameraFile.length() > 0) {
                GalaBaseSdkInteractionHelper.dispatchEventToAll("gala_base_get_media_files_success", "file://" + videoFromCameraFile.getAbsolutePath());
            } else {
                GalaBaseSdkInteractionHelper.dispatchEventToAll("gala_base_get_media_files_fail", null);
            }
        }
    }

    /**
     * Copies the picked image into the cache folder as <millis>.info and reports that copy. It
     * queries the DATA column again for the path, reads the whole file into memory, then writes
     * the original bytes back out through FileUtil.base64ToFile. Any exception closes what is open
     * and sends the failure event.
     */
    private static void handleImageFromGallery(Intent data) {
        Cursor cursor = null;
        FileInputStream fis = null;
        try {
            //通过MediaStore获取得到的图片所在路径，是一个Uri对象
            Uri uri = data.getData();
            String[] projection = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            cursor.moveToFirst();
            String path = cursor.getString(cursor.getColumnIndex(projection[0]));

            cursor.close();
            fis = new FileInputStream(path);
            // The buffer is sized once from available(). The loop reads into it from offset 0
            // until read returns -1; a zero-length read falls back to a single-byte read to detect
            // the end.
            byte[] picBytes = new byte[fis.available()];
            int bytesRead = 0;
            do {

                bytesRead = fis.read(picBytes);
                if (bytesRead == -1) // End of File.
                    break;
                else if (bytesRead == 0) // blocking on something?
                {
                    int c = fis.read();
                    if (c < 0) // End of File.
                        break;
                }
            } while (true);
            fis.close();



            ByteArrayOutputStream os = new ByteArrayOutputStream();
            Bitmap bitmap = FileUtil.byteToBitmap(picBytes);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, os);
            bitmap.recycle();
            Base64.encodeToString(os.toByteArray(), Base64.DEFAULT);

            // A millisecond timestamp names the copy, e.g. 1234567890123 gives 1234567890123.info.
            String currentTime = ""+System.currentTimeMillis();
            String appName = ApplicationInfoUtil.getAppProcessName(context);
            // Without a process name the cache path cannot be built, so the failure event is sent
            // and nothing is written.
            if(appName.equals(""))
            {
                GalaBaseSdkInteractionHelper.dispatchEventToAll("gala_base_get_media_files_fail", null);
                return ;
            }

            // Uses the same folder layout as createMediaFile: <external
            // storage>/Android/data/<process name>/files/GalaBaseSDKCache.
            File Folder= new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/"+appName+"/files"+"/GalaBaseSDKCache");
            if (!Folder.exists())
                Folder.mkdirs();
            String fileName = Environment.getExternalStorageDirectory().getPath()+"/Android/data/"+appName+"/files"+"/GalaBaseSDKCache"+"/"+currentTime+".info";
            // The original picBytes are encoded and written. The boolean from base64ToFile alone
            // decides between the success and failure events.
            String originalBase64 =  Base64.encodeToString(picBytes, Base64.DEFAULT);
            boolean saveNewFileFlag = FileUtil.base64ToFile(originalBase64, fileName);
            if(saveNewFileFlag)
            {
                GalaBaseSdkInteractionHelper.dispatchEventToAll("gala_base_get_media_files_success",  "file://" + fileName);
            }
            else{
                GalaBaseSdkInteractionHelper.dispatchEventToAll("gala_base_get_media_files_fail", null);
            }
        } catch (Exception e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
            // What the failed step left open is closed; closing twice does no harm.
            if (cursor != null) {
                cursor.close();
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException closeError) {
                    GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(closeError));
                }
            }
            GalaBaseSdkInteractionHelper.dispatchEventToAll("gala_base_get_media_files_fail", null);
        }
    }

    /**
     * Queries all columns of the picked item and reads the first four by position as id, path,
     * size and name, so the result depends on the provider's column order. It reports the path on
     * success, or the failure event when the cursor is empty.
     */
    private static void handleVideoFromGallery(Intent data) {
        Uri uri = data.getData();
        Cursor cursor =  context.getContentResolver().query(uri, null, null, null,null);
        if(cursor.moveToFirst()){
            String v_id = cursor.getString(0);
            String v_path = cursor.getString(1);
            String v_size = cursor.getString(2);
            String v_name = cursor.getString(3);
            GalaLogManager.LogD("获取到视频文件");
            GalaLogManager.LogD("number="+v_id);
            GalaLogManager.LogD("v_path="+v_path);
            GalaLogManager.LogD("v_size="+v_size);
            GalaLogManager.LogD("v_name="+v_name);
            GalaBaseSdkInteractionHelper.dispatchEventToAll("gala_base_get_media_files_success",  "file://" + v_path);
        } else{
            GalaLogManager.LogD("未获取到视频文件");
            GalaBaseSdkInteractionHelper.dispatchEventToAll("gala_base_get_media_files_fail", null);
        }
    }

    /**
     * Returns <millis><suffix> in the app's cache folder and creates the folder if needed. An
     * existing file of that name is deleted, so a later check reflects only new output.
     */
    private static File createMediaFile(String suffix) {
        String fileName = System.currentTimeMillis()+suffix;
        String appName = ApplicationInfoUtil.getAppProcessName(context);
        File file = new File(Environment.getExternalStorageDirectory().getPath()+"/Android/data/"+appName+"/files"+"/GalaBaseSDKCache", fileName);
        File parentFile = file.getParentFile();
        if(!parentFile.exists()){
            parentFile.mkdirs();
        }
        if(file.exists())
        {
            file.delete();
        }
        return file;
    }
}
