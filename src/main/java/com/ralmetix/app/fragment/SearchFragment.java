/*
 * Runs a paged search over partners and offers and shows the results in one list with two tabs.
 * Typing, clearing, swipe-to-refresh and resume all lead to searchItem, which requests page 1.
 * setAdapter parses that reply into a venues array and a filtered events array, and bindData
 * builds the adapter for whichever tab the static isVenueSelected flag picks. When an adapter
 * calls its load-more listener, a null placeholder row is appended and loadMoreData fetches the
 * next page; its reply removes the placeholder and appends to both arrays. These callbacks share
 * isLoading, mCurrentPage and the two arrays, and reply handlers check view fields for null
 * because onDestroyView clears them.
 */
package com.ralmetix.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralmetix.app.OnLoadMoreListener;
import com.ralmetix.app.R;
import com.ralmetix.app.activity.MainActivity;
import com.ralmetix.app.adapter.ClubListAdapter;
import com.ralmetix.app.adapter.SearchOfferAdapter;
import com.ralmetix.app.network.CustomRequest;
import com.ralmetix.app.network.VolleySingleton;
import com.ralmetix.app.utils.SimpleDividerItemDecoration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Also used as the Volley request tag, so onPause can cancel every request this fragment
     * queued.
     */
    private static final String TAG = "SearchFragment";
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * Static, so the chosen tab belongs to the class rather than to one fragment instance. true
     * selects partners (venues) and false selects offers (events); onCreate resets it to true and
     * onClick(View) flips it.
     */
    public static boolean isVenueSelected;
    Activity mActivity;
    Context mContext;
    @Bind(R.id.etSearch)
    EditText etSearch;
    String mResponseSearch = "";
    String mQuery = "";
    /**
     * mCurrentPage is the last page merged into the list, and load-more asks for mCurrentPage + 1.
     * mPageSize starts at 5 here, but onCreate and searchItem set it to 10 before any request, so
     * every request sends 10.
     */
    int mCurrentPage = 1, mPageSize = 5, totalPage;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    /**
     * venuesJsonArray backs the partners adapter and eventsJsonArray the offers adapter.
     * setAdapter replaces both on each first-page reply, and loadMoreData compares against
     * venuesJsonArray by identity to tell whether its list is still current.
     */
    JSONArray venuesJsonArray = null, eventsJsonArray = null;
    ClubListAdapter clubListAdapter;
    SearchOfferAdapter searchOfferAdapter;
    @Bind(R.id.rlTab1)
    RelativeLayout rlTab1;
    @Bind(R.id.rlTab2)
    RelativeLayout rlTab2;
    @Bind(R.id.rlTabText1)
    TextView rlTabText1;
    @Bind(R.id.rlTabText2)
    TextView rlTabText2;
    @Bind(R.id.lnrEmpty)
    LinearLayout lnrEmpty;
    @Bind(R.id.tvQueryText)
    TextView tvQueryText;
    @Bind(R.id.imgClear)
    ImageView imgClear;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Clears the spinner on every failure. The retry repeats mQuery, the text last stored by the
     * watcher. isRetried goes back to false only in the success listener, so once the single retry
     * has also failed, later failures stop here until some search succeeds.
     */
    Response.ErrorListener createRequestErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d(TAG, error.toString());
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);
            // one more try while online, not a new search after every failure
            if(haveNetworkConnection(mContext) && !isRetried) {
                isRetried = true;
                searchItem(mQuery);
            }
        }
    };
    /**
     * currentPage and totalPages are read before success, so a reply missing either key ends in
     * the catch and leaves the list untouched. Codes "1" and "2" both rebuild the list from the
     * whole reply. Any other code shows the reply's message in a dialog and keeps the current
     * list.
     */
    Response.Listener<JSONObject> createRequestSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {
            String success = "";
            Log.d(TAG, jsonObject.toString());
            isRetried = false;
            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);
            try {
                mCurrentPage = jsonObject.getInt("currentPage");
                totalPage = jsonObject.getInt("totalPages");
                success = jsonObject.getString("success");
                if (success.equals("1")) {
                    setAdapter(jsonObject.toString());
                } else if (success.equals("2")) {
                    setAdapter(jsonObject.toString());
                } else {
                    String message = jsonObject.getString("message");
                    dialog_info(mActivity, "", message);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Created in bindData after a load-more listener is registered; the listener runs its work
     * through it after a 1000 ms delay.
     */
    Handler handler;
    /**
     * True from the moment a placeholder row is appended until a load-more reply with success "1"
     * clears it or setAdapter rebuilds the list. While it is true, further load-more calls do
     * nothing.
     */
    boolean isLoading = false;
    boolean isRetried = false;

    public SearchFragment() {
    }

    /**
     * Stores both strings in the arguments bundle so they are kept when the fragment is
     * re-created; onCreate reads them back.
     */
    public static SearchFragment newInstance(String param1, String param2) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = getActivity();
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Each creation starts clean: empty query, page 1, page size 10, and the partners tab. The
        // static tab flag is reset here because it may still hold an earlier instance's choice.
        mResponseSearch = "";
        isVenueSelected = true;
        mQuery = "";
        mCurrentPage = 1;
        mPageSize = 10;
    }

    @Override
    public void onRefresh() {
        // Re-runs the current query from page 1. The request is queued even when offline; the
        // toast tells the user why it will fail, and the error listener then finds no network and
        // does not retry.
        etSearch.setText(mQuery);
        searchItem(mQuery);
        if (!haveNetworkConnection(mContext)) {
            Toast.makeText(mContext,R.string.error_internet,Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_search, container, false);
        // Must run before any view field below is used, since it assigns them from v.
        ButterKnife.bind(this, v);
        MainActivity.setBackButton(false);
        recyclerView.setVerticalScrollBarEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        swipeRefreshLayout.setOnRefreshListener(this);
        MainActivity.setVisibleHeaderRightMap(true);
        mResponseSearch = getLoadedData(mContext, "searchResponse");
        // Restores the tab colours and hint for the stored tab. The list stays empty until a reply
        // arrives.
        setTabUI(isVenueSelected);
        // Every text change fires onTextChanged before afterTextChanged, so each change starts a
        // fresh page-1 search. This includes the setText calls in onResume, onRefresh and the
        // clear icon. mQuery is set right after searchItem, before its reply can be delivered on
        // the main thread, so the reply handlers see the new text.
        etSearch.addTextChangedListener(new TextWatcher() {
            boolean isOnTextChanged=false;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                isOnTextChanged=true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                if (isOnTextChanged){
                    isOnTextChanged=false;
                    searchItem(s.toString());
                    mQuery=s.toString();
                }

            }
        });
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.header_layout_inner.setVisibility(View.VISIBLE);
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Putting the stored query back into the box triggers the text watcher, so returning to
        // this screen searches again.
        etSearch.setText(mQuery);
        MainActivity.setBackButton(false);
        MainActivity.setVisibleHeaderRightMap(true);
        MainActivity.setHeaderTitle("SEARCH");
    }

    @OnClick(R.id.imgClear)
    public void onClick() {
        etSearch.setText("");
        MainActivity.hideKeyboard(etSearch);
        mQuery = "";
        searchItem(mQuery);
    }

    /**
     * Besides recolouring the tabs and swapping the hint, it detaches the adapter so the old tab's
     * rows disappear until bindData attaches the right one.
     */
    private void setTabUI(boolean isVenueTab) {
        if (isVenueTab) {
            recyclerView.setAdapter(null);
            etSearch.setHint("Search Partners");
            rlTab1.setBackgroundColor(getResources().getColor(R.color.tab_bg));
            rlTabText1.setTextColor(getResources().getColor(R.color.white));
            rlTab2.setBackgroundColor(getResources().getColor(R.color.white));
            rlTabText2.setTextColor(getResources().getColor(R.color.txt_color_dark_gray));
        } else {
            recyclerView.setAdapter(null);
            etSearch.setHint("Search Offers");
            rlTab1.setBackgroundColor(getResources().getColor(R.color.white));
            rlTabText1.setTextColor(getResources().getColor(R.color.txt_color_dark_gray));
            rlTab2.setBackgroundColor(getResources().getColor(R.color.tab_bg));
            rlTabText2.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Starts a fresh search: paging goes back to page 1 with 10 rows, the query is URL-encoded,
     * and a GET is queued using the user id from getLoadedData. The reply goes to the shared
     * listeners above. Each attempt has a 10 s timeout with Volley's default retry count. Example:
     * query "a b" becomes "a%20b", giving SearchCriteria=a%20b&CurrentPage=1&PageSize=10.
     */
    private void searchItem(String query) {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(true);
        mCurrentPage = 1;
        mPageSize = 10;
        query = Uri.encode(query);
        String url = "https://203.0.113.10/api/user/" + getLoadedData(mContext, "userID") + "/venue/search/list?SearchCriteria=" + query + "&CurrentPage=" + mCurrentPage + "&PageSize=" + mPageSize;
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, url, null, createRequestSuccessListener, createRequestErrorListener);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * Rebuilds both lists from a first-page reply. venues is taken as is. events keeps only
     * entries whose totalRemainingOffers text contains neither "SOLD OUT" nor "sold out" and is
     * not exactly "0 Remaining" or "null". Example: "5 Remaining", "SOLD OUT" and "0 Remaining"
     * leave one offer. isLoading is cleared because any placeholder row belonged to the list being
     * replaced.
     */
    private void setAdapter(String json_response) {
        isLoading = false;
        venuesJsonArray = null;
        eventsJsonArray = null;
        recyclerView.setAdapter(null);
        linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        try {
            JSONObject obj = new JSONObject(json_response);
            // If the reply has no events array, getJSONArray throws after venues is set, so
            // eventsJsonArray stays null and the offers tab shows the empty view.
            venuesJsonArray = obj.getJSONArray("venues");

            JSONArray events = obj.getJSONArray("events");
            if (events != null) {
                eventsJsonArray = new JSONArray();
                for (int i = 0; i < events.length(); i++) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = events.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    String convert = getJsonString(jsonObject, "totalRemainingOffers");
                    if (!convert.contains("SOLD OUT") && !convert.contains("sold out") && !convert.equals("0 Remaining") && !convert.equals("null")) {
                        eventsJsonArray.put(jsonObject);
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        bindData();
    }

    /**
     * Shows the selected tab from the cached arrays without any network call, which is what lets a
     * tab switch reuse it. A null or empty array hides the list and shows the empty view with the
     * query text. It returns at once after unbinding, because a reply can arrive after
     * onDestroyView.
     */
    private void bindData() {
        if (recyclerView == null)
            return;
        // Drops scroll listeners attached to this RecyclerView for an earlier list before the new
        // adapter is built.
        recyclerView.clearOnScrollListeners();
        if (isVenueSelected) {
            if (venuesJsonArray != null && venuesJsonArray.length() > 0) {
                clubListAdapter = new ClubListAdapter(mContext, venuesJsonArray, recyclerView);
                if (recyclerView != null) {
                    recyclerView.setAdapter(null);
                    recyclerView.setVisibility(View.VISIBLE);
                    lnrEmpty.setVisibility(View.GONE);
                    recyclerView.setAdapter(clubListAdapter);
                    // Clearing the recycled pool keeps views made by the previous adapter from
                    // being reused by this one.
                    recyclerView.getRecycledViewPool().clear();
                    clubListAdapter.notifyDataSetChanged();
                    recyclerView.addItemDecoration(new SimpleDividerItemDecoration(mActivity, R.drawable.search_divider));

                    if (lnrEmpty != null) {
                        if (venuesJsonArray.length() == 0) {
                            lnrEmpty.setVisibility(View.VISIBLE);
                            setSearchText(mQuery);
                        }
                    }
                    // After a 1000 ms delay, appends a null placeholder row and fetches the next
                    // page. The guard skips this if a page is already loading or the user has
                    // switched to offers meanwhile. Example: with 10 venues the placeholder goes
                    // to index 10, and notifyItemInserted(10) shows it.
                    clubListAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            handler.postDelayed(new Runnable() {
                                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                                @Override
                                public void run() {
                                    if (!isLoading && isVenueSelected) {
                                        isLoading = true;
                                        venuesJsonArray.put(null);
                                        clubListAdapter.notifyItemInserted(venuesJsonArray.length() - 1);
                                        loadMoreData(mQuery);
                                    }
                                }
                            }, 1000);
                        }
                    });

                    // Assigned after registration; the listener only dereferences it once the
                    // adapter calls onLoadMore.
                    handler = new Handler();
                }
            } else {
                if (lnrEmpty != null) {
                    recyclerView.setVisibility(View.GONE);
                    lnrEmpty.setVisibility(View.VISIBLE);
                    setSearchText(mQuery);
                }
            }
        } else {
            if (eventsJsonArray != null && eventsJsonArray.length() > 0) {
                recyclerView.setAdapter(null);
                searchOfferAdapter = new SearchOfferAdapter(mContext, eventsJsonArray, recyclerView);
                if (recyclerView != null) {
                    recyclerView.setAdapter(null);
                    recyclerView.setVisibility(View.VISIBLE);
                    lnrEmpty.setVisibility(View.GONE);
                    recyclerView.setAdapter(searchOfferAdapter);
                    recyclerView.getRecycledViewPool().clear();
                    searchOfferAdapter.notifyDataSetChanged();
                    recyclerView.addItemDecoration(new SimpleDividerItemDecoration(mActivity, R.drawable.search_divider));
                    if (lnrEmpty != null) {
                        if (eventsJsonArray.length() == 0) {
                            lnrEmpty.setVisibility(View.VISIBLE);
                            setSearchText(mQuery);
                        }
                    }
                    // Same flow for offers, guarded on the offers tab still being selected.
                    searchOfferAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                        @Override
                        public void onLoadMore() {
                            handler.postDelayed(new Runnable() {
                                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                                @Override
                                public void run() {
                                    if (!isLoading && !isVenueSelected) {
                                        isLoading = true;
                                        eventsJsonArray.put(null);
                                        searchOfferAdapter.notifyItemInserted(eventsJsonArray.length() - 1);
                                        loadMoreData(mQuery);
                                    }
                                }
                            }, 1000);
                        }
                    });

                    handler = new Handler();
                }
            } else {
                if (lnrEmpty != null) {
                    recyclerView.setVisibility(View.GONE);
                    lnrEmpty.setVisibility(View.VISIBLE);
                    setSearchText(mQuery);
                }
            }
        }
    }


    @Override
    public void onPause() {
        // Cancels every request tagged with TAG, both first-page and load-more. Volley does not
        // deliver replies for cancelled requests, so no handler runs on this fragment while it is
        // paused.
        VolleySingleton.getInstance().cancelPendingRequests(TAG);
        super.onPause();
        MainActivity.onHideKeyBoard(mActivity);
    }

    @Override
    public void onDestroyView() {
        // Nulls the bound view fields, so listeners that fire afterwards depend on the null checks
        // for swipeRefreshLayout and recyclerView.
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @OnClick({R.id.rlTab1, R.id.rlTab2})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlTab1:
                isVenueSelected = true;
                setTabUI(isVenueSelected);
                bindData();
                break;
            case R.id.rlTab2:
                isVenueSelected = false;
                setTabUI(isVenueSelected);
                bindData();
                break;
        }
    }

    /**
     * Fetches page mCurrentPage + 1 with the same criteria and page size, and merges it into the
     * current lists. Example: after page 1 it asks for CurrentPage=2. If the reply reports
     * currentPage 2, mCurrentPage moves to 2, so the next load-more asks for 3. Its error listener
     * only stops the spinner and does not retry.
     */
    private void loadMoreData(String query) {
        // the list this load-more is for: a newer search replaces it (its reply is then dropped). A load-more runs
        // only while its own tab is shown, and a later tab switch leaves the loading row in the list it was added to
        final JSONArray loadingVenues = venuesJsonArray;
        final boolean loadingOnVenues = isVenueSelected;
        Response.ErrorListener createRequestErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, error.toString());
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
            }
        };
        Response.Listener<JSONObject> createRequestSuccessListener = new Response.Listener<JSONObject>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d(TAG, jsonObject.toString());
                if (loadingVenues != venuesJsonArray)
                    return;
                if (swipeRefreshLayout != null)
                    swipeRefreshLayout.setRefreshing(false);
                String success = "";
                try {
                    success = jsonObject.getString("success");
                    // On "1" the reply's events and venues are both appended whichever tab asked,
                    // so both lists grow by the same page.
                    if (success.equals("1")) {
                        try {
                            JSONArray venues = jsonObject.getJSONArray("venues");
                            JSONArray events = jsonObject.getJSONArray("events");
                            // drop the loading placeholder appended before the request
                            isLoading = false;
                            if (loadingOnVenues) {
                                // Example: 11 entries with the placeholder last; index 10 is
                                // removed, and notifyItemRemoved(10) uses the new length.
                                venuesJsonArray.remove(venuesJsonArray.length() - 1);
                                clubListAdapter.notifyItemRemoved(venuesJsonArray.length());
                            } else {
                                eventsJsonArray.remove(eventsJsonArray.length() - 1);
                                if (eventsJsonArray.length() != 0 && searchOfferAdapter != null)
                                    searchOfferAdapter.notifyItemRemoved(eventsJsonArray.length());
                            }

                            if (events != null) {
                                for (int i = 0; i < events.length(); i++) {
                                    JSONObject eventObject = null;
                                    try {
                                        eventObject = events.getJSONObject(i);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Later pages drop only entries containing "SOLD OUT" or "sold
                                    // out". Entries reading "0 Remaining" or "null", which are
                                    // filtered out on page 1, are kept here.
                                    String convert = getJsonString(eventObject, "totalRemainingOffers");
                                    if (!convert.contains("SOLD OUT") && !convert.contains("sold out")) {
                                        eventsJsonArray.put(eventObject);
                                    }
                                }
                            }

                            if (venues != null) {
                                for (int i = 0; i < venues.length(); i++) {
                                    venuesJsonArray.put(venues.get(i));
                                    JSONObject venueObject = null;
                                    try {
                                        venueObject = venues.getJSONObject(i);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // The adapter's favourite list runs parallel to the venues,
                                    // with one flag per appended venue: true unless the value read
                                    // is exactly "false".
                                    String isFavThumbtack = getJsonString(venueObject, "isFavoriteVenue");
                                    if (!isFavThumbtack.equals("false")) {
                                        if (clubListAdapter.getFavList() != null) {
                                            clubListAdapter.getFavList().add(true);
                                        }
                                    } else {
                                        if (clubListAdapter.getFavList() != null) {
                                            clubListAdapter.getFavList().add(false);
                                        }
                                    }
                                }
                            }
                            // mCurrentPage only moves forward, so a reply that reports an older
                            // page cannot rewind paging.
                            int tempPage = jsonObject.getInt("currentPage");
                            if (tempPage > mCurrentPage) {
                                mCurrentPage = jsonObject.getInt("currentPage");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Refreshes the adapter of the tab shown now, which may differ from the
                        // one that asked, then calls its setLoaded.
                        if (isVenueSelected) {
                            if (clubListAdapter != null) {
                                clubListAdapter.notifyDataSetChanged();
                                clubListAdapter.setLoaded();
                            }
                        } else {
                            if (searchOfferAdapter != null) {
                                searchOfferAdapter.notifyDataSetChanged();
                                searchOfferAdapter.setLoaded();
                            }
                        }
                    } else if (success.equals("2")) {
                        // the last page: isLoading stays set, so no further page is asked for until a new search
                        if (loadingOnVenues) {
                            venuesJsonArray.remove(venuesJsonArray.length() - 1);
                            if (clubListAdapter != null) {
                                clubListAdapter.notifyDataSetChanged();
                                clubListAdapter.setLoaded();
                            }
                        } else {
                            eventsJsonArray.remove(eventsJsonArray.length() - 1);
                            if (searchOfferAdapter != null) {
                                searchOfferAdapter.notifyDataSetChanged();
                                searchOfferAdapter.setLoaded();
                            }
                        }
                    } else {
                        String message = jsonObject.getString("message");
                        dialog_info(mActivity, "", message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        // Same URL as searchItem apart from the page number. The request carries the same tag, so
        // onPause cancels it too.
        query = Uri.encode(query);
        String url = "https://203.0.113.10/api/user/" + getLoadedData(mContext, "userID") + "/venue/search/list?SearchCriteria=" + query + "&CurrentPage=" + (mCurrentPage + 1) + "&PageSize=" + mPageSize;
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.GET, url, null, createRequestSuccessListener, createRequestErrorListener);
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(10 * 1000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance().addToRequestQueue(jsonObjReq, TAG);
    }

    /**
     * Wraps the query in double quotes for the empty-list message, so pizza shows as "pizza"; an
     * empty query is shown without quotes. The test reads the argument but the text uses mQuery;
     * every caller passes mQuery, so the two are the same.
     */
    private void setSearchText(String query) {
        if (!(TextUtils.isEmpty(query))) {
            tvQueryText.setText("\"" + this.mQuery + "\"");
        } else {
            tvQueryText.setText(this.mQuery);
        }

    }

}
