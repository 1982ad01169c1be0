/*
 * Base activity giving every screen one private preferences file, "Confidentials", for strings,
 * flags and the login state, along with a network check, the app's modal dialogs and a fetch of
 * the user detail. Each dialog helper passes a layout, texts and an optional OK action to
 * showDialog. The login and profile prompts use that action to open LandingActivity or
 * ProfileActivity. loadUserDetail and the dialog helpers are static so fragments can reuse them,
 * and the fetched reply overwrites the stored userDetail.
 */
package com.ralmetix.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralmetix.app.R;
import com.ralmetix.app.network.CustomRequest;
import com.ralmetix.app.network.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFragmentActivity extends FragmentActivity {

    private static final String TAG = "BaseFragmentActivity";

    private SharedPreferences getPrefs() {
        return getSharedPreferences("Confidentials", Context.MODE_PRIVATE);
    }

    public String getLoadedData(String key) {
        // A missing key reads as the empty string, so callers must treat "" as absent.
        return getPrefs().getString(key, "");
    }

    public void saveLoadedData(String key, String value) {
        // apply() writes to disk in the background; the new value is visible to readers at once.
        getPrefs().edit().putString(key, value).apply();
    }

    /**
     * The argument order is value first, then key, the reverse of saveLoadedData.
     */
    public void setBoolean(boolean value, String key) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    /**
     * False until something sets the flag, and false again once the preferences file is cleared.
     */
    public boolean isLoggedIn() {
        return getPrefs().getBoolean("isLoggedIn", false);
    }

    public boolean haveNetworkConnection() {
        return haveNetworkConnection(this);
    }

    public static boolean haveNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, so that case counts as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void dialog_Login(final Activity activity) {
        // The yes/no layout gives a Cancel button; OK is relabelled Login, opens the landing
        // screen and finishes the calling activity.
        showDialog(activity, R.layout.dialog_info_yesno, "Confidentials", "Login to continue", "Login", () -> openLanding(activity));
    }

    public void dialog_info_Login(final Activity activity, String message, String buttonText) {
        showDialog(activity, R.layout.dialog_info, "Confidentials", message, buttonText, () -> openLanding(activity));
    }

    private static void openLanding(Activity activity) {
        activity.startActivity(new Intent(activity, LandingActivity.class));
        // Finishing the activity means Back from the landing screen does not return to the prompt
        // that sent the user there.
        activity.finish();
    }

    public static void dialog_info(Activity activity, String title, String msg) {
        showDialog(activity, R.layout.dialog_info, title, msg, null, null);
    }

    public void dialog_info(String title, String msg) {
        dialog_info(this, title, msg);
    }

    public void dialog_info_Fees(String title, String msg, String note) {
        // The note follows the message after one blank line, for example "Fee: 5" and "Paid at the
        // door" become "Fee: 5\n\nPaid at the door".
        dialog_info(this, title, msg + "\n\n" + note);
    }

    public static void dialog_Profile(final Activity activity) {
        // The calling activity stays open under ProfileActivity, so the user comes back to it
        // after saving.
        showDialog(activity, R.layout.dialog_info_yesno, "Confidentials", "Please complete your profile with your date of birth to continue",
                "Profile", () -> activity.startActivity(new Intent(activity, ProfileActivity.class).putExtra("title", "MY ACCOUNT")));
    }

    /** The app's dialog: OK (its text, when given) closes it and runs {@code onOk}; Cancel, where the layout has it, closes it. */
    private static void showDialog(Activity activity, int layout, String title, String message, String okText, final Runnable onOk) {
        final Dialog dialog = new Dialog(activity, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // Back presses and outside touches do not close the dialog, so only its buttons do.
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.title)).setText(title);
        ((TextView) dialog.findViewById(R.id.message)).setText(message);
        // With null, the button keeps the label set in the layout.
        if (okText != null) {
            ((TextView) dialog.findViewById(R.id.okBtn)).setText(okText);
        }
        dialog.findViewById(R.id.okBtn).setOnClickListener(v -> {
            // Dismissing first means the dialog is gone before onOk may finish the activity that
            // owns it.
            dialog.dismiss();
            if (onOk != null) {
                onOk.run();
            }
        });
        // A layout without cancelBtn gets only the OK button.
        if (dialog.findViewById(R.id.cancelBtn) != null) {
            dialog.findViewById(R.id.cancelBtn).setOnClickListener(v -> dialog.dismiss());
        }
        dialog.show();
    }

    public void getUserDetail(String userId) {
        loadUserDetail(this, userId, TAG);
    }

    /** Reads the user's detail from the server and keeps it as userDetail. */
    public static void loadUserDetail(final Context context, String userId, final String tag) {
        String url = "http://203.0.113.10/api/user/" + userId + "/detail";
        CustomRequest request = new CustomRequest(url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(tag, response.toString());
                try {
                    // Writes straight to the same "Confidentials" file, because a static method
                    // has no getPrefs. getJSONObject throws when "result" is missing, which leaves
                    // the earlier userDetail in place.
                    context.getSharedPreferences("Confidentials", Context.MODE_PRIVATE).edit()
                            .putString("userDetail", response.getJSONObject("result").toString()).apply();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(tag, error.toString());
            }
        });
        // Queued under the caller's tag, so a screen can cancel its own fetches by that tag.
        VolleySingleton.getInstance().addToRequestQueue(request, tag);
    }

    public static void hideKeyBoard(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view, the decor view's window token is used so the keyboard can still be
        // hidden.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    protected String getJsonString(JSONObject object, String key) {
        if (object == null || !object.has(key)) {
            return "";
        }
        String value = object.optString(key);
        // A JSON null comes back from optString as the text "null" and is blanked here, so
        // {"dOB":null} gives "". A null object or a missing key also gives "".
        return value.equals("null") ? "" : value;
    }
}
