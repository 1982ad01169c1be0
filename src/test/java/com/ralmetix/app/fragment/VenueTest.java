/*
 * Exercises the venue and offer screens inside MainActivity and OfferDetailActivity against the
 * test server. It covers venue detail and refresh, favouriting, opening times, the full offers
 * list, directions, and writing, editing and listing reviews. Screens are placed in MainActivity's
 * content frame through loadContentFragmentWithBack, and the helpers run the main looper until the
 * server's replies are drawn before anything is read. Several tests tap while holding the server
 * Store's monitor, so the reply is held back while the screen is left or the form closed.
 * TestSupport.settle then lets the late reply through, and the test checks what the server stored.
 */
package com.ralmetix.app.fragment;

import static com.ralmetix.app.TestSupport.text;
import static com.ralmetix.app.TestSupport.idleUntil;
import static com.ralmetix.app.TestSupport.next;
import static com.ralmetix.app.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.android.volley.RequestQueue;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.JsonObject;
import com.ralmetix.app.R;
import com.ralmetix.app.TestSupport;
import com.ralmetix.app.activity.MainActivity;
import com.ralmetix.app.activity.OfferDetailActivity;
import com.ralmetix.app.activity.ReviewsActivity;
import com.ralmetix.app.adapter.OurOfferAdapter;
import com.ralmetix.app.network.VolleySingleton;
import com.ralmetix.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The venue screens (detail, favourite, opening times, offers, directions) and the venue's reviews. */
@RunWith(RobolectricTestRunner.class)
public class VenueTest {

    /**
     * Created in setUp for each test. Tests change its Store to shape the server's replies, and
     * read it to check what the app sent.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    /** The screen in MainActivity's content frame once its transaction has run. */
    private static Fragment shown(MainActivity main) {
        // Fragment transactions are posted to the main looper, so it is idled first; otherwise the
        // frame could still hold the previous screen.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The venue screen as search, maps and favourites open it, after its 1 s delay and the server's reply. */
    private static View venue(MainActivity main, String venueId) {
        MainActivity.loadContentFragmentWithBack(ClubDetailFragment.newInstance(venueId, ""), false);
        View view = shown(main).getView();
        // The venue screen waits about one second before asking the server, so the simulated clock
        // is advanced by one second before the wait for the reply.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The name view stays empty until the venue reply has been drawn, so a non-empty name
        // marks the screen as loaded.
        idleUntil(() -> text(view, R.id.tvName).length() > 0);
        return view;
    }

    /** A tap on a list row, as RecyclerItemClickListener sees it. */
    static void tapRow(RecyclerView list, int position) {
        View row = list.getChildAt(position);
        // Aims 10 px inside the row's top-left corner so the touch lands on that child; a row
        // whose top is at 120 gives y = 130.
        float x = row.getLeft() + 10, y = row.getTop() + 10;
        long now = SystemClock.uptimeMillis();
        // RecyclerItemClickListener reads touch events on the list, so the tap goes through
        // dispatchTouchEvent: a DOWN, then an UP 50 ms later at the same point.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The listener's action, such as opening an offer screen, runs on the main looper; idling
        // lets the caller see its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String eventIdOf(Fragment offerDetail) {
        // Checks that the tap opened an offer detail before reading its param1 argument, the event
        // ID.
        assertTrue(offerDetail instanceof OfferDetailFragment);
        return offerDetail.getArguments().getString("param1");
    }

    @Test
    public void detailShowsTheVenueItsImagesAndThreeOffersAndRefreshes() {
        MainActivity main = TestSupport.main("101");
        View view = venue(main, "1");
        // The texts come from venue 1 in the server's data, one per field: name, address, phone
        // and description.
        assertEquals("The Copper Still", text(view, R.id.tvName));
        assertEquals("14 Tib Lane, Northern Quarter", text(view, R.id.tvAdd));
        assertEquals("0161 496 0101", text(view, R.id.tvAdd1));
        assertTrue(text(view.findViewById(R.id.expand_text_view2), R.id.expandable_text).startsWith("A cosy cocktail bar"));
        ViewPager pager = view.findViewById(R.id.pager);
        // With two images in the pager, the titles indicator is visible and the default image is
        // hidden.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.titles).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.imgDefaultImage).getVisibility());
        // Glide loads the first page's image asynchronously; a GlideBitmapDrawable in the view
        // shows that it has been set.
        idleUntil(() -> ((ImageView) pager.getChildAt(0).findViewById(R.id.imageView1)).getDrawable() instanceof GlideBitmapDrawable);

        // four offers: three shown, the rest behind SEE ALL
        RecyclerView offers = view.findViewById(R.id.recycler_view_offer);
        // The venue has four offers but the adapter holds three, and SEE ALL is shown for the
        // rest.
        assertEquals(3, offers.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view.findViewById(R.id.rltSeeAll).getVisibility());
        assertEquals("Gin Tasting Thursdays", text(offers.getChildAt(0), R.id.tvName));

        // pull to refresh reads the venue again
        server.store().venue("1").addProperty("phone", "0161 496 0999");
        ((ClubDetailFragment) shown(main)).onRefresh();
        // A refresh goes through the same one-second delay as the first load before the new phone
        // number appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        idleUntil(() -> text(view, R.id.tvAdd1).equals("0161 496 0999"));

        // the list shown again keeps one divider, and a tap opens one offer detail
        assertEquals(1, offers.getItemDecorationCount());
        // Counted before the tap, so exactly one more back stack entry shows that one offer detail
        // was pushed, not two.
        int screens = main.getFragmentManager().getBackStackEntryCount();
        // The second row holds event 2.
        tapRow(offers, 1);
        assertEquals("2", eventIdOf(shown(main)));
        assertEquals(screens + 1, main.getFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void aServerErrorOnTheVenueIsNotAskedAgainAndAgain() {
        // the server fails on venue 1's detail (500)
        server.store().venue("1").addProperty("images", "none");
        // The listener is attached after the main screen exists, so only requests made from the
        // venue screen below are counted.
        TestSupport.main("101");
        // An array, so the lambda can change the count.
        int[] calls = {0};
        VolleySingleton.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            // Each queued request to the detail_New endpoint adds one, so any repeat of the failed
            // call would raise the count above 1.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().endsWith("/detail_New")) {
                calls[0]++;
            }
        });
        MainActivity.loadContentFragmentWithBack(ClubDetailFragment.newInstance("1", ""), false);
        // settle gets a condition that turns true once the clock passes 5000 ms beyond now, which
        // leaves room for repeat requests to appear.
        long until = SystemClock.uptimeMillis() + 5000;
        TestSupport.settle(() -> SystemClock.uptimeMillis() > until);
        assertEquals(1, calls[0]);
    }

