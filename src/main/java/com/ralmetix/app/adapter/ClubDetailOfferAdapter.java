/*
 * Feeds a RecyclerView with offer rows from a JSONArray. Each bound row reads the image, title,
 * subtitle, end date and a date-hidden flag from the object at its position, then loads the image
 * with Glide. The row count is the length given to the constructor, not read from the array.
 * getJsonString maps absent keys and JSON null to empty strings, so the binding code can call
 * equals without null checks. Selected positions go into one set shared by all adapter instances.
 */
package com.ralmetix.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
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

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubDetailOfferAdapter extends RecyclerView.Adapter<ClubDetailOfferAdapter.MyViewHolder> {
    Context mContext;
    /**
     * Row count returned by getItemCount, fixed at construction and unaffected by later changes to
     * the array.
     */
    int mSize;
    /**
     * Static, so it is shared by every instance and outlives any one adapter; only the first
     * constructor call creates it.
     */
    public static Set<Integer> selection;
    private JSONArray OffersLists;
    public ClubDetailOfferAdapter(Context mContext, JSONArray offerLists, int length) {
        this.mContext = mContext;
        this.OffersLists = offerLists;
        this.mSize = length;
        if (selection == null)
            selection = new HashSet<>();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_club_detail_offers, parent, false);

        return new MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        JSONObject jsonObject = null;
        try {
            jsonObject = OffersLists.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String image = getJsonString(jsonObject,"eventImage");
        final String name = getJsonString(jsonObject,"title");
        final String subTitle = getJsonString(jsonObject,"subTitle");
        final String eventEndDateTime = getJsonString(jsonObject,"eventEndDateTime");
        String isEventDateDisabled = getJsonString(jsonObject,"isEventDateDisabled");

        holder.tvName.setText(name);
        holder.tvVenueName.setText(subTitle);
        holder.tvDateTime.setText(eventEndDateTime);

        // Compared as text, so only the exact string "true" hides the date; INVISIBLE keeps its
        // space, so the row layout does not shift.
        if(isEventDateDisabled.equals("true")){
            holder.tvDateTime.setVisibility(View.INVISIBLE);
        }
        else{
            // Set back explicitly because a recycled holder may still be hidden from an earlier
            // row.
            holder.tvDateTime.setVisibility(View.VISIBLE);
        }

        // Reset on every bind so a recycled row never keeps a background set elsewhere.
        holder.lnrMain.setBackgroundColor(Color.WHITE);

        // The image value is a path appended to the server base; on a failed load the default
        // image shows, and ALL caches both source and resized result on disk.
        Glide.with(mContext)
                .load("http://203.0.113.1/" + image)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .error(R.mipmap.default_event_venue_image)
                .into(holder.imgMain);

    }



    @Override
    public int getItemCount() {
        return mSize;
    }


    /**
     * Adding a position already in the set leaves it unchanged.
     */
    public void setSelection(int pos) {
        selection.add(pos);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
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
            // Fills the @Bind fields from itemView, so they are usable as soon as the holder
            // exists.
            ButterKnife.bind(this, itemView);
        }
    }


    private String getJsonString(JSONObject jsonObject, String stringKey) {
        String key = "";
        try {
            key = jsonObject.getString(stringKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Android's getString turns JSON null into the text "null"; for example {"subTitle":null}
        // yields "" here, as does a missing key.
        if(key.equals("null")){
            return "";
        }
        return key;
    }


}
