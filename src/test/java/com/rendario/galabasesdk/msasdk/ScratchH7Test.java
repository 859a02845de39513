package com.rendario.galabasesdk.msasdk;

import android.provider.Settings;
import com.rendario.testsupport.GameTestBase;
import org.junit.Test;

public class ScratchH7Test extends GameTestBase {
    @Test
    public void probe() {
        System.out.println("ANDROIDID=" + Settings.Secure.getString(game.getContentResolver(), Settings.Secure.ANDROID_ID));
        System.out.println("OAID_ids=" + MSAManager.OAID_ids);
        System.out.println("sourceDir=" + game.getApplicationInfo().sourceDir);
        System.out.println("ext=" + game.getExternalFilesDir(null));
        System.out.println("extStorage=" + android.os.Environment.getExternalStorageDirectory());
        System.out.println("proc=" + com.rendario.galabasesdk.utils.appinfo.ApplicationInfoUtil.getAppProcessName(game));
        System.out.println("devid=" + call("gala_base_get_device_id", ""));
        System.out.println("apps=" + call("gala_base_get_installed_app", ""));
    }
}
