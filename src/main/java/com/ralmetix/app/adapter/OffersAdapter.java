/*
 * Shows a list of offers from a JSON array in a RecyclerView and asks for more when the user
 * scrolls near the end. getItemViewType picks either an offer row or a progress-bar row for each
 * entry, and onCreateViewHolder inflates it. onBindViewHolder fills the offer row from the entry's
 * fields through getJsonString and loads its image with Glide. The scroll listener set up in the
 * constructor shares the loading flag with setLoaded: once the listener fires onLoadMore it stays
 * silent until the caller reports, via setLoaded, that the new page is in.
 */
package com.ralmetix.app.adapter;

import android.content.Context;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralmetix.app.OnLoadMoreListener;
import com.ralmetix.app.R;
import com.ralmetix.app.activity.MainActivity;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OffersAdapter extends RecyclerView.Adapter {

    /**
     * View type ids returned by getItemViewType and tested in onCreateViewHolder.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    Context mContext;
    private JSONArray offerList;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * How many positions from the end the last visible item may be before another page is
     * requested.
     */
    private int visibleThreshold = 10;
    private int lastVisibleItem, totalItemCount;
    /**
     * True from the moment a page is requested until setLoaded is called; it blocks repeated
     * requests while scrolling continues.
     */
    private boolean loading;

    public OffersAdapter(Context context, JSONArray offerList, RecyclerView recyclerView) {
        this.mContext = context;
        this.offerList = offerList;

        // The load-more listener is only installed for a LinearLayoutManager, because it relies on
        // findLastVisibleItemPosition; with any other layout manager onLoadMore is never triggered
        // from here.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView1, int dx, int dy) {
                    super.onScrolled(recyclerView1, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // request more items once the last visible item is within the threshold of the end
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        // The flag is set even when no listener is registered. Example: with 30
                        // items, last visible position 20 and threshold 10, 30 <= 30 fires once,
                        // and further scrolling does nothing until setLoaded resets the flag.
                        loading = true;
                    }
                }
            });
        }

    }

    /**
     * Shuffles the array in place and returns the same instance. Walking i down from the last
     * index, each slot is swapped with a random index j in 0..i; for three entries, i=2 picks j
     * from 0-2, i=1 picks from 0-1, and i=0 always swaps with itself. An empty array is returned
     * unchanged.
     */
    public static JSONArray shuffleJsonArray(JSONArray array)
            throws JSONException {
        // Implementing Fisher–Yates shuffle
        Random rnd = new Random();
        for (int i = array.length() - 1; i >= 0; i--) {
            int j = rnd.nextInt(i + 1);
            // Simple swap
            Object object = array.get(j);
            array.put(j, array.get(i));
            array.put(i, object);
        }
        return array;
    }

    @Override
    public int getItemViewType(int position) {
        // A non-null entry gets an offer row; if reading the position throws, the row falls back
        // to the progress type.
        try {
            return offerList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int type) {
        RecyclerView.ViewHolder holder;

        if (type == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_offer_list, parent, false);
            holder = new MyViewHolder(v);

        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);
            holder = new ProgressViewHolder(v);
        }

        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Fonts come from static MainActivity getters and are reapplied on every bind.
        if (holder instanceof MyViewHolder) {
            ((MyViewHolder) holder).tvOfferTitle.setTypeface(MainActivity.getTypeFaceLight());
            ((MyViewHolder) holder).tvOfferDetail.setTypeface(MainActivity.getTypeFaceSemiBold());
            ((MyViewHolder) holder).tvClubTitle.setTypeface(MainActivity.getTypeFaceSemiBold());
            ((MyViewHolder) holder).tvDateTime.setTypeface(MainActivity.getTypeFaceLight());
            ((MyViewHolder) holder).tvSubscribeDesc.setTypeface(MainActivity.getTypeFaceBold());
            ((MyViewHolder) holder).tvSubscribeHere.setTypeface(MainActivity.getTypeFaceRegular());

            JSONObject jsonObject = null;

            try {
                jsonObject = offerList.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // An entry that lacks the eventImage key hides both layouts and skips the rest of the
            // bind. Any entry that has the key, even with an empty value, shows the main layout.
            // The subscribe layout is hidden in both branches.
            if (jsonObject != null && !jsonObject.has("eventImage")) {
                ((MyViewHolder) holder).lnr_Main.setVisibility(View.GONE);
                ((MyViewHolder) holder).lnrSubscribe.setVisibility(View.GONE);
                return;
            } else {
                ((MyViewHolder) holder).lnr_Main.setVisibility(View.VISIBLE);
                ((MyViewHolder) holder).lnrSubscribe.setVisibility(View.GONE);
            }

            try {
                // If the featured value cannot be read, the catch hides the badge, the same as
                // false.
                if (jsonObject.getBoolean("featured")) {
                    ((MyViewHolder) holder).featuredIv.setVisibility(View.VISIBLE);
                } else {
                    ((MyViewHolder) holder).featuredIv.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                ((MyViewHolder) holder).featuredIv.setVisibility(View.GONE);
            }

            String eventImage = getJsonString(jsonObject, "eventImage");
            String totalRemainingOffers = getJsonString(jsonObject, "totalRemainingOffers");
            String title = getJsonString(jsonObject, "title");
            String offers = getJsonString(jsonObject, "subTitle");
            String venueName = getJsonString(jsonObject, "venueName");
            String eventEndDateTime = getJsonString(jsonObject, "eventEndDateTime");
            String isEventDateDisabled = getJsonString(jsonObject, "isEventDateDisabled");

            ((MyViewHolder) holder).tvOfferTitle.setText(title);
            ((MyViewHolder) holder).tvOfferDetail.setText(offers);
            ((MyViewHolder) holder).tvClubTitle.setText(venueName);
            ((MyViewHolder) holder).tvDateTime.setText(eventEndDateTime);

            // Only the exact text true hides the date; INVISIBLE keeps its space so the row does
            // not shift. Any other value, including empty, shows it.
            if (isEventDateDisabled.equals("true")) {
                ((MyViewHolder) holder).tvDateTime.setVisibility(View.INVISIBLE);
            } else
                ((MyViewHolder) holder).tvDateTime.setVisibility(View.VISIBLE);

            Log.d("Constraints", "onBindViewHolder: "+totalRemainingOffers);
            // The remaining-count label is hidden when the text holds a minus sign or either
            // sold-out spelling. Otherwise it is shown in upper case, so "5 left" becomes "5
            // LEFT". An empty count still leaves the label visible with no text.
            if (totalRemainingOffers.contains("-") ||
                    totalRemainingOffers.contains("SOLD OUT") ||
                    totalRemainingOffers.contains("sold out")) {
                ((MyViewHolder) holder).tvRemaining.setVisibility(View.GONE);
            } else {
                ((MyViewHolder) holder).tvRemaining.setText(totalRemainingOffers.toUpperCase());
                ((MyViewHolder) holder).tvRemaining.setVisibility(View.VISIBLE);
            }

            // With no image path, a default image on the same host is used; otherwise the path is
            // appended to the host root.
            String ImageUrl = TextUtils.isEmpty(eventImage) ? "http://203.0.113.10/images/default_con.png" : ("http://203.0.113.10/" + eventImage);

            // Loaded images are not written to Glide's disk cache; if loading fails, the bundled
            // default venue image is shown instead.
            Glide.with(mContext)
                    .load(ImageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop()
                    .dontAnimate()
                    .error(R.mipmap.default_event_venue_image)
                    .into(((MyViewHolder) holder).imgMainBg);

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return offerList.length();
    }

    @Override
    public long getItemId(int position) {
        // Defers to the base adapter, so item ids are whatever RecyclerView.Adapter supplies by
        // default.
        return super.getItemId(position);
    }

    // Returns the value for the key, or an empty string when it is missing or JSON null
    private String getJsonString(JSONObject jsonObject, String key) {
        String resukt = "";
        try {
            resukt = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The check also turns a value whose text is literally null into an empty string, so
        // callers cannot tell it apart from a missing key.
        if (resukt.equals("null"))
            resukt = "";

        return resukt;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }


    /**
     * Must be called once the requested page has been added, or the scroll listener never asks for
     * another.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * Holder for the loading row; its bar is set to indeterminate each time it is bound.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * ButterKnife.bind in the constructor fills these fields through the matching ViewBinder. They
     * are package-visible so that binder can assign them.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.imgMainBg)
        ImageView imgMainBg;
        @Bind(R.id.tvRemaining)
        TextView tvRemaining;
        @Bind(R.id.tvOfferTitle)
        TextView tvOfferTitle;
        @Bind(R.id.tvOfferDetail)
        TextView tvOfferDetail;
        @Bind(R.id.tvClubTitle)
        TextView tvClubTitle;
        @Bind(R.id.tvDateTime)
        TextView tvDateTime;
        @Bind(R.id.lnr_Main)
        LinearLayout lnr_Main;
        @Bind(R.id.lnrSubscribe)
        LinearLayout lnrSubscribe;
        @Bind(R.id.tvSubscribeDesc)
        TextView tvSubscribeDesc;
        @Bind(R.id.tvSubscribeHere)
        TextView tvSubscribeHere;
        @Bind(R.id.featured_iv)
        ImageView featuredIv;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // Selected and focusable states are set once per holder rather than on each bind, so
            // they persist across recycling.
            tvOfferTitle.setSelected(true);
            tvOfferDetail.setSelected(true);

            tvOfferTitle.setFocusable(true);
            tvOfferDetail.setFocusable(true);
        }
    }


}
