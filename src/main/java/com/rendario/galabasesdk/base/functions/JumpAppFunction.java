/*
 * Opens an external target named by jumpAppName in the JSON content. "Jd" opens a shop or product
 * page in the JD app, or the matching mobile web page in a browser when that app is absent.
 * "Browser" opens jumpBrowserUrl through a browser chooser. Missing or empty values come back from
 * getValueFromJson as the ERROR marker and skip the jump silently. Errors are logged, and call
 * always returns "".
 */
package com.rendario.galabasesdk.base.functions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.rendario.galabasesdk.base.interfaces.GalaSdkIFunction;
import com.rendario.galabasesdk.utils.log.GalaLogManager;

import org.json.JSONException;
import org.json.JSONObject;

public class JumpAppFunction implements GalaSdkIFunction {
    /**
     * The installed state of this package decides between the app deep link and the web fallback.
     */
    final String JdPkgName = "com.jingdong.app.mall";
    /**
     * getValueFromJson returns this marker for a missing, empty or unparsable value. A real value
     * equal to "ERROR" is treated the same way and skipped.
     */
    final String ERROR_MSG = "ERROR";
    /**
     * Both fields are overwritten on each call. An unknown name or type matches no case and does
     * nothing.
     */
    String jumpAppName =  "";
    String jumpAppType =  "";

    @Override
    public Object call(String content, Activity activity) {
        try
        {
            JSONObject obj = new JSONObject(content);
            jumpAppName = obj.getString("jumpAppName");
            switch (jumpAppName)
            {

                case "Jd":  //jump JdApp
                {
                    JumpJdApp(content, activity);
                    break;
                }
                case "Browser" : //jump Browser
                {
                    // The URL is not checked beyond being non-empty; JumpByBrowser decides whether
                    // any activity can open it.
                    String jumpBrowserUrl = getValueFromJson("jumpBrowserUrl", content);

                    if (!ERROR_MSG.equals(jumpBrowserUrl))
                    {
                        JumpByBrowser(activity,jumpBrowserUrl);
                    }
                    break;
                }
            }
        }
        catch (JSONException ex)
        {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(ex));
        }
        return "";
    }

    /**
     * Reads jumpAppType again from the same content: "shop" uses shopId and "product" uses skuId.
     * Each id is inserted as-is into the JSON params of an openApp.jdMobile deep link, used when
     * the JD package is installed; otherwise the mobile web page for that id opens in a browser.
     */
    private void JumpJdApp(String content, Activity activity)
    {
        try {
            JSONObject obj = new JSONObject(content);
            jumpAppType = obj.getString("jumpAppType");
            switch (jumpAppType)
            {
                case "shop": //jump jd's shop page
                {
                    // 由于拼接的JSON字符串，因此也需要try-catch一下
                    try
                    {
                        String shopId = getValueFromJson("shopId", content);
                        if (!ERROR_MSG.equals(shopId))
                        {
                            String jdjumpUrl = "openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"jshopMain\",\"shopId\":\""+shopId+"\",\"sourceType\":\"M_sourceFrom\",\"sourceValue\":\"dp\"}";
                            if (isPkgInstalled(activity, JdPkgName))
                            {
                                JumpByIntent(activity, jdjumpUrl);
                            }else
                            {
                                JumpByBrowser(activity,"http://shop.m.jd.com/?shopId="+shopId);
                            }
                        }
                    }catch (Exception ex)
                    {
                        GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(ex));
                    }
                    break;
                }
                case "product": //jump jd's product page
                {
                    // 由于拼接的JSON字符串，因此也需要try-catch一下
                    try
                    {
                        String jdGoodsId = getValueFromJson("skuId", content);
                        if (!ERROR_MSG.equals(jdGoodsId))
                        {
                            String jdjumpUrl = "openApp.jdMobile://virtual?params={\"category\":\"jump\",\"des\":\"productDetail\",\"skuId\":\""+jdGoodsId+"\",\"sourceType\":\"JSHOP_SOURCE_TYPE\",\"sourceValue\":\"JSHOP_SOURCE_VALUE\"}";
                            if (isPkgInstalled(activity, JdPkgName))
                            {
                                JumpByIntent(activity, jdjumpUrl);
                            }else
                            {
                                JumpByBrowser(activity, "https://item.m.jd.com/product/" + jdGoodsId + ".html");
                            }
                        }
                    }catch (Exception ex)
                    {
                        GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(ex));
                    }
                    break;
                }
            }
        }
        catch (JSONException ex)
        {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(ex));
        }

    }

    /**
     * 判断程序是否包含某个包
     *
     * @param packageName 包名 包存在，返回true  否则返回false
     */
    private boolean isPkgInstalled(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for an absent package, which leaves
        // packageInfo null and so returns false; the exception is also logged.
        PackageInfo packageInfo = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch ( PackageManager.NameNotFoundException e) {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(e));
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    // 从JSON字符串拿值
    private String getValueFromJson(String key, String jsonString){

        // getString converts non-string values to text, so a numeric skuId of 123 is returned as
        // "123".
        String returnStr = ERROR_MSG;
        try {
            JSONObject obj = new JSONObject(jsonString);
            if(obj.has(key))
            {
                returnStr = obj.getString(key);
                if("".equals(returnStr))
                {
                    returnStr = ERROR_MSG;
                }
            }
        }
        catch (JSONException ex)
        {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(ex));
            return returnStr;
        }
        return returnStr;
    }


    /**
     * If no activity handles the deep link, startActivity throws and the exception is logged. The
     * browser fallback is chosen only by the package check, never by this failure.
     */
    private void JumpByIntent(Activity activity, String jumpUrl){
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl));
            activity.startActivity(intent);
        }
        catch (Exception ex)
        {
            GalaLogManager.LogE(GalaLogManager.getThrowableStackTrace(ex));
        }
    }

    /**
     * 使用系统浏览器打开链接
     *
     * @param activity 目标Activity
     * @param url 要打开的地址
     */
    public static void JumpByBrowser(Activity activity, String url) {
        // Launches only when some activity resolves the ACTION_VIEW intent, and then always
        // through a chooser titled for picking a browser.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        // When nothing resolves, a toast asks the user to download a browser and no activity
        // starts.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            intent.resolveActivity(activity.getPackageManager());
            activity.startActivity(Intent.createChooser(intent, "请选择浏览器"));
        } else {
            Toast.makeText(activity.getApplicationContext(), "请下载浏览器", Toast.LENGTH_SHORT).show();
        }
    }
}
