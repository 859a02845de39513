/*
 * Sends gala_base_sdk_trace JSON whose traceWayType names one tracker or ALL, and whose traceType
 * names the event. It then reads what each tracker received from static event lists on the tracker
 * classes, which are emptied before each test. Adjust is observed differently: it queues packages
 * on its own threads and they show only as log lines. The Adjust tests therefore restart the
 * application with INTERNET granted and poll the log. Switches are properties; the TrackAll, GDT
 * and Kuaishou switches are changed without a restart, while the TrackingIO test restarts after
 * setting its switch.
 */
package com.rendario.galabasesdk.base.functions;

import android.Manifest;
import android.app.Instrumentation;
import android.util.Log;

import androidx.test.platform.app.InstrumentationRegistry;

import com.adjust.sdk.AdjustFactory;
import com.bytedance.applog.AppLog;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.GDTAction;
import com.rendario.testsupport.GameTestBase;
import com.reyun.tracking.sdk.Tracking;
import com.socialnet.sdk.SocialSdk;
import com.tendcloud.tenddata.TalkingDataGA;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * gala_base_sdk_trace reaches the trackers switched on, with the values their managers
 * compute; GDT and Kuaishou also see resume and pause.
 */
public class TraceFunctionTest extends GameTestBase {
    private static final String TRACE = "gala_base_sdk_trace";
    /**
     * currencyAmount is given in hundredths and currencyType carries a "-2" suffix. The trackers
     * below receive 19.99 and CNY, apart from the units noted at the ALL test.
     */
    private static final String PAY = "'orderId':'o1','productName':'Gems','productId':'p1','paymentType':'alipay',"
            + "'currencyType':'CNY-2','currencyAmount':'1999','virtualCurrencyAmount':'60'";

    @Before
    public void clearTrackers() {
        for (List<String> events : Arrays.asList(TalkingDataGA.events, AppLog.events, Tracking.events,
                GDTAction.events, TurboAgent.events, SocialSdk.loggedEvents)) {
            events.clear();
        }
    }

    private String trace(String way, String type, String fields) {
        // fields are spliced in raw, so callers pass key-value pairs already quoted with single
        // quotes.
        return call(TRACE, "{'traceWayType':'" + way + "','traceType':'" + type + "'," + fields + "}");
    }

    /**
     * Adjust refuses to start while INTERNET is not granted, which Robolectric does not do from
     * the manifest; its uploads go to this machine.
     */
    private void startAdjust() {
        AdjustFactory.setBaseUrl("https://127.0.0.1:9");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        // Restarting lets Adjust start with the granted permission; the trackers are cleared
        // afterwards so only the test's own calls remain.
        restartApplication();
        clearTrackers();
    }

