/*
 * Robolectric tests of MainActivity's More tab and the screens it opens: the row list, support and
 * feedback mail, the guest login prompt, the server-backed text pages, the notification settings
 * and the pass of offers. Each test logs in through main(userId), drives views with tap or
 * performItemClick, and waits with idleUntil while network replies arrive. Expected values come
 * from the shared Store, and some tests edit the Store first to make the server fail or to check
 * what the app saved.
 */
package com.ralmetix.app.fragment;

import static com.ralmetix.app.TestSupport.text;
import static com.ralmetix.app.TestSupport.dialog;
import static com.ralmetix.app.TestSupport.idleUntil;
import static com.ralmetix.app.TestSupport.main;
import static com.ralmetix.app.TestSupport.next;
import static com.ralmetix.app.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import com.google.gson.JsonObject;
import com.ralmetix.app.R;
import com.ralmetix.app.TestSupport;
import com.ralmetix.app.activity.HeroOffersActivity;
import com.ralmetix.app.adapter.HeroOffersAdaper;
import com.ralmetix.app.activity.MainActivity;
import com.ralmetix.app.activity.NotificationActivity;
import com.ralmetix.app.activity.PrivacyPolicyActivity;
import com.ralmetix.app.network.VolleySingleton;
import com.ralmetix.stubserver.Store;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

    /**
     * The test server's data, fetched again before each test; tests read it for expected texts and
     * edit it to change what the app is served.
     */
    private Store store;

    @Before
    public void setUp() throws Exception {
        store = TestSupport.server().store();
    }

    /**
     * The list is looked up only after the tap, because the tap is what puts the More fragment in
     * the content frame.
     */
    private static ListView more(MainActivity main) {
        tap(main.findViewById(R.id.llMore));
        return main.findViewById(R.id.listView);
    }


    @Test
    public void moreListsTheUsersRowsAndMailsSupportWithTheirDetails() {
        MainActivity main = main("101");
        ListView list = more(main);
        // For a logged-in user (101) there are 8 rows, and the last one, at index 7, is Logout;
        // the guest test expects Login at the same index.
        assertEquals(8, list.getAdapter().getCount());
        assertEquals("Logout", list.getAdapter().getItem(7));
        // the list is as tall as its rows: Logout shows without scrolling the list
        idleUntil(() -> list.getLastVisiblePosition() == 7);
        assertEquals("Confidentials v1.0", text(main.getWindow().getDecorView(), R.id.tvApp));

        // Row 2 starts a send intent for a result; its body must carry the user's name and e-mail
        // as they are in the Store.
        list.performItemClick(null, 2, 2);
        ShadowActivity.IntentForResult mail = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, mail.intent.getAction());
        String body = mail.intent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Name: Emma Clarke\nE-Mail: emma.clarke@example.com\n"));
        // The fragment is taken before the result is delivered, so the wait below can tell when
        // the result has replaced it.
        Object shown = main.getFragmentManager().findFragmentById(R.id.content_frame);
        shadowOf(main).receiveResult(mail.intent, Activity.RESULT_OK, null);
        idleUntil(() -> main.getFragmentManager().findFragmentById(R.id.content_frame) != shown);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof MoreFragment);

        ((ListView) main.findViewById(R.id.listView)).performItemClick(null, 3, 3);
        assertEquals("Confidentials - Feedback", shadowOf(main).getNextStartedActivity().getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void aGuestSeesLoginLastAndIsAskedToLogInForSettings() {
        MainActivity main = main("0");
        ListView list = more(main);
        assertEquals("Login", list.getAdapter().getItem(7));
        // On the guest's Login row the arrow is INVISIBLE, not GONE, while row 6 above it keeps
        // its arrow.
        assertEquals(View.INVISIBLE, list.getAdapter().getView(7, null, list).findViewById(R.id.imgNext).getVisibility());
        assertEquals(View.VISIBLE, list.getAdapter().getView(6, null, list).findViewById(R.id.imgNext).getVisibility());
        // For a guest, row 0 (settings) opens a dialog instead of starting a screen.
        list.performItemClick(null, 0, 0);
        assertEquals("Login to continue", text(dialog().getWindow().getDecorView(), R.id.message));
    }

    @Test
    public void pagesShowTheServersTexts() {
        MainActivity main = main("0");
        ListView list = more(main);
        // Rows 4, 5 and 6 open these pages in order: row 4 + i passes String.valueOf(i) as param1
        // and must show the Store's text for pages[i].
        String[] pages = {"privacyPolicy", "termsAndConditions", "transactionFees"};
        for (int i = 0; i < 3; i++) {
            list.performItemClick(null, 4 + i, 4 + i);
            PrivacyPolicyActivity page = next(main);
            assertEquals(String.valueOf(i), page.getIntent().getStringExtra("param1"));
            String expected = store.page(pages[i]);
            idleUntil(() -> text(page.getWindow().getDecorView(), R.id.tvDesc).equals(expected));
        }
        // left while it loads: its progress dialog goes with it
        synchronized (store) {
            list.performItemClick(null, 4, 4);
            // The page is built from the intent the row started and taken through setup, pause,
            // stop and destroy, all while its load is still pending; afterwards the latest dialog
            // must not be showing.
            Robolectric.buildActivity(PrivacyPolicyActivity.class, shadowOf(main).getNextStartedActivity()).setup().pause().stop().destroy();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    /**
     * Row 0 opens the settings; the wait needs the venue list bound with more than one child and
     * the progress dialog dismissed before the switches are read.
     */
    private NotificationActivity settings(MainActivity main) {
        more(main).performItemClick(null, 0, 0);
        NotificationActivity settings = next(main);
        RecyclerView venues = settings.findViewById(R.id.venue_rv);
        // its progress dialog goes once the switches are read (and only then listen to the user)
        idleUntil(() -> venues.getAdapter() != null && venues.getChildCount() > 1 && !ShadowDialog.getLatestDialog().isShowing());
        return settings;
    }

    /**
     * position is the index among the RecyclerView's attached children, not the adapter position.
     */
    private static Switch venue(NotificationActivity settings, int position) {
        return ((RecyclerView) settings.findViewById(R.id.venue_rv)).getChildAt(position).findViewById(R.id.vendor_notification_sw);
    }

    @Test
    public void notificationSwitchesShowSaveAndReadBackPerUser() {
        MainActivity main = main("101");
        NotificationActivity settings = settings(main);
        // User 101 starts with both general switches on, eight venues, and the first venue on.
        assertTrue(((Switch) settings.findViewById(R.id.turn_off_or_on_switch)).isChecked());
        assertTrue(((Switch) settings.findViewById(R.id.turn_off_or_on_24_switch)).isChecked());
        assertEquals(8, ((RecyclerView) settings.findViewById(R.id.venue_rv)).getAdapter().getItemCount());
        assertEquals("The Copper Still", text(((RecyclerView) settings.findViewById(R.id.venue_rv)).getChildAt(0), R.id.vendor_name_tv));
        assertTrue(venue(settings, 0).isChecked());

        // Each tap turns one setting off; the wait below checks that all three have reached the
        // Store: both flags at 0 and exactly one muted venue.
        tap(settings.findViewById(R.id.turn_off_or_on_switch));
        tap(settings.findViewById(R.id.turn_off_or_on_24_switch));
        tap(venue(settings, 1));
        JsonObject user = store.user("101");
        idleUntil(() -> user.get("notifications_enabled").getAsInt() == 0 && user.get("24_hour_notification").getAsInt() == 0
                && user.has("mutedVenues") && user.getAsJsonArray("mutedVenues").size() == 1);

        // A second settings screen reads the saved values back: both general switches off, venue 0
        // still on, venue 1 off.
        NotificationActivity again = settings(main);
        assertFalse(((Switch) again.findViewById(R.id.turn_off_or_on_switch)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.turn_off_or_on_24_switch)).isChecked());
        assertTrue(venue(again, 0).isChecked());
        assertFalse(venue(again, 1).isChecked());
        // The muted venue belongs only to user 101, so for user 102 venue 1 stays on.
        assertTrue(venue(settings(main("102")), 1).isChecked());
    }

    @Test
    public void thePassListsItsOffersAndShowsTheUsersPass() {
        MainActivity main = main("101");
        // The listener may run on Volley's threads, so the URLs are collected in a
        // CopyOnWriteArrayList that can be read safely from the test thread.
        List<String> asked = new CopyOnWriteArrayList<>();
        VolleySingleton.getInstance().getRequestQueue().addRequestEventListener((request, event) -> asked.add(request.getUrl()));
        tap(main.findViewById(R.id.confidentials_pass_iv));
        HeroOffersActivity pass = next(main);
        RecyclerView offers = pass.findViewById(R.id.hero_offer_rv);
        idleUntil(() -> offers.getAdapter() != null && offers.getChildCount() > 1);
        // The pass holds three offers; row 1 is the availed one, so it shows the availed label.
        assertEquals(3, offers.getAdapter().getItemCount());
        assertEquals("Cocktail for a fiver", text(offers.getChildAt(0), R.id.tvOfferTitle));
        assertEquals(View.VISIBLE, offers.getChildAt(1).findViewById(R.id.avail_and_not_tv).getVisibility());
        // The assertion message prints every URL that was asked, which shows what was requested if
        // the pass URL is missing.
        assertTrue(asked.toString(), asked.stream().anyMatch(url -> url.endsWith("/api/user/101/confidentials/pass")));
        // the availed row's view reused for an offer not availed shows only NOT AVAILED
        HeroOffersAdaper.MyViewHolder reused = (HeroOffersAdaper.MyViewHolder) offers.getChildViewHolder(offers.getChildAt(1));
        ((HeroOffersAdaper) offers.getAdapter()).bindViewHolder(reused, 0);
        assertEquals(View.GONE, reused.itemView.findViewById(R.id.avail_and_not_tv).getVisibility());
        assertEquals(View.VISIBLE, reused.itemView.findViewById(R.id.avail_not_tv).getVisibility());

        // Tapping the pass image on this screen shows a dialog whose message starts with the
        // user's name, member number and e-mail.
        tap(pass.findViewById(R.id.confidentials_pass_iv));
        String card = text(dialog().getWindow().getDecorView(), R.id.message);
        assertTrue(card, card.startsWith("Emma Clarke\nMember no. 101\nemma.clarke@example.com"));

        // a pass that fails to load stops its spinner and says so
        store.data().remove("pass");
        tap(main.findViewById(R.id.confidentials_pass_iv));
        HeroOffersActivity failed = next(main);
        idleUntil(() -> failed.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(failed.getString(R.string.error_internet), ShadowToast.getTextOfLatestToast());
    }
}
