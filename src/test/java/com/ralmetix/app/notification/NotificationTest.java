/*
 * Checks how MainActivity turns notifications into navigation. The paths are a push opened from
 * the tray, a server notification passed in the data extra, and in-app broadcasts that show a
 * dialog whose OK runs the action. Each path ends either with a page in the content frame, checked
 * by its fragment type and its param1 argument, or with an outside intent for a web link or an
 * email. The last test checks that the update dialog appears only on a launch after a newer
 * WebAppVersion has been saved.
 */
package com.ralmetix.app.notification;

import static com.ralmetix.app.TestSupport.idleUntil;
import static com.ralmetix.app.TestSupport.main;
import static com.ralmetix.app.TestSupport.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.kumulos.android.PushBroadcastReceiver;
import com.kumulos.android.PushMessage;
import com.ralmetix.app.R;
import com.ralmetix.app.TestSupport;
import com.ralmetix.app.activity.MainActivity;
import com.ralmetix.app.activity.OfferDetailActivity;
import com.ralmetix.app.fragment.ClubDetailFragment;
import com.ralmetix.app.fragment.FavouritesFragment;
import com.ralmetix.app.fragment.OfferDetailFragment;
import com.ralmetix.stubserver.Store;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * Used to send broadcasts, read started activities and reach the Confidentials preferences.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = TestSupport.server().store();
    }

    private static Fragment shown(MainActivity main) {
        return main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** Runs the main looper past MainActivity's delays, until the page {@code type} shows the item {@code id}. */
    private static void waitForPage(MainActivity main, Class<?> type, String id) {
        // MainActivity delays its navigation, so two seconds of simulated time are run first. The
        // looper then idles until a page of the expected type is in the frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        idleUntil(() -> type.isInstance(shown(main)));
        assertEquals(id, shown(main).getArguments().getString("param1"));
    }

    private MainActivity pushOpened(String data) throws Exception {
        // The push-opened broadcast is limited to this package and carries the data wrapped in a
        // PushMessage.
        app.sendBroadcast(new Intent(PushBroadcastReceiver.ACTION_PUSH_OPENED).setPackage(app.getPackageName())
                .putExtra(PushBroadcastReceiver.EXTRA_PUSH_DATA, new PushMessage("New offers", new JSONObject(data))));
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver starts MainActivity with a noti extra; that intent is then launched to get
        // the activity that handles it.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertTrue(started.hasExtra("noti"));
        return TestSupport.open(started).get();
    }

    @Test
    public void anOpenedPushOpensThePageItNames() throws Exception {
        // Marks user 101 as logged in through the preferences, because a push-opened launch starts
        // MainActivity directly.
        app.getSharedPreferences("Confidentials", Context.MODE_PRIVATE).edit().putBoolean("isLoggedIn", true).putString("userID", "101").commit();
        // An appPage push for Venue with eventId 14 starts OfferDetailActivity for event 14.
        MainActivity main = pushOpened("{\"type\":\"appPage\",\"appPage\":\"Venue\",\"eventId\":\"14\"}");
        Intent offer = shadowOf(main).getNextStartedActivity();
        assertEquals(OfferDetailActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals("14", offer.getStringExtra("eventId"));

        // An Email push starts an ACTION_SEND addressed to the push's email.
        main = pushOpened("{\"type\":\"Email\",\"email\":\"events@example.com\"}");
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"events@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    private static String geoMessage(int id) {
        // The body is itself a JSON string inside the payload, so its quotes are escaped twice; id
        // 3 gives a body naming ID 3, which matches the Store's notification 3.
        return "{\"notiType\":\"GeoMessage\",\"title\":\"News\",\"body\":\"{\\\"ID\\\":" + id + "}\"}";
    }

    @Test
    public void aServerNotificationInTheDataExtraOpensItsOffer() {
        app.getSharedPreferences("Confidentials", Context.MODE_PRIVATE).edit().putBoolean("isLoggedIn", true).putString("userID", "101").commit();
        // Notification 1, passed in the data extra, opens event 14's offer detail.
        MainActivity main = TestSupport.open(new Intent(app, MainActivity.class).putExtra("data", geoMessage(1))).get();
        waitForPage(main, OfferDetailFragment.class, "14");
    }

    @Test
    public void eachNotificationActionFromABroadcastRunsAfterItsDialog() {
        MainActivity main = main("101");
        // IDs 1 to 5 cover one action each: an offer, a venue, favourites, a web link and an
        // email.
        for (int id = 1; id <= 5; id++) {
            // Kept so that the wait below can tell a new dialog from the previous one.
            Dialog before = ShadowDialog.getLatestDialog();
            app.sendBroadcast(new Intent("some_custom_id").putExtra("paylod", geoMessage(id)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            idleUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The dialog's title must match the title of the Store's notification with the same
            // ID.
            assertEquals(store.find("notifications", "ID", String.valueOf(id)).get("title").getAsString(),
                    ((TextView) dialog.findViewById(R.id.title)).getText().toString());
            tap(dialog.findViewById(R.id.okBtn));
            if (id == 1) {
                waitForPage(main, OfferDetailFragment.class, "14");
            } else if (id == 2) {
                waitForPage(main, ClubDetailFragment.class, "8");
            } else if (id == 3) {
                waitForPage(main, FavouritesFragment.class, "1");
            } else if (id == 4) {
                // Notification 4 opens its web link through an outside view intent.
                assertEquals("http://www.example.com/burns-night", shadowOf(main).getNextStartedActivity().getDataString());
            } else {
                Intent mail = shadowOf(main).getNextStartedActivity();
                assertArrayEquals(new String[]{"groups@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
                assertEquals("Email us", mail.getStringExtra(Intent.EXTRA_SUBJECT));
            }
        }
    }

    /**
     * Returns true if any shown dialog that is still showing has the version_msg text in
     * android.R.id.message.
     */
    private boolean updateShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView message = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && message != null && message.getText().toString().equals(app.getString(R.string.version_msg))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theUpdateDialogShowsOnceTheServerSendsANewerVersion() {
        SharedPreferences prefs = app.getSharedPreferences("Confidentials", Context.MODE_PRIVATE);
        // the server's version comes with its answer to the location update: the app's own, then a newer one
        main("101");
        idleUntil(() -> prefs.getString("WebAppVersion", "").equals("1.0"));
        store.data().addProperty("appVersion", "1.1");
        main("101");
        // No update dialog appears on the launch that first receives 1.1; the test expects it on
        // the next launch, after 1.1 has been saved.
        assertFalse(updateShown());

        idleUntil(() -> prefs.getString("WebAppVersion", "").equals("1.1"));
        main("101");
        assertTrue(updateShown());
    }
}
