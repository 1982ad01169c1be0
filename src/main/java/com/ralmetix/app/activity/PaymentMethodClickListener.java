/*
 * Holds the amount, order id, cart items and transaction fee given at construction. On each click
 * it passes them, with the clicked view, to CartMainActivity.onPaymentMethodSelected, so each
 * listener instance carries its own checkout data.
 */
package com.ralmetix.app.activity;

import android.view.View;

import org.json.JSONArray;

public final class PaymentMethodClickListener implements View.OnClickListener {
    private final CartMainActivity activity;
    private final double amount;
    private final int orderID;
    private final JSONArray cartItems;

    @Override
    public final void onClick(View it) {
        this.activity.onPaymentMethodSelected(this.amount, this.orderID, this.cartItems, this.transactionFee, it);
    }

    public PaymentMethodClickListener(CartMainActivity activity, double amount, int orderID, JSONArray cartItems, double transactionFee) {
        this.activity = activity;
        this.amount = amount;
        this.orderID = orderID;
        this.cartItems = cartItems;
        this.transactionFee = transactionFee;
    }

    private final double transactionFee;
}
