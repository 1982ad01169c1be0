/*
 * Pays for an order by card. Tapping Pay runs saveCreditCard, which shows a progress dialog and
 * asks Stripe for a token. On success, addToList posts the token with the order details from the
 * Intent extras as a JSON body. When the server answers status "1", the activity sets
 * MainActivity.isPaymentSuccess, returns RESULT_OK and finishes. A token error, a server failure
 * or a network error goes to handleError, which closes the progress dialog and shows an error
 * dialog. progressFragment ties these asynchronous steps together.
 */
package com.ralmetix.app.stripe.StripePayment.Main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ralmetix.app.R;
import com.ralmetix.app.activity.BaseFragmentActivity;
import com.ralmetix.app.activity.MainActivity;
import com.ralmetix.app.network.VolleySingleton;
import com.ralmetix.app.stripe.StripePayment.ErrorDialogFragment;
import com.ralmetix.app.stripe.StripePayment.PaymentForm;
import com.ralmetix.app.stripe.StripePayment.ProgressDialogFragment;
import com.ralmetix.app.stripe.StripePayment.TokenList;
import com.ralmetix.app.utils.Constant;
import com.stripe.android.Stripe;
import com.stripe.android.TokenCallback;
import com.stripe.android.model.Card;
import com.stripe.android.model.Token;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Pays for an order by card: the card form gets a Stripe token, which goes to the server with the order. Extras:
 * NetAmount, orderId, CartItems (JSON array), IsAddedToCart, transactionFee.
 */
public class StripePaymentActivity extends BaseFragmentActivity implements PaymentForm, TokenList {

    EditText etCardNumber, etExpMonth, etExpYear, etCvc;
    /**
     * Created in saveCreditCard before the token request starts, and dismissed on the success path
     * or in handleError.
     */
    ProgressDialogFragment progressFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stripe_payment);
        etCardNumber = (EditText) findViewById(R.id.etCardNumber);
        etExpMonth = (EditText) findViewById(R.id.etExpMonth);
        etExpYear = (EditText) findViewById(R.id.etExpYear);
        etCvc = (EditText) findViewById(R.id.etCvc);
        TextView tvPay = (TextView) findViewById(R.id.tvPay);
        // The amount is shown with two decimals, e.g. 12.5 becomes "PAY £12.50". A missing extra
        // shows 0.00.
        tvPay.setText("PAY £" + String.format("%.2f", getIntent().getDoubleExtra("NetAmount", 0)));
        tvPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCreditCard();
            }
        });
    }

    private void saveCreditCard() {
        // The card is built from the raw field text with no checks here. Any failure from token
        // creation arrives in onError.
        Card card = new Card(getCardNumber(), getExpMonth(), getExpYear(), getCvc());
        progressFragment = ProgressDialogFragment.newInstance(R.string.payment_progress);
        progressFragment.show(getSupportFragmentManager(), "progress");
        new Stripe(this).createToken(card, new TokenCallback() {
            @Override
            public void onSuccess(Token token) {
                addToList(token);
            }

            @Override
            public void onError(Exception error) {
                handleError(error.getLocalizedMessage());
            }
        });
    }

    /** Sends the order with the card's token to the server, which charges the card. */
    @Override
    public void addToList(Token token) {
        JSONObject params = new JSONObject();
        try {
            // A missing orderId extra is sent as 0.
            params.put(Constant.ORDERID, getIntent().getIntExtra("orderId", 0));
            params.put("UserID", Long.parseLong(getLoadedData(Constant.USERID)));
            params.put(Constant.NETAMOUNT, getIntent().getDoubleExtra("NetAmount", 0));
            params.put(Constant.STRIPETOKENTOBEPROCESSED, token.getId());
            // The card region is always sent empty.
            params.put(Constant.CARDREGION, "");
            // A CartItems extra that is not JSON array text throws here. The exception is caught,
            // and the keys after this one are not added.
            params.put(Constant.CARTITEMS, new JSONArray(getIntent().getStringExtra("CartItems")));
            params.put(Constant.ISADDEDTOCART, getIntent().getBooleanExtra("IsAddedToCart", false));
            params.put(Constant.TRANSACTION_FEE, getIntent().getDoubleExtra("transactionFee", 0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // JsonObjectRequest sends params as a JSON body, unlike the form body of CustomRequest.
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "http://203.0.113.10/api/payment", params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // optString returns "" for a missing key, so a reply without "status"
                        // counts as a failure.
                        if (response.optString("status").equals("1")) {
                            progressFragment.dismiss();
                            // Sets a static flag on MainActivity, and RESULT_OK tells the caller
                            // the payment went through.
                            MainActivity.isPaymentSuccess = true;
                            Toast.makeText(StripePaymentActivity.this, "Payment successful", Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // Shows the server's message, which is empty if the reply has none.
                            handleError(response.optString("message"));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every network failure, including an HTTP error status, shows the same generic
                // message.
                handleError(getString(R.string.error_internet));
            }
        });
        VolleySingleton.getInstance().addToRequestQueue(request);
    }

    private void handleError(String message) {
        // The progress dialog is closed before the error dialog opens, so the two never show
        // together.
        progressFragment.dismiss();
        ErrorDialogFragment.newInstance(R.string.payment_error, message).show(getSupportFragmentManager(), "error");
    }

    @Override
    public String getCardNumber() {
        return etCardNumber.getText().toString();
    }

    @Override
    public Integer getExpMonth() {
        return number(etExpMonth);
    }

    @Override
    public Integer getExpYear() {
        return number(etExpYear);
    }

    @Override
    public String getCvc() {
        return etCvc.getText().toString();
    }

    private Integer number(EditText field) {
        String text = field.getText().toString();
        // Empty text gives null. Other text is parsed as a decimal int, e.g. "07" becomes 7, and
        // non-digit text throws NumberFormatException.
        return TextUtils.isEmpty(text) ? null : Integer.valueOf(text);
    }
}
