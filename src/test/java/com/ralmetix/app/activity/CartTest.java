/*
 * Drives the cart screen end to end against a stub shop server. Each test seeds a cart for a user
 * with cart(), opens MainActivity as that user, taps the header's cart button and launches the
 * CartMainActivity that the tap started. The helpers share the server and the current test's
 * MainActivity, so openCart must run before checkout, pay or dialogMessage have a screen to act
 * on. Checkout is followed either as far as the StripePaymentActivity intent and its extras, or
 * through a full card payment whose result is handed back by hand. Effects on the server side are
 * read straight from the store.
 */
package com.ralmetix.app.activity;

import static com.ralmetix.app.ShopSupport.cart;
import static com.ralmetix.app.ShopSupport.offer;
import static com.ralmetix.app.ShopSupport.row;
import static com.ralmetix.app.ShopSupport.screen;
import static com.ralmetix.app.TestSupport.settle;
import static com.ralmetix.app.ShopSupport.started;
import static com.ralmetix.app.TestSupport.text;
import static com.ralmetix.app.TestSupport.idleUntil;
import static com.ralmetix.app.TestSupport.launch;
import static com.ralmetix.app.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.ralmetix.app.R;
import com.ralmetix.app.ShopSupport;
import com.ralmetix.app.TestSupport;
import com.ralmetix.app.fragment.MyVouchersFragment;
import com.ralmetix.app.fragment.SearchFragment;
import com.ralmetix.app.stripe.StripePayment.ErrorDialogFragment;
import com.ralmetix.app.stripe.StripePayment.Main.StripePaymentActivity;
import com.ralmetix.app.utils.Utils;
import com.ralmetix.stubserver.StubServer;
import com.stripe.android.Stripe;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CartTest {

    /** Two gin flights for one (£18.00, 25% off £24.00) and one for two (£35.00, £10 off), fee £0.50 each. */
    private static final String GIN = "{orderId: 77, lines: [{orderDetailId: 1, offerId: 11, eventId: 1, quantity: 2},"
            + " {orderDetailId: 2, offerId: 12, eventId: 1, quantity: 1}]}";

    /**
     * A fresh stub server for each test. Its store is where carts are seeded and where the effects
     * of the app's requests are checked.
     */
    private StubServer server;
    /**
     * Set by openCart. The badge and fragment checks read it after the cart has opened.
     */
    private MainActivity main;
    /**
     * The intent MainActivity started for the cart, kept so a test can feed the cart's result back
     * to MainActivity under that request.
     */
    private Intent cartIntent;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own server, so carts and vouchers changed by one test do not carry
        // over to the next.
        server = ShopSupport.server();
    }

    @After
    public void tearDown() {
        // Stripe.paid is static, so a test that sets it true would otherwise leave later tests'
        // cards accepted.
        Stripe.paid = false;
    }

    /** MainActivity's cart button for a user, and the cart once it has loaded. */
    private CartMainActivity openCart(String userId) {
        main = TestSupport.main(userId);
        tap(main.findViewById(R.id.llHeaderRight));
        // The tap only records the intent MainActivity started. launch builds the activity from
        // that intent, and the intent is also stored so a result can be routed back under it.
        CartMainActivity cart = launch(cartIntent = started(main, CartMainActivity.class));
        // The title only reads "MY CART (" once the cart has loaded, so callers can read rows and
        // totals straight away.
        settle(() -> text(screen(cart), R.id.tvTitleHeader).startsWith("MY CART ("));
        return cart;
    }

    private JsonObject carts() {
        // The store's live JSON, keyed by user id, so tests see what the app's requests have
        // changed or deleted.
        return server.store().data().getAsJsonObject("carts");
    }

    private Intent checkout(CartMainActivity cart) {
        tap(cart.findViewById(R.id.lnrCheckOut));
        // Returns the payment intent rather than an activity, so callers can check its extras or
        // launch it themselves.
        return started(cart, StripePaymentActivity.class);
    }

    private static void pay(Activity payment) {
        // Values and field ids are paired by index, so both arrays must keep the same order and
        // length.
        String[] card = {"4242 4242 4242 4242", "12", "2030", "123"};
        int[] fields = {R.id.etCardNumber, R.id.etExpMonth, R.id.etExpYear, R.id.etCvc};
        for (int i = 0; i < fields.length; i++) {
            ((TextView) payment.findViewById(fields[i])).setText(card[i]);
        }
        tap(payment.findViewById(R.id.tvPay));
    }

    private static String dialogMessage() {
        // Waits until the latest dialog has inflated its message view, since a dialog built from a
        // request's reply appears only after that reply arrives.
        settle(() -> ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message);
    }

    @Test
    public void cartShowsItsLinesTotalsAndSavings() {
        // Worked totals: £18.00 × 2 = £36.00 and £35.00 × 1 = £35.00, so £71.00 plus the £0.50 fee
        // gives £71.50. The saving is (£24.00 − £18.00) × 2 + £10.00 = £22.00.
        cart("101", GIN);
        CartMainActivity cart = openCart("101");
        assertEquals("MY CART (2)", text(screen(cart), R.id.tvTitleHeader));
        assertEquals("The Copper Still", text(row(screen(cart), 0), R.id.tvVenueName));
        assertEquals("Gin flight for one", text(row(screen(cart), 0), R.id.tvName));
        assertEquals("£18.00", text(row(screen(cart), 0), R.id.tvPrice));
        assertEquals("£36.00", text(row(screen(cart), 0), R.id.tvSubTotalValue));
        assertEquals("(Voucher Expires on 21 Jan 2027)", text(row(screen(cart), 0), R.id.tvExpiresDate));
        assertEquals("Transaction fee: £0.50", text(screen(cart), R.id.tvTransactionFees));
        assertEquals("£71.50", text(screen(cart), R.id.txt_total_price));
        assertEquals("YOUR SAVING: £22.00", text(screen(cart), R.id.tvSaving));
        // The same count of 2 appears on MainActivity's header badge.
        assertEquals("2", text(screen(main), R.id.new_notifications));
    }

    @Test
    public void emptyCartLeadsToTheSearchTab() {
        CartMainActivity cart = openCart("101");
        // No cart was seeded in this test, so the server has none for user 101.
        assertEquals("MY CART (0)", text(screen(cart), R.id.tvTitleHeader));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.lnrEmpty).getVisibility());
        tap(cart.findViewById(R.id.tvSearchOffers));
        assertTrue(cart.isFinishing());
        // Robolectric does not deliver a finished activity's result by itself, so the result is
        // handed to MainActivity under the cart's own intent.
        shadowOf(main).receiveResult(cartIntent, shadowOf(cart).getResultCode(), shadowOf(cart).getResultIntent());
        idleUntil(() -> main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof SearchFragment);
        tap(main.findViewById(R.id.llHome)); // leaving Search cancels its searches, which it repeats while they fail
    }

    @Test
    public void changingAQuantityUpdatesTheCartAndItsTotals() {
        cart("101", GIN);
        CartMainActivity cart = openCart("101");
        tap(row(screen(cart), 0).findViewById(R.id.rlySpinner));
        ((Spinner) row(screen(cart), 0).findViewById(R.id.spinner)).setSelection(2);
        settle(() -> text(screen(cart), R.id.txt_total_price).equals("£89.50"));
        assertEquals(3, carts().getAsJsonObject("101").getAsJsonArray("lines").get(0).getAsJsonObject().get("quantity").getAsInt());
    }

    @Test
    public void removingLinesAfterConfirmingEmptiesTheCart() {
        cart("101", GIN);
        CartMainActivity cart = openCart("101");
        SharedPreferences prefs = cart.getSharedPreferences("Confidentials", Context.MODE_PRIVATE);
        // Each pass removes the top row after confirming the dialog, then waits until the saved
        // cart count drops to the value named, first "1" and then "0".
        for (String left : new String[]{"1", "0"}) {
            tap(row(screen(cart), 0).findViewById(R.id.imgCancel));
            tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
            settle(() -> prefs.getString("numberOfAddToCart", "").equals(left));
        }
        assertEquals("MY CART (0)", text(screen(cart), R.id.tvTitleHeader));
        assertEquals("£0.00", text(screen(cart), R.id.txt_total_price));
        // At zero the badge is hidden and the server drops the user's cart entry altogether.
        assertEquals(View.GONE, main.findViewById(R.id.new_notifications).getVisibility());
        assertFalse(carts().has("101"));
    }

    @Test
    public void checkoutOpensCardPaymentWithTheOrder() throws Exception {
        cart("101", GIN);
        Intent payment = checkout(openCart("101"));
        // The net amount is the cart total including its fee, £71.50, and the order id comes from
        // the seeded cart.
        assertEquals(71.5, payment.getDoubleExtra("NetAmount", 0), 0.001);
        assertEquals(77, payment.getIntExtra("orderId", 0));
        assertTrue(payment.getBooleanExtra("IsAddedToCart", false));
        assertEquals(0.5, payment.getDoubleExtra("transactionFee", 0), 0.001);
        JSONArray items = new JSONArray(payment.getStringExtra("CartItems"));
        assertEquals(2, items.length());
        // CartItems is a JSON array string with one entry per line, and its quantities are sent as
        // strings.
        assertEquals("2", items.getJSONObject(0).getString("Quantity"));
    }

    @Test
    @Config(qualifiers = "de")
    public void checkoutWorksWhereTotalsShowADecimalComma() {
        cart("101", GIN);
        CartMainActivity cart = openCart("101");
        // Under the German locale the total shows a decimal comma, yet the extra must still carry
        // 71.5 as a number.
        assertEquals("£71,50", text(screen(cart), R.id.txt_total_price));
        assertEquals(71.5, checkout(cart).getDoubleExtra("NetAmount", 0), 0.001);
    }

    @Test
    public void aPaidCardBuysTheVouchersAndMainShowsMyPurchases() {
        Stripe.paid = true;
        cart("101", GIN);
        CartMainActivity cart = openCart("101");
        // the cart's hold, as adding to it starts it
        SharedPreferences prefs = main.getSharedPreferences("Confidentials", Context.MODE_PRIVATE);
        // An expiry one hour ahead and two scheduled alarms are set up by hand, so the test can
        // check that a successful purchase clears them.
        prefs.edit().putLong("alarmExpireTime", System.currentTimeMillis() + 3600000L).commit();
        Utils.startAlarmBroadcastReceiver(main, 1111, 2700000L);
        Utils.startAlarmBroadcastReceiver(main, 1113, 3600000L);
        Intent paymentIntent = checkout(cart);
        // Launching the recorded intent runs the payment screen with the cart's extras.
        StripePaymentActivity payment = launch(paymentIntent);
        pay(payment);
        settle(payment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(payment).getResultCode());
        // User 101 starts with 4 vouchers, as the declined-card test shows. The order adds 3, one
        // per unit over its two lines (2 + 1), and the last voucher carries the order's number.
        assertEquals(7, server.store().vouchers("101").size());
        assertEquals("CNF-77", server.store().vouchers("101").get(6).getAsJsonObject().get("orderNo").getAsString());
        assertEquals(28, offer(1, 0).get("offerForSale").getAsInt());
        assertFalse(carts().has("101"));

        // The payment result is handed to the cart by hand, and RESULT_OK must make the cart
        // finish.
        shadowOf(cart).receiveResult(paymentIntent, Activity.RESULT_OK, null);
        assertTrue(cart.isFinishing());
        // the bought cart's hold has ended
        assertEquals(0, prefs.getLong("alarmExpireTime", -1));
        assertTrue(shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
        // MainActivity is resumed by hand, as it would be on returning, and is then expected to
        // show MyVouchersFragment.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        settle(() -> main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof MyVouchersFragment);
    }

    @Test
    public void theCardIsRefusedUnlessTheStandInIsSetToPaid() {
        cart("101", GIN);
        // Stripe.paid stays false here, so the card is expected to be declined.
        StripePaymentActivity payment = launch(checkout(openCart("101")));
        pay(payment);
        // The decline is reported through an ErrorDialogFragment tagged "error", and the payment
        // screen stays open.
        settle(() -> payment.getSupportFragmentManager().findFragmentByTag("error") instanceof ErrorDialogFragment);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Your card was declined"));
        assertFalse(payment.isFinishing());
        // No vouchers are added, so user 101 keeps the 4 it started with.
        assertEquals(4, server.store().vouchers("101").size());
    }

    @Test
    public void theEndOfTheCartHoldEmptiesTheCart() {
        cart("101", GIN);
        main = TestSupport.main("101");
        SharedPreferences prefs = main.getSharedPreferences("Confidentials", Context.MODE_PRIVATE);
        // Recreates what a cart hold leaves behind: an expiry an hour ahead and a saved count of
        // 2.
        prefs.edit().putLong("alarmExpireTime", System.currentTimeMillis() + 3600000L).putString("numberOfAddToCart", "2").commit();
        Utils.startAlarmBroadcastReceiver(main, 1113, 3600000L);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) main.getSystemService(Context.ALARM_SERVICE));
        // Firing the next scheduled alarm at once plays out the hold running out without waiting
        // an hour. The app must then delete the server cart, hide the badge and reset both
        // preferences.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        settle(() -> !carts().has("101"));
        settle(() -> main.findViewById(R.id.new_notifications).getVisibility() == View.GONE);
        assertEquals(0, prefs.getLong("alarmExpireTime", -1));
        assertEquals("0", prefs.getString("numberOfAddToCart", ""));
    }

    @Test
    public void subscribersPayNoTransactionFee() {
        // User 103 pays no fee, so the total is the £71.00 of the lines alone.
        cart("103", GIN);
        CartMainActivity cart = openCart("103");
        assertEquals("Transaction fee: £0.00", text(screen(cart), R.id.tvTransactionFees));
        assertEquals("£71.00", text(screen(cart), R.id.txt_total_price));
    }

    @Test
    public void checkoutNeedsAMinimumSpendOfThreePounds() {
        // One unit at £2.50 is below the £3.00 minimum, so checkout shows a snackbar instead of
        // starting payment.
        offer(26, 0).addProperty("discountedPrice", "2.50");
        cart("101", "{orderId: 78, lines: [{orderDetailId: 3, offerId: 261, eventId: 26, quantity: 1}]}");
        CartMainActivity cart = openCart("101");
        tap(cart.findViewById(R.id.lnrCheckOut));
        settle(() -> cart.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals("Minimum spend £3.00", text(screen(cart), android.support.design.R.id.snackbar_text));
    }

    @Test
    public void expiredLinesAreLeftOutOfTheCart() {
        // The expired line is dropped when the cart loads, leaving only the flight for one and a
        // count of 1.
        offer(1, 1).addProperty("isExpired", true);
        cart("101", GIN);
        CartMainActivity cart = openCart("101");
        assertEquals("MY CART (1)", text(screen(cart), R.id.tvTitleHeader));
        assertEquals("Gin flight for one", text(row(screen(cart), 0), R.id.tvName));
    }

    @Test
    public void checkoutStopsWhenALineSoldOutMeanwhile() {
        cart("101", GIN);
        CartMainActivity cart = openCart("101");
        // Stock is set to zero after the cart has loaded, so only the check made at checkout can
        // catch it, and that check answers with a toast.
        offer(1, 0).addProperty("offerForSale", 0);
        tap(cart.findViewById(R.id.lnrCheckOut));
        settle(() -> "Please review your cart, one or more offers are no longer available".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void checkoutStopsWhenAnOfferIsNoLongerActive() {
        // The event is deactivated before the cart loads. Here the refusal comes in a dialog
        // rather than a toast.
        server.store().event("1").addProperty("isActive", false);
        cart("101", GIN);
        CartMainActivity cart = openCart("101");
        tap(cart.findViewById(R.id.lnrCheckOut));
        assertEquals("Please review your cart, one or more offers are no longer available", dialogMessage());
    }

    @Test
    public void checkoutThatFailsToReachTheServerSaysSo() {
        cart("101", GIN);
        CartMainActivity cart = openCart("101");
        String failed = cart.getString(R.string.error_internet);
        // the stock check fails, then the cart's reload
        for (String part : new String[]{"users", "carts"}) {
            // Each removal breaks a different request and stays removed for the next pass. The
            // toast is reset so the wait cannot match the previous pass's message.
            server.store().data().remove(part);
            ShadowToast.reset();
            tap(cart.findViewById(R.id.lnrCheckOut));
            settle(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
            // After the failure the progress dialog must be closed, not left on screen.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void inactiveUsersCannotCheckOut() {
        // User 104's account is not active, so checkout is refused with a dialog.
        cart("104", GIN);
        CartMainActivity cart = openCart("104");
        tap(cart.findViewById(R.id.lnrCheckOut));
        assertTrue(dialogMessage().contains("does not appear to be an active user"));
    }
}
