// Stand-in for Stripe's token callback (com.stripe:stripe-android; billing, not used here).
package com.stripe.android;

import com.stripe.android.model.Token;

public interface TokenCallback {
    void onError(Exception error);

    void onSuccess(Token token);
}
