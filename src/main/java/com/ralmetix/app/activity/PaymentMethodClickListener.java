package com.ralmetix.app.activity;

import android.view.View;

import org.json.JSONArray;

public final class PaymentMethodClickListener implements View.OnClickListener {
    private final CartMainActivity activity;
    private final double amount;
    private final int index;
    private final JSONArray array;

    @Override
    public final void onClick(View it) {
        this.activity.onPaymentMethodSelected(this.amount, this.index, this.array, this.total, it);
    }

    public PaymentMethodClickListener(CartMainActivity activity, double amount, int index, JSONArray array, double total) {
        this.activity = activity;
        this.amount = amount;
        this.index = index;
        this.array = array;
        this.total = total;
    }

    private final double total;
}
