package com.ralmetix.app.fragment;

import static com.ralmetix.app.TestSupport.idleUntil;
import static com.ralmetix.app.TestSupport.next;
import static com.ralmetix.app.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralmetix.app.R;
import com.ralmetix.app.TestSupport;
import com.ralmetix.app.activity.MainActivity;
import com.ralmetix.app.activity.OfferDetailActivity;
import com.ralmetix.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReviewTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    /** The offer detail as Home's row tap opens it, once the event's detail (with its reviews) has arrived. */
    private static View offer(MainActivity main, String eventId) {
        MainActivity.loadContentFragmentWithBack(OfferDetailFragment.newInstance(eventId, ""), false);
        shadowOf(Looper.getMainLooper()).idle();
        View view = main.getFragmentManager().findFragmentById(R.id.content_frame).getView();
        idleUntil(() -> text(view, R.id.number_of_reviews_tv).length() > 0);
        return view;
    }

    /** The review form once its offer spinner holds {@code entries} (with "Select an offer" and the bought offers). */
    private static View form(int entries) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Spinner spinner = dialog.findViewById(R.id.spinner);
        idleUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() == entries);
        return dialog.getWindow().getDecorView();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The reviews screen, once its rows are there. */
    private static RecyclerView reviews(Activity from) {
        RecyclerView list = next(from).findViewById(R.id.reviews_rv);
        idleUntil(() -> list.getChildCount() > 0);
        return list;
    }

    private static void fill(View form, int offer, float rating, String message) {
        ((Spinner) form.findViewById(R.id.spinner)).setSelection(offer);
        ((RatingBar) form.findViewById(R.id.ratingBar)).setRating(rating);
        ((EditText) form.findViewById(R.id.review_et)).setText(message);
    }

    @Test
    public void seeRatingsListsTheVenuesReviews() {
        MainActivity main = TestSupport.main("101");
        View view = offer(main, "6");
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
    }

    @Test
    public void aNewReviewNeedsAnOfferAndAMessageThenShowsInTheListAndTheRating() {
        MainActivity main = TestSupport.main("101");
        View view = offer(main, "8");
        assertEquals("2 reviews", text(view, R.id.number_of_reviews_tv));
        assertEquals("Write a Review", text(view, R.id.write_a_review_tv));
        tap(view.findViewById(R.id.write_a_review_tv));
        View form = form(3);

        ((EditText) form.findViewById(R.id.review_et)).setText("Too spicy for us.");
        tap(form.findViewById(R.id.submit_tv));
        assertEquals("Select a offer!", ShadowToast.getTextOfLatestToast());
        fill(form, 2, 1, " ");
        tap(form.findViewById(R.id.submit_tv));
        assertEquals("Write a review!", ShadowToast.getTextOfLatestToast());

        fill(form, 2, 1, "Too spicy for us.");
        tap(form.findViewById(R.id.submit_tv));
        idleUntil(() -> form.findViewById(R.id.posted_successful_layout).getVisibility() == View.VISIBLE);
        tap(form.findViewById(R.id.view_reviews_tv));
        View newest = reviews(main).getChildAt(0);
        assertEquals("Emma C.", text(newest, R.id.customer_name_tv));
        assertEquals("Banquet for four", text(newest, R.id.offer_name_tv));

        // the screen behind reads the event again: 5, 4 and 1 stars
        idleUntil(() -> text(view, R.id.number_of_reviews_tv).equals("3 reviews"));
        assertEquals("3", text(view, R.id.rating_tv));
        assertEquals("View Review", text(view, R.id.write_a_review_tv));
    }

    @Test
    public void viewReviewEditsTheUsersReviewInPlace() {
        MainActivity main = TestSupport.main("101");
        View view = offer(main, "6");
        assertEquals("4", text(view, R.id.rating_tv));
        tap(view.findViewById(R.id.write_a_review_tv));
        View form = form(3);
        assertEquals("Table service was slow but the champagne was cold.", text(form, R.id.review_et));
        assertEquals("Bottle of house champagne", ((Spinner) form.findViewById(R.id.spinner)).getSelectedItem());
        assertEquals(3f, ((RatingBar) form.findViewById(R.id.ratingBar)).getRating(), 0f);

        fill(form, 1, 5, "Service was quick this time.");
        tap(form.findViewById(R.id.submit_tv));
        idleUntil(() -> "Review Updated!".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject review = server.store().find("reviews", "id", "3");
        assertEquals("Service was quick this time.", review.get("message").getAsString());
        assertEquals(15, server.store().list("reviews").size());

        tap(form.findViewById(R.id.close_tv));
        idleUntil(() -> text(view, R.id.rating_tv).equals("5"));
        assertEquals("2 reviews", text(view, R.id.number_of_reviews_tv));
    }

    @Test
    public void anOfferRowsWriteAReviewOpensTheFormForTheVenue() {
        MainActivity main = TestSupport.main("101");
        ListView rows = offer(main, "8").findViewById(R.id.listView);
        tap(rows.getChildAt(0).findViewById(R.id.write_review_tv));
        assertEquals("Banquet for two", ((Spinner) form(3).findViewById(R.id.spinner)).getItemAtPosition(1));

        ShadowDialog.reset();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfferDetailActivity.class).putExtra("eventId", "8");
        ListView activityRows = TestSupport.<OfferDetailActivity>launch(intent).findViewById(R.id.listView);
        idleUntil(() -> activityRows.getChildCount() > 0);
        tap(activityRows.getChildAt(0).findViewById(R.id.write_review_tv));
        assertEquals("Banquet for four", ((Spinner) form(3).findViewById(R.id.spinner)).getItemAtPosition(2));
    }
}
