/*
 * Plays WeChat's side of login, share and pay while the game is driven through GameTestBase.call.
 * installWeChat registers a WeChat package with a chosen version code. sentToWeChat takes the next
 * launched intent and checks that it targets WeChat. answer builds WeChat's reply with
 * WXAPIFactory.responseIntent and starts the app's wxapi activity with it. Results are read from
 * the messages sent to Unity, either by event name or, through sentWith, by event plus payload.
 * The QR login is advanced with DiffDevOAuthFactory, and the cashier's answer is set with
 * WXAPIFactory.setPayErrCode, which is static and so is put back to -2 in finally blocks.
 */
package com.rendario.galabasesdk.wechat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.rendario.championsfc.wxapi.WXEntryActivity;
import com.rendario.championsfc.wxapi.WXPayEntryActivity;
import com.rendario.testsupport.GameTestBase;
import com.tencent.mm.sdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.sdk.diffdev.OAuthErrCode;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * WeChat login (app and QR code), share and pay, driven through the game's function keys. Native
 * graphics, so the QR overlay's ImageView can decode the code's file.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalaWeChatManagerTest extends GameTestBase {
    /**
     * The quotes are escaped one level (each source \\\" becomes \" in the string) because the
     * string is embedded as a JSON string value inside loginData.
     */
    private static final String QR_DATA = "{\\\"appid\\\":\\\"wx1\\\",\\\"noncestr\\\":\\\"n1\\\",\\\"timestamp\\\":\\\"1\\\",\\\"signature\\\":\\\"s1\\\"}";
    /**
     * PAY has no closing brace, so each test picks its own tail: adding ",\"sign\":\"sig\"}" gives
     * a full request, and adding "}" alone gives one without sign, for the missing-key case.
     */
    private static final String PAY = "{\"payWayType\":\"WeChat\",\"orderId\":\"order7\",\"appid\":\"wxpay\",\"partnerid\":\"p\","
            + "\"prepayid\":\"pre\",\"noncestr\":\"n\",\"timestamp\":\"1\"";

    /**
     * The share test switches between versionCode 1 and a higher code, which picks between the SDK
     * path and the file-provider path.
     */
    private void installWeChat(int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = WXAPIFactory.WECHAT_PACKAGE;
        info.versionCode = versionCode;
        shadowOf(game.getPackageManager()).installPackage(info);
    }

    /** The request the game handed to WeChat. */
    private Intent sentToWeChat() {
        // getNextStartedActivity removes the intent from the shadow's queue, so the next call sees
        // the following launch.
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(WXAPIFactory.WECHAT_PACKAGE, intent.getPackage());
        return intent;
    }

    /** WeChat answering the request at the app's wxapi activity. */
    private void answer(Intent request, Class<? extends Activity> entry, int errCode, String code) {
        // The component check fails the test right here if the reply would reach the wrong entry
        // activity (for example, pay answered at WXEntryActivity).
        Intent response = WXAPIFactory.responseIntent(request, errCode, code);
        assertEquals(entry.getName(), response.getComponent().getClassName());
        // setup runs the entry activity through create, start and resume, which is where it reads
        // the reply intent.
        Robolectric.buildActivity(entry, response).setup();
    }

    /**
     * Unlike sentToUnity, this matches the text anywhere in the message, so it can find a payload
     * such as the login code or the order id.
     */
    private boolean sentWith(String event, String text) {
        for (String message : unityMessages()) {
            if (message.contains(event) && message.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void loginWithWeChatInstalledIsAnsweredAtWXEntryActivity() {
        installWeChat(1);
        call("gala_base_sdk_login", "{\"loginWayType\":\"WeChat\"}");
        // errCode 0 with code "c0de" leads to login_success carrying that code.
        answer(sentToWeChat(), WXEntryActivity.class, 0, "c0de");
        assertTrue(sentWith("gala_base_sdk_login_success", "c0de"));

        call("gala_base_sdk_login", "{\"loginWayType\":\"WeChat\"}");
        // errCode -2 with no code leads to login_fail.
        answer(sentToWeChat(), WXEntryActivity.class, -2, null);
        assertTrue(sentToUnity("gala_base_sdk_login_fail"));
    }

    @Test
    public void withoutWeChatLoginGoesThroughQrCode() {
        String qrLogin = "{\"loginWayType\":\"WeChat\",\"loginData\":\"" + QR_DATA + "\"}";
        call("gala_base_sdk_login", qrLogin);
        // idle runs the posted work that puts the QR overlay up and decodes its image.
        idle();
        assertNotNull(((ImageView) game.findViewById(R.id.qr_image_view)).getDrawable());
        // Closing the overlay removes its views and reports login_fail.
        game.findViewById(R.id.close_button).performClick();
        assertNull(game.findViewById(R.id.qr_image_view));
        assertTrue(sentToUnity("gala_base_sdk_login_fail"));

        // Without QR data the game is asked for it, with the loading dialog up until the code arrives.
        call("gala_base_sdk_login", "{\"loginWayType\":\"WeChat\"}");
        // app_not_installed is the event that asks the game for QR data.
        assertTrue(sentToUnity("gala_base_sdk_app_not_installed"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The second call brings the QR data. The dialog must be gone once the posted work has
        // run.
        call("gala_base_sdk_login", qrLogin);
        idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A scan shows the refresh view. The later finishAuth with OK and "qr42" sends
        // login_success with that code and removes the overlay.
        DiffDevOAuthFactory.qrcodeScanned();
        assertEquals(View.VISIBLE, game.findViewById(R.id.refresh_root).getVisibility());
        DiffDevOAuthFactory.finishAuth(OAuthErrCode.OK, "qr42");
        assertTrue(sentWith("gala_base_sdk_login_success", "qr42"));
        assertNull(game.findViewById(R.id.qr_image_view));
    }

    @Test
    public void shareToFriendAndMoments() throws Exception {
        installWeChat(1);
        call("gala_base_sdk_share", "{\"shareWayType\":\"WeChatFriend\",\"shareType\":\"Url\",\"link\":\"https://example.com\","
                + "\"title\":\"t\",\"content\":\"c\"}");
        // A share answered with 0 is reported as share_success.
        answer(sentToWeChat(), WXEntryActivity.class, 0, null);
        assertTrue(sentToUnity("gala_base_sdk_share_success"));

        // An older WeChat gets the image through the SDK with a thumbnail under 32 KB.
        File image = new File(game.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String imageShare = "{\"shareWayType\":\"WeChatFriendCircle\",\"shareType\":\"Image\",\"imageUrl\":\"" + image + "\"}";
        call("gala_base_sdk_share", imageShare);
        // A share answered with -2 is reported as share_fail.
        answer(sentToWeChat(), WXEntryActivity.class, -2, null);
        assertTrue(sentToUnity("gala_base_sdk_share_fail"));

        // A new WeChat gets the image through the file provider.
        installWeChat(0x27000D00);
        call("gala_base_sdk_share", imageShare);
        // On this path the game starts ShareToTimeLineUI itself with a content URI, so
        // sentToWeChat and answer are not used.
        Intent direct = shadowOf(game).getNextStartedActivity();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", direct.getComponent().getClassName());
        Uri stream = direct.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.rendario.championsfc.galafileprovider", stream.getAuthority());
    }

    @Test
    public void shareErrorPaths() {
        // WeChat refuses a message without content.
        installWeChat(1);
        // Text share with no text: nothing is launched, and share_fail is sent at once.
        call("gala_base_sdk_share", "{\"shareWayType\":\"WeChatFriend\",\"shareType\":\"Text\"}");
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(sentToUnity("gala_base_sdk_share_fail"));

        // An image file that does not decode fails the share, to a friend or to moments.
        for (String way : new String[]{"WeChatFriend", "WeChatFriendCircle"}) {
            // Counting messages before and after proves that each failed attempt sends exactly one
            // message, not only that a fail message exists somewhere.
            int before = unityMessages().size();
            call("gala_base_sdk_share", "{\"shareWayType\":\"" + way + "\",\"shareType\":\"Image\",\"imageUrl\":\"/no/such.png\"}");
            assertNull(shadowOf(game).getNextStartedActivity());
            assertEquals(before + 1, unityMessages().size());
            assertTrue(lastUnityMessage().endsWith(": gala_base_sdk_share_fail"));
        }

        // With the package deleted, the share fails without launching anything. Because this test
        // makes no login calls, the last check shows that no share path sends login_fail.
        shadowOf(game.getPackageManager()).deletePackage(WXAPIFactory.WECHAT_PACKAGE);
        call("gala_base_sdk_share", "{\"shareWayType\":\"WeChatFriend\",\"shareType\":\"Url\"}");
        assertNull(shadowOf(game).getNextStartedActivity());
        assertTrue(lastUnityMessage().endsWith(": gala_base_sdk_share_fail"));
        assertFalse(sentToUnity("gala_base_sdk_login_fail"));
    }

    @Test
    public void payIsAnsweredAtWXPayEntryActivity() {
        installWeChat(1);
        // Paid for this block only: the finally block puts the static code back even if an
        // assertion fails, so later tests still see an unpaid cashier.
        WXAPIFactory.setPayErrCode(0);
        try {
            call("gala_base_sdk_pay", PAY + ",\"sign\":\"sig\"}");
            answer(sentToWeChat(), WXPayEntryActivity.class, 0, null);
            assertTrue(sentWith("gala_base_sdk_pay_success", "order7"));
        } finally {
            WXAPIFactory.setPayErrCode(-2);
        }

        // Unless the test sets it paid, the cashier answers unpaid, whatever the user answers.
        call("gala_base_sdk_pay", PAY + ",\"sign\":\"sig\"}");
        answer(sentToWeChat(), WXPayEntryActivity.class, 0, null);
        // The order id travels with the fail event as well as with the success event.
        assertTrue(sentWith("gala_base_sdk_pay_fail", "order7"));

        // WeChat's error answer (-1) fails the payment too.
        WXAPIFactory.setPayErrCode(-1);
        try {
            // The new order id ensures that the endsWith check matches this payment's message and
            // not the earlier one for order7.
            call("gala_base_sdk_pay", PAY.replace("order7", "order8") + ",\"sign\":\"sig\"}");
            answer(sentToWeChat(), WXPayEntryActivity.class, -1, null);
            assertTrue(lastUnityMessage().endsWith(": gala_base_sdk_pay_fail{|}order8"));
        } finally {
            WXAPIFactory.setPayErrCode(-2);
        }
    }

    @Test
    public void payErrorPathsFailOrSendNothing() {
        // Without WeChat, a missing key or bad JSON the payment fails at once, and no login is
        // reported.
        int before = unityMessages().size();
        // WeChat is not installed yet, so this fails. The next two calls, made with WeChat
        // installed, fail on the missing sign and on unparseable JSON, and both return "".
        call("gala_base_sdk_pay", PAY + ",\"sign\":\"sig\"}");
        installWeChat(1);
        assertEquals("", call("gala_base_sdk_pay", PAY + "}"));
        assertEquals("", call("gala_base_sdk_pay", "{bad json"));
        // Exactly three messages, each ending in a bare pay_fail with no order id.
        assertEquals(before + 3, unityMessages().size());
        for (String message : unityMessages().subList(before, before + 3)) {
            assertTrue(message, message.endsWith(": gala_base_sdk_pay_fail"));
        }

        // Switched off, WeChat is not asked and nothing is sent.
        before = unityMessages().size();
        // setProperty overrides the switch and reloads the SDK config. The pay and login calls
        // that follow return "", launch nothing and send nothing.
        setProperty("gala_base_wechat_switch", "false");
        assertEquals("", call("gala_base_sdk_pay", PAY + ",\"sign\":\"sig\"}"));
        assertEquals("", call("gala_base_sdk_login", "{\"loginWayType\":\"WeChat\"}"));
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(before, unityMessages().size());
    }
}
