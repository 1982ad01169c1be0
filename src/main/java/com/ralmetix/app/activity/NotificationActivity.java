/*
 * Lets the user manage notification settings: a general on/off switch, a 24-hour switch and
 * per-vendor toggles in a list. onCreate shows a blocking progress dialog and reads the user id.
 * initView then builds Gson, finds the switches and requests their current status, while
 * loadNotificationsDataForVendor requests the vendor list, both on the shared Volley queue. The
 * status reply sets the switches, attaches their listeners and closes the dialog. Each later
 * change sends one request; on failure the switch is flipped back with its listener detached, so
 * the revert sends nothing.
 */
package com.ralmetix.app.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralmetix.app.R;
import com.ralmetix.app.adapter.NotificationVendorAdapter;
import com.ralmetix.app.model.NotificationModel;
import com.ralmetix.app.model.NotificationVendorModel;
import com.ralmetix.app.network.VolleySingleton;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationActivity extends BaseFragmentActivity {
    @Bind(R.id.lnrBack)
    LinearLayout lnrBack;
    @Bind(R.id.llMainHeader)
    LinearLayout llMainHeader;
    @Bind(R.id.tvNotification)
    TextView tvNotification;
    @Bind(R.id.tvNotiVenues)
    TextView tvNotiVenues;
    @Bind(R.id.textView)
    TextView textView;
    @Bind(R.id.venue_rv)
    RecyclerView venueRv;
    SharedPreferences mPrefs;
    JSONArray favVenueNotiList;
    boolean isGeneralNotify = false;
    JSONObject myNotification;
    String mResponse;
    Context mContext;
    Activity mActivity;
    /**
     * Starts empty and is replaced in onCreate; every URL built here embeds it as a path segment.
     */
    String mUserId = "";
    private static final String TAG = "NotificationActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_notification);
        // The dialog is shown before any request and cannot be cancelled, so the screen stays
        // blocked until the status callback in showNotificationData cancels it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait");
        progressDialog.setCancelable(false);
        progressDialog.show();
        mActivity = this;
        mContext = getBaseContext();

        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        ButterKnife.bind(this);

        mPrefs = getSharedPreferences("Confidentials", MODE_PRIVATE);
        // Defaults to true when the key has never been written.
        isGeneralNotify = mPrefs.getBoolean("notificationScreen", true);
        // getLoadedData is inherited; its result becomes the user id in every request path below.
        mUserId = getLoadedData("userID");

        tvNotification.setTypeface(MainActivity.getTypeFaceRegular());
        textView.setTypeface(MainActivity.getTypeFaceRegular());
        tvNotiVenues.setTypeface(MainActivity.getTypeFaceRegular());

        // initView must run first. It creates gson, which the vendor callback also reads, and it
        // finds the switches that the status callback sets.
        initView();
        loadNotificationsDataForVendor();
    }

    private void loadNotificationsDataForVendor() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "http://203.0.113.10/api/user/" + mUserId + "/get/vendor/notifications/status", null,
                response -> {
                    NotificationVendorModel notificationVendorModel = gson.fromJson(response.toString(), NotificationVendorModel.class);

                    // The adapter reports a toggle as an enable value and a vendor id. The dialog
                    // is shown before enableDisable queues its request and is closed by either of
                    // that request's callbacks.
                    NotificationVendorAdapter notificationVendorAdapter = new NotificationVendorAdapter(getApplicationContext(), notificationVendorModel.getData(), (enable, vendorId) -> {
                        progressDialog.show();
                        enableDisable(enable, vendorId);
                    });
                    venueRv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    venueRv.setAdapter(notificationVendorAdapter);

                }, error -> Toast.makeText(mActivity, R.string.error_internet, Toast.LENGTH_SHORT).show());
        VolleySingleton.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void enableDisable(int enable, int vendorId) {
        // enable and vendorId go into the path, so enabling vendor 42 yields the segments
        // receiveVendorNotification/1/vendor/42.
        String URL = "http://203.0.113.10/api/user/" + mUserId + "/receiveVendorNotification/" + enable + "/vendor/" + vendorId;

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, URL, null,
                response -> progressDialog.cancel(), error -> progressDialog.cancel());
        VolleySingleton.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    @OnClick(R.id.lnrBack)
    public void onClick(View view) {
        if (view.getId() == R.id.lnrBack) {
            finish();
        }
    }

    Gson gson;
    ProgressDialog progressDialog;
    private Switch turnOffOrOnSwitch, turnOffOrOn24Switch;

    private void initView() {
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("M/d/yy hh:mm a");
        gson = builder.create();

        turnOffOrOnSwitch = (Switch) findViewById(R.id.turn_off_or_on_switch);
        turnOffOrOn24Switch = (Switch) findViewById(R.id.turn_off_or_on_24_switch);
        // The status request is queued only after both switches are found, because its callback
        // sets them.
        showNotificationData();

    }

    private void showNotificationData() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "http://203.0.113.10/api/user/" + mUserId + "/get/notifications/status/", null,
                response -> {
                    NotificationModel notificationModel = gson.fromJson(response.toString(), NotificationModel.class);
                    // Only a value of 1 checks a switch; any other value leaves it unchanged.
                    if (notificationModel.get24HourNotification() == 1)
                        turnOffOrOn24Switch.setChecked(true);
                    if (notificationModel.getNotificationsEnabled() == 1)
                        turnOffOrOnSwitch.setChecked(true);
                    // This runs on both success and error, so the switches respond to the user
                    // even when the status load fails.
                    attachSwitchListeners();
                    progressDialog.cancel();
                }, error -> {
            attachSwitchListeners();
            progressDialog.cancel();
        });
        VolleySingleton.getInstance().addToRequestQueue(jsonObjectRequest);
    }


    private void attachSwitchListeners() {

        // Listeners are attached after the initial state is set, so only user changes reach the server
        turnOffOrOnSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Checked maps to 1 and unchecked to 0, and that value becomes the turn segment in the
            // request path.
            if (isChecked) {
                setGeneralNotification(1);
            } else {
                setGeneralNotification(0);
            }
        });

        turnOffOrOn24Switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                turnOffFor24Notification(1);
            } else {
                turnOffFor24Notification(0);
            }
        });

    }

    private void turnOffFor24Notification(int turn) {
        progressDialog.show();
        // The 24-hour setting is sent as a GET with the value in the path; the response is only
        // logged.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "http://203.0.113.10/api/user/" + mUserId + "/turn/" + turn + "/notification/for/24/hours/", null, response -> {
            Log.d(TAG, "onResponse: " + response);
            progressDialog.cancel();
        }, error -> {
            progressDialog.cancel();
            // The listener is removed before reverting; otherwise setChecked would fire it and
            // send the opposite request.
            turnOffOrOn24Switch.setOnCheckedChangeListener(null);
            // turn == 0 restores the state before the user's tap: a failed turn-on (1) unchecks
            // the switch, and a failed turn-off (0) checks it again.
            turnOffOrOn24Switch.setChecked(turn == 0);
            // This reinstalls the listeners on both switches; the other switch simply gets a
            // listener with the same behaviour.
            attachSwitchListeners();
        });
        VolleySingleton.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void setGeneralNotification(int turn) {
        progressDialog.show();
        // The general setting is sent as a POST with a null body, with the value carried in the
        // path.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "http://203.0.113.10/api/user/" + mUserId + "/receiveGeneralNotification/" + turn, null, response -> {
            Log.d(TAG, "onResponse: " + response);
            progressDialog.cancel();
        }, error -> {
            progressDialog.cancel();
            // Same revert as the 24-hour switch: detach the listener, restore the previous state,
            // then reattach.
            turnOffOrOnSwitch.setOnCheckedChangeListener(null);
            turnOffOrOnSwitch.setChecked(turn == 0);
            attachSwitchListeners();
        });
        VolleySingleton.getInstance().addToRequestQueue(jsonObjectRequest);
    }
}
