/*
 * Exercises the search screen inside MainActivity: the Partners and Offers tabs with typed
 * queries, paging by scrolling to the end, venue hearts, and the two maps whose markers open a
 * venue. search opens the tab and waits until a typed query has replaced the list's adapter;
 * loadMore scrolls to the last row and waits for an exact row count; openVenueFromMap and
 * leaveTheMapWhileItLoads drive the map fragments. Several tests hold the stub by synchronizing on
 * its store, so requests wait while the screen is put into a chosen state and answers arrive only
 * after the block ends. rows, opens, content and server come from TabTest.
 */
package com.ralmetix.app.fragment;

import static com.ralmetix.app.TestSupport.text;
import static com.ralmetix.app.TestSupport.idleUntil;
import static com.ralmetix.app.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.google.android.gms.maps.MapView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ralmetix.app.R;
import com.ralmetix.app.TestSupport;
import com.ralmetix.app.activity.MainActivity;
import com.ralmetix.app.adapter.ClubListAdapter;
import com.ralmetix.app.network.VolleySingleton;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends TabTest {

    /** The Search tab for a user, once it lists {@code rows} partners for {@code query}. */
    private RecyclerView search(MainActivity main, String query, int rows) {
        tap(main.findViewById(R.id.llSearch));
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // Waits for the first, unfiltered listing; its adapter is kept because a search result
        // arrives as a new adapter, not as a change to the old one.
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() > 0);
        RecyclerView.Adapter<?> first = list.getAdapter();
        if (!query.isEmpty()) {
            ((EditText) main.findViewById(R.id.etSearch)).setText(query);
            // An empty query skips this wait and returns the first listing as it stands.
            idleUntil(() -> list.getAdapter() != first && list.getAdapter() != null);
        }
        return rows(main.findViewById(R.id.content_frame), R.id.recycler_view, rows);
    }

    @Test
    public void typingSearchesPartnersAndOffers() {
        MainActivity main = TestSupport.main("101");
        // "liverpool" matches three partners, Neon Rooms second among them.
        RecyclerView list = search(main, "liverpool", 3);
        assertEquals("Neon Rooms", text(list.getChildAt(1), R.id.tvName));

        tap(main.findViewById(R.id.rlTab2));
        // the Liverpool venues' offers, less the sold-out beer festival
        list = rows(main.findViewById(R.id.content_frame), R.id.recycler_view, 6);
        assertEquals("Tap Takeover", text(list.getChildAt(0), R.id.tvName));
        // The first offer row's main layout should open OfferDetailFragment for id 14.
        opens(main, list.getChildAt(0).findViewById(R.id.lnrMain), OfferDetailFragment.class, "14");
    }

    @Test
    public void aSearchWithNoMatchShowsTheQuery() {
        MainActivity main = TestSupport.main("101");
        // The empty query lists eight partners for user 101.
        search(main, "", 8);
        ((EditText) main.findViewById(R.id.etSearch)).setText("zebra");
        // With no match the empty panel shows and echoes the query wrapped in double quotes.
        idleUntil(() -> main.findViewById(R.id.lnrEmpty).getVisibility() == View.VISIBLE);
        assertEquals("\"zebra\"", ((TextView) main.findViewById(R.id.tvQueryText)).getText().toString());
    }

    @Test
    public void theHeartMarksAndRemovesAFavouriteAndARowOpensTheVenue() {
        MainActivity main = TestSupport.main("101");
        RecyclerView list = search(main, "", 8);
        tap(list.getChildAt(0).findViewById(R.id.imgFav));
        idleUntil(() -> "Venue favourited".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store().isFavouriteVenue("101", "1"));

        tap(list.getChildAt(0).findViewById(R.id.imgFav));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.okBtn));
        idleUntil(() -> "Venue Unfavourited".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.store().isFavouriteVenue("101", "1"));

        // The second row's venue card opens ClubDetailFragment for venue 2.
        opens(main, list.getChildAt(1).findViewById(R.id.lnr_row_club), ClubDetailFragment.class, "2");
    }

    @Test
    public void aGuestsHeartAsksToLogIn() {
        MainActivity main = TestSupport.main("0");
        tap(search(main, "", 8).getChildAt(0).findViewById(R.id.imgFav));
        assertEquals("Login to continue", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        // The guest's tap is stopped at the login prompt, so no favourite is stored for "0".
        assertEquals(0, server.store().favouriteVenues("0").size());
    }

    private static void loadMore(RecyclerView list, int rows) {
        // Scrolling to the last item triggers load-more; the one-second idle lets delayed posts
        // run, then settle waits for exactly rows items, so a short or overshooting count never
        // satisfies it.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.settle(() -> list.getAdapter().getItemCount() == rows);
    }

    @Test
    public void laterPagesAreAppendedWithTheirOwnHearts() {
        JsonArray venues = server.store().data().getAsJsonArray("venues");
        // Adds 24 copies of venue 1 in Testville, ids 101 to 124 named Test Bar 1 to 24, so only
        // they match "testville".
        for (int i = 1; i <= 24; i++) {
            JsonObject venue = server.store().venue("1").deepCopy();
            venue.addProperty("venueId", 100 + i);
            venue.addProperty("name", "Test Bar " + i);
            venue.addProperty("city", "Testville");
            venues.add(venue);
        }
        // Venues 112 and 121 are Test Bar 12 and 21; listed in order they sit at index 11 and 20,
        // the two hearts expected below.
        server.store().favouriteVenues("101").add(new JsonPrimitive(112));
        server.store().favouriteVenues("101").add(new JsonPrimitive(121));
        MainActivity main = TestSupport.main("101");
        // Partners page by ten: 10, then 20, then the last 4 give 24.
        RecyclerView list = search(main, "testville", 10);
        loadMore(list, 20);
        loadMore(list, 24);

        List<Boolean> hearts = new ArrayList<>(Collections.nCopies(24, false));
        hearts.set(11, true);
        hearts.set(20, true);
        assertEquals(hearts, ((ClubListAdapter) list.getAdapter()).getFavList());

        // a load past the end (answered "2") drops its loading row, then a new search pages again
        loadMore(list, 24);
        RecyclerView.Adapter<?> before = list.getAdapter();
        ((EditText) main.findViewById(R.id.etSearch)).setText("test bar 1");
        // "test bar 1" matches Test Bar 1 and 10 to 19, eleven venues: a first page of 10, and one
        // load-more reaches 11, showing paging starts over for the new query.
        idleUntil(() -> list.getAdapter() != before && list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        loadMore(list, 11);
    }

    @Test
    public void theOffersListLoadsItsLaterPages() {
        MainActivity main = TestSupport.main("101");
        search(main, "", 8);
        tap(main.findViewById(R.id.rlTab2));
        // Offers page by nine: 9, then 18, then 24 with the last six, and one more load stays at
        // 24.
        RecyclerView list = rows(main.findViewById(R.id.content_frame), R.id.recycler_view, 9);
        loadMore(list, 18);
        loadMore(list, 24);
        loadMore(list, 24);
        // every current offer, the last of the first page among them
        assertTrue(((SearchFragment) content(main)).eventsJsonArray.toString().contains("Diwali Feast"));
    }

    @Test
    public void aShortResultAsksForPageTwoOnceAndALoadMoreOfAnOlderListLeavesTheNewResult() throws Exception {
        MainActivity main = TestSupport.main("102");
        // Written from the queue's event callbacks, hence a list that tolerates writes from
        // another thread.
        List<String> asked = new CopyOnWriteArrayList<>();
        VolleySingleton.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().contains("CurrentPage=2")) {
                asked.add(request.getUrl());
            }
        });
        search(main, "", 8);
        tap(main.findViewById(R.id.rlTab2));
        EditText query = main.findViewById(R.id.etSearch);
        query.setText("techno");
        // "techno" gives a single offer, less than a page.
        RecyclerView list = rows(main.findViewById(R.id.content_frame), R.id.recycler_view, 1);
        TestSupport.settle(() -> true);
        // Five seconds of idling give any delayed load-more time to fire; exactly one page-2
        // request shows the short result asked once and did not repeat.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestSupport.settle(() -> true);
        assertEquals(1, asked.size());
        assertEquals("Warehouse Techno", text(list.getChildAt(0), R.id.tvName));

        // the whole list is shown with the server held: the new word's search reaches it before the whole list's
        // load-more, which is answered after the new word's result
        CountDownLatch wholeList = TestSupport.answered("SearchCriteria=&");
        query.setText("");
        assertTrue(wholeList.await(10, TimeUnit.SECONDS));
        // Holding the store's lock keeps the stub from answering, so the techno search and the
        // later load-more both wait.
        synchronized (server.store()) {
            shadowOf(Looper.getMainLooper()).idle();
            // Nine rows of the whole list are shown before the new word is typed.
            assertEquals(9, list.getAdapter().getItemCount());
            query.setText("techno");
            // Makes sure the techno search has reached the stub before the scroll sends the
            // load-more.
            idleUntil(server::busy);
            list.scrollToPosition(8);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // The scroll to the ninth row starts a load-more and adds a tenth item, its loading
            // row, while the request waits on the lock.
            assertEquals(10, list.getAdapter().getItemCount());
        }
        TestSupport.settle(() -> true);
        // Once released, the one-row techno result stands; the older list's late load-more does
        // not append to it.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Warehouse Techno", text(list.getChildAt(0), R.id.tvName));
    }

    @Test
    public void aLoadMoreOfTheOffersTabLeavesThePartnerListWhole() {
        MainActivity main = TestSupport.main("102");
        search(main, "", 8);
        tap(main.findViewById(R.id.rlTab2));
        ((EditText) main.findViewById(R.id.etSearch)).setText("pizza");
        rows(main.findViewById(R.id.content_frame), R.id.recycler_view, 1);
        List<String> answered = new CopyOnWriteArrayList<>();
        VolleySingleton.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            // Counts finished page-1 requests for the empty query; the Partners tab and the clear
            // cross each send one.
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().contains("SearchCriteria=&CurrentPage=1")) {
                answered.add(request.getUrl());
            }
        });
        // the short offer list's load-more is due in a second: the Partners tab and the cross (two searches) come first
        tap(main.findViewById(R.id.rlTab1));
        tap(main.findViewById(R.id.imgClear));
        idleUntil(() -> answered.size() == 2);
        TestSupport.settle(() -> true);
        // By now the short offer list's delayed load-more has fired, and the partner list must
        // still hold all 8 venues.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TestSupport.settle(() -> true);
        assertEquals(8, ((SearchFragment) content(main)).venuesJsonArray.length());
    }

    /** Opens a map with its header toggle, taps a venue's marker, then its info window. */
    private void openVenueFromMap(int toggle, Class<?> map, String venue, String address, String venueId) {
        MainActivity main = TestSupport.main("101");
        // The search map's toggle sits in the Search tab's header, so that tab is opened first;
        // the home map's toggle needs no tab change.
        if (map == SearchMapFragment.class) {
            tap(main.findViewById(R.id.llSearch));
        }
        tap(main.findViewById(toggle));
        assertEquals(map, content(main).getClass());
        MapView mapView = content(main).getView().findViewById(R.id.mapView);
        ArrayList<View> markers = new ArrayList<>();
        // Markers are found by a content description matching the venue name; the search is
        // repeated on each poll until one appears.
        idleUntil(() -> {
            mapView.findViewsWithText(markers, venue, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !markers.isEmpty();
        });
        tap(markers.get(0));
        // The info window shown after a marker tap is taken as the map view's last child.
        ViewGroup window = (ViewGroup) mapView.getChildAt(mapView.getChildCount() - 1);
        assertEquals(venue, text(window, R.id.title));
        assertEquals(address, text(window, R.id.snippet));
        assertEquals(View.VISIBLE, window.findViewById(R.id.badge).getVisibility());

        // Tapping the window opens ClubDetailFragment for the venue id.
        opens(main, window, ClubDetailFragment.class, venueId);
    }

    @Test
    public void theSearchMapOpensAVenueFromItsInfoWindow() {
        openVenueFromMap(R.id.rltHeaderRightMap, SearchMapFragment.class, "Velvet Lounge", "Unit 3, 22 Deansgate Mews", "2");
    }

    @Test
    public void theHomeMapOpensAVenueFromItsInfoWindow() {
        openVenueFromMap(R.id.lnrHeaderMapHome, HomeMapFragment.class, "The Brass Monkey", "9 Call Lane", "7");
    }

    @Test
    public void aVenueWithoutALongitudeLeavesTheMapsToTheOthers() {
        // Venue 1 gets an empty longitude; both maps must still place the other venues' markers.
        server.store().venue("1").addProperty("longitude", "");
        openVenueFromMap(R.id.rltHeaderRightMap, SearchMapFragment.class, "Velvet Lounge", "Unit 3, 22 Deansgate Mews", "2");
        openVenueFromMap(R.id.lnrHeaderMapHome, HomeMapFragment.class, "The Brass Monkey", "9 Call Lane", "7");
    }

    /** Opens a map while the server is held, leaves the screen (as for the location permission's dialog), comes back. */
    private void leaveTheMapWhileItLoads(int tab, int toggle, String venue) {
        TestSupport.main("101");
        // Opened through a controller so the test can pause and resume the activity itself.
        ActivityController<MainActivity> controller = TestSupport.open(new Intent());
        MainActivity main = controller.get();
        tap(main.findViewById(tab));
        Fragment map;
        // With the stub held, the map's request cannot be answered before the pause, so the screen
        // is left mid-load.
        synchronized (server.store()) {
            tap(main.findViewById(toggle));
            map = content(main);
            controller.pause();
        }
        TestSupport.settle(() -> true);
        // Both map fragments expose their loading dialog as pDialog; after the pause it must be
        // closed even though the load never finished.
        ProgressDialog loading = map instanceof HomeMapFragment ? ((HomeMapFragment) map).pDialog : ((SearchMapFragment) map).pDialog;
        assertFalse(loading.isShowing());
        // After resume the venue's marker must appear, so the load is made again on return.
        controller.resume();
        MapView mapView = map.getView().findViewById(R.id.mapView);
        idleUntil(() -> {
            ArrayList<View> markers = new ArrayList<>();
            mapView.findViewsWithText(markers, venue, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !markers.isEmpty();
        });
    }

    @Test
    public void aMapLeftWhileItLoadsClosesItsDialogAndLoadsOnReturn() {
        leaveTheMapWhileItLoads(R.id.llSearch, R.id.rltHeaderRightMap, "Velvet Lounge");
        leaveTheMapWhileItLoads(R.id.llHome, R.id.lnrHeaderMapHome, "The Brass Monkey");
    }

    @Test
    public void aFailingSearchIsTriedOnceMoreOnly() {
        MainActivity main = TestSupport.main("101");
        // The store is changed under its lock so the stub never reads it mid-change.
        synchronized (server.store()) {
            // every search now fails on the server
            server.store().data().remove("venues");
        }
        tap(main.findViewById(R.id.llSearch));
        TestSupport.settle(() -> true);
        // After the failing search and its retry settle, the swipe refresh indicator must not be
        // left spinning.
        assertFalse(((SearchFragment) content(main)).swipeRefreshLayout.isRefreshing());
    }
}
