/*
 * Shows favourite offers from a JSONArray in a RecyclerView and opens an offer's detail screen
 * when its row is tapped. onCreateViewHolder inflates a row, and the holder wires the click
 * listener once. onBindViewHolder fills title, venue, end time and image for a position, and it
 * stores that position as the row's tag. The click handler reads the tag back to find the JSON
 * object and its eventId. A static selection set, filled through setSelection, is shared by every
 * instance and decides the row background when the adapter is built for the favourites screen.
 */
package com.ralmetix.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralmetix.app.R;
import com.ralmetix.app.activity.MainActivity;
import com.ralmetix.app.fragment.OfferDetailFragment;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteOfferAdapter extends RecyclerView.Adapter<FavouriteOfferAdapter.MyViewHolder> {
    Context mContext;
    private JSONArray OffersLists;
    private boolean isFavouriteFragment = false;
    /**
     * The set is static, so every instance of the adapter shares it, and it lives on after any one
     * adapter. Its entries are adapter positions.
     */
    public static Set<Integer> selection;

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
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

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            lnrMain.setOnClickListener(this);
            // Selecting the name view lets a marquee-style text view scroll when the title is too
            // long.
            tvName.setSelected(true);
            tvName.setFocusable(true);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == lnrMain.getId()) {
                // The tag is the position stored by onBindViewHolder, so the row must have been
                // bound before this click works.
                int pos = (int) lnrMain.getTag();
                JSONObject object = null;
                // If the JSON lookup fails, eventId stays "" and the detail fragment is still
                // opened with that empty id.
                String eventId = "";
                try {
                    object = OffersLists.getJSONObject(pos);
                    eventId = object.getString("eventId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MainActivity.loadContentFragmentWithBack(OfferDetailFragment.newInstance(eventId,""), false);
            }
        }
    }


    public FavouriteOfferAdapter(Context context, JSONArray offerLists, boolean isFavouriteFragment) {
        this.mContext = context;
        this.OffersLists = offerLists;
        // The set is created by the first adapter only; later adapters reuse it and do not clear
        // it.
        if (selection == null)
            selection = new HashSet<>();
        this.isFavouriteFragment = isFavouriteFragment;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_fav_offers, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        JSONObject object = null;
        try {
            object = OffersLists.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If the item is not a JSON object, the method returns early and the recycled holder keeps
        // whatever it showed before.
        if (object == null) return;
        if (isFavouriteFragment) {
            // On the favourites screen, positions in selection get white and all others get light
            // grey; on any other screen every row is white.
            if (selection.contains(position)) {
                holder.lnrMain.setBackgroundColor(Color.WHITE);
            } else {
                holder.lnrMain.setBackgroundColor(Color.parseColor("#F0F0F0"));
            }
        } else
            holder.lnrMain.setBackgroundColor(Color.WHITE);
        holder.lnrMain.setTag(position);
        holder.tvName.setText(getJsonString(object, "title"));
        holder.tvVenueName.setText(getJsonString(object, "venueName"));
        holder.tvDateTime.setText(getJsonString(object, "eventEndDateTime"));
        // The flag is compared as the text "true", so a missing or null value keeps the date
        // visible.
        if (getJsonString(object, "isEventDateDisabled").equals("true")) {
            holder.tvDateTime.setVisibility(View.INVISIBLE);
        } else {
            holder.tvDateTime.setVisibility(View.VISIBLE);
        }
        String url = "http://203.0.113.10/";

        // An empty or null eventImage uses the default picture; otherwise the value is appended to
        // the host, so "img/a.png" becomes the base URL followed by img/a.png.
        if (TextUtils.isEmpty(getJsonString(object, "eventImage"))) {
            url = "http://203.0.113.10/images/default_con.png";
        } else {
            url += getJsonString(object, "eventImage");
        }

        // Glide caches the image on disk, and it shows the club logo mipmap if loading fails.
        Glide.with(mContext)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.default_club_logo)
                .into(holder.imgMain);
    }

    @Override
    public int getItemCount() {
        return OffersLists.length();
    }

    public void setSelection(int position) {
        // Only adds positions; nothing in this class removes them or refreshes rows, so the caller
        // must trigger a rebind to see the change.
        selection.add(position);
    }


    /**
     * Returns "" when the key is missing, and also when the value is the JSON null, because
     * getString turns it into the text "null".
     */
    private String getJsonString(JSONObject object, String key) {
        String value = "";
        try {
            value = object.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (value.equals("null")) value = "";
        return value;
    }
}
