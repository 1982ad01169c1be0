/*
 * Shows a JSONArray of offers in a RecyclerView: non-null entries become offer rows and anything
 * else becomes a progress-spinner row. The constructor adds a scroll listener that calls
 * onLoadMore once the last visible row is near the end, and it then sets a loading flag. The host
 * must call setLoaded after adding data, or further pages are never requested. Each row stores its
 * position as a tag, and a click uses that tag to read the eventId and open the detail fragment
 * through MainActivity.
 */
package com.ralmetix.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyLog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralmetix.app.OnLoadMoreListener;
import com.ralmetix.app.R;
import com.ralmetix.app.activity.MainActivity;
import com.ralmetix.app.fragment.OfferDetailFragment;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchOfferAdapter extends RecyclerView.Adapter {

    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    Context mContext;
    private JSONArray OffersLists;
    private OnLoadMoreListener onLoadMoreListener;
    /**
     * For example, with 20 items and the last visible row at index 15, 20 <= 15 + 5, so the next
     * scroll asks for more.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;
    private boolean loading;
    /**
     * Static, so every adapter instance shares one set; it is created by the first constructor and
     * never cleared here.
     */
    public static Set<Integer> selection;

    public SearchOfferAdapter(Context mContext, JSONArray OffersLists, RecyclerView mRecyclerView) {
        this.mContext = mContext;
        this.OffersLists = OffersLists;
        if (selection == null) {
            selection = new HashSet<>();
        }
        // Load-more only works for LinearLayoutManager and its subclasses; with any other layout
        // manager no scroll listener is added.
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView
                    .getLayoutManager();

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager
                            .findLastVisibleItemPosition();
                    // The loading guard stops every scroll event after the threshold from asking
                    // for the same page again.
                    if (!loading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        // End has been reached
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // The flag is set even when no listener is registered, and it stays true
                        // until setLoaded is called.
                        loading = true;
                    }
                }
            });
        }
    }


    public void clearData() {
        int size = this.OffersLists.length();
        if (size > 0) {
            // Removing from the last index down means the indexes still to be removed never shift;
            // no change notification is sent, so the RecyclerView is not told about the removal
            // here.
            for (int i = size - 1; i >= 0; i--) {
                OffersLists.remove(i);

            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        try {
            // If get throws, for example for an out-of-range index, the catch leads to the
            // progress type.
            return OffersLists.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return VIEW_PROG;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {

            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_fav_offers, parent, false);
            vh = new MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.progressbar, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            JSONObject offer = null;
            try {
                offer = OffersLists.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Holders are recycled, so the row is hidden first; an offer that returns early below
            // never shows the previous offer's content.
            holder.itemView.setVisibility(View.INVISIBLE);
            // An entry that isn't a JSON object leaves the row unbound and hidden.
            if (offer == null)
                return;
            // Offers with any of these remaining markers are not filled in and stay hidden.
            if (getJsonString(offer, "totalRemainingOffers").equals("SOLD OUT")
                    || getJsonString(offer, "totalRemainingOffers").equals("0 Remaining")
                    || getJsonString(offer, "totalRemainingOffers").equals("null")) {

                return;
            }
            holder.itemView.setVisibility(View.VISIBLE);
            ((MyViewHolder) holder).lnrMain.setBackgroundColor(Color.WHITE);
            ((MyViewHolder) holder).lnrMain.setTag(position);
            ((MyViewHolder) holder).tvName.setText(getJsonString(offer, "title"));
            ((MyViewHolder) holder).tvVenueName.setText(getJsonString(offer, "venueName"));
            ((MyViewHolder) holder).tvDateTime.setText(getJsonString(offer, "eventEndDateTime"));

            // The flag is compared as text, so either a JSON boolean true or the string "true"
            // hides the date.
            if (getJsonString(offer, "isEventDateDisabled").equals("true")) {
                ((MyViewHolder) holder).tvDateTime.setVisibility(View.INVISIBLE);
            } else {
                ((MyViewHolder) holder).tvDateTime.setVisibility(View.VISIBLE);

            }


            // A missing, empty or null eventImage gives "" from getJsonString and uses the default
            // image; any other value is added as a path after the host.
            String imageUrl = TextUtils.isEmpty(getJsonString(offer, "eventImage")) ? "http://203.0.113.10/images/default_con.png" :
                    "http://203.0.113.10/" + getJsonString(offer, "eventImage");

            Log.d(VolleyLog.TAG, "onBindViewHolder: " + imageUrl);
            // If loading fails, the default_club_logo mipmap is shown instead.
            Glide.with(mContext).load(
                    imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).error(R.mipmap.default_club_logo)
                    .into(((MyViewHolder) holder).imgMain);


        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }


    @Override
    public int getItemCount() {
        return OffersLists.length();
    }


    /**
     * The position goes into the shared static set; a duplicate value is ignored by the HashSet.
     */
    public void setSelection(int count) {
        selection.add(count);

    }


    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * A missing field or a non-string value that getString cannot turn into text gives "". A JSON
     * null comes back from getString as "null" and is also turned into "", so callers never get
     * "null".
     */
    private String getJsonString(JSONObject jsonObject, String field) {
        String val = "";
        try {
            val = jsonObject.getString(field);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (val.equals("null"))
            return "";
        else
            return val;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        @Bind(R.id.imgMain)
        ImageView imgMain;
        @Bind(R.id.tvName)
        TextView tvName;
        @Bind(R.id.tvVenueName)
        TextView tvVenueName;
        @Bind(R.id.tvDateTime)
        TextView tvDateTime;

        @Bind(R.id.lnrMain)
        LinearLayout lnrMain;

        public MyViewHolder(View itemView) {
            super(itemView);
            // The bind must come before the two lines after it, since the annotated fields stay
            // null until it runs.
            ButterKnife.bind(this, itemView);
            lnrMain.setOnClickListener(this);
            tvName.setSelected(true);
            tvName.setFocusable(true);
        }

        @Override
        public void onClick(View v) {
            try {
                if (v.getId() == lnrMain.getId()) {
                    // The position is the one from the last onBindViewHolder. If the eventId
                    // lookup fails, the detail fragment is opened with an empty id.
                    int position = (int) lnrMain.getTag();
                    String event_id = "";
                    try {
                        event_id = OffersLists.getJSONObject(position).getString("eventId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MainActivity.loadContentFragmentWithBack(OfferDetailFragment.newInstance(event_id, ""), false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    /**
     * Re-arms the scroll listener; call it after the new items have been added to the array.
     */
    public void setLoaded() {
        loading = false;
    }


}
