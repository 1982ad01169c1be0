/*
 * Robolectric tests of the My Purchases tab and the voucher screens reached from it: the tabs by
 * voucher state, voucher rows and their refresh, the ways a link, push or payment opens the tab,
 * the three gift flows, refused gifts, and a result passed back through two screens. The helpers
 * build on one another: myPurchases opens the tab, shows waits for the row titles, vouchers opens
 * a row and waits for its vouchers, banquet does both for event 8, and giftDialog and giftScreen
 * walk the gift confirmation. Tests change the Store before opening screens to set up expired,
 * inactive, refunded or missing data.
 */
package com.ralmetix.app.fragment;

import static com.ralmetix.app.TestSupport.text;
import static com.ralmetix.app.TestSupport.idleUntil;
import static com.ralmetix.app.TestSupport.next;
import static com.ralmetix.app.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kumulos.android.PushMessage;
import com.ralmetix.app.R;
import com.ralmetix.app.TestSupport;
import com.ralmetix.app.activity.MainActivity;
import com.ralmetix.app.activity.OfferDetailActivity;
import com.ralmetix.app.activity.SendGiftActivity;
import com.ralmetix.app.activity.VoucherDetailActivity;
import com.ralmetix.app.activity.gift.ShareGiftActivity;
import com.ralmetix.app.activity.gift.ShareInAppActivity;
import com.ralmetix.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyVouchersFragmentTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Taken fresh before each test, so edits made through server.store() apply to that test
        // only.
        server = TestSupport.server();
    }

    /** MainActivity of the user with the My Purchases tab open. */
    private static MainActivity myPurchases(String userId) {
        MainActivity main = TestSupport.main(userId);
        tap(main.findViewById(R.id.llVoucher));
        return main;
    }

    /** Waits until the list of My Purchases shows these event titles. */
    private static void shows(Activity main, String... titles) {
        List<String> expected = Arrays.asList(titles);
        // If the wait gives up with an AssertionError, it is repeated as assertEquals so the
        // failure prints the expected and the actual titles.
        try {
            idleUntil(() -> expected.equals(titles(main)));
        } catch (AssertionError e) {
            assertEquals(expected, titles(main));
        }
    }

    private static List<String> titles(Activity main) {
        List<String> titles = new ArrayList<>();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        // A missing or hidden list yields no titles, so shows(main) with no titles matches an
        // empty tab.
        for (int i = 0; list != null && list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        return titles;
    }

    /** Taps the row of My Purchases and waits for the voucher screen to show {@code rows} vouchers. */
    private static VoucherDetailActivity vouchers(MainActivity main, int row, int rows) {
        tap(((RecyclerView) main.findViewById(R.id.recycler_view)).getChildAt(row));
        VoucherDetailActivity detail = next(main);
        ListView list = detail.findViewById(R.id.listView);
        // The ListView has one header child before the vouchers, so rows vouchers mean rows + 1
        // children; voucher() skips that header with index + 1.
        idleUntil(() -> list.getAdapter() != null && list.getChildCount() == rows + 1);
        return detail;
    }

    /** The vouchers of event 8, the first row of the tab, with one voucher in each tab. */
    private static VoucherDetailActivity banquet(MainActivity main) {
        shows(main, "Curry Mile Banquet");
        return vouchers(main, 0, 1);
    }

    private static View voucher(Activity detail, int index) {
        return ((ListView) detail.findViewById(R.id.listView)).getChildAt(index + 1);
    }

    /** Drops the activities started so far, so that a wait sees only the next one. */
    private static void drain(Activity activity) {
        // Each call removes one started intent, and the empty loop stops at the first null.
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
    }

    /** From the first PURCHASED voucher: the gift icon, YES in the confirm dialog; the gift dialog is shown. */
    private static Dialog giftDialog(VoucherDetailActivity detail) {
        // The gift icon opens a confirmation; OK must close it and open the gift dialog, which
        // becomes the latest dialog.
        tap(voucher(detail, 0).findViewById(R.id.ivGift));
        Dialog confirm = ShadowDialog.getLatestDialog();
        tap(confirm.findViewById(R.id.ok_tv));
        assertFalse(confirm.isShowing());
        Dialog gift = ShadowDialog.getLatestDialog();
        assertTrue(gift.isShowing());
        return gift;
    }

    /** The screen that an option of the gift dialog opens, for the PURCHASED voucher of event 8. */
    private static <T extends Activity> T giftScreen(MainActivity main, int option) {
        VoucherDetailActivity detail = banquet(main);
        tap(giftDialog(detail).findViewById(option));
        // T is inferred from the caller's variable, so giftScreen returns whatever activity type
        // the chosen option starts.
        return next(detail);
    }

    @Test
    public void myPurchasesOpensTheVouchersOfAnEventWithQrCodeAndRefreshes() {
        MainActivity main = myPurchases("101");
        VoucherDetailActivity detail = banquet(main);
        assertEquals("8", detail.getIntent().getStringExtra("eventID"));
        assertEquals("Curry Mile Banquet", text(detail, R.id.tvTitleHeader));
        assertTrue(text(detail.findViewById(R.id.expand_text_view), R.id.expandable_text).startsWith("Five courses from the tandoor"));
        View row = voucher(detail, 0);
        assertEquals("CNF5001QX", text(row, R.id.tvCode));
        assertEquals("Order No.: CNF-1001", text(row, R.id.tvOrderNumber));
        ImageView qr = row.findViewById(R.id.imgRedeemed);
        // the image the server serves, not the error image
        idleUntil(() -> qr.getDrawable() instanceof GlideDrawable);

        // the venue redeems it: a pull to refresh takes it off PURCHASED
        server.store().vouchers("101").get(0).getAsJsonObject().addProperty("isRedeemed", true);
        // The adapter's count includes the header, so a count of 1 means the redeemed voucher has
        // left PURCHASED and no voucher rows remain.
        detail.onRefresh();
        idleUntil(() -> ((ListView) detail.findViewById(R.id.listView)).getAdapter().getCount() == 1);
    }

    @Test
    public void linkPushAndPaymentOpenMyPurchases() throws Exception {
        TestSupport.main("101");
        // A push message asking for the MyPurchases app page; together with the extra and the deep
        // link it makes three ways in, and each must land on My Purchases without the home header.
        PushMessage push = new PushMessage("", new JSONObject("{\"type\":\"appPage\",\"appPage\":\"MyPurchases\"}"));
        for (Intent intent : new Intent[]{new Intent().putExtra("whereTo", "mypurchases"), new Intent().putExtra("noti", push),
                new Intent(Intent.ACTION_VIEW, Uri.parse("confidentials://mypurchases"))}) {
            MainActivity main = TestSupport.open(intent).get();
            shows(main, "Curry Mile Banquet");
            assertFalse(TestSupport.homeHeader(main));
        }
        // The payment route: the screen first settles on HomeFragment, then the static
        // isPaymentSuccess flag is set between pause and resume, so that resuming switches to My
        // Purchases.
        ActivityController<MainActivity> paid = TestSupport.open(new Intent());
        idleUntil(() -> paid.get().getFragmentManager().findFragmentById(R.id.content_frame) instanceof HomeFragment);
        paid.pause();
        MainActivity.isPaymentSuccess = true;
        paid.resume();
        shows(paid.get(), "Curry Mile Banquet");
        assertFalse(TestSupport.homeHeader(paid.get()));
    }

    @Test
    public void eachTabListsTheEventsAndVouchersOfItsState() {
        MainActivity main = myPurchases("101");
        shows(main, "Curry Mile Banquet");
        tap(main.findViewById(R.id.tabExpired));
        shows(main, "Champagne Saturdays");
        tap(main.findViewById(R.id.tabGifted));
        shows(main, "Tap Takeover");
        tap(main.findViewById(R.id.tabRedeemed));
        // The selected tab is kept in a static field of MyVouchersFragment.
        assertEquals(MyVouchersFragment.REDEEMED, MyVouchersFragment.selectedTab);
        // only the redeemed voucher of the event, and it can't be gifted
        View row = voucher(banquet(main), 0);
        assertEquals("CNF5002QX", text(row, R.id.tvCode));
        assertEquals(View.VISIBLE, row.findViewById(R.id.lnrRedeemed).getVisibility());
        assertEquals("9 Dec 2026", text(row, R.id.tvDateTime));
        assertEquals(View.GONE, row.findViewById(R.id.ivGift).getVisibility());

        // User 103 has no purchases, so the tab shows its empty text.
        MainActivity none = myPurchases("103");
        idleUntil(() -> none.findViewById(R.id.tvEmptyText).getVisibility() == View.VISIBLE);
    }

    @Test
    public void voucherRowsShowExpiredInactiveAndRefunded() {
        // Event 8 is turned off and its first voucher is marked refunded before the screen loads,
        // so the rows show both states.
        JsonObject event = server.store().event("8");
        event.addProperty("isActive", false);
        server.store().vouchers("101").get(0).getAsJsonObject().addProperty("isRefunded", true);
        MainActivity main = myPurchases("101");
        VoucherDetailActivity detail = banquet(main);
        assertEquals("Voucher Inactive", text(voucher(detail, 0), R.id.tvExpiresDate));
        assertEquals(View.VISIBLE, voucher(detail, 0).findViewById(R.id.is_refunded_iv).getVisibility());
        // no more can be bought of an event that is off
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.lnrQrAdd).getVisibility());

        tap(main.findViewById(R.id.tabExpired));
        shows(main, "Champagne Saturdays");
        // The voucher on the EXPIRED tab shows its expiry date in the past-tense wording.
        assertEquals("(Voucher Expired on 31 Mar 2027)", text(voucher(vouchers(main, 0, 1), 0), R.id.tvExpiresDate));
    }

    @Test
    public void aVoucherValidForSomeDaysIsNotExpiredAndARefundMarkStaysOnItsRow() {
        // With the first offer of event 8 in AfterDays mode, its PURCHASED voucher reads Expires,
        // not Expired.
        server.store().event("8").getAsJsonArray("offers").get(0).getAsJsonObject().addProperty("offerExpiryMode", "AfterDays");
        JsonArray vouchers = server.store().vouchers("101");
        vouchers.get(1).getAsJsonObject().addProperty("isRefunded", true);
        // A copy of the second, refunded voucher is added as a second redeemed voucher, 5005, that
        // is not refunded.
        JsonObject another = vouchers.get(1).getAsJsonObject().deepCopy();
        another.addProperty("myOfferID", 5005);
        another.addProperty("qRCode", "CNF5005QX");
        another.addProperty("isRefunded", false);
        vouchers.add(another);
        MainActivity main = myPurchases("101");
        assertEquals("(Voucher Expires on 31 Mar 2027)", text(voucher(banquet(main), 0), R.id.tvExpiresDate));

        // the refunded voucher's row reused for the other redeemed one shows no refund mark
        tap(main.findViewById(R.id.tabRedeemed));
        shows(main, "Curry Mile Banquet");
        tap(((RecyclerView) main.findViewById(R.id.recycler_view)).getChildAt(0));
        VoucherDetailActivity detail = next(main);
        ListView list = detail.findViewById(R.id.listView);
        // A count of 3 is the header plus the two redeemed vouchers.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 && list.getChildCount() > 1);
        View row = voucher(detail, 0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.is_refunded_iv).getVisibility());
        ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(1, row, list);
        assertEquals("CNF5005QX", text(row, R.id.tvCode));
        assertEquals(View.GONE, row.findViewById(R.id.is_refunded_iv).getVisibility());
    }

    @Test
    public void giftLinkIsShared() {
        MainActivity main = myPurchases("101");
        VoucherDetailActivity detail = banquet(main);
        Dialog gift = giftDialog(detail);
        // Drained so that the wait below sees only the chooser started by the share option.
        drain(detail);
        tap(gift.findViewById(R.id.lnrShareGift));
        Intent[] chooser = new Intent[1];
        idleUntil(() -> (chooser[0] = shadowOf(detail).getNextStartedActivity()) != null);
        // The chooser carries the share intent in EXTRA_INTENT; its text ends with the gift link
        // built from the voucher's code.
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttp://127.0.0.1:8080/gift/CNF5001QX"));
    }

    @Test
    public void giftByEmailMovesTheVoucherToGifted() {
        MainActivity main = myPurchases("101");
        // The e-mail option opens a form for the chosen offer; sending finishes it with a toast
        // naming the recipient.
        SendGiftActivity send = giftScreen(main, R.id.lnrEmailGift);
        assertEquals("Banquet for two", text(send, R.id.tvOffTitle));
        ((EditText) send.findViewById(R.id.email_et)).setText("sam.friend@example.org");
        tap(send.findViewById(R.id.send_bt));
        idleUntil(send::isFinishing);
        assertEquals("Your gift has been sent to sam.friend@example.org", ShadowToast.getTextOfLatestToast());

        tap(main.findViewById(R.id.tabGifted));
        // The gifted voucher's event now joins the event that was already on the GIFTED tab.
        shows(main, "Curry Mile Banquet", "Tap Takeover");
    }

    @Test
    public void giftInTheAppGivesTheVoucherToThatUser() {
        MainActivity main = myPurchases("101");
        ShareInAppActivity find = giftScreen(main, R.id.share_in_app);
        ((EditText) find.findViewById(R.id.message_et)).setText("james.walsh@example.com");
        // Drained so that next(find) returns the screen started by this send.
        drain(find);
        tap(find.findViewById(R.id.send_bt));
        ShareGiftActivity give = next(find);
        assertEquals("To James Walsh (james.walsh@example.com)", text(give, R.id.tvName));
        tap(give.findViewById(R.id.send_bt));
        idleUntil(give::isFinishing);
        assertEquals("Your gift has been sent to James", ShadowToast.getTextOfLatestToast());

        tap(main.findViewById(R.id.tabGifted));
        shows(main, "Curry Mile Banquet", "Tap Takeover");
        // The recipient, user 102, now has event 8 in their own My Purchases.
        shows(myPurchases("102"), "Curry Mile Banquet");
    }

    @Test
    public void unknownRecipientAndRedeemedVoucherAreRefused() {
        // the lookup is asked as the user who is logged in
        RuntimeEnvironment.getApplication().getSharedPreferences("Confidentials", Context.MODE_PRIVATE).edit().putString("userID", "101").commit();
        ShareInAppActivity find = Robolectric.buildActivity(ShareInAppActivity.class,
                new Intent().putExtra("myOfferID", "5001")).setup().get();
        ((EditText) find.findViewById(R.id.message_et)).setText("nobody@example.com");
        drain(find);
        tap(find.findViewById(R.id.send_bt));
        idleUntil(() -> "User not found".equals(ShadowToast.getTextOfLatestToast()));
        // An unknown e-mail only shows a toast and starts no screen.
        assertNull(shadowOf(find).getNextStartedActivity());
        // a lookup that fails says so
        server.store().data().remove("users");
        tap(find.findViewById(R.id.send_bt));
        idleUntil(() -> find.getString(R.string.error_internet).equals(ShadowToast.getTextOfLatestToast()));
        tap(find.findViewById(R.id.imgBack));
        assertTrue(find.isFinishing());

        // Voucher 5002 is the redeemed one, so sending it is refused and the form stays open.
        SendGiftActivity send = Robolectric.buildActivity(SendGiftActivity.class,
                new Intent().putExtra("myOfferID", "5002")).setup().get();
        ((EditText) send.findViewById(R.id.email_et)).setText("sam.friend@example.org");
        tap(send.findViewById(R.id.send_bt));
        idleUntil(() -> "This voucher has already been redeemed".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(send.isFinishing());
    }

    @Test
    public void offerScreenResultsReachMainActivity() {
        MainActivity main = myPurchases("101");
        VoucherDetailActivity detail = banquet(main);
        tap(detail.findViewById(R.id.lnrQrAdd));
        // The intent is peeked before next() consumes it, so the same request intent can be used
        // to deliver the result.
        Intent toOffer = shadowOf(detail).peekNextStartedActivity();
        OfferDetailActivity offer = next(detail);
        idleUntil(() -> !text(offer, R.id.tvTitleHeader).isEmpty());
        // tvOffers finishes the offer screen with a result; passing it to the voucher screen
        // finishes that too, and its result reaches MainActivity, which then shows
        // OurOffersFragment.
        tap(offer.findViewById(R.id.tvOffers));
        assertTrue(offer.isFinishing());
        shadowOf(detail).receiveResult(toOffer, shadowOf(offer).getResultCode(), shadowOf(offer).getResultIntent());
        assertTrue(detail.isFinishing());
        shadowOf(main).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        idleUntil(() -> main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof OurOffersFragment);
    }
}
