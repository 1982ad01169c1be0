/*
 * Shows the signed-in user's cart, lets the user change quantities or remove offers, and runs
 * checkout as a chain of server calls that ends in a payment screen. onResume loads the cart;
 * setOfferList drops expired rows, caps each quantity at the smallest of the stored quantity,
 * offerForSale and 20, totals prices through setTotalPrice and binds a CartAdapter. Checkout runs
 * lnrCheckOut, refreshCartItemPaymentTime, checkOutCartItems, checkCartValues,
 * getRemainingOfferQty and placeOrder, then opens StripePaymentActivity under request code 100,
 * whose success clears the cart count and alarms. Later steps read back the shared offerCartList,
 * offerIDstring and the formatted text of txtTotalPrice and tvTransactionFees, so each step
 * depends on the one before it having run.
 */
package com.ralmetix.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.wallet.AutoResolveHelper;
import com.google.android.gms.wallet.IsReadyToPayRequest;
import com.google.android.gms.wallet.PaymentData;
import com.google.android.gms.wallet.PaymentDataRequest;
import com.google.android.gms.wallet.PaymentsClient;
import com.ralmetix.app.R;
import com.ralmetix.app.network.CustomRequest;
import com.ralmetix.app.network.VolleySingleton;
import com.ralmetix.app.stripe.StripePayment.Main.StripePaymentActivity;
import com.ralmetix.app.utils.PaymentsUtil;
import com.ralmetix.app.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on inherited helpers for saved data, login state, network checks, dialogs and
 * getJsonString, which it overrides at the end.
 */
public class CartMainActivity extends BaseFragmentActivity {

    @Bind(R.id.relative_header)
    RelativeLayout relativeHeader;

    @Bind(R.id.listView)
    ListView listView;

    @Bind(R.id.relative_cancel)
    RelativeLayout relativeCancel;

    /**
     * Read from saved data in onCreate and put into every cart URL; getRemainingOfferQty parses it
     * with Long.parseLong, so it must hold a number by then.
     */
    String mUserId = "";

    /**
     * Text of the last cart response whose success was "1". getCartList's error path renders it
     * again, so a failed reload shows the previous cart, or the empty state when nothing has
     * loaded yet.
     */
    String mResponse = "";
    /**
     * Stays null until a cart with at least one row has been shown; both checkout paths test it
     * and refuse to start before then.
     */
    CartAdapter cartListAdapter;

    @Bind(R.id.tvTitleHeader)
    TextView tvTitleHeader;
    @Bind(R.id.relative_your_savings)
    RelativeLayout relativeYourSavings;
    @Bind(R.id.txt_confirm_checkout)
    TextView txtConfirmCheckout;
    @Bind(R.id.txt_total_price)
    TextView txtTotalPrice;
    @Bind(R.id.tvSaving)
    TextView tvSaving;
    /**
     * Footer row added below the cart list; its tvAddMore link goes back to the previous screen.
     */
    View footerView;

    @Bind(R.id.tvSearchOffers)
    TextView tvSearchOffers;
    @Bind(R.id.lnrCheckOut)
    LinearLayout lnrCheckOut;
    @Bind(R.id.lnrEmpty)
    LinearLayout lnrEmpty;
    Paint paint;
    /**
     * Comma-separated offer ids built by checkOutCartItems and read later by the delayed request
     * in checkCartValues.
     */
    String offerIDstring = "";
    String deviceID = "0";
    ProgressDialog progressDialog;
    @Bind(R.id.lnrListView)
    LinearLayout lnrListView;
    TextView tvAddMore;