    @Test
    public void aGuestIsAskedToLogInAndAUserFavouritesAndUnfavourites() {
        // User ID 0 is a guest. The heart then shows a login dialog instead of sending a favourite
        // to the server.
        View guestView = venue(TestSupport.main("0"), "2");
        tap(guestView.findViewById(R.id.imgFav));
        assertEquals("Login to continue", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message));

        MainActivity main = TestSupport.main("101");
        View view = venue(main, "2");
        ImageView heart = view.findViewById(R.id.imgFav);
        // getCreatedFromResId tells which mipmap the heart shows: favourite_default before the tap
        // and favourite_fill after it.
        assertEquals(R.mipmap.favourite_default, shadowOf(heart.getDrawable()).getCreatedFromResId());
        tap(heart);
        idleUntil(() -> "Venue favourited".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.favourite_fill, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertTrue(server.store().isFavouriteVenue("101", "2"));

        tap(heart);
        // Unfavouriting asks for confirmation first, and only OK sends the request.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.okBtn));
        idleUntil(() -> "Venue Unfavourited".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.mipmap.favourite_default, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertFalse(server.store().isFavouriteVenue("101", "2"));

        // the user leaves the venue before the server's reply to a tap on the heart
        synchronized (server.store()) {
            // While the Store's monitor is held, the favourite request cannot be answered, so back
            // is pressed before the reply arrives.
            tap(heart);
            main.onBackPressed();
        }
        // Once the monitor is released, the late reply arrives after the screen has gone; the
        // server still records the favourite.
        TestSupport.settle(() -> true);
        assertTrue(server.store().isFavouriteVenue("101", "2"));
    }

    @Test
    public void openingTimesShowTheDaysAndTheVenueImage() {
        MainActivity main = TestSupport.main("101");
        // tvTime opens the opening times screen in the content frame.
        tap(venue(main, "1").findViewById(R.id.tvTime));
        View view = shown(main).getView();
        // Each day's times are shown as start - end, read from venue 1's data.
        assertEquals("17:00 - 01:00", text(view, R.id.thursdayOpeningTime));
        assertEquals("16:00 - 23:00", text(view, R.id.sundayOpeningTime));
        ImageView image = view.findViewById(R.id.imgMain);
        // The venue image loads through Glide asynchronously, so the test waits for its drawable.
        idleUntil(() -> image.getDrawable() instanceof GlideBitmapDrawable);
    }

    @Test
    public void seeAllListsTheVenuesOffersWithoutSoldOutOnes() {
        MainActivity main = TestSupport.main("101");
        // left before the offers arrive, the screen takes its loading dialog with it
        View venue = venue(main, "2");
        // Holding the Store keeps the offers from arriving, so back is pressed while the loading
        // dialog is up, and that dialog must close with the screen.
        synchronized (server.store()) {
            tap(venue.findViewById(R.id.rltSeeAll));
            Dialog loading = ShadowDialog.getLatestDialog();
            main.onBackPressed();
            assertFalse(loading.isShowing());
        }
        // The second attempt, with the server free, loads the full list.
        tap(venue(main, "2").findViewById(R.id.rltSeeAll));
        View view = shown(main).getView();
        RecyclerView offers = view.findViewById(R.id.recycler_view_offer);
        idleUntil(() -> offers.getAdapter() != null && offers.getChildCount() > 0);
        // events 4, 6, 7 and 13; 5 is sold out
        assertEquals(4, offers.getAdapter().getItemCount());
        // Row 1 holds event 6; tapping it below must open that event's detail.
        assertEquals("Champagne Saturdays", text(offers.getChildAt(1), R.id.tvName));
        tapRow(offers, 1);
        assertEquals("6", eventIdOf(shown(main)));
    }

    @Test
    public void aReusedOfferRowShowsTheLogoOfAnOfferWithoutImage() {
        // Event 7 gets no image and event 13 an image path, so one row loads an image and another
        // falls back to the logo.
        server.store().event("7").addProperty("eventImage", "");
        server.store().event("13").addProperty("eventImage", "images/whisky/qr_code.png");
        MainActivity main = TestSupport.main("101");
        tap(venue(main, "2").findViewById(R.id.rltSeeAll));
        RecyclerView offers = shown(main).getView().findViewById(R.id.recycler_view_offer);
        idleUntil(() -> offers.getAdapter() != null && offers.getChildCount() > 2);
        // the first row's view reused for the last offer, then before its image came for the third (no image):
        // the logo stays once that image has come (for the third row's view, reused for the last offer)
        OurOfferAdapter adapter = (OurOfferAdapter) offers.getAdapter();
        RecyclerView.ViewHolder first = offers.getChildViewHolder(offers.getChildAt(0));
        RecyclerView.ViewHolder third = offers.getChildViewHolder(offers.getChildAt(2));
        // Binding by hand repeats what recycling does: a row view is bound to one offer and then
        // to another before the first image load has finished.
        adapter.bindViewHolder((OurOfferAdapter.MyViewHolder) first, 3);
        adapter.bindViewHolder((OurOfferAdapter.MyViewHolder) first, 2);
        adapter.bindViewHolder((OurOfferAdapter.MyViewHolder) third, 3);
        // Waiting for the third view's image ensures the load for the last offer has completed.
        // The first view, rebound to an offer without an image, must still show default_club_logo,
        // so a load begun for its earlier binding must not land on it.
        idleUntil(() -> ((ImageView) third.itemView.findViewById(R.id.imgMain)).getDrawable() instanceof GlideDrawable);
        Drawable logo = ((ImageView) first.itemView.findViewById(R.id.imgMain)).getDrawable();
        assertEquals(R.mipmap.default_club_logo, shadowOf(logo).getCreatedFromResId());
    }

    @Test
    public void directionsOpenAMapToTheVenuesAddress() {
        MainActivity main = TestSupport.main("101");
        // lnrGetDirection starts an outside maps intent rather than a screen in the frame.
        tap(venue(main, "3").findViewById(R.id.lnrGetDirection));
        Intent maps = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The venue address travels as the daddr query parameter of the intent's data URI.
        assertEquals("101 Wilmslow Road, Rusholme", Uri.parse(maps.getDataString()).getQueryParameter("daddr"));
    }

    /** The offer detail as Home's row tap opens it, once the event's detail (with its reviews) has arrived. */
    private static View offer(MainActivity main, String eventId) {
        // Opened the way Home's row tap opens it. The review count text fills once the event's
        // detail has arrived.
        MainActivity.loadContentFragmentWithBack(OfferDetailFragment.newInstance(eventId, ""), false);
        View view = shown(main).getView();
        idleUntil(() -> text(view, R.id.number_of_reviews_tv).length() > 0);
        return view;
    }

    /** The review form once its offer spinner holds {@code entries} (with "Select an offer" and the bought offers). */
    private static View form(int entries) {
        // The review form is the most recent dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner spinner = dialog.findViewById(R.id.spinner);
        // The spinner's count includes the "Select an offer" prompt, so 3 means two bought offers.
        idleUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == entries);
        return dialog.getWindow().getDecorView();
    }

