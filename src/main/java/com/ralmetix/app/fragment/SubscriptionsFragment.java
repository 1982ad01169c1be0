/*
 * Shows one subscription plan fetched from the server, lets the user pay for it through the
 * billing helper, and then reports the payment token to the server. onCreateView binds the views
 * and calls loadPlan. The plan response fills the views and wires the Subscribe button. That
 * button's purchase callback passes the token to subscribe, whose success saves the returned user
 * detail and hides the button. mActivity, captured in onCreateView, is used by every callback for
 * dialogs and stored data, and purchase results reach the helper only through onActivityResult.
 */
package com.ralmetix.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.vending.billing.IabHelper;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralmetix.app.R;
import com.ralmetix.app.activity.MainActivity;
import com.ralmetix.app.network.CustomRequest;
import com.ralmetix.app.network.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The subscription on offer. Subscribe runs the app store's purchase flow (request code 10001, whose result
 * MainActivity hands back to this fragment); once the store has taken the payment the server marks the user
 * subscribed and sends back the user detail, which is kept as userDetail.
 */
public class SubscriptionsFragment extends BaseFragment {

    private static final String TAG = "SubscriptionsFragment";
    /**
     * Passed to launchPurchaseFlow so that handleActivityResult can recognise the result of its
     * own purchase among other activity results.
     */
    static final int RC_REQUEST = 10001;

    Activity mActivity;
    /**
     * Each fragment instance creates its own helper, so the purchase in progress belongs to this
     * instance and its onActivityResult.
     */
    IabHelper mHelper = new IabHelper();
    TextView tvPlanTitle, tvPlanPrice, tvPlanDesc;
    Button btnSubscribe;

    /**
     * Used by both requests. A network failure, or a reply CustomRequest cannot parse as JSON (it
     * becomes a ParseError), is logged and shown as the generic internet error dialog.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            Log.d(TAG, error.toString());
            dialog_info(mActivity, "Confidentials", getString(R.string.error_internet));
        }
    };

    public static SubscriptionsFragment newInstance(String param1, String param2) {
        return new SubscriptionsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured before loadPlan runs, because the request callbacks use it for dialogs and
        // stored data.
        mActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_subscriptions, container, false);
        tvPlanTitle = (TextView) view.findViewById(R.id.tvPlanTitle);
        tvPlanPrice = (TextView) view.findViewById(R.id.tvPlanPrice);
        tvPlanDesc = (TextView) view.findViewById(R.id.tvPlanDesc);
        btnSubscribe = (Button) view.findViewById(R.id.btnSubscribe);
        // The Subscribe button gets its click listener only in the plan response, so tapping it
        // before a plan arrives does nothing.
        loadPlan();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header views are static on MainActivity and are set on every resume, so they match
        // this screen again after returning from another one.
        MainActivity.header_layout_inner.setVisibility(View.VISIBLE);
        MainActivity.hideSelectionLocation();
        MainActivity.setVisibleHeaderMapHome(false);
        MainActivity.setBackButton(true);
        MainActivity.setHeaderTitle("SUBSCRIPTION");
    }

    private void loadPlan() {
        // A GET with no params. The reply is expected as
        // {"success":"1","result":{"title","price","description"}}.
        CustomRequest request = new CustomRequest("http://203.0.113.10/api/subscriptions", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // success is compared as a string. Any value other than "1" leaves the views
                    // as they are and the button without a listener. A missing key throws
                    // JSONException, which is caught below.
                    if (response.getString("success").equals("1")) {
                        final JSONObject plan = response.getJSONObject("result");
                        tvPlanTitle.setText(plan.getString("title"));
                        // The price is shown as sent, with a pound sign in front, e.g. "4.99"
                        // becomes "£4.99".
                        tvPlanPrice.setText("£" + plan.getString("price"));
                        tvPlanDesc.setText(plan.getString("description"));
                        btnSubscribe.setVisibility(View.VISIBLE);
                        btnSubscribe.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The plan's "title" value is handed to the purchase flow together
                                // with RC_REQUEST, which ties the later activity result to this
                                // purchase.
                                mHelper.launchPurchaseFlow(mActivity, getJsonString(plan, "title"), RC_REQUEST, new IabHelper.OnIabPurchaseFinishedListener() {
                                    @Override
                                    public void onIabPurchaseFinished(String purchaseToken) {
                                        // A null token means the store took no payment, so the
                                        // server is not contacted.
                                        if (purchaseToken == null) {
                                            dialog_info(mActivity, "Confidentials", "The payment was not made, so you are not subscribed.");
                                        } else {
                                            subscribe(purchaseToken);
                                        }
                                    }
                                });
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, errorListener);
        VolleySingleton.getInstance().addToRequestQueue(request);
    }

    private void subscribe(String purchaseToken) {
        Map<String, String> params = new HashMap<>();
        params.put("purchaseToken", purchaseToken);
        // The user id comes from the stored "userID" value and forms part of the path. The token
        // goes as a form param of the POST.
        String url = "http://203.0.113.10/api/user/" + getLoadedData(mActivity, "userID") + "/subscribe";
        CustomRequest request = new CustomRequest(Request.Method.POST, url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The returned user detail is saved and the button hidden only on success, so
                    // the plan cannot be bought again from this screen.
                    if (response.getString("success").equals("1")) {
                        saveLoadedData(mActivity, "userDetail", response.getJSONObject("result").toString());
                        btnSubscribe.setVisibility(View.GONE);
                    }
                    // The server's message is shown whether or not the subscription succeeded.
                    dialog_info(mActivity, "Confidentials", response.getString("message"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, errorListener);
        VolleySingleton.getInstance().addToRequestQueue(request);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The helper gets the first look at every result. Results it does not claim go to the
        // default handling.
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
