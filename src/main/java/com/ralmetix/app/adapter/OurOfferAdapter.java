/*
 * Shows a JSON array of offers as rows in a RecyclerView, each with a title, subtitle, end date
 * and an image loaded through Glide. The static selection set, filled by setSelection, decides
 * each row's background colour at bind time. getJsonString reads every text field and turns
 * missing values into empty strings.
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

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OurOfferAdapter extends RecyclerView.Adapter<OurOfferAdapter.MyViewHolder> {
    // positions marked as selected, shared by all adapter instances
    public static Set<Integer> selection;
    Context mContext;
    private JSONArray OffersLists;

    public OurOfferAdapter(Context context, JSONArray offerLists) {
        this.mContext = context;
        this.OffersLists = offerLists;
        // The set is created only while it is still null; later adapters reuse it, and nothing
        // here removes entries, so positions marked for one list stay marked in the next.
        if (selection == null) {
            selection = new HashSet<>();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_our_offers, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(OurOfferAdapter.MyViewHolder holder, int position) {
        JSONObject object = null;
        try {
            object = OffersLists.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An entry that cannot be read as an object skips the bind, leaving the holder's previous
        // contents in place.
        if (object == null) {
            return;
        }

        // Selection is keyed by position, not by entry, so it marks whatever entry sits at that
        // index. Selected rows are white and the rest light grey.
        if (selection.contains(position)) {
            holder.lnrMain.setBackgroundColor(Color.WHITE);
        } else {
            holder.lnrMain.setBackgroundColor(Color.parseColor("#F0F0F0"));
        }

        holder.tvName.setText(getJsonString(object, "title"));
        holder.tvSubTitle.setText(getJsonString(object, "subTitle"));
        holder.tvDateTime.setText(getJsonString(object, "eventEndDateTime"));

        String isEventDateDisabled = getJsonString(object, "isEventDateDisabled");
        // Only the exact text true hides the date, and INVISIBLE keeps its space.
        if (isEventDateDisabled.equals("true")) {
            holder.tvDateTime.setVisibility(View.INVISIBLE);
        } else
            holder.tvDateTime.setVisibility(View.VISIBLE);

        String eventImage = getJsonString(object, "eventImage");

        // For an empty path, any pending Glide load on the view is cleared first so a recycled row
        // does not later receive another entry's image; then the default logo is set. Non-empty
        // paths are cached on disk and fall back to the same logo on failure.
        if (TextUtils.isEmpty(eventImage)) {
            Glide.clear(holder.imgMain);
            holder.imgMain.setImageResource(R.mipmap.default_club_logo);
        } else {
            Glide.with(mContext)
                    .load("http://203.0.113.10/" + eventImage)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .centerCrop()
                    .error(R.mipmap.default_club_logo)
                    .into(holder.imgMain);
        }
    }

    @Override
    public int getItemCount() {
        return OffersLists.length();
    }

    /**
     * Looks up a resource id by name among mipmaps, then among drawables; returns 0 when neither
     * has it.
     */
    private int getImgResource(String imageName) {
        int resId = mContext.getResources().getIdentifier(imageName, "mipmap", mContext.getPackageName());
        if (resId == 0) {
            resId = getImgResourceDrawable(imageName);
        }
        return resId;
    }

    private int getImgResourceDrawable(String imageName) {
        return mContext.getResources().getIdentifier(imageName, "drawable", mContext.getPackageName());
    }

    /**
     * Adding a position that is already present has no effect, because the set holds each position
     * once.
     */
    public void setSelection(int position) {
        selection.add(position);
    }


    // Returns the value for the key, or an empty string when it is missing or JSON null
    private String getJsonString(JSONObject jsonObject, String key) {
        String resukt = "";
        try {
            resukt = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A value whose text is literally null is blanked as well.
        if (resukt.equals("null"))
            resukt = "";

        return resukt;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.imgMain)
        ImageView imgMain;
        @Bind(R.id.tvName)
        TextView tvName;
        @Bind(R.id.tvSubTitle)
        TextView tvSubTitle;
        @Bind(R.id.tvDateTime)
        TextView tvDateTime;
        @Bind(R.id.lnrMain)
        LinearLayout lnrMain;

        /**
         * ButterKnife.bind must run before the fields are touched; the name label is selected and
         * made focusable once per holder.
         */
        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            tvName.setSelected(true);
            tvName.setFocusable(true);
        }
    }


}
