/*
 * Drives the in-app subscription flow: an event notification broadcast opens event 14's offers, a
 * tap on a locked offer opens the plan screen, and Subscribe starts a purchase activity whose
 * result is handed back to MainActivity. Whether that purchase pays comes from the static
 * IabHelper.PurchaseActivity.paid flag, which a test may set and tearDown clears after each test.
 * Each test then checks the dialog message, the user record in the server's Store and the
 * userDetail JSON saved in the Confidentials preferences.
 */
package com.ralmetix.app.fragment;

import static com.ralmetix.app.TestSupport.dialog;
import static com.ralmetix.app.TestSupport.idleUntil;
import static com.ralmetix.app.TestSupport.main;
import static com.ralmetix.app.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.IabHelper;
import com.ralmetix.app.R;
import com.ralmetix.app.TestSupport;
import com.ralmetix.app.activity.MainActivity;
import com.ralmetix.stubserver.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionsTest {

    /**
     * Server-side data, fetched in setUp for each test, read to see what the app reported after
     * the purchase.
     */
    private Store store;
    /**
     * The preferences file holding the saved userDetail JSON, read to see what the app stored
     * locally after the purchase.
     */
    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("Confidentials", Context.MODE_PRIVATE);

    @Before
    public void setUp() throws Exception {
        store = TestSupport.server().store();
    }

    @After
    public void tearDown() {
        // paid is static, so a true left by the paid test would make a later unpaid test's
        // purchase succeed.
        IabHelper.PurchaseActivity.paid = false;
    }


    /**
     * Text of the latest dialog's message view, the app's report on the purchase.
     */
    private static String message() {
        return ((TextView) dialog().findViewById(R.id.message)).getText().toString();
    }

    /** The locked members' offer of event 14 (opened from an event notification), if it is still locked. */
    private static View lockedOffer(MainActivity main) {
        // The notification opens OfferDetailFragment asynchronously, so the test waits for it
        // before reading its list.
        idleUntil(() -> main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof OfferDetailFragment);
        ListView offers = main.getFragmentManager().findFragmentById(R.id.content_frame).getView().findViewById(R.id.listView);
        // ListView builds its rows lazily, so the scan waits until the child count equals the
        // adapter count. Otherwise a locked row not yet laid out would be missed and null
        // returned.
        idleUntil(() -> offers.getAdapter() != null && offers.getChildCount() == offers.getAdapter().getCount());
        for (int i = 0; i < offers.getChildCount(); i++) {
            // A row counts as locked when its lnrVoucherLocked view is visible. The first such row
            // is returned, and null means no row is locked, which the paid test asserts.
            if (offers.getChildAt(i).findViewById(R.id.lnrVoucherLocked).getVisibility() == View.VISIBLE) {
                return offers.getChildAt(i);
            }
        }
        return null;
    }

    /** "Subscribe here" on a locked offer, then Subscribe; the store's answer comes back to MainActivity. */
    private SubscriptionsFragment subscribe(MainActivity main) {
        // The EventNoti payload's body is a JSON string naming event ID 14. The app answers with a
        // dialog whose OK button opens that event's offers.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("some_custom_id")
                .putExtra("paylod", "{\"notiType\":\"EventNoti\",\"title\":\"Members' night\",\"body\":\"{\\\"ID\\\":14}\"}"));
        tap(dialog().findViewById(R.id.okBtn));
        tap(lockedOffer(main).findViewById(R.id.rlSubscribeHere));
        // After the tap the content frame should hold the plan screen; the cast fails at once if
        // another screen opened.
        SubscriptionsFragment plan = (SubscriptionsFragment) main.getFragmentManager().findFragmentById(R.id.content_frame);
        // The test waits until the Subscribe button is visible before reading the plan's title and
        // price.
        idleUntil(() -> plan.getView() != null && plan.getView().findViewById(R.id.btnSubscribe).getVisibility() == View.VISIBLE);
        assertEquals("Confidentials Plus", ((TextView) plan.getView().findViewById(R.id.tvPlanTitle)).getText().toString());
        assertEquals("£4.99", ((TextView) plan.getView().findViewById(R.id.tvPlanPrice)).getText().toString());

        tap(plan.getView().findViewById(R.id.btnSubscribe));
        // Subscribe starts the purchase screen for a result with request code 10001; its intent is
        // reused below to build that screen.
        ShadowActivity.IntentForResult purchase = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10001, purchase.requestCode);
        // Runs the purchase screen with the app's own intent. Its result code and intent differ
        // with the static paid flag.
        Activity storeScreen = Robolectric.buildActivity(IabHelper.PurchaseActivity.class, purchase.intent).setup().get();
        // Hands the purchase screen's result back to MainActivity, as the system does when a
        // started-for-result activity finishes.
        shadowOf(main).receiveResult(purchase.intent, shadowOf(storeScreen).getResultCode(), shadowOf(storeScreen).getResultIntent());
        return plan;
    }

    @Test
    public void subscribingWithoutAPaymentLeavesTheUserUnsubscribed() {
        MainActivity main = main("101");
        subscribe(main);
        // With no payment, the dialog says the user is not subscribed, and both the server record
        // and the saved userDetail keep isSubscribed false.
        assertTrue(message().contains("not subscribed"));
        assertFalse(store.user("101").get("isSubscribed").getAsBoolean());
        assertTrue(prefs.getString("userDetail", "").contains("\"isSubscribed\":false"));
    }

    @Test
    public void aPaidPurchaseSubscribesTheUserAndUnlocksMembersOffers() {
        IabHelper.PurchaseActivity.paid = true;
        MainActivity main = main("101");
        subscribe(main);
        // The saved user JSON changes asynchronously, so the test waits for it before checking the
        // server and the welcome message.
        idleUntil(() -> prefs.getString("userDetail", "").contains("\"isSubscribed\":true"));
        assertTrue(store.user("101").get("isSubscribed").getAsBoolean());
        assertTrue(message().startsWith("Welcome to Confidentials Plus"));

        // Back returns to event 14's offers, and lockedOffer must now find no locked row.
        tap(main.findViewById(R.id.imgBack));
        assertEquals(null, lockedOffer(main));
    }
}
