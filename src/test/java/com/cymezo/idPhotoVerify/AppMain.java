/*
 * Runs the AppHost class through JUnitCore, prints the trace of each failure and a summary with
 * the run time, and ends the JVM with 0 on success and 1 otherwise.
 */
package com.cymezo.idPhotoVerify;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start command's main(): hosts the app under Robolectric by running AppHost through JUnitCore. */
public final class AppMain {
    public static void main(String[] args) {
        // A value given on the command line is kept; only an unset property defaults to false.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result result = new JUnitCore().run(AppHost.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.out.println("AppMain: " + (result.wasSuccessful() ? "ok" : "failed") + " in " + result.getRunTime() + " ms");
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
