/*
 * Card details a payment form supplies: number, expiry month and year, CVC.
 */
package com.ralmetix.app.stripe.StripePayment;

public interface PaymentForm {
    String getCardNumber();
    Integer getExpMonth();
    Integer getExpYear();
    String getCvc();
}
