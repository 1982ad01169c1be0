package com.ralmetix.app.fragment;

import static com.ralmetix.app.TestSupport.idleUntil;
import static com.ralmetix.app.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.ralmetix.app.R;
import com.ralmetix.app.TestSupport;
import com.ralmetix.app.activity.MainActivity;
import com.ralmetix.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VenueTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // Glide keeps one engine per JVM, where a load cut off by an earlier test's end holds its image's key
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    /** The screen in MainActivity's content frame once its transaction has run. */
    private static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The venue screen as search, maps and favourites open it, after its 1 s delay and the server's reply. */
    private static View venue(MainActivity main, String venueId) {
        MainActivity.loadContentFragmentWithBack(ClubDetailFragment.newInstance(venueId, ""), false);
        View view = shown(main).getView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> text(view, R.id.tvName).length() > 0);
        return view;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A tap on a list row, as RecyclerItemClickListener sees it. */
    private static void tapRow(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        float x = row.getLeft() + 10, y = row.getTop() + 10;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String eventIdOf(Fragment offerDetail) {
        assertTrue(offerDetail instanceof OfferDetailFragment);
        return offerDetail.getArguments().getString("param1");
    }

    @Test
    public void detailShowsTheVenueItsImagesAndThreeOffersAndRefreshes() {
        MainActivity main = TestSupport.main("101");
        View view = venue(main, "1");
        assertEquals("The Copper Still", text(view, R.id.tvName));
        assertEquals("14 Tib Lane, Northern Quarter", text(view, R.id.tvAdd));
        assertEquals("0161 496 0101", text(view, R.id.tvAdd1));
        assertTrue(text(view.findViewById(R.id.expand_text_view2), R.id.expandable_text).startsWith("A cosy cocktail bar"));
        ViewPager pager = view.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.titles).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.imgDefaultImage).getVisibility());
        idleUntil(() -> ((ImageView) pager.getChildAt(0).findViewById(R.id.imageView1)).getDrawable() instanceof GlideBitmapDrawable);

        // four offers: three shown, the rest behind SEE ALL
        RecyclerView offers = view.findViewById(R.id.recycler_view_offer);
        assertEquals(3, offers.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.rltSeeAll).getVisibility());
        assertEquals("Gin Tasting Thursdays", text(offers.getChildAt(0), R.id.tvName));

        // pull to refresh reads the venue again
        server.store().venue("1").addProperty("phone", "0161 496 0999");
        ((ClubDetailFragment) shown(main)).onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> text(view, R.id.tvAdd1).equals("0161 496 0999"));

        tapRow(offers, 1);
        assertEquals("2", eventIdOf(shown(main)));
    }

    @Test
    public void aGuestIsAskedToLogInAndAUserFavouritesAndUnfavourites() {
        View guestView = venue(TestSupport.main("0"), "2");
        tap(guestView.findViewById(R.id.imgFav));
        assertEquals("Login to continue", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message));

        View view = venue(TestSupport.main("101"), "2");
        ImageView heart = view.findViewById(R.id.imgFav);
        assertEquals(R.mipmap.favourite_default, shadowOf(heart.getDrawable()).getCreatedFromResId());
        tap(heart);
        idleUntil(() -> "Venue favourited".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.favourite_fill, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertTrue(server.store().isFavouriteVenue("101", "2"));

        tap(heart);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.okBtn));
        idleUntil(() -> "Venue Unfavourited".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.favourite_default, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertFalse(server.store().isFavouriteVenue("101", "2"));
    }

    @Test
    public void openingTimesShowTheDaysAndTheVenueImage() {
        MainActivity main = TestSupport.main("101");
        tap(venue(main, "1").findViewById(R.id.tvTime));
        View view = shown(main).getView();
        assertEquals("17:00 - 01:00", text(view, R.id.thursdayOpeningTime));
        assertEquals("16:00 - 23:00", text(view, R.id.sundayOpeningTime));
        ImageView image = view.findViewById(R.id.imgMain);
        idleUntil(() -> image.getDrawable() instanceof GlideBitmapDrawable);
    }

    @Test
    public void seeAllListsTheVenuesOffersWithoutSoldOutOnes() {
        MainActivity main = TestSupport.main("101");
        tap(venue(main, "2").findViewById(R.id.rltSeeAll));
        View view = shown(main).getView();
        RecyclerView offers = view.findViewById(R.id.recycler_view_offer);
        idleUntil(() -> offers.getAdapter() != null && offers.getChildCount() > 0);
        // events 4, 6, 7 and 13; 5 is sold out
        assertEquals(4, offers.getAdapter().getItemCount());
        assertEquals("Champagne Saturdays", text(offers.getChildAt(1), R.id.tvName));
        tapRow(offers, 1);
        assertEquals("6", eventIdOf(shown(main)));
    }

    @Test
    public void directionsOpenAMapToTheVenuesAddress() {
        MainActivity main = TestSupport.main("101");
        tap(venue(main, "3").findViewById(R.id.lnrGetDirection));
        Intent maps = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        assertEquals("101 Wilmslow Road, Rusholme", Uri.parse(maps.getDataString()).getQueryParameter("daddr"));
    }
}
