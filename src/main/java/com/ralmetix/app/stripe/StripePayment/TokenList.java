/*
 * Callback that takes a Stripe Token to add to a list.
 */
package com.ralmetix.app.stripe.StripePayment;

import com.stripe.android.model.Token;

public interface TokenList {
    void addToList(Token token);
}
