/*
 * Shows one event's detail screen: the event header, its venue and its list of purchasable offers,
 * loaded from the server and refreshed by pull-to-refresh and on each resume. The network response
 * is stored in shared fields (jsonObject, offerList, venueDetailList, venueId), and updateUI fills
 * the views from them. Click handlers read these fields for sharing, navigation, favouriting and
 * ordering. Buy-now first posts the selection to a remaining-quantity check and starts the payment
 * screen only if that check passes. Add-to-cart posts the selection to the cart endpoint and
 * updates the shared cart badge count held in MainActivity.
 */
package com.ralmetix.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralmetix.app.R;
import com.ralmetix.app.adapter.OfferDetailAdapter;
import com.ralmetix.app.fragment.WriteReviewsDialogFragment;
import com.ralmetix.app.network.CustomRequest;
import com.ralmetix.app.network.VolleySingleton;
import com.ralmetix.app.stripe.StripePayment.Main.StripePaymentActivity;
import com.ralmetix.app.utils.ExpandableTextView;
import com.ralmetix.app.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own pull-to-refresh listener and as the click callback target of OfferDetailAdapter,
 * which asks it to open the review screens.
 */
public class OfferDetailActivity extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener,
        OfferDetailAdapter.ClickListener {

    private static final String TAG = "OfferDetailActivity";
    @Bind(R.id.tvTitleHeader)
    TextView tvTitleHeader;
    @Bind(R.id.new_notifications)
    TextView newNotifications;
    @Bind(R.id.llHeaderRight)
    RelativeLayout llHeaderRight;

    @Bind(R.id.imgMainBg)
    ImageView imgMainBg;

    @Bind(R.id.tvRemaining)
    TextView tvRemaining;
    @Bind(R.id.tvOfferTitle)
    TextView tvOfferTitle;
    @Bind(R.id.tvOfferDetail)
    TextView tvOfferDetail;

    @Bind(R.id.tvShare)
    ImageView tvShare;

    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.expand_text_view)
    ExpandableTextView expandTextView;
    @Bind(R.id.expand_text_view1)
    ExpandableTextView expandTextView1;
    @Bind(R.id.expand_text_view_overview)
    ExpandableTextView expandTextViewOverview;

    @Bind(R.id.activity_offer_detail)
    RelativeLayout activityOfferDetail;

    @Bind(R.id.imgMain)
    ImageView imgMain;

    @Bind(R.id.tvName)
    TextView tvName;

    @Bind(R.id.imgFav)
    ImageView imgFav;

    @Bind(R.id.tvAdd)
    TextView tvAdd;
    @Bind(R.id.tvAdd1)
    TextView tvAdd1;
    @Bind(R.id.tvAdd2)
    TextView tvAdd2;

    @Bind(R.id.tvOffers)
    TextView tvOffers;
    @Bind(R.id.lnrGetDirection)
    RelativeLayout lnrGetDirection;

    @Bind(R.id.tvClubDesc)
    TextView tvClubDesc;
    @Bind(R.id.tvBuyNow)
    TextView tvBuyNow;
    @Bind(R.id.tvAddToCart)
    TextView tvAddToCart;
    @Bind(R.id.tvOverView)
    TextView tvOverView;
    @Bind(R.id.tvOverViewDetail)
    TextView tvOverViewDetail;
    @Bind(R.id.tvSmart)
    TextView tvSmart;
    @Bind(R.id.tvDateTime)
    TextView tvDateTime;
    @Bind(R.id.tvOffersTC)
    TextView tvOffersTC;

    /**
     * Only its underline flag is used, copied onto tvOffers in onCreate; the red colour never
     * reaches that view.
     */
    Paint paint;
    OfferDetailAdapter adapter;
    @Bind(R.id.scrollView)
    ScrollView scrollView;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.lnr_row_club)
    LinearLayout lnr_row_club;

    /**
     * Reset from each loaded response; it goes into order payloads and the review screens.
     */
    String venueId;
    private Activity mActivity;
    private Context mContext;
    private SharedPreferences mPrefs;
    
    /**
     * The selected offer positions and per-position quantity values, taken from the adapter when
     * an order starts; onClick replaces both with empty collections on every click.
     */
    Set<Integer> mSelected;
    HashMap<Integer, Integer> mQtyList;
    /**
     * Goes into request URLs and payloads as the user id; the buy-now path parses it with
     * Long.parseLong, so it must be numeric there.
     */
    String mUserId = "";
    String eventId = "";

    /**
     * Without this callback, SwipeRefreshLayout would decide the gesture by looking at its direct
     * child. This callback uses the nested ScrollView instead, so a downward swipe scrolls the
     * content back up until it reaches the top, and only then starts a refresh.
     */
    SwipeRefreshLayout.OnChildScrollUpCallback onChildScrollUpCallback = new SwipeRefreshLayout.OnChildScrollUpCallback() {
        @Override
        public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
            if (scrollView != null) {
                // A direction of -1 asks whether the view can still scroll toward the top, meaning
                // it is not yet at offset zero.
                return scrollView.canScrollVertically(-1);
            }
            return false;
        }
    };

    /**
     * Stops the refresh spinner started by getDataFromWeb. The view is checked for null, so a
     * response that arrives after unbinding does not crash.
     */
    Response.ErrorListener createRequestErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);
            Log.d(TAG, volleyError.toString());
        }
    };
    /**
     * Both values of "success" lead to updateUI, so the screen is rebuilt from any response that
     * has that key. A response without it throws, is logged, and leaves the views as they were.
     */
    Response.Listener<JSONObject> createRequestSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);
            Log.d(TAG, response.toString());
            try {
                if (response.getString("success").equals("1")) {
                    updateUI(response.toString());
                } else {
                    updateUI(response.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * These hold the most recent parsed response. Click handlers read them later, so they stay
     * null until the first load succeeds.
     */
    JSONObject jsonObject = null;
    JSONArray offerList = null;
    JSONArray venueDetailList = null;

    /**
     * Built from the first offer in updateUI; it stays empty when the event has no offers.
     */
    String shareMessage = "";
    boolean mIsActive = false;
    /**
     * Reflects the venue's favourite state. It is flipped before a favourite request is sent and
     * flipped back when that request fails.
     */
    boolean isFavourite = false;
    // true when the offers are added to the cart, false when bought directly
    boolean isAddToCart = false;
    /**
     * Filled from the remaining-quantity check during buy-now.
     */
    JSONArray leftOutOffers;
    /**
     * The highest transaction fee among the selected offers, left at 0.00 for subscribed users.
     * Each order path resets it before summing.
     */
    double mTransactionFee = 0.00;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // ButterKnife.bind must follow setContentView, because it looks up the views in the layout
        // that has just been set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer_detail);
        ButterKnife.bind(this);
        mContext = this;
        mActivity = this;
        View view = LayoutInflater.from(mActivity).inflate(R.layout.row_club, null);
        ButterKnife.bind(lnr_row_club, view);

        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Holds the cart alarm expiry timestamp that addtoCart reads and writes.
        mPrefs = mActivity.getSharedPreferences("Confidentials", Context.MODE_PRIVATE);
        tvOffers.setPaintFlags(paint.getFlags());
        mUserId = getLoadedData("userID");
        // Together with mUserId, this forms the detail request URL. Both are fixed for the life of
        // the activity.
        eventId = getIntent().getStringExtra("eventId");

        setTextSize();

        //pull to refresh
        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnChildScrollUpCallback(onChildScrollUpCallback);

        // The badge shows the cart count kept in MainActivity: a count of 3 shows "3", and zero or
        // less hides the badge while keeping its space.
        if (MainActivity.ITEM_ADD_TO_CART > 0) {
            newNotifications.setVisibility(View.VISIBLE);
            newNotifications.setText("" + MainActivity.ITEM_ADD_TO_CART);
        } else {
            newNotifications.setVisibility(View.INVISIBLE);
        }
        // Without a connection the user is only warned; the delayed load below is still scheduled
        // and will fail through the error listener.
        if (!haveNetworkConnection(mActivity)) {
            Toast.makeText(mActivity, R.string.error_internet, Toast.LENGTH_SHORT).show();
        }

        // onResume also calls getDataFromWeb right after onCreate, so on first launch this delayed
        // call issues a second detail request about one second later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getDataFromWeb();
            }
        }, 1000);
    }

    //refresh data
    @Override
    public void onRefresh() {
        // A pull gesture reloads the same event detail; the success and error listeners both end
        // the spinner.
        getDataFromWeb();
    }

    @Override
    public void onResume() {
        super.onResume();
        //To set input mode of keyboard
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Sets the shared header in MainActivity to show a back button and to hide the map action
        // while this screen is in front.
        MainActivity.setBackButton(true);
        MainActivity.setVisibleHeaderRightMap(false);
        getDataFromWeb();
    }

    private void getDataFromWeb() {
        // Builds the event detail endpoint from the user and event ids. A null eventId from the
        // intent would appear in the path as the text "null".
        String url = "http://203.0.113.10/api/user/" + mUserId + "/event/" + eventId + "/detail";

        Log.d(TAG, "getDataFromWeb: " + url);

        // The spinner is shown here and hidden only by the two listeners, so every request started
        // here must reach one of them.
        swipeRefreshLayout.setRefreshing(true);
        CustomRequest createRequest;
        createRequest = new CustomRequest(url,
                null, createRequestSuccessListener, createRequestErrorListener);
        VolleySingleton.getInstance().addToRequestQueue(createRequest);
    }

    /**
     * Despite its name, this only assigns the shared typefaces from MainActivity; it sets no text
     * sizes.
     */
    private void setTextSize() {
        tvOfferTitle.setTypeface(MainActivity.getTypeFaceLight());
        tvOfferDetail.setTypeface(MainActivity.getTypeFaceMedium());
        tvRemaining.setTypeface(MainActivity.getTypeFaceBold());

        tvOverView.setTypeface(MainActivity.getTypeFaceRegular());
        tvOffersTC.setTypeface(MainActivity.getTypeFaceBold());

        tvOverViewDetail.setTypeface(MainActivity.getTypeFaceRegular());
        tvSmart.setTypeface(MainActivity.getTypeFaceMedium());
        tvDateTime.setTypeface(MainActivity.getTypeFaceBold());
        tvClubDesc.setTypeface(MainActivity.getTypeFaceRegular());
        tvBuyNow.setTypeface(MainActivity.getTypeFaceRegular());
        tvAddToCart.setTypeface(MainActivity.getTypeFaceRegular());
    }

    /**
     * Parses the raw response string again and spreads it over the views. The venue section uses
     * only the first element of venueDetail, and the share text uses only the first element of
     * offerList. A JSONException stops the parsing at the point it is thrown, so any field not
     * reached keeps its value from the previous load.
     */
    private void updateUI(String json) {
        try {
            JSONObject jobj = new JSONObject(json);
            // getBoolean throws when isActive is missing. That skips the two array reads below, so
            // in that case offerList and venueDetailList keep their previous values.
            jsonObject = jobj.getJSONObject("result");
            if (jsonObject != null)
                mIsActive = jsonObject.getBoolean("isActive");

            venueDetailList = jsonObject.getJSONArray("venueDetail");
            offerList = jsonObject.getJSONArray("offerList");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        venueId = getJsonString(jsonObject, "venueId");

        String title = getJsonString(jsonObject, "title");
        String subTitle = getJsonString(jsonObject, "subTitle");
        String eventImage = getJsonString(jsonObject, "eventImage");
        String totalRemaining = getJsonString(jsonObject, "totalRemainingOffers");
        String dressCode = getJsonString(jsonObject, "dressCode");
        String eventEndDateTime = getJsonString(jsonObject, "eventEndDateTime");
        String isEventDateDisabled = getJsonString(jsonObject, "isEventDateDisabled");

        // A TextView needs to be selected and focusable before a marquee ellipsis set in its
        // layout will scroll, so these calls let long titles move.
        tvTitleHeader.setSelected(true);
        tvTitleHeader.setFocusable(true);
        tvOfferTitle.setSelected(true);
        tvOfferTitle.setFocusable(true);
        tvOfferDetail.setSelected(true);
        tvOfferDetail.setFocusable(true);

        /************Set text ***********************/
        MainActivity.setHeaderTitle(title);
        tvTitleHeader.setText(title);
        tvOfferTitle.setText(title);
        tvOfferDetail.setText(subTitle);
        tvDateTime.setText(eventEndDateTime);
        tvSmart.setText(dressCode);

        // Only the exact string "true" hides the end date. INVISIBLE keeps the row's space, so the
        // layout does not shift.
        if (isEventDateDisabled.equals("true")) {
            tvDateTime.setVisibility(View.INVISIBLE);
        } else {
            tvDateTime.setVisibility(View.VISIBLE);
        }

        // The remaining count is shown in upper case unless it contains "-" or either casing of
        // "SOLD OUT". For example, "5 left" shows as "5 LEFT", while "-1" or "sold out" hides the
        // view entirely.
        if (!totalRemaining.contains("-") && !totalRemaining.contains("SOLD OUT") && !totalRemaining.contains("sold out")) {
            tvRemaining.setText(totalRemaining.toUpperCase());
            tvRemaining.setVisibility(View.VISIBLE);
        }else {
            tvRemaining.setVisibility(View.GONE);
        }

        String overview = getJsonString(jsonObject, "overview");
        expandTextViewOverview.setText(overview, "");
        String termsNConditions = getJsonString(jsonObject, "termsNConditions");
        expandTextView.setText(termsNConditions, "");

        // The image path from the response is appended to the server root. Glide caches both the
        // source and resized images on disk, and shows the default event image if loading fails.
        Glide.with(mContext).load("http://203.0.113.10/" + eventImage).diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.default_event_venue_image).into(imgMainBg);


        JSONObject venueDetailObject = null;
        // Only the first venue entry is read; if it cannot be read, venueDetailObject stays null
        // and every venue lookup below runs against null.
        if (venueDetailList != null)
            try {
                venueDetailObject = venueDetailList.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        String logo = getJsonString(venueDetailObject, "logo");
        String name = getJsonString(venueDetailObject, "name");
        String isFavoriteVenue = getJsonString(venueDetailObject, "isFavoriteVenue");
        String address2 = getJsonString(venueDetailObject, "address2");
        String description = getJsonString(venueDetailObject, "description");
        String add;
        // Both branches read address1, so the value of address2 has no effect on the text shown.
        if (!TextUtils.isEmpty(address2))
            add = getJsonString(venueDetailObject, "address1");
        else add = getJsonString(venueDetailObject, "address1");

        // Any value other than exactly "false" counts as a favourite, so "true" selects the filled
        // heart.
        if (!isFavoriteVenue.equals("false")) {
            imgFav.setImageResource(R.mipmap.favourite_fill);
            isFavourite = true;
        } else {
            isFavourite = false;
            imgFav.setImageResource(R.mipmap.favourite_default);
        }
        add.split(",");

        tvName.setText(name);
        // Commas become line breaks, so " 1 High St, Soho" is shown as " 1 High St" with " Soho"
        // on the next line. The leading space indents the first line.
        tvAdd.setText(" " + add.replace(",", "\n"));
        tvAdd.setLineSpacing(1.5f, 1);
        tvAdd1.setText(getJsonString(venueDetailObject, "postCode"));
        // The postcode is removed from the layout, while the city is hidden but keeps its space;
        // both still receive their text.
        tvAdd1.setVisibility(View.GONE);
        tvAdd2.setVisibility(View.INVISIBLE);
        tvAdd2.setText(getJsonString(venueDetailObject, "city"));
        expandTextView1.setText(description, "");

        Glide.with(mContext).load("http://203.0.113.10/" + logo).diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.default_club_logo).into(imgMain);
        // A new adapter is created on each load, so the offer selections and quantities held by
        // the old adapter are lost on refresh.
        if (offerList != null && offerList.length() != 0) {
            adapter = new OfferDetailAdapter(mActivity, mContext, offerList, this);
            listView.setFocusable(false);
            listView.setAdapter(adapter);
            // The list sits inside a ScrollView, so it is given the full height of its rows
            // through MainActivity's helper instead of scrolling on its own.
            MainActivity.setListViewHeightBasedOnChildren(listView);

            String offerTitle = "", discountedPrice = "", discountAmount = "";
            String discountType = "";
            String originalPrice = "";
            try {
                // If any of these getString calls throws, the values not yet read stay "", and the
                // share text is still built from them.
                offerTitle = offerList.getJSONObject(0).getString("title");
                discountedPrice = offerList.getJSONObject(0).getString("discountedPrice");
                discountAmount = offerList.getJSONObject(0).getString("discountAmount");
                discountType = getJsonString(offerList.getJSONObject(0), "discountType");
                originalPrice = getJsonString(offerList.getJSONObject(0), "originalPrice");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // With originalPrice 50, discountedPrice 40, discountAmount 20 and type "Percentage",
            // the text reads "£50 gift voucher @ <venue> for £40." followed by "SAVE 20% on
            // <offer> £50 gift voucher" and the store links. Any other type gives "SAVE £20".
            shareMessage = "£" + originalPrice + " gift voucher @ " + name + " for £"
                    + discountedPrice + ". " + "Download Confidentials app to " + (discountType.equals("Percentage") ?
                    "SAVE " + discountAmount + "%" : "SAVE £" + discountAmount) + " on " + offerTitle + " £" + originalPrice
                    + " gift voucher \n iPhone: https://goo.gl/78ymV1 , Android: https://goo.gl/YMXCVA";

        } else {
            // With no offers, the adapter is set to null, which makes buy-now and add-to-cart show
            // "No offers available". The list is shrunk to 1 pixel instead of GONE.
            adapter = null;
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = 1;
            listView.setLayoutParams(params);
            listView.setAdapter(null);
        }
    }

    /**
     * One handler for every clickable view, branching on the view id. The two order branches
     * check, in order, the network, the offers, the login state and the stored date of birth, and
     * stop at the first check that fails.
     */
    @OnClick({R.id.imgBack, R.id.tvShare, R.id.tvOffers, R.id.lnrGetDirection,
            R.id.tvAddToCart, R.id.tvBuyNow, R.id.llHeaderRight, R.id.imgFav, R.id.lnr_row_club})
    public void onClick(View view) {
        // Every click starts with empty selection collections; the order branches then replace
        // them with the adapter's current state.
        mSelected = new HashSet<>();
        mQtyList = new HashMap<>();
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.tvShare:

                // Shares the text built in updateUI through the system chooser; before the first
                // load the text is empty.
                Intent sharingIntent = new Intent();
                sharingIntent.setAction(Intent.ACTION_SEND);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                sharingIntent.setType("text/plain");
                startActivity(Intent.createChooser(sharingIntent, ""));
                break;
            case R.id.tvOffers: {
                // The local venueId shadows the field. The result asks the caller to open the
                // venue's offers through its "call" extra, then closes this screen.
                String venueId = getJsonString(jsonObject, "venueId");
                Intent resultIntentTV = new Intent();
                resultIntentTV.putExtra("venueId", venueId);
                resultIntentTV.putExtra("call", "OurOffersFragment");
                setResult(RESULT_OK, resultIntentTV);
                finish();
                break;
            }
            case R.id.lnrGetDirection:
                // Nothing happens until venue data has loaded. The first venue's JSON is passed
                // back as a string under "venueresp".
                if (venueDetailList == null)
                    break;
                String venueresp = "";
                try {
                    venueresp = venueDetailList.getJSONObject(0).toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Intent resultIntent = new Intent();
                resultIntent.putExtra("venueresp", venueresp);
                resultIntent.putExtra("call", "GetDirectionMapFragment");
                // Result code 100, not RESULT_OK, marks the directions request for the caller.
                setResult(100, resultIntent);
                finish();
                break;
            case R.id.llHeaderRight:
                startActivity(new Intent(this, CartMainActivity.class));
                break;
            case R.id.lnr_row_club: {
                // A JSONException leaves c null, and the check below then ends the branch without
                // navigating.
                JSONObject c = null;
                if (venueDetailList != null) {
                    try {
                        c = venueDetailList.getJSONObject(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
                if (c == null)
                    break;
                String venueID = getJsonString(c, "venueId");
                String name = getJsonString(c, "name");

                Intent resultIntent1 = new Intent();
                resultIntent1.putExtra("venueId", venueID);
                resultIntent1.putExtra("name", name);
                resultIntent1.putExtra("call", "ClubDetailFragment");
                setResult(RESULT_OK, resultIntent1);
                finish();

                break;
            }

            case R.id.tvBuyNow:

                // These gates run in order: offline shows a toast, no offers shows an info dialog,
                // not logged in shows the login dialog, and a missing date of birth shows the
                // profile dialog.
                if (!haveNetworkConnection(mActivity)) {
                    Toast.makeText(mActivity, R.string.error_internet, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (adapter == null) {
                    dialog_info("Confidentials", "No offers available");
                    break;
                }
                if (!isLoggedIn()) {
                    dialog_Login(mActivity);
                } else {
                    try {
                        // If userDetail has no "dOB" key, getBirthDate throws; the exception is
                        // only logged, so the purchase continues as if a date of birth were
                        // present.
                        String dob = getBirthDate(getLoadedData("userDetail"));
                        if (TextUtils.isEmpty(dob)) {
                            dialog_Profile(mActivity);
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mTransactionFee = 0.00;

                    isAddToCart = false;
                    // Selection and quantities come from the adapter, keyed by offer position in
                    // offerList.
                    mSelected = adapter.getSelectedPosition();
                    mQtyList = adapter.getQtyListPosition();
                    double TotalPrice = 0;
                    // create offer format for payment and add to cart
                    ArrayList<Integer> mSelectedArrList = new ArrayList<>();
                    // The set is copied into a list only to allow indexed iteration; the order
                    // follows the set's iteration order.
                    for (int posI : mSelected) {
                        mSelectedArrList.add(posI);
                    }
                    JSONArray offerArray = new JSONArray();
                    HashMap<String, Integer> offerMap = new HashMap<>();
                    for (int i = 0; i < mSelectedArrList.size(); i++) {
                        double price;
                        String offerId;
                        int qty;
                        int pos = mSelectedArrList.get(i);
                        JSONObject childJson;
                        try {
                            childJson = new JSONObject();
                            price = offerList.getJSONObject(pos).getDouble("discountedPrice");
                            offerId = offerList.getJSONObject(pos).getString("offerId");
                            double transactionFee = offerList.getJSONObject(pos).getDouble("transactionFee");
                            // The stored quantity value is one less than the quantity ordered,
                            // hence the increment. A stored 1 means 2 vouchers, and at a price of
                            // 4.50 that gives v = 9.0 and a line total of 9.00.
                            qty = mQtyList.get(pos);
                            qty++;

                            double v = qty * price;
                            // String.format follows the device locale, which can produce "9,00".
                            // The comma is swapped for a dot so that Double.parseDouble accepts
                            // the string; the result is rounded to pennies.
                            String s = String.format("%.2f", v);
                            if (s.contains(",") && !s.contains(".")) {
                                s = s.replace(",", ".");
                            }
                            double totalPrice = Double.parseDouble(s);
                            childJson.put("OfferID", Integer.parseInt(offerId));
                            childJson.put("Quantity", qty);
                            childJson.put("Price", price);
                            childJson.put("TotalPrice", totalPrice);
                            childJson.put("VenueID", venueId);
                            childJson.put("EventID", eventId);
                            String data = getLoadedData("userDetail");
                            // The user detail is parsed again for each offer. A missing
                            // isSubscribed throws, and that offer is left out of the order.
                            boolean isSubscribed = new JSONObject(data).getBoolean("isSubscribed");

                            // The fee is the largest among the selected offers, not their sum.
                            // Fees of 0.50 and 0.75 give 0.75, and subscribers pay none.
                            if (!isSubscribed && transactionFee > mTransactionFee) {
                                mTransactionFee = transactionFee;
                            }
                            offerArray.put(childJson);
                            TotalPrice += totalPrice;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    //total price must be atleast 3 pound
                    if (offerArray.length() > 0) {
                        // The £3 minimum is checked on the offer total without the fee. Two offers
                        // at 1.25 each (total 2.50) are refused even if a fee would take the total
                        // past 3.
                        if (TotalPrice >= 3) {
                            String CartItemsString = offerArray.toString();
                            JSONObject paramAdd = new JSONObject();
                            try {
                                paramAdd.put("OrderId", 0);
                                paramAdd.put("UserID", Long.parseLong(mUserId));
                                paramAdd.put("NetAmount", TotalPrice);
                                paramAdd.put("StripeTokenToBeProcessed", "");
                                paramAdd.put("CardRegion", "");
                                paramAdd.put("CartItems", offerArray);
                                paramAdd.put("IsAddedToCart", false);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The payment screen receives the offer total plus the single fee,
                            // while the quantity check below is sent the total without it.
                            final double finalTotalPrice = TotalPrice + mTransactionFee;
                            // Posts the selection so the server can report remaining stock before
                            // any payment. The retry policy set below allows a 10-second timeout
                            // with Volley's default retry count and backoff.
                            JsonObjectRequest jsObjRequest = new JsonObjectRequest
                                    (Request.Method.POST, "https://203.0.113.10/api/GetRemainingOfferQty",
                                            paramAdd, new com.android.volley.Response.Listener<JSONObject>() {
                                        @Override
                                        public void onResponse(JSONObject response) {
                                            Log.d(TAG, response.toString());
                                            try {
                                                String status = response.getString("status");
                                                String message = response.getString("message");

                                                // Payment starts only when status is "1",
                                                // leftOutOffers has at least one entry, and none of
                                                // those entries has a negative remainingOfferQty. In
                                                // every other case nothing visible happens.
                                                if (status.equals("1")) {
                                                    leftOutOffers = new JSONArray(response.getString("leftOutOffers"));
                                                    boolean isOfferNotAvailable = false;

                                                    if (leftOutOffers.length() > 0) {
                                                        for (int i = 0; i < leftOutOffers.length(); i++) {
                                                            JSONObject offerObject = (JSONObject) leftOutOffers.get(i);
                                                            if (offerObject != null) {
                                                                // A negative remaining quantity is taken to mean
                                                                // that the offer can no longer cover the order, so
                                                                // the whole order is stopped.
                                                                if (offerObject.getLong("remainingOfferQty") < 0) {
                                                                    isOfferNotAvailable = true;
                                                                    break;
                                                                }
                                                            }
                                                        }
                                                        if (!isOfferNotAvailable) {
                                                            // orderId 0 and IsAddedToCart false tell the payment
                                                            // screen this is a direct purchase, not a checkout
                                                            // of the cart; the items travel as a JSON string.
                                                            Intent intent = new Intent(mActivity, StripePaymentActivity.class);
                                                            intent.putExtra("NetAmount", finalTotalPrice);
                                                            intent.putExtra("orderId", 0);
                                                            intent.putExtra("VenueID", venueId);
                                                            intent.putExtra("CartItems", CartItemsString);
                                                            intent.putExtra("IsAddedToCart", false);
                                                            intent.putExtra("transactionFee", mTransactionFee);
                                                            hideKeyBoard(mActivity);
                                                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                                                            startActivity(intent);
                                                        } else {
                                                            showDialog();
                                                        }
                                                    }


                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    }, new com.android.volley.Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // Any failure of the check, including a server error
                                            // response, shows the same no-internet toast.
                                            Toast.makeText(mActivity, R.string.error_internet, Toast.LENGTH_SHORT).show();
                                        }
                                    }) {
                                /**
                                 * Passing some request headers
                                 * */
                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    // Replaces Volley's headers with only an Accept header for
                                    // JSON.
                                    HashMap<String, String> headers = new HashMap<String, String>();
                                    headers.put("Accept", "application/json");
                                    return headers;
                                }

                                @Override
                                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                                    try {
                                        String jsonString = new String(response.data,
                                                HttpHeaderParser.parseCharset(response.headers));
                                        return Response.success(new JSONObject(jsonString),
                                                HttpHeaderParser.parseCacheHeaders(response));
                                    } catch (UnsupportedEncodingException e) {
                                        return Response.error(new ParseError(e));
                                    } catch (JSONException je) {
                                        return Response.error(new ParseError(je));
                                    }
                                }

                                @Override
                                protected VolleyError parseNetworkError(VolleyError volleyError) {
                                    // When the server returned a body, the error is replaced by
                                    // one whose message is that raw body; the original cause is
                                    // dropped.
                                    if (volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                                        volleyError = new VolleyError(new String(volleyError.networkResponse.data));
                                    }
                                    return volleyError;
                                }

                            };

                            // Adding request to request queue
                            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                                    10000,
                                    DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                            VolleySingleton.getInstance().addToRequestQueue(jsObjRequest);


                        } else {
                            Toast.makeText(mActivity, "Minimum spend £3.00", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(mActivity, "Please select an offer first", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            case R.id.tvAddToCart:
                // Runs the same gates as buy-now, in the same order.
                if (!haveNetworkConnection(mActivity)) {
                    Toast.makeText(mActivity, R.string.error_internet, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (adapter == null) {
                    dialog_info("Confidentials", "No offers available");
                    break;
                }
                if (!isLoggedIn()) {
                    dialog_Login(mActivity);
                } else {
                    try {
                        String dob = getBirthDate(getLoadedData("userDetail"));
                        if (TextUtils.isEmpty(dob)) {
                            dialog_Profile(mActivity);
                            break;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mTransactionFee = 0.00;
                    // Reused by addtoCart's response handler to choose between opening the cart
                    // and showing a short confirmation.
                    isAddToCart = true;

                    mSelected = adapter.getSelectedPosition();
                    mQtyList = adapter.getQtyListPosition();
                    // Only the selection set is checked here; addtoCart then looks up each
                    // selected position in the quantity map.
                    if (mSelected.size() > 0) {
                        addtoCart();
                    } else {
                        Toast.makeText(mActivity, "Please select an offer first", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.imgFav:
                // Requires a logged-in user and loaded venue data. If isFavourite is false, the
                // flag is set true before the mark request so the success listener shows the
                // filled icon; otherwise a confirmation dialog handles the removal.
                if (!isLoggedIn()) {
                    dialog_Login(mActivity);
                    break;
                }
                if (venueDetailList == null)
                    break;
                JSONObject c = null;
                if (venueDetailList != null) {
                    try {
                        c = venueDetailList.getJSONObject(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String venueID = getJsonString(c, "venueId");
                String url = "";
                if (!isFavourite) {
                    isFavourite = true;
                    url = "http://203.0.113.10/api/venue/" + venueID + "/user/" + mUserId + "/markasfavouritevenue";
                    CustomRequest createRequest;
                    createRequest = new CustomRequest(Request.Method.POST, url,
                            null, favSuccessListener, favErrorListener);
                    VolleySingleton.getInstance().addToRequestQueue(createRequest);
                } else
                    dialog_info(venueID);
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Always returns result code 112 with an empty intent, including when the back image is
        // tapped, since that click calls this method.
        Intent resultIntent = new Intent();
        setResult(112, resultIntent);
        finish();
    }

    /**
     * Reverts the optimistic flip made before a mark or remove request, so the flag again matches
     * the icon, which only the success listener changes.
     */
    Response.ErrorListener favErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            Log.d(TAG, volleyError.toString());
            // the venue was not (un)favourited: back to what it was
            isFavourite = !isFavourite;
        }
    };
    /**
     * On "1" the icon follows the flag set before the request; on any other value the flag is
     * reverted and the icon is left as it was.
     */
    Response.Listener<JSONObject> favSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Log.d(TAG, response.toString());
            try {
                if (response.getString("success").equals("1")) {
                    if (isFavourite) {
                        imgFav.setImageResource(R.mipmap.favourite_fill);
                        Toast.makeText(mContext, "Venue favourited", Toast.LENGTH_SHORT).show();
                    } else {
                        imgFav.setImageResource(R.mipmap.favourite_default);
                        Toast.makeText(mContext, "Venue Unfavourited", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    isFavourite = !isFavourite;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Throws JSONException when the stored detail is not valid JSON or has no "dOB" key; the
     * callers catch it.
     */
    private String getBirthDate(String jsonString) throws JSONException {
        return new JSONObject(jsonString).getString("dOB");
    }

    //open dialog to tell that some offers are no longer available
    private void showDialog() {
        // The dialog cannot be cancelled by back or by touching outside it, so OK is the only way
        // to close it.
        final Dialog dialog = new Dialog(mActivity, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info);
        dialog.setCancelable(false);

        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };

        ((TextView) dialog.findViewById(R.id.title)).setText("Confidentials");
        ((TextView) dialog.findViewById(R.id.message)).
                setText("We cannot proceed further, Please review your order, one or more offers are no longer available.");
        dialog.findViewById(R.id.okBtn).setOnClickListener(okListener);
        dialog.show();
    }


    /**
     * Builds the cart items the same way buy-now does, with the same quantity offset, rounding and
     * highest-fee rule, then posts them to the add-to-cart endpoint. There is no minimum-spend
     * check on this path. Offers that throw while being read are skipped, and the remaining ones
     * are still sent.
     */
    private void addtoCart() {
        // create offer format for payment and add to cart
        ArrayList<Integer> mSelectedArrList = new ArrayList<>();
        for (int posI : mSelected) {
            mSelectedArrList.add(posI);
        }
        JSONArray offerArray = new JSONArray();
        HashMap<String, Integer> offerMap = new HashMap<>();
        for (int i = 0; i < mSelectedArrList.size(); i++) {
            double price;
            double transactionFee;
            String offerId;
            int qty;
            int pos = mSelectedArrList.get(i);
            JSONObject childJson;
            try {
                childJson = new JSONObject();
                price = offerList.getJSONObject(pos).getDouble("discountedPrice");
                transactionFee = offerList.getJSONObject(pos).getDouble("transactionFee");
                offerId = offerList.getJSONObject(pos).getString("offerId");
                // Like the buy-now path, the stored value is one below the quantity sent.
                qty = mQtyList.get(pos);

                qty++;
                double v = qty * price;
                String s = String.format("%.2f", v);
                if (s.contains(",") && !s.contains(".")) {
                    s = s.replace(",", ".");
                }
                double totalPrice = Double.parseDouble(s);

                childJson.put("OfferID", Integer.parseInt(offerId));
                childJson.put("Quantity", qty);
                childJson.put("Price", price);
                childJson.put("TotalPrice", totalPrice);
                childJson.put("VenueID", venueId);
                // Unlike the buy-now items, the event key here is lowercase "eventId".
                childJson.put("eventId", eventId);

                String data = getLoadedData("userDetail");
                boolean isSubscribed = new JSONObject(data).getBoolean("isSubscribed");

                if (!isSubscribed && transactionFee > mTransactionFee) {
                    mTransactionFee = transactionFee;
                }

                offerArray.put(childJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The cart payload sends UserId as a string and carries the one highest fee for the whole
        // batch.
        JSONObject params = new JSONObject();
        try {
            params.put("UserId", mUserId);
            params.put("IsAddedToCart", true);
            params.put("CartItems", offerArray);
            params.put("TransactionFee", mTransactionFee);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, "http://203.0.113.10/api/add/cart_new",
                        params, new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());
                        try {
                            if (response.getString("success").equals("1")) {

                                // The expiry alarms are scheduled only when no expiry time has
                                // been stored. The two Utils calls pass 45- and 60-minute delays
                                // in milliseconds, and the expiry is stored as now plus one hour,
                                // so later adds do not reset these timers.
                                if (mPrefs.getLong("alarmExpireTime", 0) == 0) {
                                    Utils.startAlarmBroadcastReceiver(mActivity, 1111, 45 * 60 * 1000);
                                    Utils.startAlarmBroadcastReceiver(mActivity, 1113, 60 * 60 * 1000);
                                    mPrefs.edit().putLong("alarmExpireTime", System.currentTimeMillis() + (3600 * 1000)).apply();
                                }
                                // The increment is immediately replaced by the server's
                                // cartItemCount, so the badge shows the server's count.
                                MainActivity.ITEM_ADD_TO_CART += mSelected.size();
                                MainActivity.ITEM_ADD_TO_CART = response.getInt("cartItemCount");
                                MainActivity.setHeaderNotificationNumber(MainActivity.ITEM_ADD_TO_CART);
                                // The count is persisted as a string so other screens can restore
                                // the badge.
                                saveLoadedData("numberOfAddToCart", "" + MainActivity.ITEM_ADD_TO_CART);
                                mSelected.clear();
                                mQtyList.clear();

                                if (MainActivity.ITEM_ADD_TO_CART > 0) {
                                    newNotifications.setVisibility(View.VISIBLE);
                                    newNotifications.setText("" + MainActivity.ITEM_ADD_TO_CART);
                                } else {
                                    newNotifications.setVisibility(View.INVISIBLE);
                                }
                                if (adapter != null)
                                    adapter.notifyDataSetChanged();


                                // Only the add-to-cart click calls this method, and it sets the
                                // flag true, so this flow normally shows the confirmation rather
                                // than opening the cart.
                                if (!isAddToCart) {
                                    startActivity(new Intent(mActivity, CartMainActivity.class));
                                } else {
                                    final Dialog alertDialog = new Dialog(mActivity);
                                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    alertDialog.setContentView(R.layout.add_to_cart_dialog);
                                    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    alertDialog.show();
                                    alertDialog.setCancelable(true);
                                    alertDialog.setCanceledOnTouchOutside(true);

                                    // The confirmation closes itself after 2 seconds. The 1-second
                                    // ticks do nothing, and the user can also dismiss it earlier
                                    // by tapping.
                                    CountDownTimer timer = new CountDownTimer(2000, 1000) {

                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                        }

                                        @Override
                                        public void onFinish() {
                                            alertDialog.dismiss();
                                        }
                                    }.start();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged; the user gets no message and the selection is
                        // kept.
                        VolleyLog.d(TAG, "Error: " + error.getMessage());
                    }
                }) {
            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                return headers;
            }

        };

        // Adding request to request queue
        VolleySingleton.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Asks before removing a favourite. Yes sets the flag false before posting, so on success the
     * listener shows the default icon, and on failure the error listener flips the flag back to
     * true.
     */
    protected void dialog_info(final String VenueId) {
        final Dialog dialog = new Dialog(mContext, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info_yesno);
        dialog.setCancelable(false);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFavourite = false;
                String url = "http://203.0.113.10/api/venue/" + VenueId + "/user/" + mUserId + "/removeasfavouritevenue";
                CustomRequest createRequest;
                createRequest = new CustomRequest(Request.Method.POST, url,
                        null, favSuccessListener, favErrorListener);
                VolleySingleton.getInstance().addToRequestQueue(createRequest);
                dialog.dismiss();
            }
        };
        View.OnClickListener clickOffListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };

        ((TextView) dialog.findViewById(R.id.title)).setText("Confidentials");
        ((TextView) dialog.findViewById(R.id.message)).setText("Are you sure you want to un-favourite this venue?");
        dialog.findViewById(R.id.okBtn).setOnClickListener(listener);
        dialog.findViewById(R.id.cancelBtn).setOnClickListener(clickOffListener);
        ((Button) dialog.findViewById(R.id.okBtn)).setText("Yes");
        dialog.show();
    }

    @Override
    public void showWriteReview() {
        // Called by the adapter; the dialog receives the venue and user ids as arguments.
        FragmentManager fm = getFragmentManager();
        WriteReviewsDialogFragment writeReviewDialog = new WriteReviewsDialogFragment();
        Bundle ext = new Bundle();
        ext.putString("venueId", venueId);
        ext.putString("userId", mUserId);
        writeReviewDialog.setArguments(ext);
        writeReviewDialog.show(fm, "");
    }

    @Override
    public void showReviews() {
        // Opens the review list for the venue from the latest load; before the first load, venueId
        // is still null.
        Intent intent = new Intent(this, ReviewsActivity.class);
        intent.putExtra("venueId", venueId);
        intent.putExtra("userId", mUserId);
        startActivity(intent);
    }
}
