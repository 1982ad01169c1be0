/*
 * Tests the Favourites tab of MainActivity for user 101 against the stub server inherited from
 * TabTest. Each test seeds favourite venue ids into the store, then opens the tab either by
 * tapping it or through a link or push intent. The tests check the Offers and Venues lists,
 * removing a venue with its heart, how many screens a row tap opens, and which sub-tab a link
 * selects. Navigation runs through the fragment back stack, so the tests also check what each list
 * shows when returned to.
 */
package com.ralmetix.app.fragment;

import static com.ralmetix.app.TestSupport.text;
import static com.ralmetix.app.TestSupport.idleUntil;
import static com.ralmetix.app.TestSupport.settle;
import static com.ralmetix.app.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonPrimitive;
import com.kumulos.android.PushMessage;
import com.ralmetix.app.R;
import com.ralmetix.app.TestSupport;
import com.ralmetix.app.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends TabTest {

    private void favourites(int... venueIds) {
        for (int id : venueIds) {
            // Ids are appended in the order given, which is the order the Venues list shows them.
            // A repeated id would be added twice.
            server.store().favouriteVenues("101").add(new JsonPrimitive(id));
        }
    }

    @Test
    public void venuesTabListsFavouritesWhoseHeartRemovesThem() {
        favourites(4, 1);
        MainActivity main = TestSupport.main("101");
        tap(main.findViewById(R.id.llFavourites));
        // The tab opens on its Offers list, here with 6 rows, before Venues is picked.
        rows(main.findViewById(R.id.content_frame), R.id.recycler_view_offer, 6);
        tap(main.findViewById(R.id.tabVenues));
        RecyclerView venues = rows(main.findViewById(R.id.content_frame), R.id.recycler_view_venue, 2);
        assertEquals("The Dockside Tap", text(venues.getChildAt(0), R.id.tvClubTitle));
        assertEquals("14 Tib Lane, Northern Quarter", text(venues.getChildAt(1), R.id.tvAddress));

        // Tapping the heart asks for confirmation. After OK, the venue leaves both the list and
        // the server's favourites.
        tap(venues.getChildAt(0).findViewById(R.id.imgFavourite));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.okBtn));
        idleUntil(() -> venues.getAdapter().getItemCount() == 1 && venues.getChildCount() == 1);
        assertEquals("The Copper Still", text(venues.getChildAt(0), R.id.tvClubTitle));
        assertFalse(server.store().isFavouriteVenue("101", "4"));

        // The remaining row should open ClubDetailFragment with "1" as its argument.
        opens(main, venues.getChildAt(0).findViewById(R.id.lnrMain), ClubDetailFragment.class, "1");
    }

    @Test
    public void offersTabListsTheCurrentOffersAtFavouriteVenues() {
        favourites(2);
        MainActivity main = TestSupport.main("101");
        tap(main.findViewById(R.id.llFavourites));
        // Velvet Lounge's sold-out New Year party is left out
        RecyclerView offers = rows(main.findViewById(R.id.content_frame), R.id.recycler_view_offer, 4);
        assertEquals("Friday Night Booth", text(offers.getChildAt(0), R.id.tvName));
        assertEquals("Velvet Lounge", text(offers.getChildAt(0), R.id.tvVenueName));
        // The offer count in the header matches the 4 rows shown.
        assertEquals("4", ((TextView) main.findViewById(R.id.txtOffNum)).getText().toString());

        // The second row should open OfferDetailFragment with "6" as its argument.
        opens(main, offers.getChildAt(1).findViewById(R.id.lnrMain), OfferDetailFragment.class, "6");

        // from the offer to the Favourites tab's Venues list, then back to the first Favourites screen
        tap(main.findViewById(R.id.llFavourites));
        rows(main.findViewById(R.id.content_frame), R.id.recycler_view_offer, 4);
        tap(main.findViewById(R.id.tabVenues));
        rows(main.findViewById(R.id.content_frame), R.id.recycler_view_venue, 1);
        // Back from the Venues list returns to the first Favourites screen, whose Venues list
        // still holds Velvet Lounge.
        main.onBackPressed();
        RecyclerView venues = rows(content(main).getView(), R.id.recycler_view_venue, 1);
        assertEquals("Velvet Lounge", text(venues.getChildAt(0), R.id.tvClubTitle));
    }

    /** Taps the first row as a finger does, and goes back to the list; returns how many screens the tap opened. */
    private static int screensOpenedByATap(MainActivity main, RecyclerView offers) {
        FragmentManager screens = main.getFragmentManager();
        // The back-stack size before and after the tap gives the number of screens that one tap
        // pushed.
        int before = screens.getBackStackEntryCount();
        VenueTest.tapRow(offers, 0);
        int opened = screens.getBackStackEntryCount() - before;
        // Pops until the stack is back where it was, so the list is showing again whatever the tap
        // opened.
        while (screens.getBackStackEntryCount() > before) {
            main.onBackPressed();
        }
        return opened;
    }

    @Test
    public void theOffersListShownAgainOpensAsMuchPerTapAsAtFirst() {
        favourites(2);
        MainActivity main = TestSupport.main("101");
        tap(main.findViewById(R.id.llFavourites));
        int first = screensOpenedByATap(main, rows(main.findViewById(R.id.content_frame), R.id.recycler_view_offer, 4));
        // back on the list (from the kept reply, then the new one), and again after a look at the Venues tab
        settle(() -> true);
        tap(main.findViewById(R.id.tabVenues));
        rows(main.findViewById(R.id.content_frame), R.id.recycler_view_venue, 1);
        tap(main.findViewById(R.id.tabOffers));
        RecyclerView offers = rows(main.findViewById(R.id.content_frame), R.id.recycler_view_offer, 4);
        // Showing the list again must not add a second item decoration, and a tap must open as
        // many screens as the first time did.
        assertEquals(1, offers.getItemDecorationCount());
        assertEquals(first, screensOpenedByATap(main, offers));
    }

    private MainActivity open(Intent intent) {
        // The login is saved first, since MainActivity reads it when the intent starts it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Confidentials", Context.MODE_PRIVATE).edit()
                .putBoolean("isLoggedIn", true).putString("userID", "101").commit();
        MainActivity main = TestSupport.open(intent).get();
        // Waits until the content frame holds FavouritesFragment, since the intent's routing runs
        // after the activity starts.
        idleUntil(() -> content(main) instanceof FavouritesFragment);
        return main;
    }

    private static boolean venuesTabSelected(MainActivity main) {
        // The selected sub-tab's label is drawn white, so its colour tells which tab is selected.
        return ((TextView) main.findViewById(R.id.tvVenues)).getCurrentTextColor() == Color.WHITE;
    }

    @Test
    public void linksAndPushesOpenTheirFavouritesTab() throws Exception {
        favourites(2);
        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = open(new Intent(app, MainActivity.class).putExtra("whereTo", "favouritevenues"));
        rows(main.findViewById(R.id.content_frame), R.id.recycler_view_venue, 1);
        assertTrue(venuesTabSelected(main));
        // A favourites link must leave the home header hidden.
        assertFalse(TestSupport.homeHeader(main));

        // a later events link or push in the same process still opens the Offers tab
        main = open(new Intent(app, MainActivity.class).putExtra("whereTo", "favouriteevents"));
        rows(main.findViewById(R.id.content_frame), R.id.recycler_view_offer, 4);
        assertFalse(venuesTabSelected(main));
        // A push whose appPage is FavouriteEvents must route like the favouriteevents link, to the
        // Offers tab.
        PushMessage push = new PushMessage("", new JSONObject().put("type", "appPage").put("appPage", "FavouriteEvents"));
        main = open(new Intent(app, MainActivity.class).putExtra("noti", push));
        rows(main.findViewById(R.id.content_frame), R.id.recycler_view_offer, 4);
        assertFalse(venuesTabSelected(main));
    }
}
