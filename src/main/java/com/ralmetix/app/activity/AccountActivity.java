package com.ralmetix.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.ralmetix.app.R;
import com.ralmetix.app.network.CustomRequest;
import com.ralmetix.app.network.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * What the account screens (log in, sign up, my account) share: the user fields, a form post to the
 * server behind the progress dialog, and the session that a log-in or sign-up starts.
 */
public class AccountActivity extends BaseFragmentActivity {

    private static final String TAG = "AccountActivity";

    /** The user fields (layout user_fields), the keys of the user detail and the params the server takes. */
    static final int[] FIELDS = {R.id.etFirstName, R.id.etLastName, R.id.etEmail, R.id.etDob};
    static final String[] KEYS = {"firstName", "lastName", "emailId", "dOB"};
    static final String[] PARAMS = {"firstName", "lastName", "EmailId", "dOB"};

    ProgressDialog pDialog;

    protected String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    protected Map<String, String> userParams() {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < FIELDS.length; i++) {
            params.put(PARAMS[i], text(FIELDS[i]));
        }
        return params;
    }

    /**
     * Posts the params once none is empty and EmailId is an e-mail address. A reply with success "1"
     * goes to {@code onSuccess}; another one shows the server's message.
     */
    protected void post(String url, Map<String, String> params, final Response.Listener<JSONObject> onSuccess) {
        if (!haveNetworkConnection(this)) {
            Toast.makeText(this, R.string.error_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        String message = params.containsValue("") ? "Please fill in every field"
                : !Patterns.EMAIL_ADDRESS.matcher(params.get("EmailId")).matches() ? "Please enter a valid email address" : null;
        if (message != null) {
            Snackbar.make(findViewById(android.R.id.content), message, Snackbar.LENGTH_SHORT).show();
            return;
        }
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();
        CustomRequest request = new CustomRequest(Request.Method.POST, url, params, response -> {
            Log.d(TAG, response.toString());
            pDialog.dismiss();
            if (response.optString("success").equals("1")) {
                onSuccess.onResponse(response);
            } else {
                dialog_info(getString(R.string.app_name), response.optString("message"));
            }
        }, error -> {
            Log.d(TAG, error.toString());
            pDialog.dismiss();
            Toast.makeText(this, R.string.error_internet, Toast.LENGTH_SHORT).show();
        });
        VolleySingleton.getInstance().addToRequestQueue(request);
    }

    /** Keeps the user that a log-in or sign-up returned and opens the main screen as the only one. */
    protected void startSession(JSONObject response) {
        saveLoadedData("userID", response.optString("userId"));
        saveLoadedData("userDetail", response.optJSONObject("result").toString());
        setBoolean(true, "isLoggedIn");
        startActivity(new Intent(this, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}
