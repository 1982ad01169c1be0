/*
 * Drives the offer detail screen end to end under Robolectric against a stub server, both as a
 * fragment from ShopSupport.offerDetail and as OfferDetailActivity started with an eventId extra.
 * Each test gets a fresh server in setUp, ticks offers and picks quantities through choose, then
 * taps Add to cart, Buy now, share, directions or the venue heart. It checks the resulting cart
 * lines, alarms, started intents, dialogs and toasts. Cart and favourite state are read back from
 * the stub's JSON, so assertions cover what reached the server as well as what the screen shows.
 */
package com.ralmetix.app.fragment;

import static com.ralmetix.app.ShopSupport.cart;
import static com.ralmetix.app.ShopSupport.offer;
import static com.ralmetix.app.ShopSupport.offerDetail;
import static com.ralmetix.app.ShopSupport.row;
import static com.ralmetix.app.ShopSupport.screen;
import static com.ralmetix.app.TestSupport.settle;
import static com.ralmetix.app.ShopSupport.started;
import static com.ralmetix.app.TestSupport.text;
import static com.ralmetix.app.TestSupport.launch;
import static com.ralmetix.app.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralmetix.app.R;
import com.ralmetix.app.ShopSupport;
import com.ralmetix.app.TestSupport;
import com.ralmetix.app.activity.CartMainActivity;
import com.ralmetix.app.activity.OfferDetailActivity;
import com.ralmetix.app.network.VolleySingleton;
import com.ralmetix.app.stripe.StripePayment.Main.StripePaymentActivity;
import com.ralmetix.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfferDetailTest {

    /**
     * Replaced for each test; lines and the favourite checks read its store to see what the app
     * sent.
     */
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = ShopSupport.server();
    }

    /** Ticks an offer and picks its quantity. */
    private static void choose(View screen, int index, int quantity) {
        tap(row(screen, index).findViewById(R.id.lnr_main_row_offer1));
        // The row is ticked by tapping its layout, and settle waits on the checkbox so the
        // quantity is set only on a selected row; spinner position 0 stands for quantity one, so
        // quantity 3 selects position 2.
        settle(() -> ((CheckBox) row(screen, index).findViewById(R.id.checkBox)).isChecked());
        ((Spinner) row(screen, index).findViewById(R.id.spinner)).setSelection(quantity - 1);
        // Lets the selection listener's pending work run before the caller taps a button.
        settle(() -> true);
    }

    /** OfferDetailActivity as MainActivity opens it for a link or a push, once its offers show (it loads them twice). */
    private static Activity detailActivity(String userId, String eventId) {
        // Started on top of the MainActivity that TestSupport.main gives for the user; the
        // one-second idle runs time-based work posted during start-up, and settle then waits for
        // the first offer row so callers can use rows at once.
        Activity detail = launch(new Intent(TestSupport.main(userId), OfferDetailActivity.class).putExtra("eventId", eventId));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle(() -> row(screen(detail), 0) != null);
        return detail;
    }


    private JsonArray lines(String userId) {
        // Reads the user's cart lines straight from the stub's JSON, carts then userId then lines;
        // a user with no cart entry gives a null object here, so callers use it only after
        // something was added.
        return server.store().data().getAsJsonObject("carts").getAsJsonObject(userId).getAsJsonArray("lines");
    }

    private static String dialogMessage() {
        // Message text of the most recent dialog, used for both the login prompt and the stock
        // error.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message);
    }

    @Test
    public void detailShowsTheEventItsOffersAndTheVenue() {
        OfferDetailFragment detail = offerDetail("101", "1");
        View screen = detail.getView();
        assertEquals("Gin Tasting Thursdays", text(screen, R.id.tvOfferTitle));
        assertEquals("The Copper Still", text(screen, R.id.tvName));
        assertEquals("Gin flight for one - £18.00", text(row(screen, 0), R.id.tvTitle));
        // Row 0 shows the old price struck through and the saving as a percentage: £24.00 down to
        // £18.00 saves £6.00, which is 25% of 24; row 1 shows its saving as an amount instead.
        assertEquals("£24.00", text(row(screen, 0), R.id.tvPriceCancel));
        assertEquals("SAVE 25.00%", text(row(screen, 0), R.id.tvPriceNew));
        assertEquals("SAVE £10.00", text(row(screen, 1), R.id.tvPriceNew));
        assertEquals("30 REMAINING", text(row(screen, 0), R.id.tvRemaining));

        // The venue card swaps ClubDetailFragment into the hosting activity's content_frame.
        tap(screen.findViewById(R.id.lnr_row_club));
        assertTrue(detail.getActivity().getFragmentManager().findFragmentById(R.id.content_frame) instanceof ClubDetailFragment);
    }

    @Test
    public void addToCartKeepsTheTickedOffersOnTheServerAndStartsTheHold() throws Exception {
        OfferDetailFragment detail = offerDetail("101", "1");
        choose(detail.getView(), 0, 3);
        tap(detail.getView().findViewById(R.id.tvAddToCart));
        TextView badge = detail.getActivity().findViewById(R.id.new_notifications);
        // The badge counts lines, not units: one offer at quantity 3 shows "1".
        settle(() -> badge.getVisibility() == View.VISIBLE && badge.getText().toString().equals("1"));
        JsonObject line = lines("101").get(0).getAsJsonObject();
        assertEquals(11, line.get("offerId").getAsInt());
        assertEquals(3, line.get("quantity").getAsInt());
        // Adding starts the hold by scheduling two alarms and storing a positive alarmExpireTime
        // in the Confidentials preferences.
        assertEquals(2, shadowOf((AlarmManager) detail.getActivity().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
        assertTrue(detail.getActivity().getSharedPreferences("Confidentials", Context.MODE_PRIVATE).getLong("alarmExpireTime", 0) > 0);

        // an offer of event 6 goes to the cart with the id of the event's venue, 2
        OfferDetailFragment other = offerDetail("101", "6");
        List<Request<?>> adds = new ArrayList<>();
        // Records each request queued for /add/cart_new, so the body the app built can be parsed
        // after the add completes.
        VolleySingleton.getInstance().getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().endsWith("/add/cart_new")) {
                adds.add(request);
            }
        });
        choose(other.getView(), 0, 1);
        tap(other.getView().findViewById(R.id.tvAddToCart));
        // Two lines means the second add joined the existing cart instead of replacing it.
        settle(() -> lines("101").size() == 2);
        // The first captured add is event 6's, as the listener was attached after the earlier add;
        // its item carries VenueID "2", the venue's id, not the event's.
        JSONObject item = new JSONObject(new String(adds.get(0).getBody())).getJSONArray("CartItems").getJSONObject(0);
        assertEquals("2", item.getString("VenueID"));
    }

    @Test
    public void buyNowEmptiesTheCartAddsTheOffersAndChecksOut() {
        // Seeds an unrelated line for offer 71 so the test can see Buy now clear it: afterwards
        // only offer 12 remains.
        cart("101", "{orderId: 1, lines: [{orderDetailId: 1, offerId: 71, eventId: 7, quantity: 1}]}");
        OfferDetailFragment detail = offerDetail("101", "1");
        choose(detail.getView(), 1, 1);
        tap(detail.getView().findViewById(R.id.tvBuyNow));
        // started gives the intent the detail screen launched for CartMainActivity, which is then
        // launched itself and must carry the buyNow flag.
        CartMainActivity cart = launch(started(detail.getActivity(), CartMainActivity.class));
        assertTrue(cart.getIntent().getBooleanExtra("buyNow", false));
        assertEquals(1, lines("101").size());
        assertEquals(12, lines("101").get(0).getAsJsonObject().get("offerId").getAsInt());

        // The cart goes straight on to the payment activity with a NetAmount of 35.5 for the one
        // row-1 offer.
        assertEquals(35.5, started(cart, StripePaymentActivity.class).getDoubleExtra("NetAmount", 0), 0.001);

        // back from the payment screen unpaid, the cart reloads and stays open
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(cart);
        // Gives the reload after resume eight seconds of uptime, then checks the cart started
        // nothing further, neither payment nor another screen.
        long until = SystemClock.uptimeMillis() + 8000;
        settle(() -> SystemClock.uptimeMillis() > until);
        assertNull(shadowOf(cart).getNextStartedActivity());
    }

    @Test
    public void detailActivityFromALinkAddsToCart() {
        View screen = screen(detailActivity("101", "1"));
        assertEquals("Gin Tasting Thursdays", text(screen, R.id.tvOfferTitle));
        choose(screen, 0, 1);
        tap(screen.findViewById(R.id.tvAddToCart));
        // In the activity the badge lives inside the same screen view, so its text is read there.
        settle(() -> text(screen, R.id.new_notifications).equals("1"));
        assertEquals(11, lines("101").get(0).getAsJsonObject().get("offerId").getAsInt());
    }

    @Test
    public void detailActivityBuyNowChecksTheStockThenOpensCardPayment() throws Exception {
        Activity detail = detailActivity("101", "1");
        choose(screen(detail), 0, 2);
        tap(screen(detail).findViewById(R.id.tvBuyNow));
        Intent payment = started(detail, StripePaymentActivity.class);
        // Two of the £18.00 offer make £36.00, and the 0.5 transaction fee brings NetAmount to
        // 36.5; IsAddedToCart false marks a purchase that skips the cart.
        assertEquals(36.5, payment.getDoubleExtra("NetAmount", 0), 0.001);
        assertEquals(0.5, payment.getDoubleExtra("transactionFee", 0), 0.001);
        assertFalse(payment.getBooleanExtra("IsAddedToCart", true));
        assertEquals("1", payment.getStringExtra("VenueID"));
        // CartItems travels as a JSON array string; its first item keeps the picked quantity of 2.
        assertEquals(2, new JSONArray(payment.getStringExtra("CartItems")).getJSONObject(0).getInt("Quantity"));
    }

    @Test
    public void directionsToAnOfferNoLongerThereKeepTheScreen() {
        // Event 999 is not on the stub, so no offers or venue load; settle with true only drains
        // pending work because no row will appear.
        Activity detail = launch(new Intent(TestSupport.main("101"), OfferDetailActivity.class).putExtra("eventId", "999"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        settle(() -> true);
        tap(detail.findViewById(R.id.lnrGetDirection));
        // Directions with no venue loaded must leave the activity open.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void subscriberOnlyOffersAreLockedForOthersAndLeadToSubscriptions() {
        OfferDetailFragment detail = offerDetail("101", "2");
        // Event 2's second offer is for subscribers: for user 101 the row hides its main layout
        // and shows the locked panel.
        View locked = row(detail.getView(), 1);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.lnrVoucherLocked).getVisibility());
        assertEquals(View.GONE, locked.findViewById(R.id.lnrMain).getVisibility());
        tap(locked.findViewById(R.id.rlSubscribeHere));
        // The locked panel's subscribe link puts SubscriptionsFragment into content_frame.
        assertTrue(detail.getActivity().getFragmentManager().findFragmentById(R.id.content_frame) instanceof SubscriptionsFragment);
    }

    @Test
    public void subscribersCanTickMembersOffers() {
        View screen = offerDetail("103", "2").getView();
        // User 103 sees the same row unlocked, and choose then waits on its checkbox being ticked.
        assertEquals(View.GONE, row(screen, 1).findViewById(R.id.lnrVoucherLocked).getVisibility());
        choose(screen, 1, 1);
    }

    @Test
    public void venueCardFavouritesAndUnfavouritesTheVenue() {
        View screen = offerDetail("101", "1").getView();
        tap(screen.findViewById(R.id.imgFav));
        // The first tap favourites at once with a toast; the second asks for confirmation, so
        // okBtn is pressed before the unfavourite is sent.
        settle(() -> "Venue favourited".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store().isFavouriteVenue("101", "1"));

        tap(screen.findViewById(R.id.imgFav));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.okBtn));
        settle(() -> "Venue Unfavourited".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.store().isFavouriteVenue("101", "1"));
    }

    @Test
    public void shareSendsTheFirstOffersText() {
        OfferDetailFragment detail = offerDetail("101", "1");
        tap(detail.getView().findViewById(R.id.tvShare));
        // Share goes through a chooser, so the ACTION_SEND intent is the chooser's EXTRA_INTENT.
        Intent send = shadowOf(detail.getActivity()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text is built from the first offer: original price, venue, offer price, saving and
        // title; only its start is compared.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(
                "£24.00 gift voucher @ The Copper Still for £18.00. Download Confidentials app to SAVE 25.00% on Gin flight for one"));
    }

    @Test
    public void directionsLeadToTheVenuesAddress() {
        OfferDetailFragment detail = offerDetail("101", "1");
        tap(detail.getView().findViewById(R.id.lnrGetDirection));
        Intent maps = shadowOf(detail.getActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The venue address reaches the maps intent as the daddr query parameter.
        assertEquals("14 Tib Lane, Northern Quarter", Uri.parse(maps.getDataString()).getQueryParameter("daddr"));
    }

    @Test
    public void guestsAreAskedToLogInBeforeBuying() {
        // User id "0" is a guest: Add to cart stops at the login prompt.
        tap(offerDetail("0", "1").getView().findViewById(R.id.tvAddToCart));
        assertEquals("Login to continue", dialogMessage());
    }

    @Test
    public void quantityChoicesStopAtTheStockAndAtTwenty() {
        View screen = offerDetail("101", "1").getView();
        // Row 0 has 30 remaining yet offers 20 quantities, so twenty is the cap; row 1 stops at
        // 15, below the cap, so its stock limits it.
        assertEquals(20, ((Spinner) row(screen, 0).findViewById(R.id.spinner)).getAdapter().getCount());
        assertEquals(15, ((Spinner) row(screen, 1).findViewById(R.id.spinner)).getAdapter().getCount());
        // once ticked, the quantity spinner takes a tap again
        tap(row(screen, 0).findViewById(R.id.lnr_main_row_offer1));
        settle(() -> ((CheckBox) row(screen, 0).findViewById(R.id.checkBox)).isChecked());
        assertTrue(row(screen, 0).findViewById(R.id.spinner).isClickable());
    }

    @Test
    public void buyNowStopsWhenTheStockRanOutMeanwhile() {
        Activity detail = detailActivity("101", "1");
        choose(screen(detail), 1, 3);
        // After quantity 3 is picked, the stub's record for that offer drops to 2 for sale, so the
        // stock check Buy now makes finds too few and shows an error dialog instead of opening
        // payment.
        offer(1, 1).addProperty("offerForSale", 2);
        tap(screen(detail).findViewById(R.id.tvBuyNow));
        settle(() -> ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        assertTrue(dialogMessage().contains("one or more offers are no longer available"));
    }
}
