/*
 * Lets the user type an e-mail address, asks the server for the account with that address, and on
 * a match opens ShareGiftActivity for that account. The offer id and titles that this screen
 * received are passed on to ShareGiftActivity. initView reads those extras, wires the back and
 * send buttons, and builds the Gson instance that the lookup reply is parsed with. The lookup is
 * an asynchronous Volley POST, so its result arrives in a listener that either starts the next
 * screen or shows a toast.
 */
package com.ralmetix.app.activity.gift;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralmetix.app.R;
import com.ralmetix.app.model.GiftSendModel;
import com.ralmetix.app.network.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareInAppActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView backIv;
    private EditText emailEt;
    private Button findBt;
    /**
     * Offer details copied from the launching intent and forwarded unchanged to the gift screen;
     * all three stay null when the intent has no myOfferID extra.
     */
    String myOfferID, offerTitle, venueTitle;
    Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_in_app);

        initView();
    }

    /*
   init views of this class
    */
    private void initView() {

        // Only myOfferID is checked; the two titles are read only when it is present, and may
        // still be null if the caller omitted them.
        if (getIntent().hasExtra("myOfferID")) {
            myOfferID = getIntent().getStringExtra("myOfferID");
            offerTitle = getIntent().getStringExtra("offerTitle");
            venueTitle = getIntent().getStringExtra("venueTitle");
        }

        backIv = (ImageView) findViewById(R.id.imgBack);
        emailEt = (EditText) findViewById(R.id.message_et);
        findBt = (Button) findViewById(R.id.send_bt);

        backIv.setOnClickListener(this);
        findBt.setOnClickListener(this);

        // Must run before any send click, because the response listener in findUser parses with
        // this gson; the pattern governs Date fields of GiftSendModel.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setDateFormat("M/d/yy hh:mm a");
        gson = gsonBuilder.create();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.send_bt:
                findUser();
                break;


        }
    }

    /*
    Looks up a user by e-mail and opens the gift screen for that user
     */
    private void findUser() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The typed text is sent as-is, an empty field included; nothing is validated before
            // the request.
            jsonObject.put("email", emailEt.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The path carries the current user's id from the "Confidentials" preferences, or an empty
        // segment when none is stored.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://203.0.113.1/api/user/" + getSharedPreferences("Confidentials", MODE_PRIVATE).getString("userID", "") + "/search/for/email", jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                GiftSendModel lookup = gson.fromJson(response.toString(), GiftSendModel.class);
                // success is compared as the string "1"; any other value is reported as not found.
                if (lookup.getSuccess().equals("1")) {
                    Bundle mBundle = new Bundle();
                    // The user is wrapped in a Bundle under "model", and that Bundle is itself the
                    // "model" extra, so the receiver has to read the Bundle first.
                    mBundle.putSerializable("model", lookup.getUser());
                    startActivity(new Intent(ShareInAppActivity.this, ShareGiftActivity.class).putExtra("model", mBundle).putExtra("myOfferID", myOfferID).putExtra("offerTitle", offerTitle).putExtra("venueTitle", venueTitle));

                } else {
                    Toast.makeText(ShareInAppActivity.this, "User not found", Toast.LENGTH_SHORT).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley failure, including an HTTP error status, shows the same connectivity
                // message.
                Toast.makeText(ShareInAppActivity.this, R.string.error_internet, Toast.LENGTH_SHORT).show();
            }
        });
        VolleySingleton.getInstance().addToRequestQueue(jsonObjectRequest);

    }

}
