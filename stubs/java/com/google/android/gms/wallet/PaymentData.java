// Stand-in for Google Pay (play-services-wallet, not served here; a billing service): no payment is ever
// made here, so no result intent carries one.
package com.google.android.gms.wallet;

import android.content.Intent;

public final class PaymentData {

    private PaymentData() {
    }

    public static PaymentData getFromIntent(Intent data) {
        return null;
    }

    public String toJson() {
        return "{}";
    }
}
