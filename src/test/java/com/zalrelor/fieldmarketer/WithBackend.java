/*
 * Base for the tests that need the backend. Before each test it starts a new FieldAppServer on a
 * free loopback port and points the JVM's HTTP proxy properties at it, so the app's HTTP requests
 * reach that server; after the test it stops it. Each test thus starts with the server's seeded
 * data and no sessions. The helpers sign in, open an activity through its full setup, and poll the
 * main looper until a condition holds or an activity is started.
 */
package com.zalrelor.fieldmarketer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.zalrelor.fieldmarketer.other.Functions;
import com.zalrelor.fieldmarketer.other.SQLiteHandler;
import com.zalrelor.fieldmarketer.other.SessionManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import stubs.FieldAppServer;

/** Each test gets a fresh backend stand-in on loopback, reached through the proxy setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class WithBackend {
    protected FieldAppServer server;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the system pick a free port, which port() reads back.
        server = FieldAppServer.start(0);
        // These properties are process-wide, so each test overwrites them with its own server's
        // port.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /** Signs in with a seeded account through Functions and stores it as LoginActivity does. */
    protected void signIn() throws Exception {
        Functions f = new Functions();
        // loginUser makes a real request, and the server returns every string field encrypted. id
        // is the session token that the server then requires as the id parameter on every path
        // except login.php and the bare path.
        JSONObject json = f.loginUser("1001", "field123");
        new SQLiteHandler(app).addSession(f.decrypt(json.getString("name")), f.decrypt(json.getString("picture")),
                f.decrypt(json.getString("date")), f.decrypt(json.getString("id")));
        new SessionManager(app).setLogin(true);
    }

    protected <T extends Activity> T open(Class<T> activity, Intent intent) {
        // setClass points the intent at the class being built, so an intent captured from another
        // screen can be reused as it is.
        return Robolectric.buildActivity(activity, intent.setClass(app, activity)).setup().get();
    }

    /** Runs the main looper until the condition holds: the app's AsyncTasks run on real threads. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // Each pass idles the looper, checks the condition and then the 15-second deadline, and
        // sleeps 10 ms so background threads can progress. fail throws AssertionError.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            Thread.sleep(10);
        }
    }

    /** Waits until the app starts the given activity and returns its intent. */
    protected Intent waitForStart(Class<? extends Activity> activity) throws Exception {
        // A one-element array carries the match out of the lambda, which can capture only
        // effectively final variables.
        final Intent[] started = new Intent[1];
        waitFor(() -> {
            // getNextStartedActivity removes the intent it returns, so starts of other activities
            // seen while waiting are dropped and a later waitForStart cannot find them.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && next.getComponent().getClassName().equals(activity.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        return started[0];
    }
}