    /** The reviews screen, once its rows are there. */
    private static RecyclerView reviews(Activity from) {
        // next gives the activity that from started, here the reviews screen.
        RecyclerView list = next(from).findViewById(R.id.reviews_rv);
        idleUntil(() -> list.getChildCount() > 0);
        return list;
    }

    /**
     * Spinner position 0 is the prompt, so callers pass 1 or 2 to pick a bought offer.
     */
    private static void fill(View form, int offer, float rating, String message) {
        ((Spinner) form.findViewById(R.id.spinner)).setSelection(offer);
        ((RatingBar) form.findViewById(R.id.ratingBar)).setRating(rating);
        ((EditText) form.findViewById(R.id.review_et)).setText(message);
    }

    @Test
    public void seeRatingsListsTheVenuesReviews() {
        MainActivity main = TestSupport.main("101");
        View view = offer(main, "6");
        // Event 6's venue has two reviews, and row 0 is the newest.
        assertEquals("2 reviews", text(view, R.id.number_of_reviews_tv));
        tap(view.findViewById(R.id.see_ratings_layout));
        RecyclerView list = reviews(main);
        assertEquals(2, list.getAdapter().getItemCount());
        View newest = list.getChildAt(0);
        assertEquals("James W.", text(newest, R.id.customer_name_tv));
        assertEquals("Best soul night in town.", text(newest.findViewById(R.id.desc_tv), R.id.expandable_text));
        assertEquals("6 Nov 2026", text(newest, R.id.date_tv));
        assertEquals("Entry and first drink", text(newest, R.id.offer_name_tv));
        assertEquals(5f, ((RatingBar) newest.findViewById(R.id.ratingBar2)).getRating(), 0f);

        // reviews that fail to load stop the bar and say so
        server.store().data().remove("reviews");
        // With reviews removed from the server's data the request fails: the progress bar must be
        // hidden and the error_internet toast shown.
        tap(view.findViewById(R.id.see_ratings_layout));
        ReviewsActivity failed = next(main);
        idleUntil(() -> failed.findViewById(R.id.progressBar2).getVisibility() == View.GONE);
        assertEquals(failed.getString(R.string.error_internet), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewReviewNeedsAnOfferAndAMessageThenShowsInTheListAndTheRating() {
        MainActivity main = TestSupport.main("101");
        View view = offer(main, "8");
        assertEquals("2 reviews", text(view, R.id.number_of_reviews_tv));
        assertEquals("Write a Review", text(view, R.id.write_a_review_tv));
        // a form cancelled before its offers arrive
        synchronized (server.store()) {
            // While the Store is held, the form is cancelled before its offers arrive; settle then
            // lets the late reply reach a closed form.
            tap(view.findViewById(R.id.write_a_review_tv));
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.cancel_tv));
        }
        TestSupport.settle(() -> true);
        tap(view.findViewById(R.id.write_a_review_tv));
        // Three spinner entries: the prompt and two bought offers.
        View form = form(3);

        ((EditText) form.findViewById(R.id.review_et)).setText("Too spicy for us.");
        tap(form.findViewById(R.id.submit_tv));
        // A message alone is rejected until an offer is chosen.
        assertEquals("Select a offer!", ShadowToast.getTextOfLatestToast());
        // A message of a single space is rejected, so blank text counts as missing.
        fill(form, 2, 1, " ");
        tap(form.findViewById(R.id.submit_tv));
        assertEquals("Write a review!", ShadowToast.getTextOfLatestToast());

        fill(form, 2, 1, "Too spicy for us.");
        tap(form.findViewById(R.id.submit_tv));
        // The success layout appears once the server has accepted the review.
        idleUntil(() -> form.findViewById(R.id.posted_successful_layout).getVisibility() == View.VISIBLE);
        tap(form.findViewById(R.id.view_reviews_tv));
        View newest = reviews(main).getChildAt(0);
        assertEquals("Emma C.", text(newest, R.id.customer_name_tv));
        // The new review names the offer at spinner position 2.
        assertEquals("Banquet for four", text(newest, R.id.offer_name_tv));

        // the screen behind reads the event again: 5, 4 and 1 stars
        idleUntil(() -> text(view, R.id.number_of_reviews_tv).equals("3 reviews"));
        // The average of 5, 4 and 1 stars is 10 / 3, about 3.33, shown as 3. The link now reads
        // View Review because the user has a review.
        assertEquals("3", text(view, R.id.rating_tv));
        assertEquals("View Review", text(view, R.id.write_a_review_tv));
    }

