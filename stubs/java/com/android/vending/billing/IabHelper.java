// Stand-in for the app store's in-app billing (the store's billing service can't be reached here): the purchase
// flow opens the store's purchase screen for a result and hands its answer on. The screen answers "not paid";
// only test code may set PurchaseActivity.paid, and then it answers paid with a purchase token.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class IabHelper {

    public interface OnIabPurchaseFinishedListener {
        /** {@code purchaseToken}: the store's token of the paid purchase, or null when nothing was paid. */
        void onIabPurchaseFinished(String purchaseToken);
    }

    private int requestCode;
    private OnIabPurchaseFinishedListener listener;

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        this.requestCode = requestCode;
        this.listener = listener;
        activity.startActivityForResult(new Intent(activity, PurchaseActivity.class).putExtra("sku", sku), requestCode);
    }

    /** Hands the purchase screen's answer to the flow's listener; false if the result is not this flow's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (listener == null || requestCode != this.requestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener finished = listener;
        listener = null;
        finished.onIabPurchaseFinished(resultCode == Activity.RESULT_OK && data != null ? data.getStringExtra("purchaseToken") : null);
        return true;
    }

    /** The store's purchase screen: it answers at once, not paid unless a test has set {@link #paid}. */
    public static class PurchaseActivity extends Activity {

        /** Set only by test code. */
        public static boolean paid;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (paid) {
                setResult(RESULT_OK, new Intent().putExtra("purchaseToken", UUID.randomUUID().toString()));
            } else {
                setResult(RESULT_CANCELED);
            }
            finish();
        }
    }
}
