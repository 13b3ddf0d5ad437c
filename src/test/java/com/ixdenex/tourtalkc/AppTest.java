/*
 * Base for the Robolectric tests. Before each test it points the app's stored server address at a
 * StubServer started once per run and clears the current User. It offers helpers that start
 * activities, follow the intents they fire, run the main looper, read the visible text of a view
 * tree and post forms over HTTP. Replies come on real network threads, so tests poll with waitFor.
 * signIn makes a logged-in user without the login screen, so a test can start on any screen.
 */
package com.ixdenex.tourtalkc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixdenex.tourtalkc.fragment.MainActivity;
import com.ixdenex.tourtalkc.model.User;
import com.ixdenex.tourtalkc.utils.SpManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: one server stand-in per run, the app pointed at it, and screen helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static, so every test class in the JVM shares one server and the data it holds.
     */
    protected static StubServer server;
    /**
     * Feeds signIn's account numbers, so each call in a run gets a different account.
     */
    private static int accounts;

    @Before
    public void pointAppAtServer() {
        if (server == null) {
            server = StubServer.start(0);
        }
        // commit writes synchronously, so the address is in place before any activity reads it.
        SpManager.getAppData(app()).edit().putString("httpUrl", baseUrl()).commit();
        app().getSharedPreferences("appTag", Context.MODE_PRIVATE).edit().putInt("userDataTag", 2).commit();
        // A fresh User keeps a session from carrying over from the previous test.
        User.setUser(new User());
    }

    protected static String baseUrl() {
        return "http://127.0.0.1:" + server.port() + "/tourtalk-consumer";
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // A null intent becomes an explicit one for cls; setup() drives the activity through
        // create, start and resume.
        return Robolectric.buildActivity(cls, intent == null ? new Intent(app(), cls) : intent).setup().get();
    }

    /** Starts the activity that {@code from} started last, as the system would. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started from " + from, intent != null);
        return start(intent);
    }

    protected static Activity start(Intent intent) {
        try {
            // A class name that does not load fails the test as an AssertionError instead of a
            // checked exception.
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (replies come from real network threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        // 15-second deadline. The timeout assertion throws an Error, which the catch below does
        // not wrap.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!condition.call()) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                idle();
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // One more pass runs whatever the last reply posted after the condition turned true.
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** The main screen, on the given tab. */
    protected static MainActivity tab(int id) {
        MainActivity main = start(MainActivity.class, null);
        click(main.findViewById(id));
        return main;
    }

    /** The one fragment that the activity shows. */
    protected static Fragment shown(FragmentActivity activity) {
        Fragment visible = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                // A second non-hidden fragment fails the test; with none visible the result is
                // null.
                assertTrue("one fragment at a time", visible == null);
                visible = f;
            }
        }
        return visible;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View root) {
        StringBuilder out = new StringBuilder();
        collect(root, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A parent that is not visible hides its whole subtree, so no text under it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Each non-empty text ends in a newline: visible "A", gone "B", visible "C" yield
            // "A\nC\n". Edit fields count too, being TextViews.
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Posts a form to the server as the app does; returns the reply. */
    protected static JSONObject post(String path, String... keysValues) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(baseUrl() + path).openConnection();
        c.setDoOutput(true);
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < keysValues.length; i += 2) {
            // Keys go raw and values URL-encoded, so ("a", "x y", "b", "1") becomes a=x+y&b=1. An
            // odd number of arguments fails on the missing value.
            body.append(i == 0 ? "" : "&").append(keysValues[i]).append('=').append(URLEncoder.encode(keysValues[i + 1], "UTF-8"));
        }
        try (OutputStream os = c.getOutputStream()) {
            os.write(body.toString().getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter reads the whole body as one token, which must parse as a JSON
            // object.
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    /** A new account on the server, signed in and stored the way the login screen stores it. */
    protected static User signIn() throws Exception {
        // Counter 1 with nanoTime ending in 042 gives 1380000000142, because the remainder loses
        // its leading zeros, so the length varies by call.
        String account = "1380000" + String.format("%04d", ++accounts) + System.nanoTime() % 1000;
        post("/customer/register_v2.", "nickname", "Traveller", "account", account, "password", "secret1",
                "code", "", "card", "", "area", "+86", "os", "Android", "store", "yyb");
        JSONObject reply = post("/customer/login.", "account", account, "password", "secret1", "deviceId", "d",
                "os", "Android", "version", "5.1.4", "device", "x", "store", "yyb");
        // Copies the reply's message into data as openId, so both the stored JSON and the parsed
        // User hold it.
        reply.getJSONObject("data").put("openId", reply.getString("message"));
        // Uses the same keys AccountTest checks after a login through the screen: phone, password
        // and data.
        SpManager.getUser(app()).edit().putString("phone", account).putString("password", "secret1")
                .putString("data", reply.getString("data")).commit();
        User.setUser(com.alibaba.fastjson.JSON.parseObject(reply.getString("data"), User.class));
        return User.getInstance();
    }
}