    @Test
    public void viewReviewEditsTheUsersReviewInPlace() {
        MainActivity main = TestSupport.main("101");
        View view = offer(main, "6");
        // Event 6's rating before the edit.
        assertEquals("4", text(view, R.id.rating_tv));
        tap(view.findViewById(R.id.write_a_review_tv));
        View form = form(3);
        // View Review fills the form with the user's review 3: its text, its offer and 3 stars.
        assertEquals("Table service was slow but the champagne was cold.", text(form, R.id.review_et));
        assertEquals("Bottle of house champagne", ((Spinner) form.findViewById(R.id.spinner)).getSelectedItem());
        assertEquals(3f, ((RatingBar) form.findViewById(R.id.ratingBar)).getRating(), 0f);

        fill(form, 1, 5, "Service was quick this time.");
        tap(form.findViewById(R.id.submit_tv));
        idleUntil(() -> "Review Updated!".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject review = server.store().find("reviews", "id", "3");
        assertEquals("Service was quick this time.", review.get("message").getAsString());
        // The total is still 15 reviews, so the update changed review 3 rather than adding a new
        // one.
        assertEquals(15, server.store().list("reviews").size());

        tap(form.findViewById(R.id.close_tv));
        // Closing the form makes the screen read the event again. The rating becomes 5 while the
        // count stays at 2.
        idleUntil(() -> text(view, R.id.rating_tv).equals("5"));
        assertEquals("2 reviews", text(view, R.id.number_of_reviews_tv));

        // an update whose form is closed before the server's reply
        tap(view.findViewById(R.id.write_a_review_tv));
        View again = form(3);
        fill(again, 1, 4, "Quick again.");
        // The update is submitted while the Store is held, and the form is closed before the
        // reply; the new text must still be stored.
        synchronized (server.store()) {
            tap(again.findViewById(R.id.submit_tv));
            tap(again.findViewById(R.id.close_tv));
        }
        TestSupport.settle(() -> true);
        assertEquals("Quick again.", server.store().find("reviews", "id", "3").get("message").getAsString());
    }

    @Test
    public void anOfferRowsReviewLinksOpenTheFormAndTheVenuesReviews() {
        MainActivity main = TestSupport.main("101");
        // the user has reviewed event 6's venue: the row's link opens that review to edit
        ListView rows = offer(main, "6").findViewById(R.id.listView);
        // Each offer row carries its own write and show links for the venue's reviews.
        tap(rows.getChildAt(0).findViewById(R.id.write_review_tv));
        assertEquals("Table service was slow but the champagne was cold.", text(form(3), R.id.review_et));
        tap(rows.getChildAt(0).findViewById(R.id.show_review_tv));
        assertEquals(2, reviews(main).getAdapter().getItemCount());

        // Clears the recorded dialogs so that form() finds the dialog opened from
        // OfferDetailActivity, not one left from the fragment part.
        ShadowDialog.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfferDetailActivity.class).putExtra("eventId", "8");
        // The same row links, this time in OfferDetailActivity for event 8 rather than in the
        // fragment.
        OfferDetailActivity detail = TestSupport.launch(intent);
        ListView activityRows = detail.findViewById(R.id.listView);
        idleUntil(() -> activityRows.getChildCount() > 0);
        tap(activityRows.getChildAt(0).findViewById(R.id.write_review_tv));
        // Event 8's form lists its offers, with the same one at position 2 as in the new-review
        // test.
        assertEquals("Banquet for four", ((Spinner) form(3).findViewById(R.id.spinner)).getItemAtPosition(2));
        tap(activityRows.getChildAt(0).findViewById(R.id.show_review_tv));
        assertEquals(2, reviews(detail).getAdapter().getItemCount());
    }
}
