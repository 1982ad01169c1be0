package com.ralmetix.app.fragment;

import static com.ralmetix.app.TestSupport.text;
import static com.ralmetix.app.TestSupport.idleUntil;
import static com.ralmetix.app.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.kumulos.android.Kumulos;
import com.ralmetix.app.R;
import com.ralmetix.app.TestSupport;
import com.ralmetix.app.activity.MainActivity;
import com.ralmetix.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        app = RuntimeEnvironment.getApplication();
        // the phone is in Leeds and lets the app read where it is
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location leeds = new Location(LocationManager.GPS_PROVIDER);
        leeds.setLatitude(53.7955);
        leeds.setLongitude(-1.542);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, leeds);
    }

    @After
    public void forgetTheCity() throws Exception {
        // the picked city lives in static fields, which outlive the activity
        Field locationId = HomeFragment.class.getDeclaredField("locationId");
        locationId.setAccessible(true);
        locationId.setInt(null, -1);
        HomeFragment.selectedCity = "Manchester";
    }

    /** The Home tab of MainActivity, once its list has arrived. */
    private static HomeFragment home(MainActivity main) {
        HomeFragment home = (HomeFragment) main.getFragmentManager().findFragmentById(R.id.content_frame);
        loaded(home);
        return home;
    }

    private static void loaded(HomeFragment home) {
        idleUntil(() -> !home.swipeRefreshLayout.isRefreshing());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The event ids of the list's rows, 0 for a subscription row. */
    private static List<Integer> events(HomeFragment home) {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < home.mJsonArray.length(); i++) {
            ids.add(home.mJsonArray.optJSONObject(i).optInt("eventId"));
        }
        return ids;
    }

    /** Scrolls the list to its end and waits for the page that this asks for. */
    private static void scrollToTheEnd(HomeFragment home) {
        home.recyclerView.scrollToPosition(home.recyclerView.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> !home.isLoading);
    }

    private static void assertEveryActiveOfferOnce(HomeFragment home) {
        List<Integer> shown = events(home);
        shown.removeAll(Arrays.asList(0));
        shown.sort(null);
        // every active offer once, but the sold-out 5 and 20
        assertEquals(Arrays.asList(1, 2, 3, 4, 6, 7, 8, 9, 10, 12, 13, 14, 15, 16, 17, 18, 19, 21, 22, 23, 24, 25,
                26, 27), shown);
    }

    @Test
    public void homeListsTheNearestOffersPinnedFirst() throws Exception {
        HomeFragment home = home(TestSupport.main("101"));
        RecyclerView list = home.recyclerView;
        // user 101 isn't subscribed: the list starts with the (empty) subscription row
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.lnr_Main).getVisibility());
        View row = list.getChildAt(1);
        assertEquals("2 for 1 Cocktails", text(row, R.id.tvOfferTitle));
        assertEquals("Every weekday until 8pm", text(row, R.id.tvOfferDetail));
        assertEquals("The Copper Still", text(row, R.id.tvClubTitle));
        assertEquals("80 REMAINING", text(row, R.id.tvRemaining));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tvDateTime).getVisibility());
        ImageView image = row.findViewById(R.id.imgMainBg);
        idleUntil(() -> image.getDrawable() instanceof GlideBitmapDrawable);
        // the first page holds the offers nearest Leeds; its pinned ones first, in pinned_order (3, then 22)
        assertEquals(Arrays.asList(0, 3, 22), events(home).subList(0, 3));
        int rumClub = events(home).indexOf(21);
        list.scrollToPosition(rumClub);
        shadowOf(Looper.getMainLooper()).idle();
        TextView date = list.findViewHolderForAdapterPosition(rumClub).itemView.findViewById(R.id.tvDateTime);
        assertEquals("Thu 28 Jan 2027, 11:00 PM", date.getText().toString());
        assertEquals(View.VISIBLE, date.getVisibility());
    }

    @Test
    public void scrollingToTheEndAppendsEveryPageOnce() {
        HomeFragment home = home(TestSupport.main("101"));
        // after a reload too, when the first list's adapter still listens to the scrolling
        home.onRefresh();
        loaded(home);
        for (int page = 2; page <= 3; page++) {
            scrollToTheEnd(home);
        }
        assertEveryActiveOfferOnce(home);
        assertEquals(home.totalPages, home.mCurrentPage);
    }

    @Test
    public void pullToRefreshReloadsTheUserAndTheList() {
        HomeFragment home = home(TestSupport.main("101"));
        // the pull starts at the top of the list, which begins with a 0 px subscription row
        assertFalse(home.swipeRefreshLayout.canChildScrollUp());
        server.store().user("101").addProperty("isSubscribed", true);
        server.store().event("3").addProperty("title", "3 for 2 Cocktails");
        home.onRefresh();
        loaded(home);
        // now subscribed: no subscription rows
        assertEquals("3 for 2 Cocktails", text(home.recyclerView.getChildAt(0), R.id.tvOfferTitle));
        assertEquals(3, (int) events(home).get(0));
    }

    @Test
    public void tappingHomeAgainWithALoadMoreDueLoadsTheNewList() {
        MainActivity main = TestSupport.main("101");
        HomeFragment old = home(main);
        old.recyclerView.scrollToPosition(old.recyclerView.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // the tap comes before the load-more is due a second after the scroll; the server answers once it is due
        synchronized (server.store()) {
            tap(main.findViewById(R.id.llHome));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        HomeFragment home = home(main);
        TestSupport.settle(() -> true);
        assertNotSame(old, home);
        assertEquals(Arrays.asList(0, 3, 22), events(home).subList(0, 3));
    }

    @Test
    public void aLoadMoreOfTheEarlierListLeavesTheReloadedList() throws Exception {
        HomeFragment home = home(TestSupport.main("101"));
        CountDownLatch detail = TestSupport.answered("/detail");
        home.onRefresh();
        // the user's detail is answered; once it is delivered the list is asked for again, with the server held
        assertTrue(detail.await(10, TimeUnit.SECONDS));
        synchronized (server.store()) {
            shadowOf(Looper.getMainLooper()).idle();
            idleUntil(server::busy);
            // meanwhile the earlier list is scrolled to its end: its load-more goes out before the reloaded list's reply
            home.recyclerView.scrollToPosition(home.recyclerView.getAdapter().getItemCount() - 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        TestSupport.settle(() -> true);
        for (int page = 2; page <= 3; page++) {
            scrollToTheEnd(home);
        }
        assertEveryActiveOfferOnce(home);
    }

    @Test
    public void tappingAnOfferOpensItsDetail() {
        MainActivity main = TestSupport.main("101");
        HomeFragment home = home(main);
        // after a reload too: the tap opens one detail
        home.onRefresh();
        loaded(home);
        RecyclerView list = home.recyclerView;
        View row = list.getChildAt(1);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getLeft() + 10, row.getTop() + 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, row.getLeft() + 10, row.getTop() + 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Fragment detail = main.getFragmentManager().findFragmentById(R.id.content_frame);
        assertTrue(detail instanceof OfferDetailFragment);
        assertEquals("3", detail.getArguments().getString("param1"));
        assertEquals(1, main.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void pickingACityListsItsOffers() {
        MainActivity main = TestSupport.main("101");
        HomeFragment home = home(main);
        tap(MainActivity.tvSelectLocation);
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.rcv_location) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView cities = dialog.findViewById(R.id.rcv_location);
        idleUntil(() -> cities.getChildCount() == 3);
        TextView liverpool = (TextView) cities.getChildAt(1);
        assertEquals("Liverpool", liverpool.getText().toString());
        tap(liverpool);
        assertFalse(dialog.isShowing());
        assertEquals("Liverpool", MainActivity.tvSelectLocation.getText().toString());
        loaded(home);
        // only Liverpool's offers, its pinned one first, the sold-out 20 left out
        List<Integer> shown = events(home);
        assertEquals(17, (int) shown.get(1));
        shown.removeAll(Arrays.asList(0));
        shown.sort(null);
        assertEquals(Arrays.asList(14, 15, 16, 17, 18, 19), shown);
    }

    @Test
    public void startSendsTheLocationAndTheInstallId() {
        TestSupport.main("101");
        JsonObject user = server.store().user("101");
        idleUntil(() -> user.has("latitude"));
        assertEquals(53.7955, user.get("latitude").getAsDouble(), 0);
        assertEquals(-1.542, user.get("longitude").getAsDouble(), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        idleUntil(() -> user.has("installId"));
        assertEquals(Kumulos.getCurrentUserIdentifier(app), user.get("installId").getAsString());
    }

    @Test
    public void nothingLeftShowsTheEmptyView() {
        for (JsonObject event : server.store().list("events")) {
            for (JsonElement offer : event.getAsJsonArray("offers")) {
                offer.getAsJsonObject().addProperty("offerForSale", 0);
            }
        }
        HomeFragment home = home(TestSupport.main("101"));
        assertEquals(View.VISIBLE, home.lnrEmpty.getVisibility());
        assertEquals(View.GONE, home.lnrTop.getVisibility());
    }

    @Test
    public void leavingWhileTheListLoadsClosesItsProgressDialog() throws Exception {
        MainActivity main = TestSupport.main("101");
        HomeFragment home = home(main);
        CountDownLatch detail = TestSupport.answered("/detail");
        home.onRefresh();
        // the user's detail is answered; once it is delivered the list is asked for, with the server held
        assertTrue(detail.await(10, TimeUnit.SECONDS));
        synchronized (server.store()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(home.progressDialog.isShowing());
            tap(main.findViewById(R.id.llSearch));
        }
        TestSupport.settle(() -> true);
        assertFalse(home.progressDialog.isShowing());
    }

    @Test
    public void backFromAPushedVenueShowsTheListAndPagesOn() {
        MainActivity main = TestSupport.main("101");
        HomeFragment home = home(main);
        scrollToTheEnd(home);
        // the server's notification 2 names a venue: its page opens over the Home tab, then the user goes back
        app.sendBroadcast(new Intent("some_custom_id").putExtra("paylod", "{\"notiType\":\"GeoMessage\",\"title\":\"News\",\"body\":\"{\\\"ID\\\":2}\"}"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.okBtn) != null);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.okBtn));
        idleUntil(() -> main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof ClubDetailFragment);
        main.onBackPressed();
        loaded(home);
        assertNotNull(home.recyclerView.getAdapter());
        assertEquals(home.mJsonArray.length(), home.recyclerView.getAdapter().getItemCount());
        // the next scroll to the end brings the last page
        scrollToTheEnd(home);
        assertEveryActiveOfferOnce(home);
    }

    @Test
    public void aRecreatedScreenListsTheSameOffers() {
        TestSupport.main("101");
        ActivityController<MainActivity> controller = TestSupport.open(new Intent());
        HomeFragment home = home(controller.get());
        List<Integer> offers = events(home);
        offers.sort(null);
        // e.g. after a change of the phone's language: the retained Home tab loads its list in the new activity
        controller.recreate();
        assertSame(home, controller.get().getFragmentManager().findFragmentById(R.id.content_frame));
        loaded(home);
        List<Integer> shown = events(home);
        shown.sort(null);
        assertEquals(offers, shown);
    }
}
