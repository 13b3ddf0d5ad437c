/*
 * Starts the app from the launcher intent the package manager reports and prints each screen's
 * visible text to standard output. It then checks that, with no user stored, the screen reached
 * after 3 seconds on the splash is the login screen.
 */
package com.ixdenex.tourtalkc;

import android.app.Activity;
import android.content.Intent;

import com.ixdenex.tourtalkc.activity.LoginAndRegisterActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The README's start command: launches the manifest's launcher activity and prints the screens it reaches. */
public class AppStart extends AppTest {

    @Test
    public void startsAtTheSplashAndReachesTheLoginScreen() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity splash = start(launch);
        print(splash);
        assertTrue(text(splash.getWindow().getDecorView()).contains("5.1.4"));
        idleFor(3000);
        Activity screen = next(splash);
        print(screen);
        assertEquals(LoginAndRegisterActivity.class, screen.getClass());
    }

    private static void print(Activity activity) {
        // Each block is headed by the class name, followed by one visible text per line.
        System.out.println("== " + activity.getClass().getName() + "\n" + text(activity.getWindow().getDecorView()));
    }
}
