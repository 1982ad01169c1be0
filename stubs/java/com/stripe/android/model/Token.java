// Stand-in for Stripe's card token (com.stripe:stripe-android talks to the card processor: billing,
// so not used here): the id of a token.
package com.stripe.android.model;

public final class Token {
    private final String id;

    public Token(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
