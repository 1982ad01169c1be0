/*
 * Lists the user's favourite venues from a JSONArray and lets the user open a venue or remove it
 * from favourites. onBindViewHolder stores the position as the tag on both the row and the heart
 * icon. The holder's click handler reads that tag, saves it in mCorrentPos, and then either opens
 * ClubDetailFragment or shows a yes/no dialog. Choosing Yes posts a remove request through Volley.
 * Its success listener captures mCorrentPos when it is created and deletes that entry from the
 * shared array, refreshes the list and notifies FavouritesFragment.
 */
package com.ralmetix.app.adapter;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralmetix.app.R;
import com.ralmetix.app.activity.MainActivity;
import com.ralmetix.app.fragment.ClubDetailFragment;
import com.ralmetix.app.fragment.FavouritesFragment;
import com.ralmetix.app.network.CustomRequest;
import com.ralmetix.app.network.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavouriteVenueAdapter extends RecyclerView.Adapter<FavouriteVenueAdapter.MyViewHolder> {

    Context mContext;
    private JSONArray jsonArray;
    FavouritesFragment mFavouritesFragment;
    /**
     * Holds the position of the last clicked row, -1 before any click.
     * createRequestSuccessListener reads it to know which entry to delete.
     */
    int mCorrentPos = -1;
    /**
     * Loaded once in the constructor; it goes into the remove URL.
     */
    String mUserId = "";
    private final SharedPreferences mPrefs;
    private static final String TAG = "FavouriteVenueAdapter";

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.imgMainBg)
        ImageView imgMainBg;
        @Bind(R.id.tvClubTitle)
        TextView tvClubTitle;
        @Bind(R.id.imgFavourite)
        ImageView imgFavourite;
        @Bind(R.id.tvAddress)
        TextView tvAddress;
        @Bind(R.id.lnrBottom)
        LinearLayout lnrBottom;
        @Bind(R.id.lnrMain)
        LinearLayout lnrMain;

        public MyViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            imgFavourite.setOnClickListener(this);
            lnrMain.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            if (view.getId() == imgFavourite.getId()) {
                // Both branches depend on the tag that onBindViewHolder set for this position.
                int pos = (int) imgFavourite.getTag();
                mCorrentPos = pos;
                JSONObject object = null;
                try {
                    object = jsonArray.getJSONObject(pos);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String venueId = getJsonString(object, "venueId");
                // Only the venueId goes to the dialog; the position travels separately through
                // mCorrentPos.
                dialog_info(venueId);
            } else if (view.getId() == lnrMain.getId()) {
                int pos = (int) lnrMain.getTag();
                mCorrentPos = pos;
                JSONObject object = null;
                try {
                    object = jsonArray.getJSONObject(pos);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The static flag is set before navigation so FavouritesFragment can read it when
                // the user comes back.
                FavouritesFragment.isVenueVisible = true;
                MainActivity.loadContentFragmentWithBack(ClubDetailFragment.newInstance(getJsonString(object, "venueId"), getJsonString(object, "mName")), false);
            }

        }

    }

    /**
     * Builds and shows a confirmation dialog for removing the given venue. Yes posts the removal
     * request and Cancel only closes the dialog.
     */
    protected void dialog_info(final String venueId) {


        final Dialog dialog = new Dialog(mContext, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info_yesno);
        // With cancelable set to false, back or an outside tap cannot close it, so one of the two
        // buttons has to be pressed.
        dialog.setCancelable(false);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The venue id and the stored user id are placed into the path, so an empty user
                // id leaves an empty path segment.
                String url = "http://203.0.113.10/api/venue/" + venueId + "/user/" + mUserId + "/removeasfavouritevenue";
                CustomRequest jsonRequest = new CustomRequest(Request.Method.POST,
                        url, null, createRequestSuccessListener(), createRequestErrorListener());
                VolleySingleton.getInstance().addToRequestQueue(jsonRequest);
                // The dialog closes right away and does not wait for the server; the list only
                // changes later, inside the success listener.
                dialog.dismiss();
            }
        };
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };

        TextView tvTitle = (TextView) dialog.findViewById(R.id.title);

        tvTitle.setText("Confidentials");

        TextView tvMessage = (TextView) dialog.findViewById(R.id.message);
        tvMessage.setText("Are you sure you want to un-favourite this venue?");

        dialog.findViewById(R.id.okBtn).setOnClickListener(onClickListener);
        dialog.findViewById(R.id.cancelBtn).setOnClickListener(closeListener);
        ((Button) dialog.findViewById(R.id.okBtn)).setText("Yes");
        dialog.show();


    }


    public FavouriteVenueAdapter(Context mContext, JSONArray venueList, FavouritesFragment mFavouritesFragment) {
        this.mContext = mContext;
        this.jsonArray = venueList;
        this.mFavouritesFragment = mFavouritesFragment;
        // Reads "userID" from the private "Confidentials" preferences, and falls back to "" when
        // it is absent.
        mPrefs = mContext.getSharedPreferences("Confidentials", Context.MODE_PRIVATE);
        mUserId = mPrefs.getString("userID", "");
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_fav_venue, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        JSONObject object = null;
        try {
            object = jsonArray.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.lnrMain.setTag(position);
        holder.imgFavourite.setTag(position);
        // The filled heart is set on every row, since each item in this list is a favourite.
        holder.imgFavourite.setImageResource(R.mipmap.favourite_fill);
        holder.tvClubTitle.setTypeface(MainActivity.getTypeFaceMedium());
        holder.tvAddress.setTypeface(MainActivity.getTypeFaceMedium());
        holder.tvClubTitle.setText(getJsonString(object, "name"));
        String address = getJsonString(object, "address1");
        holder.tvAddress.setText(address);
        String url = "";

        // Unlike the offer adapters, a non-empty logo is used as the full URL with no host prefix;
        // an empty or null logo uses the default image.
        if (TextUtils.isEmpty(getJsonString(object, "logo"))) {
            url = "http://203.0.113.10/images/default_con.png";
        } else {
            url = getJsonString(object, "logo");
        }

        Glide.with(mContext)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.default_event_venue_image)
                .into(holder.imgMainBg);
    }

    @Override
    public int getItemCount() {
        return jsonArray.length();
    }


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


    /**
     * Failures are only logged; the list and the fragment are left unchanged.
     */
    Response.ErrorListener createRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, error.toString());
            }
        };
    }

    Response.Listener<JSONObject> createRequestSuccessListener() {
        // The position is copied now, so a later click that changes mCorrentPos does not change
        // which entry this response removes.
        final int position = mCorrentPos;
        return new Response.Listener<JSONObject>() {
            // JSONArray.remove exists only from API 19, which is why the annotation is there.
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                try {
                    // Only a success value of "1" removes the entry; any other value, or a missing
                    // key, leaves the list unchanged.
                    if (response.getString("success").equals("1")) {
                        jsonArray.remove(position);
                        FavouriteVenueAdapter.this.notifyDataSetChanged();
                        // The fragment is told after the array and adapter are updated, so it sees
                        // the shortened list.
                        mFavouritesFragment.setResponse();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
    }


}