    /**
     * Waits for Adjust's own worker threads to queue a package described by the text.
     */
    private void assertAdjustQueued(String text) throws InterruptedException {
        // Polls the "Adjust" log tag up to 100 times, 100 ms apart (about ten seconds), and
        // returns on the first message containing text.
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Adjust")) {
                if (item.msg.contains(text)) {
                    return;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("Adjust did not queue " + text);
    }

    private static boolean nothingTracked() {
        return TalkingDataGA.events.isEmpty() && AppLog.events.isEmpty() && Tracking.events.isEmpty()
                && GDTAction.events.isEmpty() && TurboAgent.events.isEmpty() && SocialSdk.loggedEvents.isEmpty();
    }

    @Test
    public void oneTrackerGetsTheComputedValues() {
        trace("TalkingData", "OnLogin", "'roleId':'r1','zoneName':'S1'");
        // Only the return of OnStartPay is checked, and it is the empty string.
        assertEquals("", trace("TalkingData", "OnStartPay", PAY));

        // OnLogin gives three account calls for role r1. OnStartPay turns 1999 hundredths into
        // 19.99 and takes CNY from CNY-2.
        assertEquals(Arrays.asList("TDGAAccount.setAccount(r1)", "TDGAAccount[r1].setGameServer(S1)",
                "TDGAAccount[r1].setAccountType(REGISTERED)",
                "TDGAVirtualCurrency.onChargeRequest(o1, Gems, 19.99, CNY, 60.0, alipay)"), TalkingDataGA.events);
        TalkingDataGA.events.clear();
        assertTrue(nothingTracked());
    }

    @Test
    public void allReachesEveryTrackerSwitchedOn() throws Exception {
        startAdjust();
        trace("ALL", "OnLogin", "'roleId':'r1','zoneName':'S1'");
        trace("ALL", "OnPay", PAY);

        // Only the last entry per tracker is checked, because OnLogin has added entries before it.
        assertEquals("TDGAVirtualCurrency.onChargeSuccess(o1)", last(TalkingDataGA.events));
        // AppLog receives 19 in whole units, GDT keeps 1999, and most others get 19.99. Adjust's
        // amount is written with five decimals.
        assertEquals("GameReportHelper.onEventPurchase(null, Gems, p1, 1, alipay, CNY, true, 19) user=r1",
                last(AppLog.events));
        // Each tracker gets the amount paid (1999 hundredths), in its own unit.
        assertEquals("setPayment(o1, alipay, CNY, 19.99)", last(Tracking.events));
        assertEquals("ActionUtils.onPurchase(宝石, Gems, p1, 60, alipay, CNY, 1999, true)", last(GDTAction.events));
        assertEquals("onPay(19.99)", last(TurboAgent.events));
        // The lookaheads let currency and value appear in either order in the logged purchase.
        assertTrue(last(SocialSdk.loggedEvents).matches("Purchase(?=.* currency=CNY)(?=.* value=19.99).*"));
        assertAdjustQueued("(event(19.99000 CNY, 'adjust_pay_token'))");
    }

    @Test
    public void managerBranches() throws Exception {
        startAdjust();
        // No "-": the currency type is kept whole; TrackingIO's order amount is not scaled.
        trace("TrackingIO", "OnStartPay", "'orderId':'o2','currencyType':'USD','currencyAmount':'4.5'");
        // setOrder gets 4.5 unchanged, while OnPay below scales its amount: 450.0 becomes 4.5.
        assertEquals(Arrays.asList("setOrder(o2, USD, 4.5)"), Tracking.events);
        // A payment amount written with a decimal point is read as it is.
        trace("TrackingIO", "OnPay", "'orderId':'o4','paymentType':'alipay','currencyType':'USD','currencyAmount':'450.0'");
        assertEquals("setPayment(o4, alipay, USD, 4.5)", Tracking.events.get(1));

        // No currencyType: only the managers that do not read it send the payment.
        Tracking.events.clear();
        trace("ALL", "OnPay", "'orderId':'o3','currencyAmount':'100'");
        assertEquals(Arrays.asList("TDGAVirtualCurrency.onChargeSuccess(o3)"), TalkingDataGA.events);
        // The Kuaishou tracker gets 100 hundredths as 1.0.
        assertEquals(Arrays.asList("onPay(1.0)"), TurboAgent.events);
        assertTrue(Tracking.events.isEmpty() && GDTAction.events.isEmpty() && AppLog.events.isEmpty()
                && SocialSdk.loggedEvents.isEmpty());

        // No level: Adjust still sends its level event (optString), Kuaishou and GDT send nothing.
        trace("ALL", "OnSetLevel", "'roleId':'r1'");
        // Still one entry, the earlier onPay, so no level event was added.
        assertEquals(1, TurboAgent.events.size());
        assertTrue(GDTAction.events.isEmpty());
        assertAdjustQueued("(event'adjust_level_token')");
    }

    @Test
    public void switchedOffTrackerReceivesNothing() {
        setProperty("gala_base_trackingio_switch", "false");
        restartApplication();
        clearTrackers();

        trace("ALL", "OnEvent", "'eventId':'e1','count':2");
        trace("TrackingIO", "OnEvent", "'eventId':'e2'");

        assertTrue(Tracking.events.isEmpty());
        // The count of 2 in OnEvent becomes the map value {e1=2} for TalkingData.
        assertEquals(Arrays.asList("TalkingDataGA.onEvent(e1, {e1=2})"), TalkingDataGA.events);
        // The TrackingIO event does not fall to the last manager ALL used.
        assertEquals(Arrays.asList("e1"), SocialSdk.loggedEvents);
    }

    @Test
    public void badJsonOrTrackAllOffSendsNothing() {
        // Truncated JSON returns the empty string and is logged as an error containing
        // JSONException under GalaLogManager.
        assertEquals("", call(TRACE, "{'traceWayType':'ALL','traceType':"));
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GalaLogManager")) {
            logged |= item.type == Log.ERROR && item.msg.contains("JSONException");
        }
        assertTrue(logged);

        // No restart follows, so this switch takes effect on the very next call.
        setProperty("gala_base_track_all_switch", "false");
        trace("ALL", "OnEvent", "'eventId':'e1','count':1");
        assertTrue(nothingTracked());
    }

    @Test
    public void resumeAndPauseReachGdtAndKuaishou() {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(game);
        instrumentation.callActivityOnResume(game);
        // The pause comes before the resume. GDT records only the resume, as START_APP, while
        // TurboAgent records both, named by the activity class.
        assertEquals(Arrays.asList("logAction(START_APP)"), GDTAction.events);
        assertEquals(Arrays.asList("onPagePause(GameEntry)", "onPageResume(GameEntry)"), TurboAgent.events);

        setProperty("gala_base_gdt_switch", "false");
        setProperty("gala_base_kuaishousdk_switch", "false");
        instrumentation.callActivityOnPause(game);
        instrumentation.callActivityOnResume(game);
        // The sizes do not change: with both switches off and no restart, neither tracker sees the
        // second pause and resume.
        assertEquals(1, GDTAction.events.size());
        assertEquals(2, TurboAgent.events.size());
    }

    private static String last(List<String> events) {
        // Expects a non-empty list; an empty one makes get throw IndexOutOfBoundsException.
        return events.get(events.size() - 1);
    }
}
