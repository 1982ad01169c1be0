/*
 * Shows one purchased event's offers as a list under a header with an expandable overview and
 * terms, filtered by the tab currently selected in MyVouchersFragment. onCreate reads the event
 * title, id and JSON object from the intent and shows a progress dialog. onResume and
 * swipe-to-refresh both call getDataFromWeb, whose shared listeners dismiss the dialog and spinner
 * and feed updateUI. A response with status "1" is cached under "voucherDetail" plus the event id,
 * and the error listener redraws from that cache. A gift tap reported by RedeemedListAdapter opens
 * dialog_gift, whose share option posts to the share endpoint and hands the returned link to a
 * system chooser.
 */
package com.ralmetix.app.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralmetix.app.R;
import com.ralmetix.app.activity.gift.ShareInAppActivity;
import com.ralmetix.app.adapter.RedeemedListAdapter;
import com.ralmetix.app.fragment.MyVouchersFragment;
import com.ralmetix.app.network.CustomRequest;
import com.ralmetix.app.network.VolleySingleton;
import com.ralmetix.app.utils.ExpandableTextView;
import com.ralmetix.app.widget.GiftOnClickListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoucherDetailActivity extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = "VoucherDetailActivity";
    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.activity_voucher_detail)
    LinearLayout activityVoucherDetail;
    @Bind(R.id.tvTitleHeader)
    TextView tvTitleHeader;
    /**
     * Inflated in onCreate rather than bound, because it comes from list_header and is attached to
     * listView as a header view.
     */
    ViewGroup header;
    @Bind(R.id.imgBack)
    ImageView imgBack;
    @Bind(R.id.imgAdd)
    ImageView imgAdd;
    @Bind(R.id.tvADD)
    TextView tvADD;
    @Bind(R.id.lnrQrAdd)
    LinearLayout lnrQrAdd;
    /**
     * Both views live inside the header; updateUI hides each one when its text is empty.
     */
    ExpandableTextView expandTextView, expandTextViewTC;
    /**
     * Filled from the stored "userID" in onCreate and used as a path segment in the offers URL.
     */
    String mUserId = "";
    RedeemedListAdapter redeemedListAdapter;

    /**
     * Intent extra keys read in onCreate; the eventObject extra carries the event as a JSON
     * string.
     */
    private static final String ARG_EVENT_ID = "eventID";
    private static final String ARG_EVENT_TITLE = "eventTitle";
    private static final String ARG_EVENT_OBJECT = "eventObject";

    private String eventTitle;
    private String eventID;
    private String eventObject;
    private Context mContext;
    private FragmentActivity mActivity;
    private ProgressDialog pDialog;
    /**
     * Text of the last response drawn, whether it came fresh from the server or from the cache.
     */
    private String mResponse;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Shared by every load from getDataFromWeb. It stops the refresh spinner and dismisses the
     * first-load dialog, then redraws from the cached copy, so the last successful list still
     * shows when a request fails.
     */
    Response.ErrorListener createRequestErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            if (pDialog != null)
                pDialog.dismiss();
            Log.d(TAG, error.toString());
            // Fall back to the last cached response
            mResponse = getLoadedData("voucherDetail" + eventID);
            // If nothing has been cached for this event, the screen is left as it was.
            if (!TextUtils.isEmpty(mResponse))
                updateUI(mResponse);
        }
    };
    /**
     * Success counterpart of the listener above; it also clears the spinner and the dialog before
     * parsing.
     */
    Response.Listener<JSONObject> createRequestSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Log.d(TAG, response.toString());
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }

            if (pDialog != null)
                pDialog.dismiss();
            try {
                // Only status "1" responses are cached, so a failing answer never replaces a good
                // cached copy, but it is still drawn so its overview and terms show. A response
                // without "status" throws and is only logged, leaving the screen unchanged.
                if (response.getString("status").equals("1")) {
                    mResponse = response.toString();
                    updateUI(mResponse);
                    saveLoadedData("voucherDetail" + eventID, mResponse);
                } else {
                    updateUI(response.toString());
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    private LayoutInflater layoutinflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voucher_detail);
        // Must follow setContentView so the bound views exist; swipeRefreshLayout and lnrQrAdd are
        // used later in this method.
        ButterKnife.bind(this);
        mContext = this;
        mActivity = this;
        mUserId = getLoadedData("userID");
        layoutinflater = getLayoutInflater();
        // Inflated against listView with attachToRoot false, so it gets the list's layout params
        // but is attached only by addHeaderView in updateUI.
        header = (ViewGroup) layoutinflater.inflate(R.layout.list_header, listView, false);
        tvInst = (TextView) header.findViewById(R.id.tvInst);
        tvInstDet = (TextView) header.findViewById(R.id.tvInstDet);
        tvOverView = (TextView) header.findViewById(R.id.tvOverView);
        tvOffersTC = (TextView) header.findViewById(R.id.tvOffersTC);
        expandTextView = (ExpandableTextView) header.findViewById(R.id.expand_text_view);
        expandTextViewTC = (ExpandableTextView) header.findViewById(R.id.expand_text_viewTC);
        tvInst.setTypeface(MainActivity.getTypeFaceRegular());
        tvInstDet.setTypeface(MainActivity.getTypeFaceRegular());
        tvOverView.setTypeface(MainActivity.getTypeFaceRegular());
        tvOffersTC.setTypeface(MainActivity.getTypeFaceRegular());
        Intent intent = getIntent();
        eventTitle = intent.getStringExtra(ARG_EVENT_TITLE);
        eventID = intent.getStringExtra(ARG_EVENT_ID);
        eventObject = intent.getStringExtra(ARG_EVENT_OBJECT);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Shown at the end of onCreate and dismissed by whichever listener answers the first
        // request, which onResume sends.
        pDialog = new ProgressDialog(mContext);
        pDialog.setMessage("Loading...");
        JSONObject objEvent = null;
        try {
            objEvent = new JSONObject(eventObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // parseBoolean accepts "true" in any letter case. Anything else counts as not expired and
        // keeps the add row visible, including the "" that getJsonString returns when the extra
        // did not parse and objEvent stayed null. An expired event gets INVISIBLE, so the row
        // keeps its space.
        if (Boolean.parseBoolean(getJsonString(objEvent, "isExpired"))) {
            lnrQrAdd.setVisibility(View.INVISIBLE);
        } else {
            lnrQrAdd.setVisibility(View.VISIBLE);
        }
        tvTitleHeader.setText(eventTitle);
        pDialog.show();
    }

    @Override
    public void onRefresh() {
        // Both load listeners turn the spinner off again.
        swipeRefreshLayout.setRefreshing(true);
        getDataFromWeb();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Reloading here covers the first load after onCreate and refreshes the list whenever the
        // screen returns from another activity.
        getDataFromWeb();
    }

    private void getDataFromWeb() {
        // Both ids become path segments; the answer goes to the field listeners declared above.
        String url = "http://203.0.113.10/api/user/" + mUserId + "/purchasedevents/" + eventID + "/offers";
        CustomRequest jsObjRequest = new CustomRequest(url, null,
                createRequestSuccessListener, createRequestErrorListener);
        VolleySingleton.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Parses the response, sets the header texts, then rebuilds the adapter from myOfferList
     * filtered by MyVouchersFragment.selectedTab. If the text does not parse or has no "result"
     * array, myOfferList keeps the array from an earlier call. If it is still null, the method
     * ends after the header texts are set.
     */
    private void updateUI(String response) {
        String overview = "", eventTNC = "";
        try {
            JSONObject objEvent = new JSONObject(response);
            overview = getJsonString(objEvent, "eventOverview");
            eventTNC = getJsonString(objEvent, "eventTNC");
            myOfferList = objEvent.getJSONArray("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // GONE removes an empty expandable view completely, so it takes no space in the header.
        if (!overview.isEmpty())
            expandTextView.setVisibility(View.VISIBLE);
        else
            expandTextView.setVisibility(View.GONE);
        if (!eventTNC.isEmpty())
            expandTextViewTC.setVisibility(View.VISIBLE);
        else
            expandTextViewTC.setVisibility(View.GONE);
        expandTextView.setText(overview);
        expandTextViewTC.setText(eventTNC, "");
        tvTitleHeader.setText(eventTitle);
        if (myOfferList == null)
            return;

        // Keep only the offers that belong to the currently selected voucher tab
        JSONArray myFilteredList = new JSONArray();
        Log.d(TAG, "updateUI: " + myOfferList.toString());
        // An offer missing any flag its tab reads throws JSONException and is left out, while the
        // loop goes on. For example, isRedeemed true with isExpired true lands only under
        // REDEEMED, because EXPIRED requires not redeemed and PURCHASED requires all three flags
        // false. A gifted and redeemed offer appears under both REDEEMED and GIFTED, and any other
        // tab value adds nothing.
        for (int i = 0; i < myOfferList.length(); i++) {
            try {
                JSONObject object = myOfferList.getJSONObject(i);
                if (MyVouchersFragment.selectedTab == MyVouchersFragment.PURCHASED) {
                    boolean isExpired = object.getBoolean("isExpired");
                    boolean isRedeemed = object.getBoolean("isRedeemed");
                    boolean isGifted = object.getBoolean("isGifted");
                    if (!isRedeemed && !isExpired && !isGifted) {
                        myFilteredList.put(object);
                    }

                } else if (MyVouchersFragment.selectedTab == MyVouchersFragment.REDEEMED) {
                    boolean isRedeemed = object.getBoolean("isRedeemed");
                    if (isRedeemed)
                        myFilteredList.put(object);

                } else if (MyVouchersFragment.selectedTab == MyVouchersFragment.EXPIRED) {
                    boolean isExpired = object.getBoolean("isExpired");
                    boolean isRedeemed = object.getBoolean("isRedeemed");
                    if (isExpired && !isRedeemed)
                        myFilteredList.put(object);

                } else if (MyVouchersFragment.selectedTab == MyVouchersFragment.GIFTED) {
                    boolean isGifted = object.getBoolean("isGifted");
                    if (isGifted)
                        myFilteredList.put(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // A new adapter is built on every update rather than refreshing the old one.
        redeemedListAdapter = new RedeemedListAdapter(mContext, giftListener, myFilteredList);
        // updateUI runs on every load and refresh, so the header is removed first to keep it from
        // being added twice. Passing isSelectable false makes the header rows unclickable.
        listView.removeHeaderView(header);
        listView.addHeaderView(header, null, false);
        listView.setAdapter(redeemedListAdapter);
    }

    @OnClick({R.id.imgBack, R.id.lnrQrAdd})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.lnrQrAdd:
                // onActivityResult does not check request code 100; it acts on the result code
                // alone.
                Intent intent = new Intent(mContext, OfferDetailActivity.class);
                intent.putExtra("eventId", eventID);
                startActivityForResult(intent, 100);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than 112 is passed back to this activity's caller and closes this
        // screen. For example, RESULT_OK (-1) and RESULT_CANCELED (0) both finish it, while 112
        // keeps it open so onResume reloads the list.
        if (resultCode != 112) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // pDialog is always created in onCreate, so it is non-null here; dismissing it keeps a
        // still-showing dialog from outliving the activity's window.
        pDialog.dismiss();
        super.onDestroy();
    }

    // Returns "" for a missing object, a missing key or a JSON null value
    @Override
    protected String getJsonString(JSONObject obj, String key) {
        String value = "";
        try {
            if (obj != null && obj.has(key)) {
                value = obj.getString(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Also turns the literal text "null" into "", which is what getString yields for a JSON
        // null, so callers can test with isEmpty alone.
        if (value.equals("null"))
            value = "";
        return value;
    }

    /**
     * Last parsed "result" array; it is kept between updateUI calls, so a response that lacks the
     * array reuses the previous offers.
     */
    JSONArray myOfferList = null;

    /**
     * Opened through giftListener when the adapter reports a gift tap. Back and outside taps
     * cannot close the dialog, so the cancel, share and email options each dismiss it themselves.
     * The in-app option starts ShareInAppActivity with the same three extras and leaves the dialog
     * showing.
     */
    protected void dialog_gift(final String offerTitle, final String venueTitle, final String myOfferID) {
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_gift);
        dialog.setCancelable(false);
        View.OnClickListener clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };

        View.OnClickListener clickListenerEmail = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Intent intent = new Intent(mActivity, SendGiftActivity.class);
                intent.putExtra("offerTitle", offerTitle);
                intent.putExtra("venueTitle", venueTitle);
                intent.putExtra("myOfferID", myOfferID);
                startActivity(intent);
            }
        };

        View.OnClickListener clickListenerShare = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                getShareUrl(myOfferID);
            }
        };
        dialog.findViewById(R.id.lnrShareGift).setOnClickListener(clickListenerShare);
        dialog.findViewById(R.id.lnrEmailGift).setOnClickListener(clickListenerEmail);
        dialog.findViewById(R.id.cancelBtn).setOnClickListener(clickListener);
        dialog.findViewById(R.id.share_in_app).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, ShareInAppActivity.class);
                intent.putExtra("offerTitle", offerTitle);
                intent.putExtra("venueTitle", venueTitle);
                intent.putExtra("myOfferID", myOfferID);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Posts MyOfferID to the share endpoint using local listeners that shadow the load listeners
     * of the same name. On success "1", the giftURL is appended to a fixed message and offered
     * through the system share chooser; otherwise the server's "message" is shown as a toast.
     * pDialog is shown before the request and dismissed by either listener.
     */
    private void getShareUrl(String myOfferID) {
        Response.ErrorListener createRequestErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (pDialog != null)
                    pDialog.dismiss();
                try {
                    Log.d(TAG, error.toString());
                } catch (RuntimeException re) {
                }
            }
        };
        Response.Listener<JSONObject> createRequestSuccessListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());

                if (pDialog != null)
                    pDialog.dismiss();
                try {
                    if (response.getString("success").equals("1")) {
                        String message = "I have just sent you a gift voucher from Toastly. Click the link below to access your QR code. \n" + response.getString("giftURL");
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                        sendIntent.setType("text/plain");
                        startActivity(Intent.createChooser(sendIntent, ""));
                    } else {
                        Toast.makeText(mContext, response.getString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        if (pDialog != null)
            pDialog.show();
        Map<String, String> params = new HashMap<String, String>();
        params.put("MyOfferID", myOfferID);
        CustomRequest jsObjRequest = new CustomRequest(Request.Method.POST, "http://203.0.113.10/api/share/myoffer",
                params, createRequestSuccessListener, createRequestErrorListener);
        VolleySingleton.getInstance().addToRequestQueue(jsObjRequest);
    }

    /**
     * Being an instance field, it exists before onCreate and is ready when updateUI hands it to
     * each new RedeemedListAdapter.
     */
    GiftOnClickListener giftListener = new GiftOnClickListener() {
        @Override
        public void onGiftClick(String offerTitle, String venueTitle, String myOfferID) {
            dialog_gift(offerTitle, venueTitle, myOfferID);
        }
    };
    /**
     * Header labels found in onCreate, where they only receive the regular typeface.
     */
    TextView tvInst;
    TextView tvInstDet;
    TextView tvOverView;
    TextView tvOffersTC;
}
