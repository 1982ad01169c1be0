/*
 * Shows the user's favourite venues and favourite offers as two tabs over two RecyclerViews,
 * loading each list with a Volley request. The static flag isVenueVisible picks the tab.
 * onCreateView chooses the first tab from MainActivity.showFavouriteVenues or the first argument,
 * then either redraws a cached response string or calls setService. setService shows the empty
 * panel and queues a request. Its success listeners pass the JSON to setVenueList or setEventList,
 * which parse the "result" array, build an adapter and switch between list and empty panel.
 * Callbacks null-check views because ButterKnife.unbind clears them in onDestroyView, and onPause
 * cancels requests tagged TAG.
 */
package com.ralmetix.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralmetix.app.R;
import com.ralmetix.app.activity.MainActivity;
import com.ralmetix.app.adapter.FavouriteOfferAdapter;
import com.ralmetix.app.adapter.FavouriteVenueAdapter;
import com.ralmetix.app.network.CustomRequest;
import com.ralmetix.app.network.VolleySingleton;
import com.ralmetix.app.utils.SimpleDividerItemDecoration;
import com.ralmetix.app.widget.RecyclerItemClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouritesFragment extends BaseFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so the offers badge can be drawn in onCreateView before any fetch; setEventList
     * overwrites it with the filtered offer count.
     */
    public static int favouriteOfferCount = 0;
    /**
     * True means the venues tab is shown. It is static, so it survives the view being rebuilt
     * without onCreate, for example on return from the back stack.
     */
    public static boolean isVenueVisible = false;
    /**
     * Self-reference handed to FavouriteVenueAdapter.
     */
    FavouritesFragment favouritesFragment;
    Context mContext;
    Activity mActivity;
    @Bind(R.id.tvVenues)
    TextView tvVenues;
    @Bind(R.id.tabVenues)
    LinearLayout tabVenues;
    @Bind(R.id.tvOffers)
    TextView tvOffers;
    @Bind(R.id.txtOffNum)
    TextView txtOffNum;
    @Bind(R.id.tabOffers)
    LinearLayout tabOffers;
    @Bind(R.id.recycler_view_venue)
    RecyclerView recyclerViewVenue;
    @Bind(R.id.recycler_view_offer)
    RecyclerView recyclerViewOffer;
    @Bind(R.id.lnrEmpty)
    LinearLayout lnrEmpty;
    @Bind(R.id.lnrTab)
    LinearLayout lnrTab;
    @Bind(R.id.tvEmptyText)
    TextView tvEmptyText;
    @Bind(R.id.tvEmptySearch)
    TextView tvEmptySearch;
    FavouriteVenueAdapter favouriteVenueAdapter;
    FavouriteOfferAdapter favouriteOfferAdapter;
    /**
     * Latest parsed lists. jsonArray holds the filtered offers, and the offer click handler
     * indexes it by adapter position, so it must match what the adapter shows.
     */
    JSONArray jsonArrayVenue = new JSONArray(), jsonArray = new JSONArray();
    /**
     * Kept so setEventList can remove the previous listener before adding a new one.
     */
    RecyclerItemClickListener offerClickListener;
    /**
     * Only its flags are used, to underline tvEmptySearch.
     */
    Paint mPaint;
    /**
     * Only read when building request URIs, so every request asks for page 0 with 10 items.
     */
    int mCurrentPage = 0;
    int mPageSize = 10;
    private String mParam1;
    private String mParam2;
    private static String EMPTY_MSG_OFFER = "YOU HAVE NOT ADDED YOUR FAVOURITE VENUES YET.\n\n WHY NOT SHOW SOME LOVE?";
    private static String EMPTY_MSG_VENUE = "YOU HAVE NOT ADDED YOUR FAVOURITE VENUES YET.\n\n WHY NOT SHOW SOME LOVE?";
    private static String EMPTY_SEARCH_VENUE = "SEARCH VENUES";
    private static String EMPTY_SEARCH_OFFER = "SEARCH VENUES";

    private static final String TAG = "FavouritesFragment";
    /**
     * Raw JSON of the last successful load per tab. Null or empty means the tab must be fetched;
     * setResponse clears both.
     */
    private String mVenueFavResponse, mEventFavResponse;

    public FavouritesFragment() {
    }

    /**
     * param1 decides the first tab in onCreateView: "0" selects venues, any other non-empty value
     * selects offers, and null or empty keeps the current isVenueVisible.
     */
    public static FavouritesFragment newInstance(String param1, String param2) {
        FavouritesFragment fragment = new FavouritesFragment();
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
        favouritesFragment = this;
        // Each new instance starts on the offers tab unless onCreateView picks otherwise.
        isVenueVisible = false;
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        mPaint = new Paint();
        mPaint.setColor(Color.RED);
        mPaint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_favourites, container, false);
        ButterKnife.bind(this, rootView);

        // Shows the count from the previous load straight away; a value below 1 hides the badge.
        setOffNum(favouriteOfferCount);

        setTabUI(isVenueVisible);

        // The flag is cleared here so it forces the venues tab only once, not on every later view
        // rebuild.
        if (MainActivity.showFavouriteVenues) {
            MainActivity.showFavouriteVenues = false;
            isVenueVisible = true;
            setTabUI(isVenueVisible);
            // Reuses the cached venue response instead of fetching again.
            if (TextUtils.isEmpty(mVenueFavResponse)) {
                setService(isVenueVisible);
            } else {
                setVenueList(mVenueFavResponse);
            }
        } else if (TextUtils.isEmpty(mParam1)) {
            setService(isVenueVisible);
        } else {
            if (mParam1.equals("0")) {
                isVenueVisible = true;
            } else {
                isVenueVisible = false;
            }
            setTabUI(isVenueVisible);
            setService(isVenueVisible);
        }
        tvEmptySearch.setPaintFlags(mPaint.getFlags());

        // When an offer response is cached, the current tab is drawn again. The venue branch draws
        // the value getLoadedData returns for "mVenueFavResponse". The offer branch checks that
        // key's counterpart but draws the in-memory mEventFavResponse.
        if (!TextUtils.isEmpty(mEventFavResponse)) {
            if (isVenueVisible) {
                if (!TextUtils.isEmpty(getLoadedData(mActivity, "mVenueFavResponse"))) {
                    setVenueList(getLoadedData(mActivity, "mVenueFavResponse"));
                }
            } else {
                if (!TextUtils.isEmpty(getLoadedData(mActivity, "mEventFavResponse"))) {
                    setEventList(mEventFavResponse);
                }
            }
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets up the header shared through MainActivity each time this screen becomes active.
        MainActivity.header_layout_inner.setVisibility(View.VISIBLE);
        MainActivity.setBackButton(false);
        MainActivity.setVisibleHeaderRightMap(false);
        MainActivity.setVisibleHeaderMapHome(false);
        MainActivity.hideSelectionLocation();
        MainActivity.setHeaderTitle("MY FAVOURITES");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * A tab tap switches isVenueVisible and the tab styling, then draws that tab's cached response
     * or fetches it if none is cached. The search link defers to MainActivity.setSearchTabsClick.
     */
    @OnClick({R.id.tabVenues, R.id.tabOffers, R.id.tvEmptySearch})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tabVenues:
                isVenueVisible = true;
                setTabUI(isVenueVisible);
                if (TextUtils.isEmpty(mVenueFavResponse)) {
                    setService(isVenueVisible);
                } else {
                    setVenueList(mVenueFavResponse);
                }
                break;
            case R.id.tabOffers:
                isVenueVisible = false;
                setTabUI(isVenueVisible);

                if (TextUtils.isEmpty(mEventFavResponse)) {
                    setService(isVenueVisible);
                } else {
                    setEventList(mEventFavResponse);
                }
                break;

            case R.id.tvEmptySearch:
                MainActivity.setSearchTabsClick();
                break;

        }
    }

    /**
     * Changes only list visibility and tab colours: the selected tab gets tab_bg with white text,
     * the other white with dark grey text. lnrEmpty is left as it was.
     */
    private void setTabUI(boolean isVenue) {
        if (isVenue) {
            recyclerViewVenue.setVisibility(View.VISIBLE);
            recyclerViewOffer.setVisibility(View.GONE);

            tabVenues.setBackgroundColor(getResources().getColor(R.color.tab_bg));
            tvVenues.setTextColor(getResources().getColor(R.color.white));

            tabOffers.setBackgroundColor(getResources().getColor(R.color.white));
            tvOffers.setTextColor(getResources().getColor(R.color.txt_color_dark_gray));
        } else {
            recyclerViewVenue.setVisibility(View.GONE);
            recyclerViewOffer.setVisibility(View.VISIBLE);

            tabVenues.setBackgroundColor(getResources().getColor(R.color.white));
            tvVenues.setTextColor(getResources().getColor(R.color.txt_color_dark_gray));

            tabOffers.setBackgroundColor(getResources().getColor(R.color.tab_bg));
            tvOffers.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Clears both caches and refetches the current tab, so the next switch to the other tab also
     * fetches.
     */
    public void setResponse() {
        mEventFavResponse = "";
        mVenueFavResponse = "";
        setService(isVenueVisible);
    }

    /**
     * The text is set in both cases. For example, 0 gives "0" hidden, 3 gives "3" visible, and
     * negative values are hidden too.
     */
    public void setOffNum(int num) {
        if (num < 1) {
            txtOffNum.setText("" + num);
            txtOffNum.setVisibility(View.GONE);
        } else {
            txtOffNum.setText("" + num);
            txtOffNum.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On failure the offer empty panel is shown; the null check covers a response that arrives
     * after the view was unbound.
     */
    Response.ErrorListener ErrorListenerEvent = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d(TAG, error.toString());
            if (lnrEmpty != null) {
                lnrEmpty.setVisibility(View.VISIBLE);
                recyclerViewVenue.setVisibility(View.GONE);
                recyclerViewOffer.setVisibility(View.GONE);

                tvEmptyText.setText(EMPTY_MSG_OFFER);
                tvEmptySearch.setText(EMPTY_SEARCH_OFFER);
            }
        }
    };

    /**
     * A "success" of "1" draws and caches the response. "2" draws it without caching, so the next
     * tab tap fetches again. Other values change nothing, and a missing key throws JSONException,
     * which is only printed.
     */
    Response.Listener<JSONObject> SuccessListenerEvent = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Log.d(TAG, response.toString());
            try {
                String Success = response.getString("success");
                if (Success.equals("1")) {
                    setEventList(response.toString());
                    mEventFavResponse = response.toString();
                    saveLoadedData(mContext, "mEventFavResponse", mEventFavResponse);
                } else if (Success.equals("2")) {
                    setEventList(response.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The empty panel is shown before the request so a stale list stays hidden while loading. The
     * view null check allows this to be called through setResponse when no view is bound, and the
     * request is still queued.
     */
    private void setService(final boolean isVenue) {

        if (!isVenue) {
            if (tvEmptyText != null) {
                tvEmptyText.setText(EMPTY_MSG_OFFER);
                tvEmptySearch.setText(EMPTY_SEARCH_OFFER);
                lnrEmpty.setVisibility(View.VISIBLE);
                recyclerViewVenue.setVisibility(View.GONE);
                recyclerViewOffer.setVisibility(View.GONE);
            }

            // The user id comes from getLoadedData with key "userID", and the paging values go in
            // the query string.
            String uri = "http://203.0.113.10/api/user/" + getLoadedData(mContext, "userID") + "/event/favourite/list?CurrentPage=" + mCurrentPage + "&PageSize=" + mPageSize;
            CustomRequest jsonObjReq = new CustomRequest(uri, null, SuccessListenerEvent, ErrorListenerEvent);
            // Tagging with TAG lets onPause cancel this request together with any others from this
            // fragment.
            VolleySingleton.getInstance().addToRequestQueue(jsonObjReq, TAG);
        } else {
            if (tvEmptyText != null) {
                tvEmptyText.setText(EMPTY_MSG_VENUE);
                tvEmptySearch.setText(EMPTY_SEARCH_VENUE);
                lnrEmpty.setVisibility(View.VISIBLE);
                recyclerViewVenue.setVisibility(View.GONE);
                recyclerViewOffer.setVisibility(View.GONE);
            }

            String uri = "http://203.0.113.10/api/user/" + getLoadedData(mContext, "userID") + "/venue/favourite/list?CurrentPage=" + mCurrentPage + "&PageSize=" + mPageSize;
            CustomRequest jsonObjReq = new CustomRequest(uri, null, SuccessListenerVenue, ErrorListenerVenue);
            VolleySingleton.getInstance().addToRequestQueue(jsonObjReq, TAG);
        }


    }

    /**
     * Same as the offer error path, but with the venue texts.
     */
    Response.ErrorListener ErrorListenerVenue = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d(TAG, error.toString());
            if (lnrEmpty != null) {
                lnrEmpty.setVisibility(View.VISIBLE);
                recyclerViewVenue.setVisibility(View.GONE);
                recyclerViewOffer.setVisibility(View.GONE);

                tvEmptyText.setText(EMPTY_MSG_VENUE);
                tvEmptySearch.setText(EMPTY_SEARCH_VENUE);
            }
        }
    };

    /**
     * Same status handling as SuccessListenerEvent, but for venues: only "1" fills
     * mVenueFavResponse and saves it under "mVenueFavResponse".
     */
    Response.Listener<JSONObject> SuccessListenerVenue = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Log.d(TAG, response.toString());
            try {
                String Success = response.getString("success");
                if (Success.equals("1")) {
                    setVenueList(response.toString());

                    mVenueFavResponse = response.toString();
                    saveLoadedData(mContext, "mVenueFavResponse", mVenueFavResponse);
                } else if (Success.equals("2")) {
                    setVenueList(response.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Returns early when the view is unbound. If parsing throws, jsonArrayVenue keeps its previous
     * list and that list is drawn again.
     */
    private void setVenueList(String response) {
        if (recyclerViewVenue == null)
            return;
        recyclerViewVenue.setVerticalScrollBarEnabled(false);
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            jsonArrayVenue = jsonObject.getJSONArray("result");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonArrayVenue != null) {
            if (jsonArrayVenue.length() > 0) {
                // A new adapter and layout manager are made on every call, replacing the previous
                // ones.
                favouriteVenueAdapter = new FavouriteVenueAdapter(mContext, jsonArrayVenue, favouritesFragment);
                lnrEmpty.setVisibility(View.GONE);
                recyclerViewVenue.setVisibility(View.VISIBLE);
                recyclerViewOffer.setVisibility(View.GONE);

                recyclerViewVenue.setAdapter(favouriteVenueAdapter);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                recyclerViewVenue.setLayoutManager(mLayoutManager);

            }
        }

        // Texts are set even when the list is shown, so the panel is ready if a later load is
        // empty.
        tvEmptyText.setText(EMPTY_MSG_VENUE);
        tvEmptySearch.setText(EMPTY_SEARCH_VENUE);

        // This final check decides visibility. An empty "result" array shows the empty panel with
        // the venue texts.
        if (jsonArrayVenue.length() == 0) {
            lnrEmpty.setVisibility(View.VISIBLE);
            recyclerViewVenue.setVisibility(View.GONE);
            recyclerViewOffer.setVisibility(View.GONE);
        } else {
            lnrEmpty.setVisibility(View.GONE);
            recyclerViewVenue.setVisibility(View.VISIBLE);
            recyclerViewOffer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels requests tagged TAG, so in-flight favourite loads are dropped while the screen
        // is paused.
        VolleySingleton.getInstance().cancelPendingRequests(TAG);
    }

    /**
     * Builds the filtered offer list and its adapter, then updates the badge count. jsonArray is
     * replaced only when "result" parses; otherwise the previous filtered list is redrawn.
     */
    private void setEventList(String response) {
        if (recyclerViewOffer == null)
            return;
        recyclerViewOffer.setVerticalScrollBarEnabled(false);

        JSONObject jsonObject = null;
        JSONArray jsonArrayLocal = null;
        try {
            jsonObject = new JSONObject(response);
            jsonArrayLocal = jsonObject.getJSONArray("result");
            if (jsonArrayLocal != null) {
                // A fresh array, so offers from an earlier load are not kept.
                jsonArray = new JSONArray();

                // Offers with nothing left are not listed
                for (int i = 0; i < jsonArrayLocal.length(); i++) {
                    JSONObject jsonObj = null;
                    try {
                        jsonObj = jsonArrayLocal.getJSONObject(i);
                        // Compares against the exact text "0 Remaining". An item lacking the key
                        // throws inside the inner try and is skipped without stopping the loop.
                        // For example, three offers with one at "0 Remaining" list two and set the
                        // badge to 2.
                        if (!jsonObj.getString("totalRemainingOffers").equals("0 Remaining"))
                            jsonArray.put(jsonObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (jsonArray != null) {
            if (jsonArray.length() > 0) {
                favouriteOfferAdapter = new FavouriteOfferAdapter(mContext, jsonArray, true);

                lnrEmpty.setVisibility(View.GONE);
                recyclerViewVenue.setVisibility(View.GONE);
                recyclerViewOffer.setVisibility(View.VISIBLE);

                recyclerViewOffer.setAdapter(favouriteOfferAdapter);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false) {
                    @Override
                    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                        super.onLayoutChildren(recycler, state);
                        findFirstVisibleItemPosition();
                    }
                };

                recyclerViewOffer.setLayoutManager(layoutManager);
                // The RecyclerView outlives reloads, so the divider is added only the first time;
                // otherwise dividers would stack on each refresh.
                if (recyclerViewOffer.getItemDecorationCount() == 0)
                    recyclerViewOffer.addItemDecoration(new SimpleDividerItemDecoration(
                            mActivity,
                            0
                    ));


                // Removes the listener from the previous load so one tap does not open the detail
                // screen several times.
                recyclerViewOffer.removeOnItemTouchListener(offerClickListener);
                offerClickListener = new RecyclerItemClickListener(mActivity, new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        MainActivity.hideKeyboard(recyclerViewOffer);

                        favouriteOfferAdapter.setSelection(position);

                        // Makes a rebuilt view, for example after going back from the detail
                        // screen, open on the offers tab.
                        isVenueVisible = false;

                        String eventID = "";
                        try {
                            // Reads from the filtered jsonArray, whose positions match the
                            // adapter. On failure eventID stays "" and the detail fragment still
                            // opens.
                            eventID = jsonArray.getJSONObject(position).getString("eventId");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        MainActivity.loadContentFragmentWithBack(OfferDetailFragment.newInstance(eventID, ""), false);
                    }
                });
                recyclerViewOffer.addOnItemTouchListener(offerClickListener);
            }
        }

        tvEmptyText.setText(EMPTY_MSG_OFFER);
        tvEmptySearch.setText(EMPTY_SEARCH_OFFER);

        // Stored statically so a newly built view's badge shows this count before its own fetch
        // completes.
        favouriteOfferCount = jsonArray.length();
        setOffNum(favouriteOfferCount);

        // Decides the final visibility, as in setVenueList, using the filtered list, so a response
        // whose offers are all "0 Remaining" shows the empty panel.
        if (jsonArray.length() == 0) {
            lnrEmpty.setVisibility(View.VISIBLE);
            recyclerViewVenue.setVisibility(View.GONE);
            recyclerViewOffer.setVisibility(View.GONE);
        } else {
            lnrEmpty.setVisibility(View.GONE);
            recyclerViewVenue.setVisibility(View.GONE);
            recyclerViewOffer.setVisibility(View.VISIBLE);
        }
    }
}
