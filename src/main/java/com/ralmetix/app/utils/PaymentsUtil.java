/*
 * Builds the JSON objects of the Google Pay API, version 2.0. getBaseRequest gives the version
 * fields, and getCardPaymentMethod describes the one accepted card method. Both public builders
 * add that method, and the payment data request also adds a final total in GBP and the merchant
 * name. Both return null on JSONException. createPaymentsClient builds the client with the test
 * environment set here. microsToString turns micro units into a two-decimal amount string.
 */
package com.ralmetix.app.utils;

import android.app.Activity;

import com.google.android.gms.wallet.PaymentsClient;
import com.google.android.gms.wallet.Wallet;
import com.google.android.gms.wallet.WalletConstants;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Pay request objects (API version 2).
 */
public class PaymentsUtil {

    /**
     * Every payment data request uses this currency and country.
     */
    private static final String CURRENCY_CODE = "GBP";
    private static final String COUNTRY_CODE = "GB";

    public static PaymentsClient createPaymentsClient(Activity activity) {
        Wallet.WalletOptions walletOptions = new Wallet.WalletOptions.Builder()
                .setEnvironment(WalletConstants.ENVIRONMENT_TEST)
                .build();
        return Wallet.getPaymentsClient(activity, walletOptions);
    }

    private static JSONObject getBaseRequest() throws JSONException {
        // A new object on each call, so callers can add their keys without affecting other
        // requests.
        return new JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0);
    }

    private static JSONObject getCardPaymentMethod() throws JSONException {
        // Accepts AMEX, MASTERCARD and VISA, with either plain card numbers or 3DS cryptograms,
        // and asks for a full billing address.
        JSONObject parameters = new JSONObject()
                .put("allowedAuthMethods", new JSONArray().put("PAN_ONLY").put("CRYPTOGRAM_3DS"))
                .put("allowedCardNetworks", new JSONArray().put("AMEX").put("MASTERCARD").put("VISA"))
                .put("billingAddressRequired", true)
                .put("billingAddressParameters", new JSONObject().put("format", "FULL"));
        // "example" gateway: Google Pay answers with a placeholder token (see CartMainActivity.handlePaymentSuccess)
        JSONObject tokenizationSpecification = new JSONObject()
                .put("type", "PAYMENT_GATEWAY")
                .put("parameters", new JSONObject()
                        .put("gateway", "example")
                        .put("gatewayMerchantId", "exampleGatewayMerchantId"));
        return new JSONObject()
                .put("type", "CARD")
                .put("parameters", parameters)
                .put("tokenizationSpecification", tokenizationSpecification);
    }

    /**
     * Uses the same card method as the payment request. Callers must handle a null return.
     */
    public static JSONObject getIsReadyToPayRequest() {
        try {
            return getBaseRequest().put("allowedPaymentMethods", new JSONArray().put(getCardPaymentMethod()));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The price string is passed on unchanged and should be a decimal amount such as
     * microsToString gives. The total is marked FINAL.
     */
    public static JSONObject getPaymentDataRequest(String price) {
        try {
            JSONObject transactionInfo = new JSONObject()
                    .put("totalPrice", price)
                    .put("totalPriceStatus", "FINAL")
                    .put("currencyCode", CURRENCY_CODE)
                    .put("countryCode", COUNTRY_CODE);
            return getBaseRequest()
                    .put("allowedPaymentMethods", new JSONArray().put(getCardPaymentMethod()))
                    .put("transactionInfo", transactionInfo)
                    .put("merchantInfo", new JSONObject().put("merchantName", "Confidentials"));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * e.g. 12500000 micros → "12.50".
     */
    public static String microsToString(long micros) {
        // Dividing by a power of ten always terminates, so the exact divide cannot throw.
        // HALF_EVEN then rounds ties to the even digit, e.g. 1005000 gives 1.005 and then "1.00".
        return new BigDecimal(micros).divide(new BigDecimal(1000000)).setScale(2, RoundingMode.HALF_EVEN).toString();
    }
}
