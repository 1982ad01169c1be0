/*
 * Gifts a voucher by e-mail. onCreate fills in the titles from the extras and keeps myOfferID. The
 * send button calls sendGift(), which checks the address and builds the params, and sendGift(url,
 * params) posts them. A subclass can swap the layout through getLayout and the params through
 * sendGift() while keeping the same posting and result handling.
 */
package com.ralmetix.app.activity;

import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.ralmetix.app.R;
import com.ralmetix.app.network.CustomRequest;
import com.ralmetix.app.network.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

/** Gifts a voucher (extras offerTitle, venueTitle, myOfferID) to an e-mail address. */
public class SendGiftActivity extends BaseFragmentActivity implements View.OnClickListener {
    private static final String TAG = "SendGiftActivity";
    protected String myOfferID;
    private EditText emailEt, messageEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is chosen through an overridable call, so a subclass layout must still have
        // imgBack, send_bt and the two title views that are wired below without checks.
        setContentView(getLayout());
        myOfferID = getIntent().getStringExtra("myOfferID");
        ((TextView) findViewById(R.id.tvOffTitle)).setText(getIntent().getStringExtra("offerTitle"));
        ((TextView) findViewById(R.id.tvClubTitle)).setText(getIntent().getStringExtra("venueTitle"));
        emailEt = (EditText) findViewById(R.id.email_et);
        messageEt = (EditText) findViewById(R.id.message_et);
        findViewById(R.id.imgBack).setOnClickListener(this);
        findViewById(R.id.send_bt).setOnClickListener(this);
    }

    protected int getLayout() {
        return R.layout.activity_send_gift;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.send_bt:
                sendGift();
                break;
        }
    }

    protected void sendGift() {
        String email = emailEt.getText().toString().trim();
        // Only the address is checked; the message may be left empty.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(this, "Please enter a valid e-mail address", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("MyOfferID", myOfferID);
        params.put("email", email);
        // The message is sent untrimmed, exactly as typed.
        params.put("message", messageEt.getText().toString());
        sendGift("http://203.0.113.10/api/share/myoffer/email", params);
    }

    /** Posts the gift; the server's message is shown, and the screen closes once the gift is sent. */
    protected void sendGift(String url, Map<String, String> params) {
        CustomRequest request = new CustomRequest(Request.Method.POST, url, params, response -> {
            Log.d(TAG, response.toString());
            // The server's message is shown for success and failure alike.
            Toast.makeText(this, response.optString("message"), Toast.LENGTH_SHORT).show();
            // Any other value leaves the screen open so the user can correct the input and send
            // again.
            if (response.optString("success").equals("1"))
                finish();
        }, error -> {
            Log.d(TAG, error.toString());
            // Network or server errors show a generic backend error and keep the screen open.
            Toast.makeText(this, R.string.error_backend, Toast.LENGTH_SHORT).show();
        });
        VolleySingleton.getInstance().addToRequestQueue(request);
    }
}