    @Bind(R.id.activity_main_cart)
    LinearLayout activity_main_cart;
    @Bind(R.id.iconInfo)
    ImageView iconInfo;
    Handler handler = new Handler();
    /**
     * Current cart rows after expired rows are removed and quantities capped. The adapter is built
     * over this same array object, so edits made in either place are seen by both.
     */
    JSONArray offerCartList = null;
    /**
     * Rows returned by the remaining-quantity call, kept from the last getRemainingOfferQty reply.
     */
    JSONArray leftOutOffers;
    /**
     * Ends up holding the isActive flag of the last row read, not a combined value for all rows.
     */
    boolean mIsActive = false;
    FragmentActivity mActivity;
    private SharedPreferences mPrefs;
    String deviceUDID;
    @Bind(R.id.tvTransactionFees)
    TextView tvTransactionFees;
    @Bind(R.id.relative_footer)
    RelativeLayout relativeFooter;
    /**
     * Largest single row transactionFee found by setTotalPrice for a non-subscribed user; it stays
     * 0 for a subscribed user or an empty cart.
     */
    double mTransactionFee = 0.0;
    // The contract to use the PaymentsClient Android API
    private PaymentsClient mPaymentsClient;
    // Arbitrarily-picked constant integer you define to track a request for payment data activity.
    private static final int LOAD_PAYMENT_DATA_REQUEST_CODE = 991;
    private static final String TAG = "CartMainActivity";
    /**
     * Set only when the payment-method sheet is built; onActivityResult makes it clickable again
     * after a Google Pay result.
     */
    TextView googlePayTv;
    /**
     * Binds views, prepares the progress dialog and list footer, and wires the info and checkout
     * buttons. The cart itself is loaded later, in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_cart);
        ButterKnife.bind(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait!!");
        // A buyNow launch shows the dialog at once, because setOfferList starts checkout by itself
        // about two seconds after the list has loaded.
        if (getIntent().getBooleanExtra("buyNow", false)) {
            progressDialog.show();
        }
        mActivity = this;
        mResponse = "";
        mUserId = getLoadedData("userID");
        // This private preferences file holds alarmExpireTime, which is set to 0 whenever the cart
        // ends up empty or paid.
        mPrefs = getSharedPreferences("Confidentials", MODE_PRIVATE);
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Underlines the search link while keeping the flags the view already has.
        tvSearchOffers.setPaintFlags(tvSearchOffers.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        txtTotalPrice.setTypeface(MainActivity.getTypeFaceRegular());
        txtConfirmCheckout.setTypeface(MainActivity.getTypeFaceRegular());
        tvSaving.setTypeface(MainActivity.getTypeFaceRegular());

        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
        footerView = inflater.inflate(R.layout.footer_layout, null,
                false);
        // The footer is added before any adapter is set, because older Android versions reject a
        // footer added after setAdapter.
        listView.addFooterView(footerView);
        tvAddMore = (TextView) footerView.findViewById(R.id.tvAddMore);
        tvAddMore.setPaintFlags(paint.getFlags());
        // Add more leaves through normal back handling, returning to the screen that opened the
        // cart.
        tvAddMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The info icon explains the transaction fee line shown under the total.
        iconInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_info_Fees("Transaction Fees",
                        "When you make a purchase through our services, we may charge you a transaction fee. These fees go towards improving our products and services in the future.",
                        "Terms and Conditions apply, see the “More” section for details");
            }
        });
        // Checkout starts only once an adapter exists. It then reads the saved user record, and an
        // inactive account gets a notice and goes no further.
        lnrCheckOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cartListAdapter == null) {
                    dialog_info(mActivity, "Confidentials", "Please select an offer first");
                } else {
                    progressDialog.show();
                    // When no user record is saved, or the record fails to parse, the activity
                    // check is skipped and checkout continues.
                    String userDetail = getLoadedData("userDetail");
                    if (!TextUtils.isEmpty(userDetail)) {
                        try {
                            JSONObject jsonObject = new JSONObject(userDetail);
                            boolean isActive = jsonObject.getBoolean("isActive");
                            String emailId = jsonObject.getString("emailId");
                            if (!isActive) {

                                dialog_info_Login(mActivity, "Sorry, " + emailId + "does not appear to be an active user. Please contact Confidentials support from Home > More(...) > Support from within this app or email us at support@example.com", "OK");
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }
                    // The cart is fetched again first, so the prices and quantities checked
                    // afterwards are the server's latest rather than what was last drawn.
                    refreshCartItemPaymentTime();
                }
            }
        });
        // A signed-out user is prompted to log in; onResume loads the cart only when the user is
        // logged in.
        if (!isLoggedIn()) {
            dialog_Login(mActivity);
        }

        // A missing connection only shows a notice here; the later requests still decide what
        // happens.
        if (!haveNetworkConnection()) {
            Toast.makeText(mActivity, R.string.error_internet, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Turns the adapter's rows into the item list the server expects, then asks checkCartValues to
     * confirm availability. The order id comes from the first row only, so all rows are treated as
     * belonging to one order.
     */
    private void checkOutCartItems() {
        JSONArray cartItems = cartListAdapter.getDataList();
        if (cartItems != null && cartItems.length() > 0) {
            JSONObject jsonObjectCartWhole = null;
            JSONArray cartItemv = new JSONArray();
            try {
                jsonObjectCartWhole = cartItems.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // orderId must be an integer string, or parseInt throws before any request is made.
            int orderID = Integer.parseInt(getJsonString(jsonObjectCartWhole, "orderId"));
            offerIDstring = "";
            for (int i = 0; i < cartItems.length(); i++) {
                JSONObject jsonObjectCart = null;
                try {
                    jsonObjectCart = cartItems.getJSONObject(i);
                    JSONObject cartItem = new JSONObject();

                    // TotalPrice is quantity times discountedPrice, for example 3 × 4.50 = 13.50,
                    // while Price passes cartItemPrice on as the server sent it.
                    int qty = Integer.parseInt(getJsonString(jsonObjectCart, "qunatity"));
                    double discountedPrice = Double.parseDouble(getJsonString(jsonObjectCart, "discountedPrice"));
                    double totalPrice = qty * discountedPrice;
                    cartItem.put("OfferID", jsonObjectCart.getString("offerId"));
                    cartItem.put("Quantity", jsonObjectCart.getString("qunatity"));
                    cartItem.put("Price", jsonObjectCart.getString("cartItemPrice"));
                    cartItem.put("TotalPrice", totalPrice);
                    cartItem.put("VenueID", jsonObjectCart.getString("venueId"));
                    cartItem.put("eventId", jsonObjectCart.getString("eventId"));
                    cartItemv.put(cartItem);

                    // Offer ids are joined with commas, so rows with offers 7, 9 and 12 give
                    // "7,9,12"; a repeated offer id appears twice.
                    if (TextUtils.isEmpty(offerIDstring)) {
                        offerIDstring = offerIDstring + jsonObjectCart.getString("offerId");
                    } else {
                        offerIDstring = offerIDstring + "," + jsonObjectCart.getString("offerId");
                    }
                } catch (JSONException e) {

                    // A row with a missing key is left out of cartItemv while the loop goes on, so
                    // the request list can be shorter than the cart.
                    e.printStackTrace();
                }
            }
            // Hands on the same order id and item list; offerIDstring is already filled when this
            // runs.
            checkCartValues(orderID, cartItemv);
        }
    }

    /**
     * Asks the server how many of each offer in offerIDstring are still available, and moves on to
     * getRemainingOfferQty only if every cart item passes.
     */
    private void checkCartValues(final int orderID, final JSONArray cartItemv) {
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, error.toString());
                Toast.makeText(mActivity, R.string.error_internet, Toast.LENGTH_SHORT).show();
            }
        };

        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                try {
                    // Only status "1" is treated as a valid reply; any other status shows the
                    // backend error notice.
                    if (response.getString("status").equals("1")) {
                        String responseString = response.toString();
                        JSONObject object = new JSONObject(responseString);
                        JSONArray availabeOfferQty = object.getJSONArray("availabeOfferQty");
                        // Availability entries are matched to cart items by index, so the server
                        // must answer in the order the ids were sent; the check runs only when
                        // both lists are the same length.
                        if (availabeOfferQty.length() == cartItemv.length()) {
                            boolean isCorrect = true;
                            for (int i = 0; i < cartItemv.length(); i++) {
                                JSONObject availability = availabeOfferQty.getJSONObject(i);
                                String availableQty = availability.optString("availableQty");
                                boolean isExpired = availability.getBoolean("isExpired");
                                boolean isActive = availability.getBoolean("isActive");

                                // An item fails if it is inactive or expired, or if a non-empty
                                // availableQty is below its Quantity. For example, availableQty 2
                                // against Quantity 3 fails, and an empty availableQty is not
                                // checked.
                                if (!isActive || isExpired) {
                                    isCorrect = false;
                                    break;
                                } else {
                                    if (!TextUtils.isEmpty(availableQty)) {
                                        int aQty = Integer.parseInt(availableQty);
                                        JSONObject cartItem = cartItemv.getJSONObject(i);
                                        // Quantity was stored as the server's string; getInt
                                        // converts a numeric string to an int.
                                        int qty = cartItem.getInt("Quantity");
                                        if (aQty < qty) {
                                            isCorrect = false;
                                            break;
                                        }
                                    }
                                }
                            }
                            if (isCorrect) {
                                getRemainingOfferQty(orderID, cartItemv);
                            } else {
                                // One failing item is enough to stop checkout and ask the user to
                                // review the cart.
                                dialog_info("Confidentials", "Please review your cart, one or more offers are no longer available");
                            }

                        }
                    } else {
                        Toast.makeText(mActivity, R.string.error_backend, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Offline devices get a notice and no request is sent.
        if (!haveNetworkConnection(this)) {
            Toast.makeText(mActivity, R.string.error_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        Handler handler = new Handler();
        // The request is posted one second later and builds its URL at that moment, so it uses
        // offerIDstring as it is then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                String url = "https://203.0.113.10/api/AvailableOfferQuantity/" + offerIDstring;
                Log.d(TAG, "run: URL => " + url);
                CustomRequest myReq = new CustomRequest(url, null, successListener, errorListener);
                // A 10 second timeout with one retry; a backoff multiplier of 1.0 keeps the
                // retry's timeout at 10 seconds.
                myReq.setRetryPolicy(new DefaultRetryPolicy(
                        10000,
                        1,
                        1.0f));
                VolleySingleton.getInstance().addToRequestQueue(myReq);

            }
        }, 1000);
    }

    /**
     * Reads the amounts back from the displayed text instead of recomputing them, so setTotalPrice
     * must already have run on the current rows.
     */
    private void placeOrder(int orderID, JSONArray cartItemv) {
        String netAmount = txtTotalPrice.getText().toString();
        String transactionFee = tvTransactionFees.getText().toString();
        // Strips the pound sign and turns a decimal comma into a point, so "£12,50", written by
        // String.format under a comma locale, parses as 12.50.
        netAmount = netAmount.replace("£", "").replace(",", ".");
        // The fee text must start with exactly the prefix setTotalPrice writes, or parseDouble
        // fails on the leftover words.
        transactionFee = transactionFee.replace("Transaction fee: £", "").replace(",", ".");
        double amount = Double.parseDouble(netAmount);
        double fee = Double.parseDouble(transactionFee);
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // The minimum applies to the spend without the fee: a £3.40 total with a £0.50 fee gives
        // 2.90 and is refused, while £3.50 gives 3.00 and goes on to payment.
        if ((amount-fee) >= 3) {
            // Request code 100 is the one onActivityResult checks to clear the cart after a
            // successful payment.
            Intent i = new Intent(CartMainActivity.this, StripePaymentActivity.class);
            i.putExtra("NetAmount", amount);
            i.putExtra("orderId", orderID);
            i.putExtra("CartItems", cartItemv.toString());
            i.putExtra("IsAddedToCart", true);
            i.putExtra("transactionFee",fee);
            startActivityForResult(i, 100);
        } else {
            Snackbar.make(activity_main_cart, "Minimum spend £3.00", Snackbar.LENGTH_SHORT).show();
        }

    }

    /**
     * Builds a bottom sheet with two options: card payment, which opens the same payment screen as
     * placeOrder, and Google Pay, whose option starts hidden.
     */
    private void showDifferentPaymentMethods(double amount, int orderID, JSONArray cartItemv, double transactionFee) {
        Log.d(TAG, "showDifferentPaymentMethods: total => "+amount+"  transactionFee => "+transactionFee);
        // The PaymentsClient created here is the one requestPayment uses later, so this must run
        // before a Google Pay request.
        mPaymentsClient = PaymentsUtil.createPaymentsClient(this);
        BottomSheetDialog paymentMethodsBottomSheet = new BottomSheetDialog(this);
        View view = getLayoutInflater().inflate(R.layout.show_payment_method_dialog, null);
        TextView payWithConfidentialsTv = (TextView) view.findViewById(R.id.pay_with_confidentials_tv);
        googlePayTv = (TextView) view.findViewById(R.id.pay_with_google_tv);
        googlePayTv.setVisibility(View.GONE);
        payWithConfidentialsTv.setOnClickListener(v -> {
            Intent i = new Intent(CartMainActivity.this, StripePaymentActivity.class);
            i.putExtra("NetAmount", amount);
            i.putExtra("orderId", orderID);
            i.putExtra("CartItems", cartItemv.toString());
            i.putExtra("IsAddedToCart", true);
            i.putExtra("transactionFee",transactionFee);
            startActivityForResult(i, 100);
        });
        googlePayTv.setOnClickListener(v -> {
            requestPayment(v,amount,transactionFee);
        });
        paymentMethodsBottomSheet.setContentView(view);
        paymentMethodsBottomSheet.show();
    }

    /**
     * Opens the payment screen with the same extras and request code as placeOrder; the view
     * argument is not read.
     */
    void onPaymentMethodSelected(double amount, int orderID, JSONArray cartItems, double transactionFee, View view) {
        Intent i = new Intent(CartMainActivity.this, StripePaymentActivity.class);
        i.putExtra("NetAmount", amount);
        i.putExtra("orderId", orderID);
        i.putExtra("CartItems", cartItems.toString());
        i.putExtra("IsAddedToCart", true);
        i.putExtra("transactionFee", transactionFee);
        startActivityForResult(i, 100);
    }

    /**
     * Converts amount plus fee to micros for the Google Pay request and passes the task to
     * AutoResolveHelper, whose result comes back in onActivityResult under
     * LOAD_PAYMENT_DATA_REQUEST_CODE.
     */
    public void requestPayment(View view,double amount,double transactionFee) {
        double totalPrice = 0.0;
        // Micros are millionths of the currency unit: 10.50 plus a 0.50 fee gives 10,500,000 +
        // 500,000 = 11,000,000.
        totalPrice = (amount*1000000) + (transactionFee*1000000);
        // Disables the button to prevent multiple clicks.
        view.setClickable(false);
        Log.d(TAG, "requestPayment: "+totalPrice);
        // The cast to long drops any fraction of a micro left over by the double arithmetic.
        long priceMicros = (long) totalPrice;
        Log.d(TAG, "requestPayment: "+priceMicros);
        JSONObject paymentDataRequestJson = PaymentsUtil.getPaymentDataRequest(PaymentsUtil.microsToString(priceMicros));
        // When PaymentsUtil cannot build the request JSON, nothing is sent.
        if (paymentDataRequestJson == null) {
            return;
        }
        PaymentDataRequest request =
                PaymentDataRequest.fromJson(paymentDataRequestJson.toString());
        if (request != null) {
            // resolveTask shows any needed Google Pay UI and sends the outcome to
            // onActivityResult.
            AutoResolveHelper.resolveTask(
                    mPaymentsClient.loadPaymentData(request), this, LOAD_PAYMENT_DATA_REQUEST_CODE);
        }
    }

    /**
     * Makes the given Google Pay option visible only when the client reports it can pay. It needs
     * mPaymentsClient to exist already, and a failed check only logs, leaving visibility as it
     * was.
     */
    private void possiblyShowGooglePayButton(TextView googlePayTv) {

        final JSONObject isReadyToPayJson = PaymentsUtil.getIsReadyToPayRequest();
        if (isReadyToPayJson == null) {
            return;
        }
        IsReadyToPayRequest request = IsReadyToPayRequest.fromJson(isReadyToPayJson.toString());
        if (request == null) {
            return;
        }
        // The call to isReadyToPay is asynchronous and returns a Task. We need to provide an
        // OnCompleteListener to be triggered when the result of the call is known.
        Task<Boolean> task = mPaymentsClient.isReadyToPay(request);
        // Registering with this activity ties the listener to the activity's lifecycle, so it is
        // not called after the activity stops.
        task.addOnCompleteListener(this,
                new OnCompleteListener<Boolean>() {
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            if (task.getResult())
                                googlePayTv.setVisibility(View.VISIBLE);
                            else
                                googlePayTv.setVisibility(View.GONE);
                        } else {
                            Log.w("isReadyToPay failed", task.getException());
                        }
                    }
                });
    }

    /**
     * Posts the order with the displayed total to the server and continues to placeOrder only when
     * no returned offer has a negative remaining quantity.
     */
    private void getRemainingOfferQty(final int orderID, final JSONArray cartItemv) {
        String netAmount = txtTotalPrice.getText().toString();
        netAmount = netAmount.replace("£", "").replace(",", ".");
        // Same text parsing as placeOrder; the displayed total here includes the transaction fee.
        final double amount = Double.parseDouble(netAmount);

        JSONObject params = new JSONObject();
        try {
            params.put("OrderId", orderID);
            // mUserId must be numeric, or Long.parseLong throws before the request is built.
            params.put("UserID", Long.parseLong(mUserId));
            params.put("NetAmount", amount);
            // The token and card region are sent as empty strings at this step.
            params.put("StripeTokenToBeProcessed", "");
            params.put("CardRegion", "");
            params.put("CartItems", cartItemv);
            params.put("IsAddedToCart", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "https://203.0.113.10/api/GetRemainingOfferQty";
        JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());

                try {
                    String status = response.getString("status");
                    String message = response.getString("message");

                    if (status.equals("1")) {

                        // Going through getString accepts leftOutOffers either as an array or as a
                        // string holding one, because both come back as JSON text.
                        leftOutOffers = new JSONArray(response.getString("leftOutOffers"));

                        if (leftOutOffers.length() > 0) {
                            boolean showDialog = false;
                            for (int i = 0; i < leftOutOffers.length(); i++) {
                                JSONObject jsonObject = (JSONObject) leftOutOffers.get(i);
                                if (jsonObject != null) {
                                    long remainingOfferQty = jsonObject.getLong("remainingOfferQty");
                                    // A negative remainingOfferQty such as -1 means more were
                                    // requested than remain; one such row is enough to block the
                                    // order.
                                    if (remainingOfferQty < 0) {
                                        showDialog = true;
                                        break;
                                    }
                                }
                            }
                            if (!showDialog) {
                                placeOrder(orderID, cartItemv);
                            } else {
                                // The blocking dialog cannot be dismissed by back or by tapping
                                // outside; its OK button closes the cart screen.
                                final Dialog dialog = new Dialog(CartMainActivity.this, R.style.DialogSlideAnim);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_info);
                                dialog.setCancelable(false);

                                View.OnClickListener onClickListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                };

                                ((TextView) dialog.findViewById(R.id.title)).setText("Confidentials");
                                ((TextView) dialog.findViewById(R.id.message)).setText("We cannot proceed further, Please review your order, one or more offers are no longer available.");
                                dialog.findViewById(R.id.okBtn).setOnClickListener(onClickListener);
                                dialog.show();
                            }
                        } else {
                            // With no leftOutOffers rows, the order is not placed; only the user
                            // details are refreshed.
                            getUserDetail(mUserId);
                        }
                    } else {
                        // A status other than "1" refreshes the user details and shows the
                        // server's message.
                        getUserDetail(mUserId);
                        dialog_info("ERROR..!!!", message);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request refreshes the user details, hides the progress dialog and
                // reports a connection problem.
                getUserDetail(mUserId);
                progressDialog.dismiss();
                Toast.makeText(mActivity, R.string.error_internet, Toast.LENGTH_SHORT).show();
            }
        }) {
            // Asks the server for a JSON reply.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Accept", "application/json");

                return params;

            }

            // Decodes the body with the charset named in the response headers and parses it as a
            // JSON object; either failure becomes a ParseError for the error listener.
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                try {
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    return Response.success(new JSONObject(parsed), HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException e) {
                    return Response.error(new ParseError(e));
                }
            }

            // When the error carries a response body, it is replaced by an error whose message is
            // that body text, so the server's reply is kept.
            @Override
            protected VolleyError parseNetworkError(VolleyError volleyError) {

                if (volleyError.networkResponse != null
                        && volleyError.networkResponse.data != null) {
                    return new VolleyError(new String(
                            volleyError.networkResponse.data));
                }
                return volleyError;
            }
        };

        // Same policy as the availability check: a 10 second timeout, one retry, no backoff
        // growth.
        jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                1.0f));
        VolleySingleton.getInstance().addToRequestQueue(jsonObjRequest);

    }

    /**
     * Handles two results: the card payment screen (code 100) and Google Pay
     * (LOAD_PAYMENT_DATA_REQUEST_CODE).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK from the payment screen means the order went through, so the badge and saved
        // count drop to zero, both alarm receivers are removed, alarmExpireTime is reset and the
        // cart closes; other result codes leave the cart as it is.
        if (requestCode == 100) {
            if (resultCode == RESULT_OK) {
                MainActivity.ITEM_ADD_TO_CART = 0;
                MainActivity.setHeaderNotificationNumber(MainActivity.ITEM_ADD_TO_CART);
                saveLoadedData("numberOfAddToCart", "" + MainActivity.ITEM_ADD_TO_CART);
                Utils.removeAlarmBroadcastReceiver(this,1111);
                Utils.removeAlarmBroadcastReceiver(this,1113);
                mPrefs.edit().putLong("alarmExpireTime",0L).apply();
                finish();
            }
        } else {
            switch (requestCode) {

                // Any other request code is ignored.
                case LOAD_PAYMENT_DATA_REQUEST_CODE:
                    // Value passed in AutoResolveHelper
                    switch (resultCode) {

                        case RESULT_OK:
                            PaymentData paymentData = PaymentData.getFromIntent(data);
                            handlePaymentSuccess(paymentData);
                            break;
                        case RESULT_CANCELED:
                            // The user cancelled the payment attempt
                            break;

                        // The status code is only logged by handleError.
                        case AutoResolveHelper.RESULT_ERROR:
                            Status status = AutoResolveHelper.getStatusFromIntent(data);
                            handleError(status.getStatusCode());
                            break;
                    }

                    // Re-enables the Google Pay payment button.
                    googlePayTv.setClickable(true);
            }
        }
    }

    /**
     * Logs the Google Pay status code and does nothing else.
     */
    private void handleError(int statusCode) {
        Log.w("loadPaymentData failed", String.format("Error code: %d", statusCode));
    }

    /**
     * Reads the Google Pay result JSON, warns when the sample gateway token comes back, then logs
     * the billing name and the token.
     */
    private void handlePaymentSuccess(PaymentData paymentData) {
        String paymentInfo = paymentData.toJson();
        if (paymentInfo == null) {
            return;
        }

        try {
            JSONObject paymentMethodData = new JSONObject(paymentInfo).getJSONObject("paymentMethodData");

            // If the gateway is set to "example", no payment information is returned - instead, the
            // token will only consist of "examplePaymentMethodToken".

            if (paymentMethodData
                    .getJSONObject("tokenizationData")
                    .getString("type")
                    .equals("PAYMENT_GATEWAY")
                    && paymentMethodData
                    .getJSONObject("tokenizationData")
                    .getString("token")
                    .equals("examplePaymentMethodToken")) {

                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle("Warning")
                        .setMessage("Gateway name set to \"example\" - please modify Constants.java and replace it with your own gateway.")
                        .setPositiveButton("OK", null)
                        .create();
                alertDialog.show();

            }

            // The billing name needs billingAddress inside info; without it getJSONObject throws
            // and the catch below logs the error.
            String billingName = paymentMethodData.getJSONObject("info")
                    .getJSONObject("billingAddress")
                    .getString("name");
            Log.d("BillingName", billingName);

            Toast.makeText(
                    this, "asd",
                    Toast.LENGTH_LONG).show();

            // Logging token string.
            Log.d("GooglePaymentToken", paymentMethodData
                    .getJSONObject("tokenizationData")
                    .getString("token"));

        } catch (JSONException e) {
            Log.e("handlePaymentSuccess", "Error: " + e.toString());
        }
    }

    /**
     * Reloads the cart each time the screen returns to the foreground, so changes made on other
     * screens appear.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The load is posted 500 ms later on the activity's handler; signed-out users get no load.
        if (isLoggedIn()) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getCartList();

                }
            }, 500);
        }
    }

    /**
     * Fetches the cart. Both reply paths refresh the user details; a success reply with "1" caches
     * and renders the response, a success reply with any other value renders nothing, and an error
     * renders the cached response again.
     */
    private void getCartList() {
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, error.toString());
                getUserDetail(mUserId);
                setOfferList(mResponse);
            }
        };
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                getUserDetail(mUserId);
                try {
                    if (response.getString("success").equals("1")) {

                        mResponse = response.toString();
                        setOfferList(mResponse);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        // The cart list URL built from mUserId; refreshCartItemPaymentTime calls the same path.
        String api = "http://203.0.113.10/api/user/" + mUserId + "/cart/offer/List";
        CustomRequest myReq = new CustomRequest(api, null, successListener, errorListener);
        VolleySingleton.getInstance().addToRequestQueue(myReq);
    }

    /**
     * Rebuilds the cart screen from the response text: drops expired rows, updates counts, caps
     * quantities, totals prices and binds a new adapter, or shows the empty state.
     */
    private void setOfferList(String mResponse) {
        mIsActive = false;
        offerCartList = null;
        try {
            // Unparseable text, including the empty mResponse before any load succeeds, leaves
            // offerCartList null and falls through to the empty-cart branch.
            JSONObject jsonObjectCartWhole = new JSONObject(mResponse);
            offerCartList = jsonObjectCartWhole.getJSONArray("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (offerCartList != null && offerCartList.length() > 0) {
            for (int i = 0; i < offerCartList.length(); i++) {
                try {
                    JSONObject object = offerCartList.getJSONObject(i);
                    mIsActive = object.getBoolean("isActive");
                    boolean isExpired = object.getBoolean("isExpired");
                    // JSONArray.remove exists only from API 19, so on older devices expired rows
                    // stay in the list.
                    if (isExpired && Build.VERSION.SDK_INT >= 19) {
                        offerCartList.remove(i);
                        // the next item has moved into this index
                        i--;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The title, saved count and header badge all use the count after expired rows are gone,
        // for example "MY CART (3)".
        if (offerCartList != null && offerCartList.length() > 0) {
            lnrEmpty.setVisibility(View.GONE);
            lnrListView.setVisibility(View.VISIBLE);
            tvTitleHeader.setText("MY CART (" + offerCartList.length() + ")");
            saveLoadedData("numberOfAddToCart", "" + offerCartList.length());
            MainActivity.setHeaderNotificationNumber(offerCartList.length());
            saveLoadedData("numberOfAddToCart", String.valueOf(offerCartList.length()));

            for (int i = 0; i < offerCartList.length(); i++) {
                JSONObject jsonObjectCart = null;
                try {
                    jsonObjectCart = offerCartList.getJSONObject(i);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                int qty = Integer.parseInt(getJsonString(jsonObjectCart, "qunatity"));
                double discountedPrice = Double.parseDouble(getJsonString(jsonObjectCart, "discountedPrice"));
                double transactionFee = Double.parseDouble(getJsonString(jsonObjectCart,"transactionFee"));
            }
            tvSaving.setVisibility(View.VISIBLE);

            // Caps each quantity at the smallest of the stored quantity, offerForSale and 20,
            // which is the longest choice list the spinner offers: 25 with 12 for sale gives 12,
            // 25 with 30 for sale gives 20, and 5 with 12 for sale stays 5.
            for (int i = 0; i < offerCartList.length(); i++) {
                JSONObject jsonObject = null;
                // If either key cannot be read, the quantity written back is 0, since forSale then
                // stays 0 and is never above qty.
                int qty = 0, forSale = 0;
                try {
                    jsonObject = offerCartList.getJSONObject(i);
                    qty = jsonObject.getInt("qunatity");
                    forSale = jsonObject.getInt("offerForSale");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (qty >= 20) {
                    if (forSale <= 20) {
                        try {
                            jsonObject.put("qunatity", forSale);
                            // put replaces the row at i with the same object after its edit.
                            offerCartList.put(i, jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            jsonObject.put("qunatity", 20);
                            offerCartList.put(i, jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    if (forSale <= qty) {
                        try {
                            jsonObject.put("qunatity", forSale);
                            offerCartList.put(i, jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            jsonObject.put("qunatity", qty);
                            offerCartList.put(i, jsonObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Totals are set from the capped quantities before the adapter draws any row.
            setTotalPrice(offerCartList);


            // A new adapter is built on every load, so its running totals, selection state and
            // saving map start empty.
            cartListAdapter = new CartAdapter(mActivity, offerCartList);
            listView.setAdapter(cartListAdapter);
            // Two seconds after binding, a buyNow launch checks out automatically, repeating the
            // checkout button's checks; other launches let the timer end with no effect.
            new CountDownTimer(2000, 1000) {

                public void onTick(long millisUntilFinished) {
                    // not used
                }

                public void onFinish() {
                    if (getIntent().getBooleanExtra("buyNow", false)) {
                        // checks out once: a later reload of the list leaves the user in the cart
                        getIntent().removeExtra("buyNow");
                        progressDialog.show();
                        if (cartListAdapter == null) {
                            dialog_info(mActivity, "Confidentials", "Please select an offer first");
                        } else {
                            String userDetail = getLoadedData("userDetail");
                            if (!TextUtils.isEmpty(userDetail)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(userDetail);
                                    boolean isActive = jsonObject.getBoolean("isActive");
                                    String emailId = jsonObject.getString("emailId");
                                    if (!isActive) {

                                        dialog_info_Login(mActivity, "Sorry, " + emailId + "does not appear to be an active user. Please contact Confidentials support from Home > More(...) > Support from within this app or email us at support@example.com", "OK");
                                        return;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                }
                            }
                            refreshCartItemPaymentTime();
                        }
                    }
                }
            }.start();
        } else {
            // An empty or unreadable cart zeroes the title count, saved count, fee and total,
            // shows the empty layout, and removes the expiry alarms and their saved time.
            tvTitleHeader.setText("MY CART (" + 0 + ")");
            saveLoadedData("numberOfAddToCart", String.valueOf(0));
            lnrEmpty.setVisibility(View.VISIBLE);
            tvTransactionFees.setText("Transaction fee: £" + String.format("%.2f", 0.0));
            txtTotalPrice.setText("£" + String.format("%.2f", 0.0));
            tvSaving.setVisibility(View.GONE);
            lnrListView.setVisibility(View.GONE);
            Utils.removeAlarmBroadcastReceiver(this,1111);
            Utils.removeAlarmBroadcastReceiver(this,1113);
            mPrefs.edit().putLong("alarmExpireTime",0L).apply();
        }
    }

    /**
     * Reloads the cart for checkout and applies the same expiry removal and quantity caps as
     * setOfferList. It checks out only if the fresh item total has not dropped below what the
     * screen shows.
     */
    private void refreshCartItemPaymentTime() {
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, error.toString());
                progressDialog.dismiss();
                Toast.makeText(mActivity, R.string.error_internet, Toast.LENGTH_SHORT).show();
            }
        };
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                try {
                    if (response.getString("success").equals("1")) {

                        // Caches the fresh response as mResponse, so a later failed reload in
                        // getCartList shows this version.
                        mResponse = response.toString();
                        mIsActive = false;
                        offerCartList = null;
                        try {
                            JSONObject jsonObjectCartWhole = new JSONObject(mResponse);
                            offerCartList = jsonObjectCartWhole.getJSONArray("result");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (offerCartList != null && offerCartList.length() > 0) {
                            for (int i = 0; i < offerCartList.length(); i++) {
                                try {
                                    JSONObject object = offerCartList.getJSONObject(i);
                                    mIsActive = object.getBoolean("isActive");
                                    boolean isExpired = object.getBoolean("isExpired");
                                    if (isExpired && Build.VERSION.SDK_INT >= 19) {
                                        offerCartList.remove(i);
                                        // the next item has moved into this index
                                        i--;
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        if (offerCartList != null && offerCartList.length() > 0) {
                            lnrEmpty.setVisibility(View.GONE);
                            lnrListView.setVisibility(View.VISIBLE);
                            tvTitleHeader.setText("MY CART (" + offerCartList.length() + ")");
                            saveLoadedData("numberOfAddToCart", "" + offerCartList.length());
                            MainActivity.setHeaderNotificationNumber(offerCartList.length());
                            saveLoadedData("numberOfAddToCart", String.valueOf(offerCartList.length()));

                            for (int i = 0; i < offerCartList.length(); i++) {
                                JSONObject jsonObject = null;
                                int qty = 0, forSale = 0;
                                try {
                                    jsonObject = offerCartList.getJSONObject(i);
                                    qty = jsonObject.getInt("qunatity");
                                    forSale = jsonObject.getInt("offerForSale");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (qty >= 20) {
                                    if (forSale <= 20) {
                                        try {
                                            jsonObject.put("qunatity", forSale);
                                            offerCartList.put(i, jsonObject);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            jsonObject.put("qunatity", 20);
                                            offerCartList.put(i, jsonObject);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    if (forSale <= qty) {
                                        try {
                                            jsonObject.put("qunatity", forSale);
                                            offerCartList.put(i, jsonObject);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            jsonObject.put("qunatity", qty);
                                            offerCartList.put(i, jsonObject);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                            // Tracks the largest single row fee for a non-subscribed user, as
                            // setTotalPrice does, so the shown total minus this fee gives the item
                            // total that was shown.
                            double  transactionFeeAmount = 0.0,totalTransactionPrice = 0.0 ;
                            for(int i=0;i < offerCartList.length();i++) {

                                JSONObject jsonObjectCart = null;
                                try {
                                    jsonObjectCart = offerCartList.getJSONObject(i);
                                } catch (JSONException e) {
                                }

                                String discountType = getJsonString(jsonObjectCart, "discountType");
                                String originalPrice = getJsonString(jsonObjectCart, "originalPrice");
                                int qty = Integer.parseInt(getJsonString(jsonObjectCart, "qunatity"));
                                double discountedPrice = Double.parseDouble(getJsonString(jsonObjectCart, "discountedPrice"));
                                double totalPrice = qty * discountedPrice;
                                double transaction = Double.parseDouble(getJsonString(jsonObjectCart,"transactionFee"));
                                double discountPercentagePrice = 0.0;
                                if (discountType.equals("Percentage")) {
                                    double originalPriced = Double.parseDouble(originalPrice);
                                    double discountAmountPer = Double.parseDouble(getJsonString(jsonObjectCart, "discountAmount"));
                                    discountPercentagePrice = originalPriced * discountAmountPer / 100;
                                } else {
                                    double discountAmountPer = Double.parseDouble(getJsonString(jsonObjectCart, "discountAmount"));
                                }

                                totalTransactionPrice = totalTransactionPrice + totalPrice;
                                String userDetail = getLoadedData("userDetail");
                                // A missing or unparseable user record throws here and is caught
                                // by the outer handler, which ends the checkout attempt.
                                boolean subscribed = new JSONObject(userDetail).getBoolean("isSubscribed");
                                if(!subscribed) {
                                    if (transaction > transactionFeeAmount)
                                        transactionFeeAmount = transaction;
                                }

                            }
                            // Compares the fresh item total with the shown total minus the fee. A
                            // shown £10.50 with a £0.50 fee expects 10.00: a fresh total of 8.00
                            // shows the notice and stops, while 10.00 or more rebinds the list and
                            // continues.
                            if(totalTransactionPrice <
                                    (Double.parseDouble(txtTotalPrice.getText().toString().replace("£","").replace(",", "."))-transactionFeeAmount)){
                                Toast.makeText(mActivity, "Please review your cart, one or more offers are no longer available", Toast.LENGTH_SHORT).show();
                            }
                            else {

                                setTotalPrice(offerCartList);
                                cartListAdapter = new CartAdapter(mActivity, offerCartList);
                                listView.setAdapter(cartListAdapter);
                                // Runs only after the new adapter is set, because
                                // checkOutCartItems reads its rows from the adapter.
                                checkOutCartItems();
                            }
                        } else {
                            // The cart came back empty, so the screen is reset as in
                            // setOfferList's empty branch and no checkout happens.
                            tvTitleHeader.setText("MY CART (" + 0 + ")");
                            saveLoadedData("numberOfAddToCart", String.valueOf(0));
                            lnrEmpty.setVisibility(View.VISIBLE);
                            tvTransactionFees.setText("Transaction fee: £" + String.format("%.2f", 0.0));
                            txtTotalPrice.setText("£" + String.format("%.2f", 0.0));
                            tvSaving.setVisibility(View.GONE);
                            lnrListView.setVisibility(View.GONE);
                            Utils.removeAlarmBroadcastReceiver(CartMainActivity.this,1111);
                            Utils.removeAlarmBroadcastReceiver(CartMainActivity.this,1113);
                            mPrefs.edit().putLong("alarmExpireTime",0L).apply();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        String api = "https://203.0.113.10/api/user/" + mUserId + "/cart/offer/List";
        CustomRequest myReq = new CustomRequest(api, null, successListener, errorListener);
        VolleySingleton.getInstance().addToRequestQueue(myReq);
    }

    /**
     * Receives the clicks wired in the view binder; relative_footer is wired too but matches no
     * case here.
     */
    @OnClick({R.id.relative_cancel, R.id.relative_footer, R.id.tvSearchOffers})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.relative_cancel:
                onBackPressed();
                break;

            case R.id.tvSearchOffers:
                // Returns RESULT_OK with SearchOffers set to false to the caller, then closes the
                // cart.
                Intent i1 = new Intent();
                i1.putExtra("SearchOffers", false);
                setResult(RESULT_OK, i1);
                finish();
                break;
        }
    }


    /**
     * Default back handling, used by the cancel button and the add-more footer.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Lists the rows of the activity's cart array with price, subtotal, expiry text and a quantity
     * spinner, and sends quantity changes and removals to the server. Rows are recycled, so each
     * row's position is kept in its views' tags.
     */
    public class CartAdapter extends BaseAdapter {


        private static final int TYPE_ITEM = 1;
        private static final int TYPE_FOOTER = 2;
        private static final String TAG = "CartAdapter";
        /**
         * Position of the row whose remove icon was tapped last; the delete request and its reply
         * both read it.
         */
        public int mSelectedPos;
        /**
         * Filled on each user quantity change, keyed by row position.
         */
        public HashMap<Integer, Integer> mQtyList;
        /**
         * Saving per offer id, stored the first time that offer's row is drawn and not updated
         * afterwards.
         */
        public HashMap<Integer, Double> mSavingList;
        public HashMap<Integer, Double> mNetPriceList;

        double mDiscountAmount = 0.0;
        /**
         * Grows by each row's subtotal on every getView call, including redraws, and is reset to 0
         * after quantity changes and removals.
         */
        public double totalAmount = 0.0;
        /**
         * Set when the user touches the spinner. onItemSelected acts only while it is true, which
         * filters out the selection events fired by setAdapter and setSelection while rows are
         * drawn.
         */
        boolean isSelected;
        Context mContext;
        /**
         * Two-digit labels for quantities 1 to 20; a row's spinner shows the first
         * min(offerForSale, 20) of them, so index i means quantity i + 1.
         */
        String[] qty = {"01", "02", "03", "04", "05",
                "06", "07", "08", "09", "10",
                "11", "12", "13", "14", "15",
                "16", "17", "18", "19", "20"};
        LayoutInflater inflater;
        /**
         * The array object the activity passed in, not a copy, so removals and quantity edits here
         * also change the activity's list.
         */
        private JSONArray offerCartList;
        private int mPosition = -1;
        int check = 0;


        public CartAdapter(Context mContext, JSONArray offerCartList) {
            this.mContext = mContext;
            this.offerCartList = offerCartList;
            mSelectedPos = -1;
            mQtyList = new HashMap<>();
            mSavingList = new HashMap<>();
            mNetPriceList = new HashMap<>();
            mDiscountAmount = 0.0;
            totalAmount = 0.0;
            isSelected = false;
            inflater = (LayoutInflater) mContext
                    .getSystemService(mContext.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * Returns the live array that checkOutCartItems reads its rows from.
         */
        public JSONArray getDataList() {
            return offerCartList;
        }

        @Override
        public int getCount() {
            return offerCartList.length();
        }

        /**
         * Returns null when the entry at position is not a JSON object.
         */
        @Override
        public JSONObject getItem(int position) {
            try {
                return offerCartList.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Draws one row and adds a fresh spinner listener, touch listener and remove listener on
         * every call.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A recycled row already carries its holder in its tag; a new row is inflated and
            // bound once.
            if (convertView != null) {
                viewHolder = (ViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.raw_cart_list, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            }
            // The spinner and remove icon are tagged with the current position, which their
            // listeners read when they fire.
            viewHolder.spinner.setTag(position);
            viewHolder.imgCancel.setTag(position);

            JSONObject jsonObjectCart = null;
            try {
                jsonObjectCart = offerCartList.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final int offerId = Integer.parseInt(getJsonString(jsonObjectCart, "offerId"));
            final String imageName = getJsonString(jsonObjectCart, "eventImage");
            final String title = getJsonString(jsonObjectCart, "title");
            final String venueName = getJsonString(jsonObjectCart, "venueName");
            final String discountType = getJsonString(jsonObjectCart, "discountType");
            final String originalPrice = getJsonString(jsonObjectCart, "originalPrice");
            final String eventEndDateTime = getJsonString(jsonObjectCart, "eventEndDateTime");
            String expiresOn = getJsonString(jsonObjectCart, "expiresOn");
            String offerExpiryMode = getJsonString(jsonObjectCart, "offerExpiryMode");
            String expiresAfterDays = getJsonString(jsonObjectCart, "expiresAfterDays");
            int qty = Integer.parseInt(getJsonString(jsonObjectCart, "qunatity"));
            double discountedPrice = Double.parseDouble(getJsonString(jsonObjectCart, "discountedPrice"));
            double totalPrice = qty * discountedPrice;
            double discountAmount;
            double discountPercentagePrice = 0.0;
            // Percentage discounts come from originalPrice: 20 percent of 15.00 is 3.00 per unit,
            // so 2 units save 6.00. Any other discountType treats discountAmount as a per-unit
            // amount.
            if (discountType.equals("Percentage")) {
                double originalPriced = Double.parseDouble(originalPrice);
                double discountAmountPer = Double.parseDouble(getJsonString(jsonObjectCart, "discountAmount"));
                discountPercentagePrice = originalPriced * discountAmountPer / 100;
                discountAmount = discountPercentagePrice * qty;
            } else {
                double discountAmountPer = Double.parseDouble(getJsonString(jsonObjectCart, "discountAmount"));
                discountAmount = discountAmountPer * qty;

            }
            if (!mSavingList.containsKey(offerId))
                mSavingList.put(offerId, discountAmount);


            // This total is only added to, never read, in the adapter.
            totalAmount += totalPrice;

            String formatedCTotal = String.format("%.2f", totalPrice);

            viewHolder.tvVenueName.setText(venueName);
            viewHolder.tvName.setText(title);
            viewHolder.tvDateTime.setText(eventEndDateTime);
            viewHolder.tvDateTime.setVisibility(View.GONE);
            viewHolder.tvSubTotalValue.setText("£" + formatedCTotal);
            viewHolder.tvPrice.setText("£" + String.format("%.2f", discountedPrice));
            String voucherExpireDate = "";
            // OnDate and AtEventExpiry both show expiresOn; AfterDays shows the day count, or
            // midnight on expiresOn when no count is given; any other mode leaves the text empty.
            if (offerExpiryMode.equals("OnDate")) {
                voucherExpireDate = "(Voucher Expires on " + expiresOn + ")";
            } else if (offerExpiryMode.equals("AtEventExpiry")) {
                voucherExpireDate = "(Voucher Expires on " + expiresOn + ")";
            } else if (offerExpiryMode.equals("AfterDays")) {
                if (TextUtils.isEmpty(expiresAfterDays)) {
                    voucherExpireDate = "(Voucher Expires at midnight on " + expiresOn + ")";
                } else {
                    voucherExpireDate = "(Voucher Expires " + expiresAfterDays + " days from purchase)";
                    viewHolder.tvExpiresDate.setText(voucherExpireDate);
                }
            }
            viewHolder.tvExpiresDate.setText(voucherExpireDate);

            // Loads the event image from the server path plus imageName; 0 means no placeholder
            // while loading, and the default logo is shown on error.
            VolleySingleton.getInstance().getImageLoader().get("http://203.0.113.10/" + imageName, ImageLoader.getImageListener(viewHolder.imgMain,
                    0, R.mipmap.default_club_logo));

            final int offerForSale = Integer.parseInt(getJsonString(jsonObjectCart, "offerForSale"));
            final ArrayList<String> listq = new ArrayList<String>();
            // Builds the spinner choices: offerForSale 7 gives 01 to 07, and 20 or more gives all
            // twenty.
            if (offerForSale < 20)
                for (int i = 0; i < offerForSale; i++)
                    listq.add(this.qty[i]);

            else
                for (int i = 0; i < 20; i++)
                    listq.add(this.qty[i]);


            ArrayAdapter<String> qtyArrayAdapter = new ArrayAdapter<String>(mContext,
                    R.layout.simple_spinner_item, listq);
            viewHolder.spinner.setAdapter(qtyArrayAdapter);
            // For quantities up to 20 the selected index is min(qty, offerForSale) - 1, so qty 3
            // with 10 for sale selects index 2, shown as "03".
            if (qty > 20) {
                if (offerForSale < qty) {
                    viewHolder.spinner.setSelection(offerForSale - 1);
                } else
                    viewHolder.spinner.setSelection(19);
            } else {
                if (offerForSale < qty)
                    viewHolder.spinner.setSelection(offerForSale - 1);
                else
                    viewHolder.spinner.setSelection(qty - 1);
            }


            viewHolder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent,
                                           View view, int pos, long id) {
                    // Reads the row position from the spinner's tag, set in getView.
                    int position = (int) parent.getTag();
                    if (isSelected) {
                        JSONObject jsonObjectCart = null;
                        try {
                            jsonObjectCart = offerCartList.getJSONObject(position);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String offerForSale = getJsonString(jsonObjectCart, "offerForSale");
                        String orderDetailId = getJsonString(jsonObjectCart, "orderDetailId");
                        int offerQty = Integer.parseInt(offerForSale);
                        // pos is zero-based, so pos 4 means quantity 5. It is accepted when
                        // offerForSale is at least 5; otherwise the quantity falls back to
                        // offerForSale, provided any remain.
                        if (offerQty >= pos + 1) {
                            mQtyList.put(position, pos);
                            try {
                                jsonObjectCart.put("qunatity", String.valueOf(pos + 1));
                                offerCartList.put(position, jsonObjectCart);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The server's success reply goes to the activity's successListener,
                            // which reloads the whole cart.
                            updateQuantity(orderDetailId, String.valueOf(pos + 1));
                        } else {
                            if (Integer.parseInt(offerForSale) > 0) {
                                mQtyList.put(position, Integer.parseInt(offerForSale));
                                try {
                                    jsonObjectCart.put("qunatity", offerForSale);
                                    offerCartList.put(position, jsonObjectCart);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                updateQuantity(orderDetailId, offerForSale);
                            }

                        }
                        // Totals are recomputed from the edited rows right away, before the server
                        // replies.
                        setTotalPrice(offerCartList);
                        mDiscountAmount = 0.0;
                        totalAmount = 0.0;
                        // Clearing the flag makes the selection events from the coming redraw be
                        // ignored.
                        isSelected = false;
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            viewHolder.spinner.setFocusable(false);
            viewHolder.rlySpinner.setFocusable(true);


            viewHolder.rlySpinner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isSelected = true;
                }
            });
            // Returning false lets the spinner still handle the touch and open its list.
            viewHolder.spinner.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    isSelected = true;
                    return false;
                }
            });


            viewHolder.imgCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Keeps the tapped row's position in mSelectedPos for the dialog and the
                    // delete reply.
                    int position = (int) v.getTag();
                    mSelectedPos = position;
                    cancelDialog();
                }
            });

            return convertView;
        }

        /**
         * Asks the user to confirm removing the row at mSelectedPos and, on YES, posts the delete
         * request; an offline device gets a notice and no dialog.
         */
        private void cancelDialog() {
            if (!haveNetworkConnection(mContext)) {
                Toast.makeText(mContext, R.string.error_internet, Toast.LENGTH_SHORT).show();
                return;
            }

            JSONObject jsonObjectCart = null;
            String title = "";
            try {
                jsonObjectCart = offerCartList.getJSONObject(mSelectedPos);
                title = jsonObjectCart.getString("title");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);

            builder.setTitle("Confidentials");
            builder.setMessage("Are you sure you want to remove " + title + " from your cart?");
            builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String detailID = "";
                    try {
                        // The order detail id is read again when YES is pressed and sent in the
                        // delete URL.
                        detailID = offerCartList.getJSONObject(mSelectedPos).getString("orderDetailId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    totalAmount = 0.0;
                    mDiscountAmount = 0.0;
                    String apiUrl = "http://203.0.113.10/api/user/" + mUserId + "/cartitem/" + detailID + "/delete";
                    CustomRequest myReq = new CustomRequest(Request.Method.POST, apiUrl, null, createRequestSuccessListener, createRequestErrorListener);
                    VolleySingleton.getInstance().addToRequestQueue(myReq);
                }
            });
            builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

        }

        /**
         * Delete failures are only logged; the row stays in the list.
         */
        Response.ErrorListener createRequestErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, error.toString());
            }
        };

        /**
         * On success, removes the row locally (API 19 and up) and saves the server's
         * cartItemCount. It then zeroes the totals, badge and expiry alarms if the list is now
         * empty, or recomputes the totals otherwise.
         */
        Response.Listener<JSONObject> createRequestSuccessListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                try {
                    if (response.getString("success").equals("1")) {

                        if (Build.VERSION.SDK_INT >= 19) {
                            // Removal uses mSelectedPos as it is when the reply arrives, which
                            // must still be the deleted row.
                            offerCartList.remove(mSelectedPos);
                        }

                        String cartItemCount = response.getString("cartItemCount");
                        saveLoadedData("numberOfAddToCart", "" + cartItemCount);
                        if (offerCartList.length() == 0) {
                            tvTransactionFees.setText("Transaction fee: £" + String.format("%.2f", 0.0));
                            txtTotalPrice.setText("£" + String.format("%.2f", 0.0));
                            tvSaving.setText("YOUR SAVING: £" + String.format("%.2f", 0.0));
                            MainActivity.ITEM_ADD_TO_CART = 0;
                            MainActivity.setHeaderNotificationNumber(MainActivity.ITEM_ADD_TO_CART);
                            saveLoadedData("numberOfAddToCart", "" + MainActivity.ITEM_ADD_TO_CART);
                            tvTitleHeader.setText("MY CART (" + 0 + ")");
                            tvSaving.setVisibility(View.VISIBLE);
                            Utils.removeAlarmBroadcastReceiver(CartMainActivity.this,1111);
                            Utils.removeAlarmBroadcastReceiver(CartMainActivity.this,1113);
                            mPrefs.edit().putLong("alarmExpireTime",0L).apply();

                        } else {

                            setTotalPrice(offerCartList);
                        }

                        notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        /**
         * Holds one row's views, bound once, so getView can refill a recycled row without looking
         * its views up again.
         */
        class ViewHolder {
            @Bind(R.id.imgMain)
            ImageView imgMain;
            @Bind(R.id.tvVenueName)
            TextView tvVenueName;
            @Bind(R.id.tvName)
            TextView tvName;
            @Bind(R.id.tvPrice)
            TextView tvPrice;
            @Bind(R.id.tvDateTime)
            TextView tvDateTime;
            @Bind(R.id.imgCancel)
            ImageView imgCancel;
            @Bind(R.id.spinner)
            Spinner spinner;
            @Bind(R.id.rlySpinner)
            RelativeLayout rlySpinner;
            @Bind(R.id.tvSubTotalValue)
            TextView tvSubTotalValue;
            @Bind(R.id.tvExpiresDate)
            TextView tvExpiresDate;

            public ViewHolder(View view) {
                ButterKnife.bind(this, view);
                tvName.setSelected(true);
                tvName.setFocusable(true);
            }
        }

    }

    /**
     * Posts the new quantity for one order detail. A success reply reloads the cart through
     * getCartList, and failures are only logged.
     */
    private void updateQuantity(String detailID, String qty) {
        String apiUrl = "http://203.0.113.10/api/UpdateOfferQuantityInCart/order/" + detailID + "/quantity/" + qty;
        CustomRequest myReq = new CustomRequest(Request.Method.POST, apiUrl, null, successListener, errorListener);
        VolleySingleton.getInstance().addToRequestQueue(myReq);
    }

    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d(TAG, error.toString());
        }
    };

    /**
     * Shared by quantity updates: a reply with success "1" reloads the cart, and any other reply
     * does nothing.
     */
    Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Log.d(TAG, response.toString());
            try {
                if (response.getString("success").equals("1")) {
                    getCartList();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Recomputes the fee, total and saving from the rows and writes them to the labels that
     * placeOrder and the checkout check later read back.
     */
    private void setTotalPrice(JSONArray orderList) {
        // The fee is the largest single row fee, not the sum, and it applies only while the user
        // record has isSubscribed false.
        mTransactionFee = 0.0;
        double subTotalPrice = 0.0;
        double savingPrice = 0.0;
        for (int i = 0; i < orderList.length(); i++) {
            JSONObject jsonObjectCart = null;
            try {
                jsonObjectCart = orderList.getJSONObject(i);
            } catch (JSONException e) {
            }

            final String discountType = getJsonString(jsonObjectCart, "discountType");
            final String originalPrice = getJsonString(jsonObjectCart, "originalPrice");
            int qty = Integer.parseInt(getJsonString(jsonObjectCart, "qunatity"));
            double discountedPrice = Double.parseDouble(getJsonString(jsonObjectCart, "discountedPrice"));
            double itemTotalPrice = qty * discountedPrice;
            double transactionFee = Double.parseDouble(getJsonString(jsonObjectCart,"transactionFee"));
            double discountAmount;
            double discountPercentagePrice = 0.0;

            if (discountType.equals("Percentage")) {
                double originalPriced = Double.parseDouble(originalPrice);
                double discountAmountPer = Double.parseDouble(getJsonString(jsonObjectCart, "discountAmount"));
                discountPercentagePrice = originalPriced * discountAmountPer / 100;
                discountAmount = discountPercentagePrice * qty;
            } else {
                double discountAmountPer = Double.parseDouble(getJsonString(jsonObjectCart, "discountAmount"));
                discountAmount = discountAmountPer * qty;
            }

            savingPrice += discountAmount;

            subTotalPrice = subTotalPrice + itemTotalPrice;
            try{
                // The user record is parsed once per row; if it is missing or invalid, that row
                // adds no fee and the error is printed.
                String userDetail = getLoadedData("userDetail");
                boolean subscribed = new JSONObject(userDetail).getBoolean("isSubscribed");
                if(!subscribed) {
                    if (transactionFee > mTransactionFee)
                        mTransactionFee = transactionFee;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The labels are rewritten on every pass, so the final values come from the last row.
            // Example: rows 2 × 5.00 and 1 × 8.00 with fees 0.50 and 0.75 for an unsubscribed user
            // give a fee of 0.75 and a total of 10.00 + 8.00 + 0.75 = £18.75.
            tvTransactionFees.setText("Transaction fee: £"+String.format("%.2f", mTransactionFee));
            String formattedText = String.format("%.2f", mTransactionFee + subTotalPrice);
            txtTotalPrice.setText("£" + formattedText);
            // A zero saving is hidden; any other saving is shown with two decimals.
            if (savingPrice == 0) {
                tvSaving.setText("YOUR SAVING: £" + String.format("%.2f", savingPrice));
                tvSaving.setVisibility(View.GONE);
            } else {
                tvSaving.setText("YOUR SAVING: £" + String.format("%.2f", savingPrice));
                tvSaving.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns the value as text, or an empty string when the key is missing or holds JSON null,
     * which getString turns into "null"; a stored string "null" also comes back empty.
     */
    @Override
    protected String getJsonString(JSONObject jsonObject, String key) {
        String str = "";
        try {
            str = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (str.equals("null"))
            str = "";
        return str;
    }
}
