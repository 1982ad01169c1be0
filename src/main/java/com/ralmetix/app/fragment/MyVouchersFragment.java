/*
 * Lists the user's vouchers in four tabs. A tab click stores the tab in the static selectedTab,
 * recolours the tabs and calls setService. setService fetches that tab's list under TAG, and
 * setEventList swaps the adapter's data and shows either the list or an empty-state line. onResume
 * refetches and onPause cancels pending fetches. A row opens VoucherDetailActivity for a result,
 * and onActivityResult routes that result to the venue's offers, the venue itself, or directions.
 */
package com.ralmetix.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralmetix.app.R;
import com.ralmetix.app.activity.MainActivity;
import com.ralmetix.app.activity.VoucherDetailActivity;
import com.ralmetix.app.network.CustomRequest;
import com.ralmetix.app.network.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyVouchersFragment extends BaseFragment {

    private static final String TAG = "MyVouchersFragment";
    /**
     * The constants index both TAB_NAMES and TAB_IDS, so all three orders must match. For example,
     * REDEEMED = 1 selects "REDEEMED" and tabRedeemed.
     */
    public static final int PURCHASED = 0, REDEEMED = 1, EXPIRED = 2, GIFTED = 3;
    /** The voucher tab shown: PURCHASED, REDEEMED, EXPIRED or GIFTED. */
    public static int selectedTab = PURCHASED;
    /**
     * These names are sent as VoucherType and also appear in the empty-state text.
     */
    private static final String[] TAB_NAMES = {"PURCHASED", "REDEEMED", "EXPIRED", "GIFTED"};
    private static final int[] TAB_IDS = {R.id.tabPurchased, R.id.tabRedeemed, R.id.tabExpired, R.id.tabGifted};
    /**
     * Marks results that come from the voucher detail screen, so onActivityResult can ignore other
     * requests.
     */
    private static final int REQUEST_VOUCHER_DETAIL = 100;

    Context mContext;
    Activity mActivity;
    TextView[] tabs = new TextView[TAB_IDS.length];
    RecyclerView recyclerView;
    TextView tvEmptyText;
    /**
     * Starts empty so the adapter reports zero rows until the first reply arrives.
     */
    JSONArray jsonArray = new JSONArray();

    public MyVouchersFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = getActivity();
        // selectedTab is static and outlives the fragment, so resetting it here makes each new
        // instance open on PURCHASED.
        selectedTab = PURCHASED;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_vouchers, container, false);
        for (int i = 0; i < TAB_IDS.length; i++) {
            // A final copy, so each listener keeps its own tab index.
            final int tab = i;
            tabs[i] = (TextView) rootView.findViewById(TAB_IDS[i]);
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedTab = tab;
                    setTabUI();
                    setService();
                }
            });
        }
        tvEmptyText = (TextView) rootView.findViewById(R.id.tvEmptyText);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
        // The adapter reads the jsonArray field directly, so replacing the field and notifying is
        // enough to refresh the list.
        recyclerView.setAdapter(new EventAdapter());
        // This only colours the tabs; the list is filled by the fetch in onResume.
        setTabUI();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // MainActivity's header is shared and static, so each screen sets it again whenever it
        // resumes.
        MainActivity.header_layout_inner.setVisibility(View.VISIBLE);
        MainActivity.setBackButton(false);
        MainActivity.setVisibleHeaderRightMap(false);
        MainActivity.setVisibleHeaderMapHome(false);
        MainActivity.hideSelectionLocation();
        MainActivity.setHeaderTitle("MY PURCHASES");
        // a gift or a purchase made meanwhile moves vouchers between the tabs
        setService();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels queued fetches tagged TAG, so no reply is delivered to a paused screen.
        VolleySingleton.getInstance().cancelPendingRequests(TAG);
    }

    private void setTabUI() {
        for (int i = 0; i < tabs.length; i++) {
            // The selected tab has white text on tab_bg, and every other tab has dark gray text on
            // white.
            tabs[i].setBackgroundColor(getResources().getColor(i == selectedTab ? R.color.tab_bg : R.color.white));
            tabs[i].setTextColor(getResources().getColor(i == selectedTab ? R.color.white : R.color.txt_color_dark_gray));
        }
    }

    private void setService() {
        // For example, userID 7 on the GIFTED tab requests
        // .../api/user/7/purchasedevents?VoucherType=GIFTED.
        String uri = "http://203.0.113.10/api/user/" + getLoadedData(mContext, "userID") + "/purchasedevents?VoucherType=" + TAB_NAMES[selectedTab];
        CustomRequest jsonObjReq = new CustomRequest(uri, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                // optJSONArray returns null when "result" is missing or is not an array, and
                // setEventList treats that as an empty list.
                setEventList(response.optJSONArray("result"));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, error.toString());
                // A failed request shows the same empty state as an empty list.
                setEventList(null);
            }
        });
        VolleySingleton.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    private void setEventList(JSONArray events) {
        // A reply that arrives before the view exists is dropped.
        if (recyclerView == null)
            return;
        jsonArray = events == null ? new JSONArray() : events;
        recyclerView.getAdapter().notifyDataSetChanged();
        // For example, the EXPIRED tab shows "YOU HAVE NO EXPIRED VOUCHERS.".
        tvEmptyText.setText("YOU HAVE NO " + TAB_NAMES[selectedTab] + " VOUCHERS.");
        // Exactly one of the empty text and the list is visible.
        tvEmptyText.setVisibility(jsonArray.length() == 0 ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(jsonArray.length() == 0 ? View.GONE : View.VISIBLE);
    }

    private void openVoucherDetail(JSONObject event) {
        Intent intent = new Intent(mActivity, VoucherDetailActivity.class);
        intent.putExtra("eventID", getJsonString(event, "eventId"));
        intent.putExtra("eventTitle", getJsonString(event, "title"));
        // The whole event travels as JSON text, so the detail screen gets every field without
        // another fetch.
        intent.putExtra("eventObject", event.toString());
        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        startActivityForResult(intent, REQUEST_VOUCHER_DETAIL);
    }

    /** What VoucherDetailActivity passes on from the offer screen: the venue's offers, the venue, or directions. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skips other request codes and detail screens that closed without returning data.
        if (requestCode != REQUEST_VOUCHER_DETAIL || data == null)
            return;
        // The "call" extra names the destination, and each branch reads the extras that its
        // destination needs.
        String call = data.getStringExtra("call");
        if ("OurOffersFragment".equals(call)) {
            MainActivity.loadContentFragmentWithBack(OurOffersFragment.newInstance(data.getStringExtra("venueId"), ""), false);
        } else if ("ClubDetailFragment".equals(call)) {
            MainActivity.loadContentFragmentWithBack(ClubDetailFragment.newInstance(data.getStringExtra("venueId"), data.getStringExtra("name")), false);
        } else if ("GetDirectionMapFragment".equals(call)) {
            String address1 = "";
            try {
                // Unparseable venue JSON leaves address1 empty, so no directions are opened.
                address1 = getJsonString(new JSONObject(data.getStringExtra("venueresp")), "address1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Directions open only when the venue has an address1.
            if (!TextUtils.isEmpty(address1)) {
                // The start point is the reverse-geocoded current position; it is "" when the
                // lookup fails.
                String currentAddress = GetAddress(mContext, MainActivity.getLocation.getLatitude(), MainActivity.getLocation.getLongitude());
                showDirections(mContext, currentAddress, address1);
            }
        }
    }

    /** The events of the chosen tab, in the favourite-offer rows. */
    private class EventAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, so an empty anonymous subclass is used, and the row views
            // are looked up again on each bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fav_offers, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // optJSONObject returns null for an entry that is not an object, and getJsonString
            // then blanks every text.
            final JSONObject object = jsonArray.optJSONObject(position);
            View view = holder.itemView;
            ((TextView) view.findViewById(R.id.tvName)).setText(getJsonString(object, "title"));
            ((TextView) view.findViewById(R.id.tvVenueName)).setText(getJsonString(object, "venueName"));
            TextView tvDateTime = (TextView) view.findViewById(R.id.tvDateTime);
            tvDateTime.setText(getJsonString(object, "eventEndDateTime"));
            // The date stays hidden when isEventDateDisabled reads "true". INVISIBLE keeps its
            // space, so the row layout does not shift.
            tvDateTime.setVisibility(getJsonString(object, "isEventDateDisabled").equals("true") ? View.INVISIBLE : View.VISIBLE);
            String image = getJsonString(object, "eventImage");
            // The image path is relative to the server root. An empty path falls back to a default
            // server image, and a failed load falls back to the bundled club logo.
            Glide.with(mContext)
                    .load("http://203.0.113.10/" + (TextUtils.isEmpty(image) ? "images/default_con.png" : image))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.default_club_logo)
                    .into((ImageView) view.findViewById(R.id.imgMain));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openVoucherDetail(object);
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count follows jsonArray, so it changes once setEventList replaces the field.
            return jsonArray.length();
        }
    }
}
