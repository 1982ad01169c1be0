/*
 * Lets a user request a password reset by email. A click on the recover layout checks that the
 * field is not blank. resetPassword then checks connectivity, validates the address, shows a
 * progress dialog and queues a GET on the shared Volley queue. One of the two listener fields
 * dismisses the dialog and reports the result: a "success" of "1" shows an info dialog whose OK
 * opens LoginActivity, and any other value shows it without moving on. Clicks rely on onCreate
 * having bound etEmail and activityForgot first.
 */
package com.ralmetix.app.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralmetix.app.R;
import com.ralmetix.app.network.CustomRequest;
import com.ralmetix.app.network.VolleySingleton;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotActivity extends BaseFragmentActivity {
    @Bind(R.id.etEmail)
    EditText etEmail;

    /**
     * Set in onCreate and used by the Volley listeners to show toasts.
     */
    private Context mContext;
    /**
     * Created anew each time a request passes validation, and dismissed by whichever listener
     * fires.
     */
    ProgressDialog pDialog;
    String personEmail;

    @Bind(R.id.activity_forgot)
    RelativeLayout activityForgot;
    private static final String TAG = "Forgot Password";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot);

        // Binding has to happen before any click, because onClick and resetPassword read etEmail
        // and activityForgot.
        ButterKnife.bind(this);

        mContext = this;
    }

    @OnClick({R.id.imgBack, R.id.llRecoverPassword})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;

            case R.id.llRecoverPassword:
                // Only a blank or whitespace-only entry is caught here; format checking happens in
                // resetPassword.
                if (TextUtils.isEmpty(etEmail.getText().toString().trim())) {
                    Snackbar.make(activityForgot, "Please enter a valid email address", Snackbar.LENGTH_SHORT).show();
                } else {
                    resetPassword();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void resetPassword() {
        // haveNetworkConnection is inherited; without a connection a toast is shown and nothing is
        // queued, so no progress dialog appears.
        if (!haveNetworkConnection(this)) {
            Toast.makeText(mContext, R.string.error_internet, Toast.LENGTH_SHORT).show();
            return;
        }
        personEmail = etEmail.getText().toString().trim();
        if (TextUtils.isEmpty(personEmail)) {
            Snackbar.make(activityForgot, "Please enter a valid email address", Snackbar.LENGTH_SHORT)
                    .show();
            return;
        }
        // The platform email pattern rejects input such as "user@" or "user.example.com" before
        // any request is made.
        if (!Patterns.EMAIL_ADDRESS.matcher(personEmail).matches()) {
            Snackbar.make(activityForgot, "Please enter a valid email address", Snackbar.LENGTH_SHORT)
                    .show();
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("EmailId", personEmail);
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Loading...");
        pDialog.show();

        String URL = "http://203.0.113.10/api/resetpassword?EmailId=" + Uri.encode(personEmail);
        // The listeners passed here are instance fields initialized at construction, so they exist
        // before any click can reach this line.
        CustomRequest jsObjRequest = new CustomRequest(URL, null, createRequestSuccessListener, createRequestErrorListener);

        VolleySingleton.getInstance().addToRequestQueue(jsObjRequest);


    }

    /**
     * Network and HTTP failures land here. The dialog is dismissed first so the screen is not left
     * blocked, then the generic connection message is shown.
     */
    Response.ErrorListener createRequestErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            pDialog.dismiss();
            // The log call is wrapped so a runtime exception while turning the error into text
            // cannot stop the toast below.
            try {
                Log.d(TAG, error.toString());
            } catch (RuntimeException re) {
                //do nothing
            }
            Toast.makeText(mContext, R.string.error_internet, Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * getString throws JSONException when "success" or "message" is missing, which leads to the
     * backend-error toast. The progress dialog is already dismissed at that point.
     */
    Response.Listener<JSONObject> createRequestSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Log.d(TAG, response.toString());
            pDialog.dismiss();
            try {
                // getString coerces a numeric 1 to "1", so a success flag sent as either a string
                // or a number passes this check.
                if (response.getString("success").equals("1")) {
                    String title = getResources().getString(R.string.app_name);
                    String message = response.getString("message");
                    // The server's own message is shown, and go_next is true so that pressing OK
                    // leads on to login.
                    dialog_info(title, message, true);
                } else {
                    String title = getResources().getString(R.string.app_name);
                    String message = "Error sending email. Please check your configuration and try again.";
                    dialog_info(title, message, false);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(mContext, R.string.error_backend, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Builds a non-cancelable custom dialog without a title bar, so the back key and outside
     * touches do not close it and only the OK button does.
     */
    protected void dialog_info(String Title, String msg, final boolean go_next) {
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info);
        dialog.setCancelable(false);
        ((TextView) dialog.findViewById(R.id.title)).setText(Title);
        ((TextView) dialog.findViewById(R.id.message)).setText(msg);
        View.OnClickListener okClick = new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
                // Only a successful reset moves on. LoginActivity is started and this activity
                // finished, so back does not return to the form.
                if (go_next) {
                    Intent i = new Intent(ForgotActivity.this, LoginActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        };
        dialog.findViewById(R.id.okBtn).setOnClickListener(okClick);
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

}
