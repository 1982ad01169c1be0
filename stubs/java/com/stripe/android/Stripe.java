// Stand-in for Stripe's client (com.stripe:stripe-android; a billing service, so not rebuilt): it answers unpaid,
// refusing every card, unless test code sets it to paid; then every card gets a token.
package com.stripe.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import java.util.UUID;

public class Stripe {

    /** Set only by test code: cards are then taken. */
    public static boolean paid = false;

    public Stripe(Context context) {
    }

    /** Answers on the main thread, as the real client does. */
    public void createToken(final Card card, final TokenCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!paid) {
                    callback.onError(new Exception("Your card was declined: card payments are not available in this version of the app."));
                } else {
                    callback.onSuccess(new Token("tok_" + UUID.randomUUID().toString().replace("-", "")));
                }
            }
        });
    }
}
