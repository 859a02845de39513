package com.rendario.start;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Launches the app under Robolectric, the host here, and plays the game's and the user's part
 * from standard input (see StartSession). Options: --refuse-permissions.
 */
public class Start {
    public static void main(String[] args) {
        for (String arg : args) {
            if ("--refuse-permissions".equals(arg)) {
                System.setProperty("start.refusePermissions", "true");
            }
        }
        Result result = new JUnitCore().run(StartSession.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
