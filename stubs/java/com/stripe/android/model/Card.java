// Stand-in for Stripe's card (com.stripe:stripe-android talks to the card processor: billing, so not used here):
// the card details a token is asked for.
package com.stripe.android.model;

public class Card {

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
    }
}
