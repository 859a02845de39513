package com.rendario.galabasesdk.logmanager.log;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 5: an uncaught crash is queued by CrashHandler, without a request, and the next start
 * uploads it.
 */
public class CrashHandlerTest extends LogServerTestBase {

    @Test
    public void crashIsQueuedAndUploadedAtNextStart() throws Exception {
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash-probe");
        });
        crashing.start();
        crashing.join();
        idle();
        assertEquals(1, queued());
        assertEquals(List.of(1), rowStates());
        assertEquals(List.of(), server.bodies());

        nextStart();
        await(() -> queued() == 0 && received().size() == 1);
        String text = received().get(0);
        assertTrue(text, text.contains("IllegalStateException: crash-probe") && text.endsWith("@4 [2]"));
        assertEquals("GalaPhoneCrash_Android", record(0).get("extraInfos").getAsString());
    }
}
