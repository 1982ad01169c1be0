/*
 * Base fragment offering the activity helpers to code that has only a Context. It reads the same
 * "Confidentials" preferences file, and it delegates the network check, the dialogs and the
 * user-detail fetch to BaseFragmentActivity's static methods. It adds clearing of the stored data,
 * a report of the user's position to the server, a location-provider check, reverse geocoding of a
 * position into one address line, and a hand-off to a maps URL for directions.
 */
package com.ralmetix.app.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralmetix.app.activity.BaseFragmentActivity;
import com.ralmetix.app.network.CustomRequest;
import com.ralmetix.app.network.VolleySingleton;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class BaseFragment extends Fragment {

    private static final String TAG = "BaseFragment";

    private SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("Confidentials", Context.MODE_PRIVATE);
    }

    public String getLoadedData(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    public void saveLoadedData(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    public boolean isLoggedIn(Context context) {
        return getPrefs(context).getBoolean("isLoggedIn", false);
    }

    public void clearAppData(Context context) {
        // Removes every key, including isLoggedIn and userID, so isLoggedIn then reads false and
        // getLoadedData returns "".
        getPrefs(context).edit().clear().apply();
    }

    public boolean haveNetworkConnection(Context context) {
        return BaseFragmentActivity.haveNetworkConnection(context);
    }

    public void dialog_Login(Activity activity) {
        BaseFragmentActivity.dialog_Login(activity);
    }

    public void dialog_info(Activity activity, String title, String msg) {
        BaseFragmentActivity.dialog_info(activity, title, msg);
    }

    public void dialog_Profile(Activity activity) {
        BaseFragmentActivity.dialog_Profile(activity);
    }

    public void hideKeyBoardByView(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected String getJsonString(JSONObject object, String key) {
        if (object == null || !object.has(key)) {
            return "";
        }
        String value = object.optString(key);
        return value.equals("null") ? "" : value;
    }

    protected void getUserDetail(Context context, String userId) {
        BaseFragmentActivity.loadUserDetail(context, userId, TAG);
    }

    protected void updateUserDetail(Context context, String userId, boolean notificationScreen, double latitude, double longitude) {
        // The flag becomes 1 or 0 and the doubles are concatenated as Java prints them. For
        // example, userId 7, true, 51.5 and -0.12 give
        // .../user/7/updateUserDetails/1/51.5/-0.12/0.
        String url = "http://203.0.113.10/api/user/" + userId + "/updateUserDetails/" + (notificationScreen ? 1 : 0)
                + "/" + latitude + "/" + longitude + "/0";
        CustomRequest request = new CustomRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "updateUserDetail: " + response);
                // optString yields "" when the reply lacks WebAppVersion, and that overwrites any
                // earlier stored value.
                saveLoadedData(context, "WebAppVersion", response.optString("WebAppVersion"));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "updateUserDetail: " + error);
            }
        });
        VolleySingleton.getInstance().addToRequestQueue(request, TAG);
    }

    public boolean isLocationEnabled(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either GPS or the network provider being on counts as enabled.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public String GetAddress(Context context, double latitude, double longitude) {
        try {
            // Asks for at most one result. The lookup blocks, and it can throw when the geocoding
            // service is unavailable; that is caught below and gives "".
            List<Address> addresses = new Geocoder(context, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                List<String> lines = new ArrayList<>();
                // getMaxAddressLineIndex is the last index, so the loop uses <=. It is -1 when
                // there are no lines, which leaves the list empty and the result "".
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                    lines.add(address.getAddressLine(i));
                }
                // For example, the lines "1 High St" and "London" join as "1 High St, London".
                return TextUtils.join(", ", lines);
            }
        } catch (Exception e) {
            Log.e(TAG, "GetAddress: ", e);
        }
        return "";
    }

    public void showDirections(Context context, String fromAddress, String toAddress) {
        // Both addresses are URL-encoded so that spaces and commas survive as query values.
        Uri uri = Uri.parse("http://maps.google.com/maps?saddr=" + Uri.encode(fromAddress) + "&daddr=" + Uri.encode(toAddress));
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
