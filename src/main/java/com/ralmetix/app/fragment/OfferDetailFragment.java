/*
 * Shows one event offer and handles its actions: buy now, add to cart, share, directions,
 * favourite and reviews. Loading runs as a chain: getDataFromWeb calls getUserDetail, and both its
 * success and its error handler queue the event-detail request, whose success hands the body to
 * updateUI. updateUI stores jsonObject, offerList, venueDetailList, venueId and isFavourite, and
 * onClick and addToCart read these later. The actions therefore depend on a response having
 * loaded. Buy and cart send the adapter's selected positions and quantities through addToCart.
 */
package com.ralmetix.app.fragment;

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
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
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
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralmetix.app.R;
import com.ralmetix.app.activity.CartMainActivity;
import com.ralmetix.app.activity.MainActivity;
import com.ralmetix.app.activity.ReviewsActivity;
import com.ralmetix.app.adapter.OfferDetailAdapter;
import com.ralmetix.app.bus.DismissEvent;
import com.ralmetix.app.network.CustomRequest;
import com.ralmetix.app.network.VolleySingleton;
import com.ralmetix.app.utils.ExpandableTextView;
import com.ralmetix.app.utils.GetLocation;
import com.ralmetix.app.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the adapter's ClickListener so that offer rows can open reviews, and
 * OnRefreshListener so that pulling down reloads the detail.
 */
