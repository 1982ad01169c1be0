/*
 * Shows a list of venues, each with a name and a switch for receiving that venue's notifications,
 * backed by a JSONArray of objects holding venueName, venueID and receiveNoti. getView binds each
 * row through a ViewHolder that caches the row's views. Tapping a switch writes the new state back
 * into that entry of the array and sends it to the server by a Volley POST whose URL carries the
 * venue id, the user id and the true/false value. The response and error listeners log what comes
 * back, and getJsonString reads string fields with an empty-string fallback.
 */
package com.ralmetix.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralmetix.app.R;
import com.ralmetix.app.network.CustomRequest;
import com.ralmetix.app.network.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationListAdapter extends BaseAdapter {

    JSONArray favVenueNotiList;
    String mUserId = "";

    private static final String TAG = NotificationListAdapter.class.getSimpleName();
    LayoutInflater inflater;
    Context mContext;

    public NotificationListAdapter(Context context, JSONArray jsonArray, String userId) {
        mContext = context;
        favVenueNotiList = jsonArray;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mUserId = userId;
    }

    @Override
    public int getCount() {
        // The row count is read from the array on each call, so it follows the array's current
        // length.
        return favVenueNotiList.length();
    }

    @Override
    public Object getItem(int position) {
        try {
            // An index outside the array or an entry that is not an object ends in null rather
            // than an exception.
            return favVenueNotiList.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {

        final ViewHolder holder;
        // A row is inflated only when the list offers no recycled view; the holder is stored as
        // the view's tag so a recycled row reuses the views already found.
        if (view == null) {
            view = inflater.inflate(R.layout.row_notification_list, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The switch gets the row's current position on every bind, because a recycled switch
        // would otherwise still carry the position of the row it showed before; the click listener
        // reads this tag to find its entry.
        holder.switchClub.setTag(position);

        JSONObject jobList = null;
        try {
            jobList = favVenueNotiList.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String vendorName = getJsonString(jobList, "venueName");
        boolean isNotifi = false;
        // If the entry could not be read, or has no boolean receiveNoti, the switch is shown off.
        if (jobList != null){
            try {
                isNotifi = jobList.getBoolean("receiveNoti");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        holder.tvNotification.setText(vendorName);
        holder.switchClub.setChecked(isNotifi);

        // A new listener replaces the one left by any earlier bind of this recycled row.
        holder.switchClub.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int tag = (int) v.getTag();
                // The switch has already toggled when onClick runs, so isChecked gives the new
                // state; turning a switch on therefore posts the string true.
                boolean isNotifi = holder.switchClub.isChecked();

                JSONObject jobList = null;
                try {
                    jobList = favVenueNotiList.getJSONObject(tag);
                    // Writing the new value into the shared array keeps it when the row scrolls
                    // off and is bound again.
                    jobList.put("receiveNoti", isNotifi);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String venueID = getJsonString(jobList, "venueID");

                postNotifi(venueID, String.valueOf(isNotifi));
            }
        });

        return view;
    }

    private void postNotifi(String venueId, String receiveNoti) {
        // The values travel in the URL path, not in a request body; CustomRequest is given null
        // parameters.
        String url =
                "http://203.0.113.1/api/venue/" + venueId + "/user/" + mUserId + "/receiveVenueNotification/" + receiveNoti;

        CustomRequest jsonReq = new CustomRequest(Request.Method.POST, url,
                null, createRequestSuccessListener, createRequestErrorListener);

        // The request runs asynchronously on the shared queue, and its outcome reaches the two
        // listener fields below.
        VolleySingleton.getInstance().addToRequestQueue(jsonReq);
    }


    Response.Listener<JSONObject> createRequestSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Log.d(TAG, response.toString());
            try {
                if (response.getString("success").equals("1")) {

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    Response.ErrorListener createRequestErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d(TAG, error.toString());
        }
    };

    class ViewHolder {

        @Bind(R.id.tvNotification)
        TextView tvNotification;
        @Bind(R.id.switchClub)
        Switch switchClub;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Returns an empty string for a null object, a missing key or a read failure, and also for a
     * JSON null, which getString hands back as the text null; for example an entry with venueName
     * set to JSON null yields an empty name.
     */
    protected String getJsonString(JSONObject jobj, String key) {
        String JsonString = "";
        try {
            if (jobj != null) {
                if (jobj.has(key)) {
                    JsonString = jobj.getString(key);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (JsonString.equals("null")) {
            JsonString = "";
        }
        return JsonString;
    }
}
