package com.ralmetix.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.bumptech.glide.Glide;
import com.ralmetix.app.activity.MainActivity;
import com.ralmetix.app.network.VolleySingleton;
import com.ralmetix.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the stand-in server on the port of R.string.server_url, waiting on the main
 * looper, and starting the activities the app starts.
 */
public final class TestSupport {

    private static final String SERVER_KEY = "com.ralmetix.stubserver.running";
    /** What cancels the calls of the running test's application (TestEnd runs it once the test has ended). */
    static final String CANCEL_KEY = "com.ralmetix.stubserver.cancel";
    /** The application's request queue, and its requests under way. */
    private static RequestQueue watched;
    private static final Set<Request<?>> REQUESTS = ConcurrentHashMap.newKeySet();
    private static ActivityController<MainActivity> lastMain;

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
        // nothing of an earlier test reaches this one: the calls of its application's queue (cancelled by TestEnd,
        // the queue stopped, and the seed restored once those on the wire have ended), or Glide's loads it left unfinished (they would hold
        // every later load of their image)
        RequestQueue queue = VolleySingleton.getInstance().getRequestQueue();
        if (watched != null && watched != queue) {
            watched.stop();
            for (int quiet = 0; quiet < 10; quiet = server.busy() ? 0 : quiet + 1) {
                Thread.sleep(10);
            }
        }
        server.reset();
        watched = queue;
        System.getProperties().put(CANCEL_KEY, (Runnable) () -> queue.cancelAll((RequestQueue.RequestFilter) request -> true));
        REQUESTS.clear();
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                REQUESTS.add(request);
            } else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) {
                REQUESTS.remove(request);
            }
        });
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

    /**
     * Like idleUntil, with the main looper's clock moving on (so the app's delays and timers run), until
     * {@code done} and none of the app's requests is under way.
     */
    public static void settle(BooleanSupplier done) {
        idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return REQUESTS.isEmpty() && done.getAsBoolean();
        });
    }

    /** Counted down once the server has answered a call whose address holds {@code part}, before the app is handed the answer. */
    public static CountDownLatch answered(String part) {
        CountDownLatch answered = new CountDownLatch(1);
        VolleySingleton.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_NETWORK_DISPATCH_FINISHED && request.getUrl().contains(part)) {
                answered.countDown();
            }
        });
        return answered;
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
        MainActivity main = open(new Intent()).get();
        idleUntil(() -> !prefs.getString("userDetail", "").isEmpty());
        // drop what it started so far (the location permission request), so tests see what they start
        while (shadowOf(main).getNextStartedActivity() != null) {
        }
        return main;
    }

    /**
     * MainActivity started with {@code intent}. One MainActivity at a time, as on a phone: the one an earlier
     * call of this test made ends first, with what it started.
     */
    public static ActivityController<MainActivity> open(Intent intent) {
        if (lastMain != null && lastMain.get().getApplication() == RuntimeEnvironment.getApplication()) {
            lastMain.pause().stop().destroy();
            long until = SystemClock.uptimeMillis() + 2000;
            settle(() -> SystemClock.uptimeMillis() > until);
        }
        return lastMain = Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** The app's dialog on show (one with a message: not a progress dialog of a screen behind it). */
    public static Dialog dialog() {
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** The text of a TextView under {@code view}. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Whether MainActivity's header shows the Home tab's city picker or map button. */
    public static boolean homeHeader(Activity main) {
        return main.findViewById(R.id.tvSelectLocation).getVisibility() == View.VISIBLE
                || main.findViewById(R.id.lnrHeaderMapHome).getVisibility() == View.VISIBLE;
    }

    /** A tap on a view: its click listener runs and the main looper is idled. */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
