/*
 * Checks the crash path. An exception thrown on a fresh thread is stored as a row and put in the
 * upload queue, while no request reaches the log server. The next start of GameEntry then uploads
 * it. The second test installs its own default handler before initApplication, and checks that the
 * crash is both queued and passed on to that handler.
 */
package com.rendario.galabasesdk.logmanager.log;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * An uncaught crash is queued by CrashHandler, without a request, and the next start
 * uploads it.
 */
public class CrashHandlerTest extends LogServerTestBase {

    @Test
    public void crashIsQueuedAndUploadedAtNextStart() throws Exception {
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash-probe");
        });
        crashing.start();
        // join waits for the thread to end, so the uncaught handler has run before the queue is
        // read.
        crashing.join();
        idle();
        assertEquals(1, queued());
        // State 1 marks the stored row as queued rather than waiting.
        assertEquals(List.of(1), rowStates());
        assertEquals(List.of(), server.bodies());

        nextStart();
        await(() -> queued() == 0 && received().size() == 1);
        String text = received().get(0);
        // The text ends with the level and tags the crash record got, 4 and [2], in the
        // logStack@level tags form built by received().
        assertTrue(text, text.contains("IllegalStateException: crash-probe") && text.endsWith("@4 [2]"));
        assertEquals("GalaPhoneCrash_Android", record(0).get("extraInfos").getAsString());
    }

    @Test
    public void crashIsRecordedThenHandedOnToThePreviousHandler() throws Exception {
        // The handler Android had before the app's (the one that ends the process) gets the crash.
        List<Throwable> handedOn = new ArrayList<>();
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            LogManager.getInstance().initApplication(game, game.getApplication());
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("crash-probe");
            });
            crashing.start();
            crashing.join();
            assertEquals(1, queued());
            assertEquals(1, handedOn.size());
            assertEquals("crash-probe", handedOn.get(0).getMessage());
        } finally {
            // Puts back the process-wide default handler, so later tests do not get the lambda
            // that collects into the list.
            Thread.setDefaultUncaughtExceptionHandler(installed);
        }
    }
}
