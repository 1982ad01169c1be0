package com.ralmetix.app.stripe.StripePayment.Main;

import com.ralmetix.app.activity.BaseFragmentActivity;

public class StripePaymentActivity extends BaseFragmentActivity {
}
