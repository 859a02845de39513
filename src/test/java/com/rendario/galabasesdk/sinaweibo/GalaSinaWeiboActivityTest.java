/*
 * Checks the SinaWeibo share. gala_base_sdk_share starts GalaSinaWeiboActivity with the share JSON
 * in its datas extra, and the test builds that activity from the same intent, as Android would.
 * The activity then starts an activity for result at the Weibo package with the text, app key and
 * image. The result code decides between success and fail, and the activity finishes in both
 * cases. The second test checks that a missing imageUrl key, or a file that does not decode, fails
 * the share without starting Weibo.
 */
package com.rendario.galabasesdk.sinaweibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.rendario.testsupport.GameTestBase;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * gala_base_sdk_share to SinaWeibo: GalaSinaWeiboActivity runs the share at the Weibo app and
 * reports its answer. Native graphics, so a file that is no image does not decode.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalaSinaWeiboActivityTest extends GameTestBase {

    /** Shares, then starts the Weibo activity the game opened, as Android would. */
    private GalaSinaWeiboActivity share(String json) {
        call("gala_base_sdk_share", json);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(GalaSinaWeiboActivity.class.getName(), started.getComponent().getClassName());
        // The JSON reaches the activity unchanged, as a string extra.
        assertEquals(json, started.getStringExtra("datas"));
        // Clearing the queue makes the next share() read only the activity it started itself.
        shadowOf(game).clearNextStartedActivities();
        // setup runs create, start and resume, so the activity has made its Weibo request, or
        // failed, before it is returned.
        return Robolectric.buildActivity(GalaSinaWeiboActivity.class, started).setup().get();
    }

    @Test
    public void shareIsAnsweredByWeibo() throws Exception {
        File image = new File(game.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A real 40 by 20 PNG is written so the native decoder can read it, and the request
            // then carries a bitmap extra.
            Bitmap.createBitmap(40, 20, Bitmap.Config.RGB_565).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GalaSinaWeiboActivity weibo = share("{\"shareWayType\":\"SinaWeibo\",\"content\":\"goal!\",\"imageUrl\":\"" + image + "\"}");
        ShadowActivity.IntentForResult request = shadowOf(weibo).getNextStartedActivityForResult();
        assertEquals(WBAPIFactory.WEIBO_PACKAGE, request.intent.getPackage());
        assertEquals("goal!", request.intent.getStringExtra(WBAPIFactory.EXTRA_TEXT));
        assertEquals("sinaweibo_app_key", request.intent.getStringExtra(WBAPIFactory.EXTRA_APP_KEY));
        assertNotNull(request.intent.getParcelableExtra(WBAPIFactory.EXTRA_IMAGE));
        // Error code 0 in a RESULT_OK data intent counts as a successful share.
        shadowOf(weibo).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(WBAPIFactory.EXTRA_ERR_CODE, 0));
        assertTrue(sentToUnity("gala_base_sdk_share_success"));
        assertTrue(weibo.isFinishing());

        // Backing out of Weibo fails the share.
        weibo = share("{\"shareWayType\":\"SinaWeibo\",\"content\":\"goal!\",\"imageUrl\":\"\"}");
        shadowOf(weibo).receiveResult(shadowOf(weibo).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(sentToUnity("gala_base_sdk_share_fail"));
        assertTrue(weibo.isFinishing());
    }

    @Test
    public void missingKeyOrUndecodableImageFailsTheShare() {
        // Without imageUrl, or with a file that is no image, nothing is shared: the share fails
        // and the screen closes.
        for (String image : new String[]{"", ",\"imageUrl\":\"/no/such.png\""}) {
            int before = unityMessages().size();
            GalaSinaWeiboActivity weibo = share("{\"shareWayType\":\"SinaWeibo\",\"content\":\"goal!\"" + image + "}");
            assertNull(shadowOf(weibo).getNextStartedActivityForResult());
            // Each case sends exactly one message, and that message is the fail.
            assertEquals(before + 1, unityMessages().size());
            assertTrue(lastUnityMessage().endsWith(": gala_base_sdk_share_fail"));
            assertTrue(weibo.isFinishing());
        }
    }
}
