/*
 * Drives gala_base_sdk_share with shareWayType Facebook and checks the round trip. The game starts
 * an activity for result at the share app's package with the link as EXTRA_TEXT, and the result it
 * gets back becomes a success or fail message to Unity. The error test sorts bad inputs into two
 * kinds: those that send a fail message, and those that return an empty string with no message and
 * no started activity.
 */
package com.rendario.galabasesdk.facebook;

import android.app.Activity;
import android.content.Intent;

import com.rendario.testsupport.GameTestBase;
import com.socialnet.sdk.CallbackManager;
import com.socialnet.sdk.ShareDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * gala_base_sdk_share to Facebook: the app's share screen answers through the game's activity
 * result.
 */
public class GalaFaceBookManagerTest extends GameTestBase {

    @Test
    public void shareIsAnsweredThroughActivityResult() {
        call("gala_base_sdk_share", "{\"shareWayType\":\"Facebook\",\"shareType\":\"Url\",\"link\":\"https://example.com\",\"content\":\"c\"}");
        IntentForResult request = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(ShareDialog.APP_PACKAGE, request.intent.getPackage());
        assertEquals("https://example.com", request.intent.getStringExtra(Intent.EXTRA_TEXT));
        // RESULT_OK with a post id in the data intent is the success case.
        shadowOf(game).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_POST_ID, "p1"));
        assertTrue(lastUnityMessage().endsWith(": gala_base_sdk_share_success"));

        call("gala_base_sdk_share", "{\"shareWayType\":\"Facebook\",\"shareType\":\"Url\",\"link\":\"https://example.com\"}");
        request = shadowOf(game).getNextStartedActivityForResult();
        // A cancelled result with no data intent turns into the fail message.
        shadowOf(game).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertTrue(lastUnityMessage().endsWith(": gala_base_sdk_share_fail"));
    }

    @Test
    public void errorPaths() {
        // A missing image fails at once, without opening the app.
        int before = unityMessages().size();
        call("gala_base_sdk_share", "{\"shareWayType\":\"Facebook\",\"shareType\":\"Image\",\"imageUrl\":\"/no/such.png\"}");
        assertTrue(lastUnityMessage().endsWith(": gala_base_sdk_share_fail"));
        // A link share without its link fails too.
        assertEquals("", call("gala_base_sdk_share", "{\"shareWayType\":\"Facebook\",\"shareType\":\"Url\"}"));
        // Unparsable JSON returns an empty string at once.
        assertEquals("", call("gala_base_sdk_share", "{bad json"));
        // A platform with no manager shares nothing, not even through the manager of the last call.
        assertEquals("", call("gala_base_sdk_share", "{\"shareWayType\":\"Line\",\"shareType\":\"Url\",\"link\":\"l\"}"));
        // With the Facebook switch off, an otherwise valid link share returns empty and starts no
        // activity.
        setProperty("gala_base_facebook_switch", "false");
        assertEquals("", call("gala_base_sdk_share", "{\"shareWayType\":\"Facebook\",\"shareType\":\"Url\",\"link\":\"l\"}"));
        assertNull(shadowOf(game).getNextStartedActivityForResult());
        assertEquals(before + 2, unityMessages().size());
    }
}
