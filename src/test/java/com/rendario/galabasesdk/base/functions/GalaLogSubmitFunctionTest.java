package com.rendario.galabasesdk.base.functions;

import com.rendario.galabasesdk.logmanager.log.LogServerTestBase;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * gala_base_sdk_log stores a record, uploads it to the log server, queues it when the
 * upload fails, and diagnoses the host first for CheckUrl.
 */
public class GalaLogSubmitFunctionTest extends LogServerTestBase {

    @Test
    public void infoWarningErrorAreStoredUploadedAndMarked() throws Exception {
        log("ALL", "Info", "i-msg");
        log("GalaLog", "Warning", "w-msg");
        log("ALL", "Error", "e-msg");
        await(() -> received().size() == 3 && rowStates().equals(List.of(1, 1, 1)));
        List<String> seen = received();
        seen.sort(null);
        assertEquals(List.of("e-msg@3 [1]", "i-msg@1 [1]", "w-msg@2 [1]"), seen);
        assertEquals("test", record(0).get("extraInfos").getAsString());
    }

    @Test
    public void unknownLogTypeOrWayTypeSendsNothing() {
        log("ALL", "Debug", "x");
        log("Bugly", "Info", "y");
        idle();
        assertEquals(List.of(), rowStates());
        assertEquals(List.of(), server.bodies());
    }

    @Test
    public void checkUrlAppendsDiagnosisThenUploads() throws Exception {
        log("ALL", "CheckUrl", "http://127.0.0.1:18731/log");
        await(() -> received().size() == 1);
        String text = received().get(0);
        assertTrue(text, text.startsWith("http://127.0.0.1:18731/log\n"));
        assertTrue(text, text.contains("TCP 127.0.0.1:18731 connected"));
        assertTrue(text, text.endsWith("@1 [1]"));
    }

    @Test
    public void failedUploadIsQueuedAndSentAtNextStart() throws Exception {
        server.stop();
        log("ALL", "Info", "while-down");
        await(() -> queued() == 1 && rowStates().equals(List.of(1)));
        // up again, but answering with a state other than 0
        server.start(18731);
        server.answerWith(200, "{\"state\":3}");
        log("ALL", "Warning", "refused");
        await(() -> queued() == 2 && rowStates().equals(List.of(1, 1)));
        // A start whose queue upload the server refuses keeps the queue.
        int before = server.bodies().size();
        nextStart();
        for (int i = 0; i < 400 && server.bodies().size() == before; i++) {
            Thread.sleep(25);
        }
        Thread.sleep(300);
        idle();
        assertEquals(2, queued());
        // A crash queued while the accepted upload awaits its answer (the server is held) stays.
        server.answerWith(200, null);
        synchronized (server) {
            nextStart();
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("crash-probe");
            });
            crashing.start();
            crashing.join();
            assertEquals(3, queued());
        }
        await(() -> server.bodies().size() == before + 2 && queued() == 1);
        assertTrue(received().containsAll(List.of("while-down@1 [1]", "refused@2 [1]")));
    }

    @Test
    public void answerNotJsonIsReportedOnceAndRowSentAtNextStart() throws Exception {
        server.answerWith(200, "not json");
        log("ALL", "Error", "first");
        // the unreadable answer is reported once, as a platform error; neither row is marked
        await(() -> received().size() == 2);
        String report = received().get(1);
        assertTrue(report, report.contains("not json") && report.endsWith("@3 [2]"));
        Thread.sleep(200);
        idle();
        assertEquals(2, server.bodies().size());
        assertEquals(List.of(0, 0), rowStates());
        server.answerWith(200, null);
        nextStart();
        await(() -> received().size() == 4);
        assertEquals(List.of(1, 1), rowStates());
        assertEquals("first@3 [1]", received().get(2));
    }
}
