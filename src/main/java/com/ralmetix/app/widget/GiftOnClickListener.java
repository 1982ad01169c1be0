/*
 * Callback for a gift click, given offerTitle, venueTitle and myOfferID.
 */
package com.ralmetix.app.widget;

public interface GiftOnClickListener {
    void onGiftClick(String offerTitle, String venueTitle, String myOfferID);
}
