/*
 * Tests Alipay payment through the gala_base_sdk_pay bridge key. The bridge call returns at once,
 * and the result reaches Unity later as a message, which payAndWait polls for. The cashier intent
 * is read from the activity shadow. PayTask's static result status decides whether the payment
 * succeeds, and it is set back to "6001" in a finally block so other tests keep the unpaid
 * default.
 */
package com.rendario.galabasesdk.alipay;

import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.rendario.testsupport.GameTestBase;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * gala_base_sdk_pay with Alipay: the cashier opens with the order and its answer reaches Unity.
 */
public class GalaAlipayManagerTest extends GameTestBase {

    /**
     * Records the message count, sends the order, then polls up to 500 times at 10 ms (about 5 s).
     * Each round idles the main looper so posted results reach Unity. It returns the first new
     * message; if none came, get(before) throws.
     */
    private String payAndWait(String orderId, String sandbox) throws InterruptedException {
        int before = unityMessages().size();
        // The bridge answers "" straight away; the outcome comes later as a Unity message.
        assertEquals("", call("gala_base_sdk_pay", "{\"payWayType\":\"Alipay\",\"paySandbox\":\"" + sandbox
                + "\",\"orderId\":\"" + orderId + "\",\"orderInfo\":\"biz=a&sign=b\"}"));
        for (int i = 0; i < 500 && unityMessages().size() == before; i++) {
            Thread.sleep(10);
            idle();
        }
        return unityMessages().get(before);
    }

    @Test
    public void cashierAnswerReachesUnity() throws Exception {
        // Unpaid (the stand-in's answer) fails with the bare order id.
        assertTrue(payAndWait("o-1", "true").endsWith(": gala_base_sdk_pay_fail{|}o-1"));
        // paySandbox "true" sends the cashier to the Alipay package with env SANDBOX and orderInfo
        // as a query parameter.
        Intent cashier = shadowOf(game).getNextStartedActivity();
        assertEquals(PayTask.ALIPAY_PACKAGE, cashier.getPackage());
        assertEquals("biz=a&sign=b", cashier.getData().getQueryParameter("orderInfo"));
        assertEquals("SANDBOX", cashier.getStringExtra(PayTask.EXTRA_ENV));

        // Status "9000" makes the payment succeed. The success payload wraps the order id in an
        // orderList array.
        PayTask.setResultStatus("9000");
        try {
            assertTrue(payAndWait("o-2", "false").endsWith(": gala_base_sdk_pay_success{|}{\"orderList\":[{\"orderId\":\"o-2\"}]}"));
        } finally {
            PayTask.setResultStatus("6001");
        }
    }

    @Test
    public void badJsonOrMissingKeyFailsWithoutTheCashier() throws Exception {
        int before = unityMessages().size();
        // Broken JSON, and a body without paySandbox, both fail without an order id.
        call("gala_base_sdk_pay", "{bad json");
        call("gala_base_sdk_pay", "{\"payWayType\":\"Alipay\",\"orderId\":\"o-3\",\"orderInfo\":\"x\"}");
        // Without orderInfo the cashier does not start: the payment fails on its worker thread.
        call("gala_base_sdk_pay", "{\"payWayType\":\"Alipay\",\"paySandbox\":\"false\",\"orderId\":\"o-4\"}");
        // All three failures are awaited before checking that no cashier was started.
        for (int i = 0; i < 500 && unityMessages().size() < before + 3; i++) {
            Thread.sleep(10);
            idle();
        }
        assertNull(shadowOf(game).getNextStartedActivity());
        List<String> sent = unityMessages().subList(before, unityMessages().size());
        assertEquals(3, sent.size());
        assertTrue(sent.get(0).endsWith(": gala_base_sdk_pay_fail"));
        assertTrue(sent.get(1).endsWith(": gala_base_sdk_pay_fail"));
        assertTrue(sent.get(2).endsWith(": gala_base_sdk_pay_fail{|}o-4"));
    }
}
