package com.ralmetix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.ralmetix.app.activity.MainActivity;
import com.ralmetix.app.network.VolleySingleton;
import com.ralmetix.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the stand-in server on the port of R.string.server_url, waiting on the main
 * looper, and starting the activities the app starts.
 */
public final class TestSupport {

    private static final String SERVER_KEY = "com.ralmetix.stubserver.running";
    private static RequestQueue lastQueue;

    private TestSupport() {
    }

    /** The stand-in server, started once, with its seed data restored. */
    public static StubServer server() throws Exception {
        Object running = System.getProperties().get(SERVER_KEY);
        if (!(running instanceof StubServer)) {
            // a server started under another Robolectric sandbox holds the port: stop it
            if (running instanceof AutoCloseable) {
                ((AutoCloseable) running).close();
            }
            int port = Integer.parseInt(RuntimeEnvironment.getApplication().getString(R.string.server_url).replaceAll(".*:", ""));
            running = StubServer.start(port);
            System.getProperties().put(SERVER_KEY, running);
        }
        StubServer server = (StubServer) running;
        server.reset();
        // nothing of an earlier test reaches this one: the calls still running on the queue of its application,
        // or Glide's loads it left unfinished (they would hold every later load of their image)
        if (lastQueue != null && lastQueue != VolleySingleton.getInstance().getRequestQueue()) {
            lastQueue.cancelAll((RequestQueue.RequestFilter) request -> true);
            lastQueue.stop();
        }
        lastQueue = VolleySingleton.getInstance().getRequestQueue();
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        return server;
    }

    /** Runs the main looper (where Volley delivers) until {@code done}, or fails after 10 s. */
    public static void idleUntil(BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Creates, starts and resumes the activity that {@code intent} names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for {@code from} to start an activity, then launches it. */
    public static <T extends Activity> T next(Activity from) {
        Intent[] started = new Intent[1];
        idleUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return launch(started[0]);
    }

    /**
     * MainActivity for user {@code userId} ("0": a guest), as the app opens it after a log-in (or Skip), once
     * the Home tab has loaded the user's detail from the server.
     */
    public static MainActivity main(String userId) {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Confidentials", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("isLoggedIn", !userId.equals("0")).putString("userID", userId).commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleUntil(() -> !prefs.getString("userDetail", "").isEmpty());
        // drop what it started so far (the location permission request), so tests see what they start
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        return main;
    }

    /** A tap on a view: its click listener runs and the main looper is idled. */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
