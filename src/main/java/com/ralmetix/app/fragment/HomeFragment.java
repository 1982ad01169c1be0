/*
 * Shows a list of offers loaded from a server, caching the raw reply under "eventList" and
 * rebuilding the list from that cache on resume. Loading runs as a chain: getUserDetail stores the
 * user detail, then getEventList fetches page one, and setAdapterEvents builds the rows. To build
 * them it sorts pinned offers by pinned_order, puts the other offers after them (shuffled unless
 * told otherwise), drops sold-out ones and adds empty placeholder rows for users not known to be
 * subscribed. When the adapter calls its load-more listener, loadMoreData fetches another page and
 * appends it both to the shown rows and to the cached reply. The steps share mJsonArray,
 * mCurrentPage, totalPages, isLoading, lastOtherOffers and isNeedToShuffle; delayed and network
 * callbacks compare against the current mJsonArray so that work started for a replaced list is
 * dropped.
 */
package com.ralmetix.app.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralmetix.app.OnLoadMoreListener;
import com.ralmetix.app.R;
import com.ralmetix.app.activity.MainActivity;
import com.ralmetix.app.adapter.OffersAdapter;
import com.ralmetix.app.network.CustomRequest;
import com.ralmetix.app.network.VolleySingleton;
import com.ralmetix.app.widget.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    public static String selectedCity = "Manchester";
    private static final String TAG = "HomeFragment";
    /**
     * When true, setAdapterEvents reshuffles the non-pinned offers. When false, it keeps the order
     * saved in lastOtherOffers for one build and then sets itself back to true.
     */
    public boolean isNeedToShuffle = true;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    OffersAdapter offersAdapter;
    @Bind(R.id.lnrEmpty)
    LinearLayout lnrEmpty;
    @Bind(R.id.lnrTop)
    LinearLayout lnrTop;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * mCurrentPage is sent as CurrentPage and compared with totalPages to decide whether more can
     * load. getEventList resets it to 1, setAdapterEvents copies it from the reply, and
     * loadMoreData raises it only when a reply reports a higher page. mPageSize is sent as
     * PageSize.
     */
    int mCurrentPage = 1, mPageSize = 10;
    private String mParam1;
    private String mParam2;
    private SharedPreferences mPrefs;
    private String successResponse = "";
    private String mUserId = "0";
    /**
     * Non-pinned offers from the last build, kept so a build without shuffling can reuse their
     * order. Null means the next build takes them afresh from the reply.
     */
    JSONArray lastOtherOffers = null;

    Context mContext;
    Activity mActivity;
    int totalPages = 0;
    /**
     * Rows given to the adapter: offers, empty-object placeholders, and a trailing null while a
     * load-more is pending. Each setAdapterEvents call replaces it with a new array, and load-more
     * callbacks compare their captured array to this field by identity to detect that.
     */
    JSONArray mJsonArray = null;
    /**
     * Created anew at the end of each setAdapterEvents. onPause clears only the current handler's
     * callbacks, so runnables posted on an earlier one can still run; that is why they check list
     * identity.
     */
    protected Handler handler;
    ProgressDialog progressDialog;


    /**
     * -1 means no location filter. Because the field is static, an id set by
     * refreshListOnLocationSearch keeps being sent as locationId by every later request, in any
     * instance.
     */
    private static int locationId=-1;

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private Parcelable layoutManagerSavedState;
    /**
     * Set in onPause from the first fully visible row, applied in onResume, then reset to 0.
     */
    long currentVisiblePosition = 0;
    /**
     * True from the moment a load-more appends its null row until the load-more reply arrives;
     * while it is true, further load-mores are skipped.
     */
    boolean isLoading = false;
    /**
     * Kept so the previous listener can be removed before a new one is added on each rebuild;
     * otherwise a tap would be handled once per build.
     */
    RecyclerItemClickListener itemClickListener;

    public HomeFragment() {
    }

    /**
     * The two strings travel in the arguments Bundle, so they survive recreation; onCreate reads
     * them back into mParam1 and mParam2.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps fields such as currentVisiblePosition and lastOtherOffers
        // across activity recreation, and onCreate is not run again for it.
        setRetainInstance(true);
        mActivity = getActivity();
        mContext = getActivity();
        lastOtherOffers = null;
        isNeedToShuffle = true;
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        successResponse = "";
        mUserId = "0";

        // mUserId stays "0" for a logged-out user; "0" is also the SortKey fallback used by the
        // list requests.
        if (isLoggedIn(mActivity))
            mUserId = getLoadedData(mContext, "userID");

        mPrefs = mActivity.getSharedPreferences(
                "Confidentials", Context.MODE_PRIVATE);
        // Clearing the cache makes the first onResume of a new instance fetch from the server
        // instead of showing a list cached earlier.
        saveLoadedData(mContext, "eventList","");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // Must run before the bound views are used below.
        ButterKnife.bind(this, view);
        // a retained fragment gets a new activity when the old one is recreated
        mActivity = getActivity();
        mContext = getActivity();

        hideKeyBoardByView(mContext, view);
        MainActivity.setBackButton(false);

        recyclerView.setVerticalScrollBarEnabled(false);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        // This only warns; the request is still attempted when onResume loads the list.
        if (!haveNetworkConnection(mContext)) {
            Toast.makeText(mContext, R.string.error_internet,
                    Toast.LENGTH_SHORT).show();
        }


        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        MainActivity.header_layout_inner.setVisibility(View.VISIBLE);
        MainActivity.showSelectionLocation();

        mActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        MainActivity.setBackButton(false);
        MainActivity.setVisibleHeaderRightMap(false);
        MainActivity.setHeaderTitle("");
        MainActivity.setVisibleHeaderMapHome(true);
        // Use the cached event list if there is one, otherwise load it from the server
        successResponse = getLoadedData(mContext, "eventList");
        // A cached reply is rebuilt without a request. If isNeedToShuffle was set to false
        // beforehand, the saved order of the other offers is kept; otherwise lastOtherOffers is
        // cleared so the cached reply is split and shuffled afresh.
        if (!TextUtils.isEmpty(successResponse)) {
            if (!isNeedToShuffle) {
                setAdapterEvents(successResponse);
            } else {
                isNeedToShuffle = true;
                lastOtherOffers = null;
                setAdapterEvents(successResponse);
            }

        } else {
            getDataFromWeb();
        }
        try {
            // Restores the row saved in onPause; resetting to 0 means a saved position is applied
            // only once.
            recyclerView.getLayoutManager().scrollToPosition((int) currentVisiblePosition);
            currentVisiblePosition = 0;
        } catch (NullPointerException e) {
        }

    }

    @Override
    public void onPause() {
        super.onPause();

        // Requests queued under TAG (the list and load-more) and those tagged with this fragment
        // (user detail) are cancelled, so no reply arrives while paused.
        VolleySingleton.getInstance().cancelPendingRequests(TAG);
        VolleySingleton.getInstance().cancelPendingRequests(this);
        // Drops pending delayed load-mores on the current handler.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (progressDialog != null)
            progressDialog.dismiss();

        try {
            // Stored for onResume to scroll back to.
            currentVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager())
                    .findFirstCompletelyVisibleItemPosition();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


        // After this the bound fields are null, so late callbacks skip their view updates through
        // the null checks on swipeRefreshLayout, lnrEmpty and recyclerView.
        ButterKnife.unbind(this);
    }

    @Override
    public void onRefresh() {
        isNeedToShuffle = true;
        lastOtherOffers = null;
        ((MainActivity) mContext).refreshSearchLocationTitle();
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(true);
        }
        getUserDetail(mContext);
    }

    private void getDataFromWeb() {
        if (swipeRefreshLayout != null) {

            swipeRefreshLayout.setRefreshing(true);
        }
        lastOtherOffers = null;
        getUserDetail(mContext);
    }


    /**
     * Clears the adapter so the old list is not shown while the filtered one loads; the id is
     * stored before the chain starts, so getEventList includes it.
     */
    public void refreshListOnLocationSearch(int id) {

        recyclerView.setAdapter(null);

        if (swipeRefreshLayout != null) {

            swipeRefreshLayout.setRefreshing(true);
        }
        lastOtherOffers = null;
        locationId = id;
        getUserDetail(mContext);
    }

    /**
     * Get user detail through api and save on Storage
     */
    // Get User Detail using user id
    protected void getUserDetail(final Context context) {
        // Both outcomes continue to getEventList, so the list loads even when the user detail
        // cannot be fetched.
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("BaseFragment", error.toString());
                getEventList(mUserId);
            }
        };
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("BaseFragment", response.toString());
                JSONObject jsonObject = null;
                try {
                    jsonObject = response.getJSONObject("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only a reply with a "result" object replaces the stored "userDetail"; otherwise
                // the earlier stored value stays and is read later by setAdapterEvents.
                if (jsonObject != null)
                    saveLoadedData(context, "userDetail",
                            jsonObject.toString());
                getEventList(mUserId);

            }
        };
        String url = "http://203.0.113.10/api/user/" + mUserId + "/detail";
        CustomRequest jsonObjReq = new CustomRequest(url, null, listener,
                errorListener);
        // Tagging with this fragment lets onPause cancel it through cancelPendingRequests(this).
        jsonObjReq.setTag(this);

        VolleySingleton.getInstance().addToRequestQueue(jsonObjReq);
    }

    /**
     * Put the call for getting EventList
     */
    private void getEventList(String userid) {
        // A new non-cancelable dialog is made on every call and stored in the field that onPause
        // dismisses.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.show();
        mCurrentPage = 1;
        // An empty id, or a location that cannot be read, sends SortKey as "0".
        if (TextUtils.isEmpty(userid) || !MainActivity.getLocation.canGetLocation())
            userid = "0";
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.cancel();
                Log.d(TAG, error.toString());
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // An empty string fails to parse, so setAdapterEvents shows the empty view and
                // builds no rows.
                setAdapterEvents("");


                // Runs on failure as well as on success.
                updateUserDetail();
            }
        };
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                progressDialog.cancel();
                Log.d(TAG, response.toString());
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(false);
                }

                updateUserDetail();
                // Cached before the list is built, so onResume and loadMoreData can read the full
                // reply.
                saveLoadedData(mContext, "eventList",
                        response.toString());
                successResponse = response.toString();
                setAdapterEvents(successResponse);

            }
        };
        String url;
        // locationId is added only when set. With defaults the query is
        // CurrentPage=1&PageSize=10&SortKey=0&location=1.
        if(locationId!=-1)
            url = "http://203.0.113.10/api/event/list" + "?" + "CurrentPage" + "=" + mCurrentPage + "&" + "PageSize" + "=" + mPageSize + "&" + "SortKey" + "=" + userid+"&locationId="+locationId+ "&" + "location" + "=1";
        else
            url = "http://203.0.113.10/api/event/list" + "?" + "CurrentPage" + "=" + mCurrentPage + "&" + "PageSize" + "=" + mPageSize + "&" + "SortKey" + "=" + userid + "&" + "location" + "=1";

        Log.d(TAG, "getEventList: url "+url);

        CustomRequest jsonObjReq = new CustomRequest(url, null, listener,
                errorListener);
        // Each try waits up to 10000 ms; retry count and backoff use Volley's defaults.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Add request to queue
        VolleySingleton.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * Sends the current GPS location and notification setting to the server
     */
    private void updateUserDetail() {
        // Asks for a fresh fix before the coordinates are read below.
        MainActivity.getLocation.getLocation();
        // The notification setting defaults to true when never stored.
        boolean isNotificationShow = mPrefs.getBoolean(
                "notificationScreen", true);
        updateUserDetail(mContext, mUserId, isNotificationShow,
                MainActivity.getLocation.getLatitude(),
                MainActivity.getLocation.getLongitude());
    }

    /**
     * Takes effect at the next setAdapterEvents, for example in onResume.
     */
    public void setIsNeedToShuffleList(boolean isNeedToShuffle) {
        this.isNeedToShuffle = isNeedToShuffle;

    }

    /**
     * Set Adapter For Listing
     */
    private void setAdapterEvents(final String eventListResponse) {
        Log.d(TAG, "setAdapterEvents: "+eventListResponse);
        mJsonArray = new JSONArray();
        // a new list: a load-more started for the one it replaces is dropped, so none of its own is on the way
        isLoading = false;

        JSONArray jsonArrayListing = null;
        try {
            JSONObject jsonObject = new JSONObject(eventListResponse);
            // A missing totalPages, currentPage or result throws here, leaving jsonArrayListing
            // null, so the empty view is shown.
            totalPages = jsonObject.getInt("totalPages");
            mCurrentPage = jsonObject.getInt("currentPage");
            JSONArray jsonArray = jsonObject.getJSONArray("result");
            JSONArray superOffers = new JSONArray();
            JSONArray otherOffers = new JSONArray();

            // With no saved order, the reply is split into pinned and other offers. Otherwise only
            // pinned offers are taken from the reply, and the other offers come from
            // lastOtherOffers when not shuffling.
            if (lastOtherOffers == null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    if (jsonObject2.getBoolean("pinned")) {
                        superOffers.put(jsonObject2);
                    } else {
                        otherOffers.put(jsonObject2);
                    }
                }
                lastOtherOffers = otherOffers;

            } else {

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                    if (jsonObject2.getBoolean("pinned")) {
                        superOffers.put(jsonObject2);
                    }

                }

                if (!isNeedToShuffle) {
                    otherOffers = lastOtherOffers;
                }
            }

            //super offers need to be sorted
            superOffers = getSortedList(superOffers);


            JSONArray shuffledArray;
            // Shuffling saves the new order in lastOtherOffers for a later unshuffled build. The
            // unshuffled branch uses the order once and clears it.
            if (isNeedToShuffle) {
                OffersAdapter.shuffleJsonArray(otherOffers);
                lastOtherOffers = otherOffers;
                shuffledArray = otherOffers;
                Log.d("TESTING_SHUFFLE", "shuffeled");

            } else {
                isNeedToShuffle = true;// to start again from true
                lastOtherOffers = null;
                shuffledArray = otherOffers;
                Log.d("TESTING_SHUFFLE", "not shuffeled");

            }


            // other offers go after the sorted super offers
            for (int i = 0; i < shuffledArray.length(); i++) {
                superOffers.put(shuffledArray.getJSONObject(i));
            }
            shuffledArray = superOffers;

            // superOffers is never null here, so this block always runs once parsing succeeds.
            if (shuffledArray != null) {
                jsonArrayListing = new JSONArray();
                // Drop sold out offers
                for (int i = 0; i < shuffledArray.length(); i++) {
                    JSONObject jsonObject1 = null;
                    try {
                        jsonObject1 = shuffledArray
                                .getJSONObject(i);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    String status = getJsonString(jsonObject1, "totalRemainingOffers");
                    Log.d(TAG, "setAdapterEvents: "+status);
                    // Rows matching either sold-out text or exactly "0 Remaining" are skipped; all
                    // others are kept in order.
                    if (status.contains("SOLD OUT") || status.contains("sold out") || status.equals("0 Remaining")) {
                    } else {
                        jsonArrayListing.put(jsonObject1);

                    }
                }

            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        
        // lnrEmpty is null after the view is destroyed; then visibility is left alone.
        if (lnrEmpty != null &&
                (jsonArrayListing == null || jsonArrayListing.length() == 0)) {
            lnrEmpty.setVisibility(View.VISIBLE);
            lnrTop.setVisibility(View.GONE);
            return;

        } else if (lnrEmpty != null) {
            lnrEmpty.setVisibility(View.GONE);
            lnrTop.setVisibility(View.VISIBLE);

        }
        // Only reached when the view is gone and parsing failed.
        if (jsonArrayListing == null) {
            
            return;
        }
        if (recyclerView == null)
            return;

        // A stored detail whose isSubscribed is missing or unparseable counts as not subscribed.
        String user_detail = getLoadedData(mActivity, "userDetail");
        if(!TextUtils.isEmpty(user_detail)) {
            JSONObject jsonObject = null;
            boolean isSubscribed=false;
            try {
                jsonObject = new JSONObject(user_detail);
                isSubscribed = jsonObject.getBoolean("isSubscribed");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (isSubscribed) {
                // Subscribers get the offers with no placeholder rows.
                mJsonArray = jsonArrayListing;
            }
        else {

            // empty objects are placeholder rows, one before every five offers
            mJsonArray.put(new JSONObject());
            // One placeholder comes first, then one before each further group of five, plus one at
            // the end when the last group is full. 12 offers give placeholder, 5, placeholder, 5,
            // placeholder, 2 (15 rows); 10 offers give placeholder, 5, placeholder, 5, placeholder
            // (13 rows).
            int counter= 0;
            for (int k=0;k<jsonArrayListing.length();k++) {
                if (counter == 5) {
                    mJsonArray.put(new JSONObject());
                    counter= 0;
                }
                counter++;
                try {
                    mJsonArray.put(jsonArrayListing.get(k));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (counter == 5) {
                mJsonArray.put(new JSONObject());
            }
        }
        }else{
            // With no stored user detail, the list gets the same placeholder layout as for a
            // non-subscriber.
            mJsonArray.put(new JSONObject());
            int counter= 0;
            for (int k=0;k<jsonArrayListing.length();k++) {
                if (counter == 5) {
                    mJsonArray.put(new JSONObject());
                    counter = 0;
                }
                counter++;
                try {
                    mJsonArray.put(jsonArrayListing.get(k));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (counter == 5) {
                mJsonArray.put(new JSONObject());
            }
        }

        // A new adapter is made on every build over the new mJsonArray.
        offersAdapter = new OffersAdapter(mContext, mJsonArray, recyclerView);
        recyclerView.setAdapter(offersAdapter);
        // restore previous state (including selected item index and scroll position)
        if (layoutManagerSavedState != null) {
            recyclerView.getLayoutManager().onRestoreInstanceState(layoutManagerSavedState);

        }
        recyclerView.removeOnItemTouchListener(itemClickListener);
        itemClickListener = new RecyclerItemClickListener(mActivity, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Get Event ID according to position in List
                JSONObject jsonObject = null;
                String eventId = "";
                try {
                    // A placeholder has no eventId, so getString throws but the empty object stays
                    // set; a null loading row makes getJSONObject throw, leaving null. Both reach
                    // the first branch below.
                    jsonObject = mJsonArray.getJSONObject(position);
                    eventId = jsonObject.getString("eventId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jsonObject == null || jsonObject.length() == 0) {

                    // A placeholder tap leads a logged-in user to subscriptions and anyone else to
                    // the login dialog.
                    if (isLoggedIn(mActivity)) {
                        MainActivity.loadContentFragmentWithBack(SubscriptionsFragment.newInstance("", ""), false);
                    } else {
                        dialog_Login(mActivity);
                    }
                } else {
                    // View detail of specific List
                    MainActivity.loadContentFragmentWithBack(OfferDetailFragment.newInstance(eventId, ""), false);
                    MainActivity.hideSelectionLocation();


                }


            }
        });
        recyclerView.addOnItemTouchListener(itemClickListener);
        // the list these load-mores are for: one that falls due once a newer list is shown leaves it alone
        final JSONArray list = mJsonArray;
        offersAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Ignored while the list has two rows or fewer.
                if (mJsonArray.length() > 2) {
                    // The load runs after 1000 ms, and only if the list is still current, pages
                    // remain and no load is in progress.
                    handler.postDelayed(new Runnable() {
                        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                        @Override
                        public void run() {

                            if (list != mJsonArray)
                                return;

                            // Stops at the last page: with totalPages 3 and mCurrentPage 3,
                            // nothing more loads.
                            if (mCurrentPage !=totalPages) {

                                Log.d(TAG, "LoadMore: ");

                                if (!isLoading) {
                                    isLoading = true;

                                    // The null row marks the pending load; loadMoreData's reply
                                    // removes it as the last element.
                                    mJsonArray.put(null);
                                    offersAdapter.notifyItemInserted(mJsonArray.length() - 1);
                                    loadMoreData(mUserId);
                                }
                            }

                        }

                    }, 1000);
                }
            }

        });

        handler = new Handler();

    }
    /**
     * Copies the objects into a list, sorts them ascending by pinned_order and returns a new
     * array; throws if any element is not a JSON object.
     */
    public JSONArray getSortedList(JSONArray jsonArray) throws JSONException {
        List<JSONObject> jsonObjects = new ArrayList<JSONObject>();

        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObjects.add(jsonArray.getJSONObject(i));
        }
        Collections.sort(jsonObjects, new SortBasedOnMessageId());

        return new JSONArray(jsonObjects);
    }

    /**
     * Load the next page and append it to the list
     */
    private void loadMoreData(String userid) {
        // Uses the same SortKey fallback to "0" as getEventList.
        if (TextUtils.isEmpty(userid)|| !MainActivity.getLocation.canGetLocation())
            userid = "0";

        // the list this load-more is for: a newer list replaces it (its reply is then dropped)
        final JSONArray loadingList = mJsonArray;
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, error.toString());
                // On failure only the adapter's loading state is ended.
                offersAdapter.setLoaded();
            }
        };
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                // Drops the reply if a newer list was built after this load began.
                if (loadingList != mJsonArray)
                    return;
                // The cached reply is extended so it mirrors every page loaded so far.
                String eventListLoadedData = getLoadedData(mContext, "eventList");

                JSONObject jsonObject = null;
                JSONArray jsonArray = null;
                try {
                    jsonObject = new JSONObject(eventListLoadedData);
                    jsonArray = jsonObject.getJSONArray("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                // Removes the trailing null row; after removal the length equals its old index,
                // which is what notifyItemRemoved needs.
                mJsonArray.remove(mJsonArray.length() - 1);
                offersAdapter.notifyItemRemoved(mJsonArray.length());
                isLoading = false;

                JSONArray jsonArrayListing = null;
                try {
                    JSONArray jsonArray2 = response.getJSONArray("result");
                    if (jsonArray2 != null) {
                        jsonArrayListing = new JSONArray();
                        for (int i = 0; i < jsonArray2.length(); i++) {
                            JSONObject jsonObject2 = null;
                            try {
                                jsonObject2 = jsonArray2.getJSONObject(i);
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                            // Every new offer goes into the cached result, whether sold out or
                            // not; only jsonArrayListing is filtered.
                            jsonArray.put(jsonObject2);

                            String status = getJsonString(jsonObject2, "totalRemainingOffers");
                            if (status.contains("SOLD OUT") || status.contains("sold out")) {

                            } else {
                                jsonArrayListing.put(jsonObject2);

                            }
                        }

                        // The extended cache and the page number are saved only when the reply's
                        // page is newer; otherwise the appended items are not written back.
                        if (response.getInt("currentPage") > mCurrentPage) {
                            jsonObject.put("result", jsonArray);
                            jsonObject.put("currentPage", response.getInt("currentPage"));

                            saveLoadedData(mContext, "eventList",
                                    jsonObject.toString());

                            mCurrentPage = response.getInt("currentPage");
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                String user_detail = getLoadedData(mActivity, "userDetail");
                if(!TextUtils.isEmpty(user_detail)) {
                    JSONObject jsonObject2 = null;
                    boolean isSubscribed=false;
                    try {
                        jsonObject2 = new JSONObject(user_detail);
                        isSubscribed = jsonObject2.getBoolean("isSubscribed");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (isSubscribed) {
                        for (int k=0;k<jsonArrayListing.length();k++) {

                            try {
                                mJsonArray.put(jsonArrayListing.get(k));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }


                    }
                    else {

                        // Here the counter starts at the count minus one rather than 0. Six new
                        // offers get one placeholder before the first; ten new offers get none,
                        // since the counter starts at 9 and never equals 5.
                        int counter= jsonArrayListing.length()-1;
                        for (int k=0;k<jsonArrayListing.length();k++) {
                            if (counter == 5) {
                                mJsonArray.put(new JSONObject());
                                counter= 0;
                            }
                            counter++;
                            try {
                                mJsonArray.put(jsonArrayListing.get(k));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        if (counter == 5) {
                            mJsonArray.put(new JSONObject());
                        }
                    }
                }else{
                    int counter= jsonArrayListing.length()-1;
                    for (int k=0;k<jsonArrayListing.length();k++) {
                        if (counter == 5) {
                            mJsonArray.put(new JSONObject());
                            counter= 0;
                        }
                        counter++;
                        try {
                            mJsonArray.put(jsonArrayListing.get(k));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (counter == 5) {
                        mJsonArray.put(new JSONObject());
                    }

                }
                // Rows were appended in bulk, so the whole adapter is refreshed.
                offersAdapter.notifyDataSetChanged();
                offersAdapter.setLoaded();
            }
        };
        String url;
        // Builds the same query as getEventList, sending mCurrentPage as it stands.
        if(locationId!=-1)
            url = "http://203.0.113.10/api/event/list" + "?" + "CurrentPage" + "=" + mCurrentPage + "&" + "PageSize" + "=" + mPageSize + "&" + "SortKey" + "=" + userid+"&locationId="+locationId+ "&" + "location" + "=1";
        else
            url = "http://203.0.113.10/api/event/list" + "?" + "CurrentPage" + "=" + mCurrentPage + "&" + "PageSize" + "=" + mPageSize + "&" + "SortKey" + "=" + userid + "&" + "location" + "=1";

        Log.d(TAG, "getEventList: url "+url);

        CustomRequest jsonObjReq = new CustomRequest(url, null,listener,errorListener);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Add request to queue
        VolleySingleton.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * Orders pinned offers by pinned_order, smallest first; if either object lacks the key, the
     * pair counts as equal.
     */
    public class SortBasedOnMessageId implements Comparator<JSONObject> {

        @Override
        public int compare(JSONObject lhs, JSONObject rhs) {
            try {

                // With lhs 2 and rhs 5 this returns -1, so lhs sorts first.
                return lhs.getInt("pinned_order") > rhs.getInt("pinned_order") ? 1 : (lhs.getInt("pinned_order") < rhs.getInt("pinned_order") ) ? -1 : 0;
            } catch (JSONException e) {
                e.printStackTrace();
                return 0;
            }
        }
    }

}
