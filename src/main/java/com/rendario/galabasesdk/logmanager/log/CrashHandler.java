package com.rendario.galabasesdk.logmanager.log;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.rendario.galabasesdk.logmanager.data.GalaTags;
import com.rendario.galabasesdk.logmanager.utils.GalaUtils;
import com.orhanobut.hawk.Hawk;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide handler installed by init. The handler that was the default before init is kept for
 * chaining.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;
	private Application app;

	private Map<String, String> infos = new HashMap<String, String>();

	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	private CrashHandler() {

	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context,Application app) {
		this.app = app;
		this.mContext = context;
		// A second init keeps the handler found by the first, so a crash is not handed to itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(final Thread thread, final Throwable ex) {
		// The previous handler gets the crash at once when logging is enabled, handleException
		// returns false (ex was null) and a previous handler exists. In every other case,
		// including enAble being false, app.onTerminate runs first and the previous handler
		// then ends the process as it would without this handler.
		if (LogManager.enAble && !handleException(ex) && mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		} else {
			app.onTerminate();
			if (mDefaultHandler != null) {
				mDefaultHandler.uncaughtException(thread, ex);
			}
		}
	}

	/**
	 * 自定义错误处理,收集错误信息并提交日志.
	 * 
	 * @param ex
	 * @return true:如果处理了该异常信息;否则返回false.
	 */
	private boolean handleException(Throwable ex) {
		Log.w(LogManager.TAG, "=====1" + ex);
		// A null throwable yields false so the previous handler can take over.
		if (ex == null) {
			return false;
		}

		// 提交崩溃日志
		commitCrashInfo(mContext, ex);
		return true;
	}

	/**
	 * Fills infos from Hawk and Build; until this runs, infos stays empty.
	 */
	public void collectDeviceInfo(Context ctx) {

		infos.put("gameUserId", Hawk.get("gameUserId", ""));
		infos.put("gameName", String.valueOf((int)Hawk.get("gameName", -1)));
		infos.put("gameVersion", Hawk.get("gameVersion", ""));
		infos.put("gameChannel", Hawk.get("gameChannel", ""));
		infos.put("gameServerName",Hawk.get("gameServerName", ""));
		infos.put("deviceBrand", Build.BRAND);
		infos.put("deviceModel", Build.MODEL);
		infos.put("deviceId",  GalaUtils.getDeviceId(ctx));
		infos.put("deviceRelease", Build.VERSION.RELEASE);
	}

	private String commitCrashInfo(Context context, Throwable ex) {
		StringBuffer sb = new StringBuffer();
		for (Map.Entry<String, String> entry : infos.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();
			sb.append(key + "=" + value + "\n");
		}
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		// Walks the cause chain and prints each cause after the top-level trace.
		for (Throwable cause = ex.getCause(); cause != null;cause = cause.getCause()) {
			cause.printStackTrace(printWriter);
		}
		printWriter.close();

		String logStack = writer.toString();
		// Level 4 with ignoreNetWork true puts the crash record into the Hawk upload queue, so no
		// network request is made while handling the crash. Queued records are sent by the next
		// initLogManager.
		LogManager.getInstance().commitError(context, logStack,
				GalaTags.getInstance().addPlatformTag().commit(),
				4,"GalaPhoneCrash_Android",true);

		Log.w(LogManager.TAG, "Android-程序异常退出" + logStack);

		return null;
	}
}
