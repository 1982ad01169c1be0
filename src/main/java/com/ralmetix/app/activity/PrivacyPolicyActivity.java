/*
 * Shows one of three server-hosted text documents, chosen by the "param1" intent extra, under a
 * header taken from the "title" extra. onCreate picks the endpoint URL. If a network connection
 * exists, it shows a progress dialog and queues a Volley request tagged with TAG. The success
 * listener writes the response's "content" field into tvDesc and the error listener shows a toast;
 * both dismiss the shared dialog. onDestroy cancels requests under the same tag and dismisses the
 * dialog.
 */
package com.ralmetix.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyPolicyActivity extends BaseFragmentActivity {

    private static final String TAG = "PrivacyPolicyActivity";
    private static final String ARG_PARAM1 = "param1";

    @Bind(R.id.tvDesc)
    TextView tvDesc;

    @Bind(R.id.tvTitleHeader)
    TextView tvTitleHeader;

    private Context mContext;
    private String mParam1;
    JSONArray mJsonArray;
    String mJson;
    ProgressDialog pDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
        ButterKnife.bind(this);

        mContext = PrivacyPolicyActivity.this;

        Intent intent = getIntent();
        mParam1 = intent.getStringExtra(ARG_PARAM1);
        String mTitleHeader = intent.getStringExtra("title");
        tvTitleHeader.setText(mTitleHeader);

        // "0" selects the privacy policy, "1" the terms and conditions and "2" the transaction
        // fees; any other value leaves URL empty, and when online the request is still sent with
        // it.
        String URL = "";
        if (mParam1.equals("0"))
            URL = "http://203.0.113.10/api/privacyPolicy";
        else if (mParam1.equals("1")) {
            URL = "http://203.0.113.10/api/termsAndConditions";
        } else if (mParam1.equals("2")) {
            URL = "http://203.0.113.10/api/transactionFees";
        }

        boolean isConnected = haveNetworkConnection(this);
        if (!isConnected) {
            Toast.makeText(mContext, R.string.error_internet, Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is created only on this branch, so pDialog stays null when offline, which
            // is why onDestroy checks it before dismissing.
            pDialog = new ProgressDialog(this);
            // Showing progress dialog before making http request
            pDialog.setMessage("Loading...");
            pDialog.show();

            CustomRequest jsonObjReq = new CustomRequest(URL, null, createRequestSuccessListener(), createRequestErrorListener());
            VolleySingleton.getInstance().addToRequestQueue(jsonObjReq, TAG);
        }
    }

    Response.ErrorListener createRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pDialog.dismiss();
                try {
                    // Logging is wrapped so that a runtime failure while formatting the error
                    // cannot skip the toast below.
                    Log.d(TAG, volleyError.toString());
                } catch (RuntimeException e) {
                }
                Toast.makeText(mContext, R.string.error_internet, Toast.LENGTH_SHORT).show();
            }
        };
    }

    Response.Listener<JSONObject> createRequestSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                Log.d(TAG, response.toString());
                pDialog.dismiss();

                try {
                    // Content is shown only when "success" is the string "1"; otherwise the text
                    // stays unchanged, and a missing key throws JSONException, which is only
                    // printed.
                    if (response.getString("success").equals("1")) {

                        String content = response.getString("content");
                        tvDesc.setText(content);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
    }

    @OnClick(R.id.imgBack)
    public void onClick() {
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Cancelling under the same TAG used when queuing stops pending responses from reaching
        // the listeners after the activity is gone, and dismissing the dialog keeps it from
        // outliving its window.
        VolleySingleton.getInstance().cancelPendingRequests(TAG);
        if (pDialog != null) {
            pDialog.dismiss();
        }
        super.onDestroy();
    }
}
