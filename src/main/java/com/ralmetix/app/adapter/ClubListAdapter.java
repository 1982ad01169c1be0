/*
 * Shows a list of venues held in a JSONArray in a RecyclerView and lets a logged-in user mark or
 * unmark venues as favourites through POST requests. The constructor builds favList, a flag per
 * array index, reads the stored user id, and attaches a scroll listener that asks for more data
 * near the end of the list. onBindViewHolder fills each row and tags its clickable views with the
 * position. MyViewHolder.onClick reads that tag, records it in mCorrentPos and sets isFavourite
 * before sending a request; the shared success listener then uses both to update favList. After a
 * load-more finishes, the caller must call setLoaded, or no further load is requested.
 */
package com.ralmetix.app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralmetix.app.OnLoadMoreListener;
import com.ralmetix.app.R;
import com.ralmetix.app.activity.LandingActivity;
import com.ralmetix.app.activity.MainActivity;
import com.ralmetix.app.fragment.ClubDetailFragment;
import com.ralmetix.app.fragment.OurOffersFragment;
import com.ralmetix.app.network.CustomRequest;
import com.ralmetix.app.network.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClubListAdapter extends RecyclerView.Adapter {
    private static final String TAG = "ClubListAdapter";
    /**
     * getItemViewType returns one of these two values; onCreateViewHolder treats any value other
     * than VIEW_ITEM as a progress row.
     */
    private final int VIEW_ITEM = 1;
    private final int VIEW_PROG = 0;
    private final SharedPreferences mPrefs;
    Context mContext;
    /**
     * Holds one favourite flag per index of clubLists; it is filled in the constructor and read by
     * position in onBindViewHolder and onClick.
     */
    ArrayList<Boolean> favList;
    String mUserId = "";
    Paint paint;
    /**
     * Position of the row whose favourite icon, offers link or body was last clicked; it is -1
     * until the first click, and the success listener replaces the flag at this index.
     */
    int mCorrentPos = -1;
    private int lastVisibleItem;
    private boolean loading;
    private OnLoadMoreListener onLoadMoreListener;
    private int totalItemCount;
    /**
     * Number of rows from the end at which the scroll listener asks for more data.
     */
    private int visibleThreshold = 5;
    /**
     * Set to true just before a mark request and to false just before a remove request, so the
     * success listener knows which flag to store.
     */
    private boolean isFavourite = false;
    /**
     * Only logs the failure; favList and the icon stay as they were.
     */
    Response.ErrorListener createRequestErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d(TAG, error.toString());
        }
    };
    Response.Listener<JSONObject> createRequestSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response)
        {
            Log.d(TAG, response.toString());
            try {
                // Only a "success" value of "1" changes the flag; a missing key throws
                // JSONException, which is caught and logged.
                if (response.getString("success").equals("1")) {
                    if (isFavourite) {
                        // Removing and re-adding at the same index replaces the flag: with favList
                        // [false, true], mCorrentPos 0 and isFavourite true, the list becomes
                        // [true, true].
                        favList.remove(mCorrentPos);
                        favList.add(mCorrentPos, true);
                        Toast.makeText(mContext, "Venue favourited", Toast.LENGTH_SHORT).show();
                    } else {
                        favList.remove(mCorrentPos);
                        favList.add(mCorrentPos, false);
                        Toast.makeText(mContext, "Venue Unfavourited", Toast.LENGTH_SHORT).show();
                    }
                    // Rebinds all rows so the icon for the changed position is redrawn.
                    notifyDataSetChanged();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };
    private JSONArray clubLists;

    public ClubListAdapter(Context mContext, JSONArray clubLists, RecyclerView recyclerView) {
        this.mContext = mContext;
        this.clubLists = clubLists;
        isFavourite = false;
        // The argument only sets the capacity; the loop below adds the flags.
        favList = new ArrayList<>(clubLists.length());
        mCorrentPos = -1;
        paint = new Paint();
        paint.setColor(Color.RED);
        paint.setFlags(Paint.UNDERLINE_TEXT_FLAG);
        for (int i = 0; i < clubLists.length(); i++) {

            // If the entry cannot be read as an object, jobj stays null, getJsonString returns ""
            // and the flag becomes false.
            JSONObject jobj = null;
            try {
                jobj = clubLists.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            if (getJsonString(jobj, "isFavoriteVenue").equals("true"))
                favList.add(i, true);
            else
                favList.add(i, false);
        }

        // mUserId becomes "" when no id is stored; it is put into the favourite request URLs.
        mPrefs = mContext.getSharedPreferences("Confidentials", Context.MODE_PRIVATE);
        mUserId = mPrefs.getString("userID", "");
        // The load-more listener is attached only for a LinearLayoutManager or a subclass; with
        // any other layout manager onLoadMore is never called.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // With 20 items and the last visible position at 15, 20 <= 15 + 5, so more
                    // data is requested; loading then stays true, even without a listener, until
                    // setLoaded clears it.
                    if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                        }
                        loading = true;
                    }
                }
            });
        }

    }

    /**
     * Removes from the last index down, so each remaining index stays valid while the loop runs;
     * it sends no adapter notification, so the caller must refresh the list.
     */
    public void clearData() {
        if (clubLists.length() > 0) {
            for (int i = clubLists.length() - 1; i >= 0; i--) {
                clubLists.remove(i);

            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        int value = 0;
        try {
            // JSONArray.get throws rather than return null when the entry is null or the index is
            // out of range; the throw leaves value at 0, so such a position is shown as a progress
            // row.
            value = clubLists.get(position) != null ? VIEW_ITEM : VIEW_PROG;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_club, parent, false);
            vh = new MyViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Progress rows only need their spinner set to indeterminate.
        if (holder instanceof MyViewHolder) {
            JSONObject obj = null;
            try {
                obj = clubLists.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            String mImgUrl = getJsonString(obj, "logo");
            MyViewHolder holder1 = (MyViewHolder) holder;
            holder1.tvName.setText(getJsonString(obj, "name"));

            String address = !TextUtils.isEmpty(getJsonString(obj, "address2")) ? getJsonString(obj, "address1") : getJsonString(obj, "address1");
            // Commas become line breaks: "12 High St, Leeds" is shown as " 12 High St\n Leeds".
            holder1.tvAdd.setText(" " + address.replace(",", "\n"));
            holder1.tvAdd.setLineSpacing(1.5f, 1f);
            holder1.tvAdd1.setText(getJsonString(obj, "postCode"));
            // The postcode and city are set but not shown: GONE removes the postcode view from the
            // layout, while INVISIBLE keeps the city view's space.
            holder1.tvAdd1.setVisibility(View.GONE);
            holder1.tvAdd2.setVisibility(View.INVISIBLE);
            holder1.tvAdd2.setText(getJsonString(obj, "city"));

            holder1.lnr_row_club.setFocusable(true);
            if (favList.get(position)) {
                holder1.imgFav.setImageResource(R.mipmap.favourite_fill);
            } else {
                holder1.imgFav.setImageResource(R.mipmap.favourite_default);
            }
            // Tags are reset on every bind because holders are recycled; the click handler reads
            // the position from them.
            holder1.lnr_row_club.setTag(position);
            holder1.imgFav.setTag(position);
            holder1.tvOffers.setTag(position);
            // Copies the underline flag from the shared paint so the offers text is drawn
            // underlined.
            holder1.tvOffers.setPaintFlags(paint.getFlags());


            String total = getJsonString(obj, "activeEventCnt");
            // An empty or missing count is taken as 0; the offers link is shown only for a count
            // above zero.
            int totalCount = !TextUtils.isEmpty(total) ? Integer.parseInt(total) : 0;
            if (totalCount > 0)
                holder1.tvOffers.setVisibility(View.VISIBLE);
            else
                holder1.tvOffers.setVisibility(View.GONE);
            // Glide caches the logo on disk and falls back to the default logo if loading fails.
            if (TextUtils.isEmpty(mImgUrl))
                holder1.imgMain.setImageResource(R.mipmap.default_club_logo);
            else
                Glide.with(mContext).load(mImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL)
                        .centerCrop()
                        .error(R.mipmap.default_club_logo)
                        .into(holder1.imgMain);

            Log.d(TAG, "onBindViewHolder: http://203.0.113.1/      " + mImgUrl);
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Counts every entry, including those shown as progress rows.
        return clubLists.length();
    }

    public ArrayList<Boolean> getFavList() {
        return favList;
    }

    public ArrayList<Boolean> setFavList() {
        return favList;
    }

    /**
     * Returns "" when root is null, when the key is missing (the exception is caught), or when
     * getString yields the text "null", as it does for a JSON null; any other value comes back as
     * its string form.
     */
    private String getJsonString(JSONObject root, String key) {
        if (root == null)
            return "";
        String value = "";
        try {
            value = root.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (value.equals("null"))
            value = "";
        return value;

    }

    /**
     * Asks for confirmation before removing a favourite; mCorrentPos was already set by the click
     * that opened the dialog. The dialog cannot be cancelled, so only its two buttons close it.
     */
    protected void dialog_info(final String VenueId) {

        final Dialog dialog = new Dialog(mContext, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info_yesno);
        dialog.setCancelable(false);

        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marks the request as a removal so the success listener stores false at
                // mCorrentPos.
                isFavourite = false;
                String url = "http://203.0.113.1/api/venue/" + VenueId + "/user/" + mUserId + "/removeasfavouritevenue";
                CustomRequest jsoObjRequest = new CustomRequest(Request.Method.POST, url, null, createRequestSuccessListener, createRequestErrorListener);
                VolleySingleton.getInstance().addToRequestQueue(jsoObjRequest);
                dialog.dismiss();

            }
        };
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };

        final TextView title = (TextView) dialog
                .findViewById(R.id.title);
        title.setText("Confidentials");
        final TextView message = (TextView) dialog
                .findViewById(R.id.message);
        message.setText("Are you sure you want to un-favourite this venue?");

        dialog.findViewById(R.id.okBtn)
                .setOnClickListener(okListener);
        dialog.findViewById(R.id.cancelBtn)
                .setOnClickListener(cancelListener);
        ((Button) dialog.findViewById(R.id.okBtn)).setText("Yes");
        dialog.show();

    }

    /**
     * Shown when a guest taps the favourite icon; Login opens LandingActivity from the given
     * context and Cancel only closes the dialog.
     */
    protected void dialog_Login(final Context activity) {

        final Dialog dialog = new Dialog(activity, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info_yesno);
        dialog.setCancelable(false);
        View.OnClickListener okListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, LandingActivity.class);
                activity.startActivity(intent);
                dialog.dismiss();

            }
        };
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        };

        final TextView title = (TextView) dialog
                .findViewById(R.id.title);
        title.setText("Confidentials");
        final TextView message = (TextView) dialog
                .findViewById(R.id.message);
        message.setText("Login to continue");

        ((Button) dialog.findViewById(R.id.okBtn)).setText("Login");
        ((Button) dialog.findViewById(R.id.okBtn)).setOnClickListener(okListener);
        ((Button) dialog.findViewById(R.id.cancelBtn)).setOnClickListener(cancelListener);
        dialog.show();

    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Re-arms the scroll listener so the next approach to the end of the list can request more
     * data again.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * Holds the spinner for rows whose array entry is not an item.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;


        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Inner class, so its click handler can read the adapter's data, preferences and listeners and
     * write the shared position and flag.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @Bind(R.id.imgMain)
        ImageView imgMain;
        @Bind(R.id.tvName)
        TextView tvName;
        @Bind(R.id.imgFav)
        ImageView imgFav;
        @Bind(R.id.tvAdd)
        TextView tvAdd;
        @Bind(R.id.tvAdd1)
        TextView tvAdd1;
        @Bind(R.id.tvAdd2)
        TextView tvAdd2;
        @Bind(R.id.tvOffers)
        TextView tvOffers;
        @Bind(R.id.lnr_row_club)
        LinearLayout lnr_row_club;


        public MyViewHolder(View itemView) {
            super(itemView);
            // Must run before the typeface and listener calls below, since it fills the bound view
            // fields they use.
            ButterKnife.bind(this, itemView);
            tvName.setTypeface(MainActivity.getTypeFaceRegular());
            tvAdd.setTypeface(MainActivity.getTypeFaceRegular());
            tvAdd1.setTypeface(MainActivity.getTypeFaceRegular());
            tvAdd2.setTypeface(MainActivity.getTypeFaceRegular());
            tvOffers.setOnClickListener(this);
            imgFav.setOnClickListener(this);
            lnr_row_club.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // One handler serves three views and is chosen by view id; each branch reads the
            // position tag set in the last bind.
            if (view.getId() == tvOffers.getId()) {
                int pos = (Integer) tvOffers.getTag();
                mCorrentPos = pos;
                JSONObject jobj = null;
                try {
                    jobj = clubLists.getJSONObject(pos);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                MainActivity.loadContentFragmentWithBack(OurOffersFragment.newInstance(getJsonString(jobj, "venueId"),""), false);
            } else if (view.getId() == imgFav.getId()) {
                // The login state is read from preferences on each tap, so a guest sees the login
                // dialog instead of a request.
                if (!mPrefs.getBoolean("isLoggedIn", false)) {
                    dialog_Login(mContext);
                    return;
                }
                int pos = (Integer) imgFav.getTag();
                mCorrentPos = pos;
                JSONObject jobj = null;
                try {
                    jobj = clubLists.getJSONObject(pos);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                String venueId = getJsonString(jobj, "venueId");
                // An unmarked venue is marked at once; a marked one needs the confirmation dialog
                // before it is removed.
                if (!favList.get(pos)) {
                    isFavourite = true;
                    String url = "http://203.0.113.1/api/venue/" + venueId + "/user/" + mUserId + "/markasfavouritevenue";
                    CustomRequest jsoObjRequest = new CustomRequest(Request.Method.POST, url, null, createRequestSuccessListener, createRequestErrorListener);
                    VolleySingleton.getInstance().addToRequestQueue(jsoObjRequest);
                } else {

                    dialog_info(venueId);
                }
            } else if (view.getId() == lnr_row_club.getId()) {
                int pos = (Integer) lnr_row_club.getTag();
                mCorrentPos = pos;
                JSONObject jobj = null;
                try {
                    jobj = clubLists.getJSONObject(pos);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
                // Opens the venue's detail screen with its venueId and "mName" values.
                MainActivity.loadContentFragmentWithBack(ClubDetailFragment.newInstance(getJsonString(jobj, "venueId"), getJsonString(jobj, "mName")), false);
            }

        }

    }
}
