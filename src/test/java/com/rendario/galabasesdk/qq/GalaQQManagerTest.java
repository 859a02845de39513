/*
 * Checks QQ login and share through the game's function keys. Each call must start an activity for
 * result at the QQ package with a given action. The test answers it with a result code and an
 * optional JSON response extra, then reads what was sent to Unity. sentToQQ and answer are the two
 * halves of that round trip and are used in that order for each request. The error test checks
 * that bad input and a switched-off QQ start nothing, while a share without QQ installed still
 * reports a fail.
 */
package com.rendario.galabasesdk.qq;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;

import com.rendario.testsupport.GameTestBase;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * QQ login and share, driven through the game's function keys and answered through the game's
 * activity results.
 */
public class GalaQQManagerTest extends GameTestBase {

    /** The request the game started at QQ. */
    private IntentForResult sentToQQ(String action) {
        // If no activity for result was started, request is null and the next line fails the test,
        // so a missing request shows up here.
        IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(Tencent.QQ_PACKAGE, request.intent.getPackage());
        assertEquals(action, request.intent.getAction());
        return request;
    }

    private void answer(IntentForResult request, int resultCode, String response) {
        // A null response means no data intent at all, which is what a cancelled activity sends
        // back.
        Intent data = response == null ? null : new Intent().putExtra(Tencent.EXTRA_RESPONSE, response);
        shadowOf(game).receiveResult(request.intent, resultCode, data);
    }

    @Test
    public void loginIsAnsweredThroughActivityResult() {
        call("gala_base_sdk_login", "{\"loginWayType\":\"QQ\"}");
        // A response that holds both openid and access_token is the success case, and the openid
        // o1 must appear among the messages.
        answer(sentToQQ(Tencent.ACTION_LOGIN), Activity.RESULT_OK, "{\"openid\":\"o1\",\"access_token\":\"t1\"}");
        String success = unityMessages().toString();
        assertTrue(success.contains("gala_base_sdk_login_success") && success.contains("o1"));

        // A reply without a token and a cancelled login both fail.
        call("gala_base_sdk_login", "{\"loginWayType\":\"QQ\"}");
        answer(sentToQQ(Tencent.ACTION_LOGIN), Activity.RESULT_OK, "{\"openid\":\"o1\"}");
        assertTrue(sentToUnity("gala_base_sdk_login_fail"));
        // Counting from here proves that the cancelled login sends exactly one message and that it
        // is the fail one.
        int before = unityMessages().size();
        call("gala_base_sdk_login", "{\"loginWayType\":\"QQ\"}");
        answer(sentToQQ(Tencent.ACTION_LOGIN), Activity.RESULT_CANCELED, null);
        assertEquals(before + 1, unityMessages().size());
        assertTrue(unityMessages().get(before).contains("gala_base_sdk_login_fail"));
    }

    @Test
    public void shareToFriendAndQzone() throws Exception {
        PackageInfo qq = new PackageInfo();
        qq.packageName = Tencent.QQ_PACKAGE;
        // Registering a package under the QQ name lets the shares below start at QQ;
        // errorPathsStartNothing runs without it.
        shadowOf(game.getPackageManager()).installPackage(qq);

        call("gala_base_sdk_share", "{\"shareWayType\":\"QQFriend\",\"shareType\":\"Url\",\"link\":\"https://example.com\","
                + "\"title\":\"t\",\"content\":\"c\"}");
        IntentForResult friend = sentToQQ(Tencent.ACTION_SHARE_QQ);
        assertEquals("https://example.com", friend.intent.getStringExtra("targetUrl"));
        // ret 0 in the response, with RESULT_OK, is taken as a successful share.
        answer(friend, Activity.RESULT_OK, "{\"ret\":0}");
        assertTrue(sentToUnity("gala_base_sdk_share_success"));

        File image = new File(game.getCacheDir(), "shot.png");
        assertTrue(image.createNewFile());
        // A QQSpace share with an imageUrl goes to QZone with that image.
        call("gala_base_sdk_share", "{\"shareWayType\":\"QQSpace\",\"content\":\"c\",\"imageUrl\":\"" + image + "\"}");
        IntentForResult qzone = sentToQQ(Tencent.ACTION_SHARE_QZONE);
        ArrayList<Uri> images = qzone.intent.getParcelableArrayListExtra(Tencent.EXTRA_IMAGES);
        // The image reaches QQ as a content URI under the app's file provider authority, not as a
        // plain file path.
        assertEquals("com.rendario.championsfc.galafileprovider", images.get(0).getAuthority());
        answer(qzone, Activity.RESULT_CANCELED, null);
        assertTrue(sentToUnity("gala_base_sdk_share_fail"));
    }

    @Test
    public void errorPathsStartNothing() {
        int before = unityMessages().size();
        // QQ absent: the share fails, and no login is reported.
        call("gala_base_sdk_share", "{\"shareWayType\":\"QQFriend\",\"shareType\":\"Url\"}");
        assertTrue(sentToUnity("gala_base_sdk_share_fail"));
        assertFalse(sentToUnity("gala_base_sdk_login_fail"));
        // loginWay is not the expected key, so the call returns empty and reports nothing.
        assertEquals("", call("gala_base_sdk_login", "{\"loginWay\":\"QQ\"}"));
        assertEquals("", call("gala_base_sdk_login", "{bad json"));
        setProperty("gala_base_qq_switch", "false");
        assertEquals("", call("gala_base_sdk_login", "{\"loginWayType\":\"QQ\"}"));
        assertNull(shadowOf(game).getNextStartedActivity());
        // Of all the calls in this test, only the share fail reached Unity.
        assertEquals(before + 1, unityMessages().size());
    }
}
