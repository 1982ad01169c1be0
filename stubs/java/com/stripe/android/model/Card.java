// Stand-in for Stripe's card (com.stripe:stripe-android talks to the card processor: billing, so not used here):
// the card details a token is asked for.
package com.stripe.android.model;

public class Card {
    private final String number;
    private final Integer expMonth;
    private final Integer expYear;
    private final String cvc;

    public Card(String number, Integer expMonth, Integer expYear, String cvc) {
        this.number = number;
        this.expMonth = expMonth;
        this.expYear = expYear;
        this.cvc = cvc;
    }

    /** Whether the details are complete: 12 to 19 digits, a month, a year and a 3- or 4-digit CVC. */
    public boolean validateCard() {
        return number != null && number.replaceAll("[ -]", "").matches("[0-9]{12,19}") && expMonth != null
                && expMonth >= 1 && expMonth <= 12 && expYear != null && cvc != null && cvc.matches("[0-9]{3,4}");
    }
}