public class OfferDetailFragment extends BaseFragment implements OfferDetailAdapter.ClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = "OfferDetailFragment";

    private Activity mActivity;
    private Context mContext;

    /**
     * param1 is read back into eventId, which goes into the detail URL and into each cart item.
     * param2 is read into mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String eventId;
    private String mParam2;

    /**
     * Both strings go into the argument bundle rather than into fields, so the framework keeps
     * them when it re-creates the fragment. onCreate reads them back.
     */
    public static OfferDetailFragment newInstance(String param1, String param2) {
        OfferDetailFragment fragment = new OfferDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public OfferDetailFragment() {
    }

    private SharedPreferences mPrefs;
    GetLocation getLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        mActivity = getActivity();
        // Cleared when the fragment is created. When only the view is rebuilt, onCreateView finds
        // a non-empty mResponse and draws it before the new request returns.
        mResponse = "";

        MainActivity.setVisibleHeaderRightMap(false);
        MainActivity.setVisibleHeaderMapHome(false);
        getLocation = new GetLocation(mContext);
        // These prefs hold alarmExpireTime, which addToCart writes after the first successful cart
        // post.
        mPrefs = mActivity.getSharedPreferences("Confidentials", Context.MODE_PRIVATE);

        if (getArguments() != null) {
            eventId = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // The saved user id goes into every request URL built from the field and is passed to both
        // review screens.
        mUserId = getLoadedData(mContext, "userID");
        // Only the flags of this paint are used: onCreateView copies them onto tvOffers to
        // underline it.
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);

    }

    @OnClick(R.id.see_ratings_layout)
    public void showRatings() {
        Intent intent = new Intent(getActivity(), ReviewsActivity.class);
        intent.putExtra("venueId", venueId);
        intent.putExtra("userId", mUserId);
        startActivity(intent);
    }

    @OnClick(R.id.write_a_review_tv)
    public void writeRatings() {
        if (!isNewReview) {
            FragmentManager fm = getFragmentManager();
            Bundle ext = new Bundle();
            ext.putString("venueId", venueId);
            ext.putString("userId", mUserId);
            ext.putBoolean("edit", true);

            if (reviewObject != null)
                ext.putString("object", reviewObject.toString());

            WriteReviewsDialogFragment writeReviewsDialogFragment = new WriteReviewsDialogFragment();
            writeReviewsDialogFragment.setArguments(ext);
            // The dialog is shown with an empty tag, so it cannot be found later by tag through
            // the fragment manager.
            writeReviewsDialogFragment.show(fm, "");
        } else {
            FragmentManager fm = getFragmentManager();
            Bundle ext = new Bundle();
            ext.putString("venueId", venueId);
            ext.putString("userId", mUserId);
            ext.putBoolean("edit", false);
            WriteReviewsDialogFragment writeReviewsDialogFragment = new WriteReviewsDialogFragment();
            writeReviewsDialogFragment.setArguments(ext);
            writeReviewsDialogFragment.show(fm, "");
        }

    }

    @Bind(R.id.number_of_reviews_tv)
    TextView numberOfReviewsTv;
    @Bind(R.id.rating_tv)
    TextView ratingTv;
    @Bind(R.id.rating_bar)
    RatingBar ratingBar;
    @Bind(R.id.see_ratings_layout)
    ConstraintLayout seeRatingsLayout;
    @Bind(R.id.write_a_review_tv)
    TextView writeRatingsTv;
    /**
     * Null when the last response had no offers. The buy and cart branches check it to show the
     * no-offers dialog instead of reading selections.
     */
    OfferDetailAdapter adapter;
    /**
     * The user's existing review, set only when updateUI finds one and posting is not allowed.
     */
    JSONObject reviewObject;
    String mUserId = "";
    /**
     * Last successful detail body, kept as text so a rebuilt view can draw without waiting for the
     * network.
     */
    String mResponse = "";
    @Bind(R.id.tvTitleHeader)
    TextView tvTitleHeader;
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
    @Bind(R.id.lnr_row_club)
    LinearLayout lnr_row_club;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.tvOverView)
    TextView tvOverView;
    @Bind(R.id.tvOverViewDetail)
    TextView tvOverViewDetail;
    @Bind(R.id.expand_text_view1)
    ExpandableTextView expandTextView1;
    @Bind(R.id.expand_text_view3)
    ExpandableTextView expandTextView3;
    @Bind(R.id.tvSmart)
    TextView tvSmart;
    @Bind(R.id.tvDateTime)
    TextView tvDateTime;
    @Bind(R.id.tvOffersTC)
    TextView tvOffersTC;
    @Bind(R.id.scrollView)
    ScrollView scrollView;
    @Bind(R.id.activity_offer_detail)
    RelativeLayout activityOfferDetail;

    /**
     * Venue id from the event result or from the first venue entry. The review screens, the
     * favourite URLs and the cart items all read it.
     */
    String venueId;
    /**
     * True means writing a fresh review. updateUI sets it back to true on every load before it
     * checks for an existing review.
     */
    private boolean isNewReview = true;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_offer_detail, container, false);
        ButterKnife.bind(this, view);
        hideKeyBoardByView(mContext, view);

        View vClub = LayoutInflater.from(mContext).inflate(R.layout.row_club, null);
        ButterKnife.bind(lnr_row_club, vClub);

        // Selection is what a TextView needs to run a marquee when its layout asks for one, so
        // long titles can scroll.
        tvOfferTitle.setSelected(true);
        tvOfferDetail.setSelected(true);
        tvOfferTitle.setFocusable(true);
        tvOfferDetail.setFocusable(true);
        swipeRefreshLayout.setOnRefreshListener(this);

        // Only typefaces are set here; the helper changes no text size.
        setTextSize();

        // Refreshes the header badge from the shared count in MainActivity, which addToCart
        // updates after each successful post.
        MainActivity.setHeaderNotificationNumber(MainActivity.ITEM_ADD_TO_CART);

        tvOffers.setPaintFlags(paint.getFlags());

        // Draws the kept response at once when the view is rebuilt. The request below then
        // replaces it.
        if (!TextUtils.isEmpty(mResponse))
            updateUI(mResponse);

        getUserDetail(mContext, mUserId);

        // Lets the ScrollView, not the SwipeRefreshLayout's direct child, decide whether a pull
        // starts a refresh.
        swipeRefreshLayout.setOnChildScrollUpCallback(onChildScrollUpCallback);
        // Turns on the spinner and starts the user-then-detail chain. The detail request's success
        // or error handler turns the spinner off.
        getDataFromWeb();
        return view;
    }

    @Override
    public void onRefresh() {

        getDataFromWeb();
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.header_layout_inner.setVisibility(View.GONE);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        MainActivity.setBackButton(true);

        MainActivity.setVisibleHeaderRightMap(false);
    }

    @Override
    public void onPause() {
        VolleySingleton.getInstance().cancelPendingRequests(TAG);
        super.onPause();

    }

    private void getDataFromWeb() {
        // The spinner is set before the chain so a later response can clear it.
        swipeRefreshLayout.setRefreshing(true);
        String mUserId = getLoadedData(mContext, "userID");
        getUserDetail(mContext, mUserId);
    }

    @Override
    protected void getUserDetail(final Context context, final String userId) {
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("BaseFragment", error.toString());
                // The event URL is built from the field mUserId and from eventId, not from the
                // userId argument.
                final String reqUrl = "http://203.0.113.10/api/user/" + mUserId + "/event/" + eventId + "/detail";
                CustomRequest customReq = new CustomRequest(reqUrl, null, createRequestSuccessListener, createRequestErrorListener);
                VolleySingleton.getInstance().addToRequestQueue(customReq, TAG);
            }
        };
        Response.Listener<JSONObject> successListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d("BaseFragment", response.toString());
                JSONObject jsonObject = null;
                try {
                    // If result is missing the exception is printed and jsonObject stays null.
                    // userDetail then keeps its previously saved value.
                    jsonObject = response.getJSONObject("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jsonObject != null)
                    saveLoadedData(context, "userDetail", jsonObject.toString());
                final String reqUrl = "http://203.0.113.10/api/user/" + mUserId + "/event/" + eventId + "/detail";
                Log.d(TAG, "onResponse: url " + reqUrl);
                CustomRequest customReq = new CustomRequest(reqUrl, null, createRequestSuccessListener, createRequestErrorListener);
                VolleySingleton.getInstance().addToRequestQueue(customReq, TAG);
            }
        };

        // Only this first request uses the userId argument.
        final String reqUrl = "http://203.0.113.10/api/user/" + userId + "/detail";
        CustomRequest customReq = new CustomRequest(reqUrl, null, successListener, errorListener);
        VolleySingleton.getInstance().addToRequestQueue(customReq, TAG);
    }

    SwipeRefreshLayout.OnChildScrollUpCallback onChildScrollUpCallback = new SwipeRefreshLayout.OnChildScrollUpCallback() {
        // Returns whether the inner ScrollView can still move up, which is direction -1.
        // Pull-to-refresh starts only when this returns false, which happens at the top or before
        // the ScrollView is bound.
        @Override
        public boolean canChildScrollUp(SwipeRefreshLayout swipeRefreshLayout, @Nullable View view) {
            if (scrollView != null) {
                return scrollView.canScrollVertically(-1);
            }
            return false;
        }
    };

    Response.ErrorListener createRequestErrorListener = new Response.ErrorListener() {
        // Only stops the spinner. The screen keeps whatever updateUI last drew.
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d(TAG, error.toString());
            // Checked because the response can arrive when the bound view is not there.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    };

    Response.Listener<JSONObject> createRequestSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Log.d(TAG, response.toString());
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            try {
                if (response.getString("success").equals("1")) {
                    mResponse = response.toString();
                    updateUI(response.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mPrefs.getBoolean("notificationScreen", true);
            getLoadedData(mContext, "userID");
        }
    };

    Response.ErrorListener favErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d(TAG, error.toString());
            Toast.makeText(mContext, R.string.error_internet, Toast.LENGTH_SHORT).show();
        }
    };

    Response.Listener<JSONObject> favSuccessListener = new Response.Listener<JSONObject>() {
        // Reads isFavourite, which the click or confirm handler set before sending, to pick the
        // icon and message. A success value other than 1 leaves the icon unchanged.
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
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * Applies the shared light, medium, bold and regular typefaces from MainActivity to the text
     * views.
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

    public interface OfferDetailFragmentBackListener {
        void backBtnPressed(boolean isForAuth);
    }

    /**
     * Result object of the latest detail response. onClick reads venueId from it. addToCart and
     * getBirthDate declare locals with the same name, which hide this field inside them.
     */
    JSONObject jsonObject = null;
    JSONArray offerList = null;
    JSONArray venueDetailList = null;
    String shareMessage = "";
    boolean mIsActive = false;

    /**
     * Parses the detail body and pushes each part into the views. offerList is cleared first so
     * that a response without offerList falls into the empty-list branch instead of reusing old
     * offers. If result is missing, jsonObject keeps its previous value.
     */
    private void updateUI(String response) {

        offerList = null;

        try {
            JSONObject mainObject = new JSONObject(response);
            jsonObject = mainObject.getJSONObject("result");

            if (jsonObject != null) {
                mIsActive = jsonObject.getBoolean("isActive");
            }
            venueDetailList = jsonObject.getJSONArray("venueDetail");
            offerList = jsonObject.getJSONArray("offerList");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        venueId = getJsonString(jsonObject, "venueId");
        String title = getJsonString(jsonObject, "title");
        String subTitle = getJsonString(jsonObject, "subTitle");
        String eventImage = getJsonString(jsonObject, "eventImage");
        String totalRemainingOffers = getJsonString(jsonObject, "totalRemainingOffers");
        String dressCode = getJsonString(jsonObject, "dressCode");
        String eventDateTime = getJsonString(jsonObject, "eventEndDateTime");
        String isEventDateDisabled = getJsonString(jsonObject, "isEventDateDisabled");
        try {
            // canPostReview sets the first visibility. The check further down overrides it when
            // the user already has a review.
            if (jsonObject.getBoolean("canPostReview")) {
                writeRatingsTv.setVisibility(View.VISIBLE);
            } else {
                writeRatingsTv.setVisibility(View.GONE);
            }
            isNewReview = true;
            numberOfReviewsTv.setText(getJsonString(jsonObject, "totalReviews"));
            ratingTv.setText(getJsonString(jsonObject, "avgRating"));
            // getDouble throws when avgRating is missing or not numeric. The existing-review check
            // below is then skipped, because it is in the same try.
            ratingBar.setRating((float) jsonObject.getDouble("avgRating"));

            // The link switches to View Review only when posting is not allowed and
            // userVenueReview holds something other than JSON null. The comparison uses toString
            // because JSONObject.NULL prints as null.
            if (!jsonObject.getBoolean("canPostReview") && jsonObject.get("userVenueReview") != null && !jsonObject.get("userVenueReview").toString().equals("null")) {
                writeRatingsTv.setText("View Review");
                isNewReview = false;
                writeRatingsTv.setVisibility(View.VISIBLE);
                reviewObject = jsonObject.getJSONObject("userVenueReview");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // INVISIBLE rather than GONE keeps the date's space, so the layout does not shift when the
        // date is hidden.
        if (isEventDateDisabled.equals("true"))
            tvDateTime.setVisibility(View.INVISIBLE);
        else
            tvDateTime.setVisibility(View.VISIBLE);

        MainActivity.setHeaderTitle(title);
        tvOfferTitle.setText(title);
        tvOfferDetail.setText(subTitle);
        tvDateTime.setText(eventDateTime);
        // A count containing a minus sign or either sold-out text hides the badge. For example, 5
        // left shows as 5 LEFT, and SOLD OUT hides it.
        if (totalRemainingOffers.contains("-") || totalRemainingOffers.contains("SOLD OUT") || totalRemainingOffers.contains("sold out")) {
            tvRemaining.setVisibility(View.GONE);
        } else {
            tvRemaining.setText(totalRemainingOffers.toUpperCase());
            tvRemaining.setVisibility(View.VISIBLE);
        }

        tvSmart.setText(dressCode);

        // Runs after the check above and overwrites its text. An inactive event always reads EVENT
        // CANCELLED, but the badge stays hidden if the check above hid it.
        if (mIsActive) {
            tvRemaining.setText(totalRemainingOffers.toUpperCase());
        } else {
            tvRemaining.setText("EVENT CANCELLED");
        }
        String termsNCondition = getJsonString(jsonObject, "termsNConditions");
        expandTextView.setText(termsNCondition, "");

        expandTextView1.setText(getJsonString(jsonObject, "overview"), "");

        // The event image skips Glide's disk cache, so each load fetches it again. A failed load
        // shows the default event image.
        Glide.with(mContext).load("http://203.0.113.10/" + eventImage).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().dontAnimate().error(R.mipmap.default_event_venue_image).into(imgMainBg);

        JSONObject mVenueDetail = null;
        if (venueDetailList != null) {

            try {
                // Only the first venue entry is used, here and in onClick.
                mVenueDetail = venueDetailList.getJSONObject(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        String logo = getJsonString(mVenueDetail, "logo");
        String name = getJsonString(mVenueDetail, "name");
        String isFavoriteVenue = getJsonString(mVenueDetail, "isFavoriteVenue");
        String description = getJsonString(mVenueDetail, "description");
        String address1 = getJsonString(mVenueDetail, "address1");

        // Any value other than the exact text false marks the venue as favourite. This sets
        // isFavourite, which the imgFav click reads to choose between mark and unmark.
        if (!isFavoriteVenue.equals("false")) {
            imgFav.setImageResource(R.mipmap.favourite_fill);
            isFavourite = true;
        } else {
            isFavourite = false;
            imgFav.setImageResource(R.mipmap.favourite_default);
        }

        tvName.setText(name);
        // Commas become line breaks. For example, 1 High St, Leeds is shown as " 1 High St" and "
        // Leeds" on two lines.
        tvAdd.setText(" " + address1.replace(",", "\n"));
        tvAdd.setLineSpacing(1.5f, 1.0f);

        // Postcode and city are filled but hidden. The postcode takes no space and the city keeps
        // its space.
        tvAdd1.setText(getJsonString(mVenueDetail, "postCode"));
        tvAdd1.setVisibility(View.GONE);
        tvAdd2.setVisibility(View.INVISIBLE);
        tvAdd2.setText(getJsonString(mVenueDetail, "city"));
        expandTextView3.setText(description);

        // The logo uses Glide's ALL disk strategy, unlike the event image, so it can come from
        // cache on later loads.
        Glide.with(mContext).load("http://203.0.113.10/" + logo).diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.default_club_logo).into(imgMain);

        // With at least one offer, the list gets a new adapter, and
        // MainActivity.setListViewHeightBasedOnChildren runs after setAdapter so that the rows
        // exist.
        if (offerList != null && offerList.length() != 0) {
            adapter = new OfferDetailAdapter(mActivity, mContext, offerList, this);
            listView.setFocusable(false);
            listView.setAdapter(adapter);
            MainActivity.setListViewHeightBasedOnChildren(listView);

            String discountedPrice = "";
            String discAmount = "";
            String discountedType = "";
            String originalPrice = "";
            String offerTitle = "";
            try {
                // The share text uses only the first offer. A missing key throws, which leaves the
                // fields not yet read as empty strings.
                offerTitle = offerList.getJSONObject(0).getString("title");
                discountedPrice = offerList.getJSONObject(0).getString("discountedPrice");
                discAmount = offerList.getJSONObject(0).getString("discountAmount");
                discountedType = getJsonString(offerList.getJSONObject(0), "discountType");
                originalPrice = getJsonString(offerList.getJSONObject(0), "originalPrice");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            String discAmountTemp = "";
            // Example: type Percentage with discountAmount 20 gives SAVE 20%. Any other type with
            // 5 gives SAVE £5.
            if (discountedType.equals("Percentage")) {
                discAmountTemp = "SAVE " + discAmount + "%";
            } else {
                discAmountTemp = "SAVE £" + discAmount;
            }

            // Built once per load. With no offers it stays at its earlier value, so sharing sends
            // that.
            shareMessage = "£" + originalPrice + " gift voucher @ " + name + " for £" + discountedPrice + ". Download Confidentials app to " + discAmountTemp + " on " + offerTitle + " £" + originalPrice + " gift voucher \n iPhone: https://get.app.example/ios , Android: https://get.app.example/android";

        } else {
            // With no offers the adapter is nulled so that buy and cart show the no-offers dialog.
            // The list is shrunk to a height of 1 pixel instead of being hidden.
            adapter = null;
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = 1;
            listView.setLayoutParams(params);
            listView.setAdapter(null);
        }
    }

    Paint paint;

    @OnClick({R.id.imgFav, R.id.tvAddToCart, R.id.tvBuyNow, R.id.tvShare, R.id.tvOffers, R.id.lnrGetDirection, R.id.lnr_row_club, R.id.llHeaderRight})
    public void onClick(View view) {
        String address1 = "";
        mSelected = new HashSet<>();
        mQtyList = new HashMap<>();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        JSONObject mVenueDetail = null;
        switch (view.getId()) {

            case R.id.tvOffers:
                // Takes venueId from the event result, while the club and favourite branches take
                // it from the first venue entry.
                venueId = getJsonString(jsonObject, "venueId");
                MainActivity.loadContentFragmentWithBack(OurOffersFragment.newInstance(venueId, ""), false);
                break;
            case R.id.lnr_row_club:

                if (venueDetailList != null) {
                    try {
                        mVenueDetail = venueDetailList.getJSONObject(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // If venueDetailList is null, mVenueDetail stays null and the club fragment gets
                // whatever getJsonString returns for it.
                venueId = getJsonString(mVenueDetail, "venueId");
                String name = getJsonString(mVenueDetail, "name");
                MainActivity.loadContentFragmentWithBack(ClubDetailFragment.newInstance(venueId, name), false);
                break;

            case R.id.lnrGetDirection:

                if (venueDetailList == null) {
                    return;
                }
                try {
                    mVenueDetail = venueDetailList.getJSONObject(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (mVenueDetail == null) {
                    return;
                }
                try {
                    venueDetailList.getJSONObject(0).getString("latitude");
                    venueDetailList.getJSONObject(0).getString("longitude");
                    address1 = venueDetailList.getJSONObject(0).getString("address1");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Directions need a venue address. The start point is the device location, turned
                // into an address by GetAddress.
                if (!TextUtils.isEmpty(address1)) {
                    String currentAddress = GetAddress(mContext, getLocation.getLatitude(), getLocation.getLongitude());
                    showDirections(mContext, currentAddress, address1);
                }

                break;

            case R.id.tvBuyNow:

                // The checks run in order: network, offers loaded, logged in, birth date saved.
                // The first one that fails shows its message and stops the click.
                if (!haveNetworkConnection(mActivity)) {
                    Toast.makeText(mActivity, R.string.error_internet, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (adapter == null) {
                    dialog_info(mActivity, "Confidentials", "No offers available");
                    return;
                }
                if (!isLoggedIn(mActivity)) {
                    dialog_Login(mActivity);
                    return;
                }
                try {
                    // userDetail is saved by getUserDetail. If it is missing, not JSON or lacks
                    // dOB, the JSONException is caught and the purchase carries on.
                    String userDetailStr = getLoadedData(mContext, "userDetail");
                    String birthDate = getBirthDate(userDetailStr);
                    if (TextUtils.isEmpty(birthDate)) {
                        dialog_Profile(mActivity);
                        return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The fee is reset so that addToCart can take the largest fee of the selected
                // offers, starting from zero.
                mTransactionFee = 0;
                isAddToCart = true;
                mSelected = adapter.getSelectedPosition();
                mQtyList = adapter.getQtyListPosition();

                if (mSelected.size() > 0) {
                    // Buy now empties the server cart first. Only the clear request's success
                    // handler goes on to addToCart(true).
                    clearCartData();
                } else {
                    Toast.makeText(mActivity, "Please select an offer first", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tvAddToCart:

                if (!haveNetworkConnection(mActivity)) {
                    Toast.makeText(mActivity, R.string.error_internet, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (adapter == null) {
                    dialog_info(mActivity, "Confidentials", "No offers available");
                    return;
                }
                if (!isLoggedIn(mActivity)) {
                    dialog_Login(mActivity);
                    return;
                }

                try {
                    String userDetailStr = getLoadedData(mContext, "userDetail");
                    String birthDate = getBirthDate(userDetailStr);
                    if (TextUtils.isEmpty(birthDate)) {
                        dialog_Profile(mActivity);
                        return;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                mTransactionFee = 0;
                isAddToCart = true;
                mSelected = adapter.getSelectedPosition();
                mQtyList = adapter.getQtyListPosition();

                if (mSelected.size() > 0) {
                    // Add to cart posts straight away and keeps whatever the server cart already
                    // holds.
                    addToCart(false);
                } else {
                    Toast.makeText(mActivity, "Please select an offer first", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tvShare:
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // shareMessage comes from updateUI. Before any offers load it is still the empty
                // string set at construction.
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                shareIntent.setType("text/plain");
                startActivity(Intent.createChooser(shareIntent, ""));
                break;

            case R.id.imgFav:

                if (!isLoggedIn(mActivity)) {
                    dialog_Login(mActivity);
                } else {

                    if (venueDetailList == null) {
                        return;
                    }
                    try {
                        mVenueDetail = venueDetailList.getJSONObject(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    venueId = getJsonString(mVenueDetail, "venueId");

                    // Marking as favourite sends at once. Removing goes through the yes/no dialog
                    // in dialog_info(String).
                    if (!isFavourite) {
                        // The flag changes before the request, so favSuccessListener picks the
                        // icon for the new state.
                        isFavourite = true;
                        final String reqUrl = "http://203.0.113.10/api/venue/" + venueId + "/user/" + mUserId + "/markasfavouritevenue";
                        CustomRequest customReq = new CustomRequest(Request.Method.POST, reqUrl, null, favSuccessListener, favErrorListener);
                        VolleySingleton.getInstance().addToRequestQueue(customReq);
                    } else {
                        dialog_info(venueId);
                    }
                }
                break;
        }
    }

    private void clearCartData() {
        // Sends a GET to the clear-cart URL for mUserId. Only a success value of 1 goes on to
        // addToCart(true), so items are never added after a clear that failed.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "http://203.0.113.10/api/user/" + mUserId + "/clear/cart", null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            Log.d(TAG, "onResponse: " + response);
                            String success = response.getString("success");
                            if (success.equals("1")) {
                                addToCart(true);
                            } else {
                                Toast.makeText(mContext, "Jero", Toast.LENGTH_SHORT).show();
                            }


                        } catch (JSONException e) {
                            e.getLocalizedMessage();
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "onErrorResponse: " + error);

            }
        });
        VolleySingleton.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Throws JSONException when the text is not JSON or has no dOB key. Both buy branches catch
     * it.
     */
    private String getBirthDate(String userDetailStr) throws JSONException {
        JSONObject jsonObject = new JSONObject(userDetailStr);
        return jsonObject.getString("dOB");
    }

    /**
     * A dialog that can't be cancelled and closes only through its OK button, showing a fixed
     * message about offers that are no longer available.
     */
    private void showDialog() {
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

        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText("Confidentials");
        TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText("We cannot proceed further, Please review your order, one or more offers are no longer available.");
        dialog.findViewById(R.id.okBtn).setOnClickListener(okListener);
        dialog.show();
    }

    /**
     * Overload that takes a venue id. Confirming clears isFavourite, posts the remove-favourite
     * request with the shared favourite listeners and closes the dialog. Cancelling only closes
     * it.
     */
    protected void dialog_info(final String venueId) {
        final Dialog dialog = new Dialog(mContext, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info_yesno);
        dialog.setCancelable(false);
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFavourite = false;
                final String reqUrl = "http://203.0.113.10/api/venue/" + venueId + "/user/" + mUserId + "/removeasfavouritevenue";
                CustomRequest customReq = new CustomRequest(Request.Method.POST, reqUrl, null, favSuccessListener, favErrorListener);
                VolleySingleton.getInstance().addToRequestQueue(customReq);
                dialog.dismiss();
            }
        };
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText("Confidentials");
        TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText("Are you sure you want to un-favourite this venue?");
        dialog.findViewById(R.id.okBtn).setOnClickListener(okListener);
        dialog.findViewById(R.id.cancelBtn).setOnClickListener(cancelListener);
        ((Button) dialog.findViewById(R.id.okBtn)).setText("Yes");
        dialog.show();
    }

    /**
     * Builds one cart item for each selected list position, adds the transaction fee and the user
     * id, and posts it all. On success it updates the cart count and either shows a short
     * confirmation or opens the cart for buy now.
     */
    private void addToCart(final boolean isBuyNowClicked) {

        ArrayList<Integer> arrayList = new ArrayList<>();
        // Copied into a list so positions can be read by index. The order follows the set's
        // iteration order.
        for (Integer obj : mSelected) {
            arrayList.add(obj);
        }

        JSONArray cartItems = new JSONArray();
        HashMap<Integer, Integer> cartMap = new HashMap<>();
        for (int i = 0; i < arrayList.size(); i++) {
            int position = arrayList.get(i);
            try {
                JSONObject jsonObject = new JSONObject();

                double discountedPrice = offerList.getJSONObject(position).getDouble("discountedPrice");
                double transactionFee = offerList.getJSONObject(position).getDouble("transactionFee");
                String offerId = offerList.getJSONObject(position).getString("offerId");
                // Stored quantities are one less than the amount sent. For example, a stored 2
                // sends Quantity 3.
                int qty = (mQtyList.get(position) + 1);
                // Rounds the line total to two decimals. Locale.US keeps a dot as the separator so
                // that parseDouble accepts it. For example, 4.333 × 3 = 12.999 gives "13.00" and
                // then 13.0.
                double totalPrice = Double.parseDouble(String.format(Locale.US, "%.2f", (discountedPrice * qty)));
                jsonObject.put("OfferID", Integer.parseInt(offerId));
                jsonObject.put("Quantity", qty);
                jsonObject.put("Price", discountedPrice);
                jsonObject.put("TotalPrice", totalPrice);
                jsonObject.put("VenueID", venueId);

                jsonObject.put("eventId", eventId);
                String mUserDetailStr = getLoadedData(mContext, "userDetail");
                JSONObject jsonUserObject = new JSONObject(mUserDetailStr);
                // Subscribed users get no fee. Otherwise the largest fee among the selected offers
                // is charged once; for example, fees 0.5 and 0.75 give 0.75.
                boolean mUserIsSubscribed = jsonUserObject.getBoolean("isSubscribed");
                if (!mUserIsSubscribed) {
                    if (transactionFee > mTransactionFee)
                        mTransactionFee = transactionFee;
                }

                cartItems.put(jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserId", mUserId);
            jsonObject.put("IsAddedToCart", true);
            jsonObject.put("TransactionFee", mTransactionFee);
            jsonObject.put("CartItems", cartItems);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JsonObjectRequest jsonRequest = new JsonObjectRequest
                (Request.Method.POST, "http://203.0.113.10/api/add/cart_new", jsonObject, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, response.toString());

                        try {
                            if (response.getString("success").equals("1")) {
                                // Alarms start only when no expiry is stored. They use ids 1111
                                // and 1113 at 2,700,000 and 3,600,000 ms, which is 45 and 60
                                // minutes, and the expiry time is saved one hour ahead.
                                long millis = mPrefs.getLong("alarmExpireTime", 0);
                                if (millis == 0) {
                                    Utils.startAlarmBroadcastReceiver(mActivity, 1111, 2700000L);
                                    Utils.startAlarmBroadcastReceiver(mActivity, 1113, 3600000L);

                                    mPrefs.edit().putLong("alarmExpireTime", System.currentTimeMillis() + 3600000L).apply();

                                }

                                // The server's cartItemCount becomes the shared badge count and is
                                // also saved, so other screens can show it.
                                MainActivity.ITEM_ADD_TO_CART = response.getInt("cartItemCount");
                                MainActivity.setHeaderNotificationNumber(MainActivity.ITEM_ADD_TO_CART);
                                saveLoadedData(mContext, "numberOfAddToCart", MainActivity.ITEM_ADD_TO_CART + "");
                                mSelected.clear();
                                mQtyList.clear();
                                if (adapter != null)
                                    adapter.notifyDataSetChanged();
                                // Both the buy and the cart branch set isAddToCart to true before
                                // calling here, so the dialog branch runs. isBuyNowClicked then
                                // picks between opening the cart screen with buyNow and showing
                                // the confirmation dialog.
                                if (!isAddToCart)
                                    startActivityForResult(new Intent(mActivity, CartMainActivity.class), 101);
                                else {
                                    final Dialog alertDialog = new Dialog(mActivity);
                                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                    alertDialog.setContentView(R.layout.add_to_cart_dialog);
                                    alertDialog.getWindow().setBackgroundDrawable(
                                            new ColorDrawable(Color.TRANSPARENT));
                                    if (isBuyNowClicked) {
                                        startActivity(new Intent(getActivity(), CartMainActivity.class).putExtra("buyNow", true));
                                    } else
                                        alertDialog.show();
                                    alertDialog.setCancelable(true);
                                    // Hide after some seconds
                                    alertDialog.setCanceledOnTouchOutside(true);
                                    // Total of 2000 ms, after which the dialog is dismissed. The
                                    // one-second ticks do nothing.
                                    new CountDownTimer(1500 + 500, 1000) {

                                        @Override
                                        public void onTick(long millisUntilFinished) {}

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
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d(TAG, "Error: " + error.getMessage());
                Toast.makeText(mContext, R.string.error_internet, Toast.LENGTH_SHORT).show();
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                return headers;
            }
        };

        VolleySingleton.getInstance().addToRequestQueue(jsonRequest);
    }

    /**
     * Set by the buy and cart branches and read in the addToCart success handler.
     */
    boolean isAddToCart = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Current favourite state of the venue, set by updateUI and changed before each favourite
     * request is sent.
     */
    boolean isFavourite = false;

    double mTransactionFee = 0;
    /**
     * Keyed by list position. The stored value plus one is the quantity sent.
     */
    HashMap<Integer, Integer> mQtyList;
    Set<Integer> mSelected;

    @Override
    public void showReviews() {
        showRatings();
    }

    @Override
    public void showWriteReview() {
        writeRatings();
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DismissEvent event) {
        getDataFromWeb();
    }
}
