/*
 * Shows the app's More screen: a list of account, support and legal entries plus the app name and
 * version, and acts on each tap. onCreate captures the host activity and the private preferences,
 * onCreateView binds the views and picks the label set by login state, and each tap goes through
 * setFragment, which starts another activity, composes an email, shows dialog_Login or opens a
 * logout confirmation. Confirming logout queues a POST on the shared Volley queue, and either
 * reply runs the same local teardown and moves to LandingActivity. Email screens are started for a
 * result, and any result posts a MessageEvent on the default EventBus.
 */
package com.ralmetix.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralmetix.app.Controller;
import com.ralmetix.app.R;
import com.ralmetix.app.activity.LandingActivity;
import com.ralmetix.app.activity.MainActivity;
import com.ralmetix.app.activity.NotificationActivity;
import com.ralmetix.app.activity.PrivacyPolicyActivity;
import com.ralmetix.app.activity.ProfileActivity;
import com.ralmetix.app.adapter.MoreAdapter;
import com.ralmetix.app.bus.MessageEvent;
import com.ralmetix.app.database.PreDrinkOrderDAO;
import com.ralmetix.app.network.CustomRequest;
import com.ralmetix.app.network.VolleySingleton;
import com.ralmetix.app.widget.WheelView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreFragment extends BaseFragment {
    /**
     * mContext and mActivity both hold getActivity() as it was in onCreate, so they are null until
     * onCreate runs.
     */
    Context mContext;
    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.imgDesapLogo)
    ImageView imgDesapLogo;

    @Bind(R.id.tvTitle)
    TextView tvTitle;

    @Bind(R.id.tvApp)
    TextView tvApp;
    @Bind(R.id.tvAppVersion)
    TextView tvAppVersion;
    Activity mActivity;
    /**
     * Private preferences file opened in onCreate and read by the task that onResume posts.
     */
    private SharedPreferences mPrefs;

    /**
     * Entry order is the position contract for setFragment: index 0 is notifications and index 7
     * is logout or login. mNamesLoggedOut must keep the same length and order and differ only in the
     * last label, because both branches of setFragment use the same indices.
     */
    String mNames[] = {"Offer Notifications settings", "My Account", "Support", "Your Feedback", "Privacy Policy", "Terms & Conditions", "Fees", "Logout"};
    String mNamesLoggedOut[] = {"Offer Notifications settings", "My Account", "Support", "Your Feedback", "Privacy Policy", "Terms & Conditions", "Fees", "Login"};
    private static final String ARG_PARAM1 = "param1";
    /**
     * Scratch fields for getLogout: they carry the two device keys across clearAppData so they can
     * be written back afterward.
     */
    String deviceID="0", deviceUDID;

    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public MoreFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the arguments Bundle, which the framework keeps when it re-creates
     * the fragment, so onCreate can read them through getArguments.
     */
    public static MoreFragment newInstance(String param1, String param2) {
        MoreFragment fragment = new MoreFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mActivity = getActivity();

        // Arguments are optional: a fragment made with the empty constructor and no Bundle leaves
        // mParam1 and mParam2 null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // This dereferences mActivity, so it relies on onCreate running while the fragment is
        // attached to an activity.
        mPrefs = mActivity.getSharedPreferences("Confidentials", Context.MODE_PRIVATE);

        Date date = Calendar.getInstance().getTime();
        Log.d(WheelView.TAG, "onCreate: "+date.toString());
        Log.d(WheelView.TAG, "onCreate: "+date.getHours());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_more, container, false);
        // Binding must come before any use of listView, tvTitle or tvApp below; it fills them
        // through MoreFragment$$ViewBinder.
        ButterKnife.bind(this, view);

        MoreAdapter adapter;
        // Labels are chosen once, when the view is created: a login or logout while this view
        // exists does not change them, but setFragment checks isLoggedIn again on each tap.
        if (isLoggedIn(mContext)) {
            adapter = new MoreAdapter(mContext, mNames);
        } else {
            adapter = new MoreAdapter(mContext, mNamesLoggedOut);
        }
        listView.setAdapter(adapter);




        // Called after setAdapter, so the list it receives already holds all eight rows.
        MainActivity.setListViewHeightBasedOnChildren(listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // The position indexes mNames or mNamesLoggedOut; see setFragment.
                setFragment(position);
            }

        });

        tvTitle.setTypeface(MainActivity.getTypeFaceRegular());
        tvApp.setTypeface(MainActivity.getTypeFaceRegular());
        // Example: with Controller.APP_VERSION_NAME equal to "2.1", the label reads "Confidentials
        // v2.1".
        tvApp.setText("Confidentials v" + Controller.APP_VERSION_NAME);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Header state lives in static members of MainActivity and is shared with other screens,
        // so it is set again on every resume.
        MainActivity.header_layout_inner.setVisibility(View.VISIBLE);
        MainActivity.setBackButton(false);
        MainActivity.setVisibleHeaderRightMap(false);
        MainActivity.setHeaderTitle("MORE");

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isNotificationScrOpen = mPrefs.getBoolean("notificationScreen", true);

                String userId = getLoadedData(mContext, "userID");
            }
        }, 1000);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields, so no code may use them after this point, for example from
        // a late callback.
        ButterKnife.unbind(this);
    }

    /**
     * Acts on a tapped row by index: 0 and 1 open notifications and profile, or dialog_Login when
     * isLoggedIn is false; 2 and 3 compose support and feedback mail; 4 to 6 open
     * PrivacyPolicyActivity; 7 opens the logout confirmation or dialog_Login. The outer isLoggedIn
     * test picks between two branches that hold the same cases, so a change to one case must be
     * made in both.
     */
    private void setFragment(int pos) {
        Log.d(WheelView.TAG, "setFragment: pos => " + pos);

        if (isLoggedIn(mContext)) {

            if (pos == 0) {


                if (!isLoggedIn(mActivity)) {
                    dialog_Login(mActivity);
                } else {
                    Intent intent = new Intent(getActivity(), NotificationActivity.class);
                    intent.putExtra("title","NOTIFICATIONS");
                    startActivity(intent);
                }
            } else if (pos == 1) {

                if (!isLoggedIn(mActivity)) {
                    dialog_Login(mActivity);
                } else {

                    Intent intent = new Intent(getActivity(), ProfileActivity.class);
                    intent.putExtra("title","MY ACCOUNT");
                    startActivity(intent);
                }
            } else if (pos == 2) {

                // Support mail needs the stored userDetail JSON; when it is null or empty,
                // TextUtils.isEmpty is true and the tap does nothing.
                String userDetail = getLoadedData(mActivity, "userDetail");

                if(!TextUtils.isEmpty(userDetail)){
                    JSONObject json_obj = null;
                    try {
                        // getString throws JSONException when firstName, lastName or emailId is
                        // absent, which skips the mail entirely; the exception is only printed.
                        json_obj = new JSONObject(userDetail);
                        String firstName = json_obj.getString("firstName");
                        String lastName = json_obj.getString("lastName");
                        String emailId = json_obj.getString("emailId");

                        try {
                            // Capitalises the first letter, e.g. "anna" becomes "Anna"; on an
                            // empty string substring(0, 1) throws StringIndexOutOfBoundsException,
                            // a subclass of the caught type.
                            firstName = firstName.substring(0, 1).toUpperCase()+ firstName.substring(1);

                        } catch (IndexOutOfBoundsException e) {
                            // empty name is left as it is
                        }


                        try {
                            lastName = lastName.substring(0, 1).toUpperCase() + lastName.substring(1);
                        } catch (IndexOutOfBoundsException e) {
                            // empty name is left as it is
                        }


                        try {
                            // Body layout: a heading, then name, email, device model, Android
                            // release and app version each on its own line, ending with two extra
                            // line breaks.
                            String mailBody = "Device Info \n";
                            mailBody += "Name: "+firstName+" "+lastName+"\n";
                            mailBody += "E-Mail: "+emailId+"\n";
                            mailBody += "Device: "+Build.MODEL+"\n";
                            mailBody += "OS Version: "+"Android "+Build.VERSION.RELEASE+"\n";

                            mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);

                            mailBody += "App Version: "+Controller.APP_VERSION_NAME+"\n\n\n";

                            onSendMail2("support@mail.example", "Confidentials - Support Query" , mailBody);
                        } catch (Exception e){
                            // getStackTrace only returns the trace, so a failure caught here
                            // leaves nothing in the log and no mail screen opens.
                            e.getStackTrace();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }




            } else if (pos == 3) {
                // The feedback mail goes to the same recipient as support mail, with its own
                // subject and an empty body.
                onSendMail2("support@mail.example", "Confidentials - Feedback" , "");
            } else if (pos == 4) {
                // Positions 4, 5 and 6 all start PrivacyPolicyActivity and differ only in the
                // param1 string ("0", "1" or "2") and the title extra.
                Intent intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
                intent.putExtra("param1", "0");
                intent.putExtra("title","PRIVACY POLICY");
                startActivity(intent);
            } else if (pos == 5) {
                Intent intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
                intent.putExtra("param1", "1");
                intent.putExtra("title","TERMS & CONDITIONS");
                startActivity(intent);
            } else if (pos == 6) {
                Intent intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
                intent.putExtra("param1", "2");
                intent.putExtra("title","Transaction Fees");
                startActivity(intent);
            } else if (pos == 7) {

                if (!isLoggedIn(mActivity)) {
                    dialog_Login(mActivity);
                } else {
                    // Passes the stored userID on to the confirmation dialog; the logout request
                    // is only sent if the user confirms.
                    dialog_info(getLoadedData(mContext, "userID"));
                }
            }

        } else {

            // Logged-out branch, reached when the list shows mNamesLoggedOut, so row 7 is labelled
            // Login here.
            if (pos == 0) {


                if (!isLoggedIn(mActivity)) {
                    dialog_Login(mActivity);
                } else {
                    Intent intent = new Intent(getActivity(), NotificationActivity.class);
                    intent.putExtra("title","NOTIFICATIONS");
                    startActivity(intent);
                }
            } else if (pos == 1) {

                if (!isLoggedIn(mActivity)) {
                    dialog_Login(mActivity);
                } else {

                    Intent intent = new Intent(getActivity(), ProfileActivity.class);
                    intent.putExtra("title","MY ACCOUNT");
                    startActivity(intent);
                }
            } else if (pos == 2) {

                String userDetail = getLoadedData(mActivity, "userDetail");

                if(!TextUtils.isEmpty(userDetail)){
                    JSONObject json_obj = null;
                    try {
                        json_obj = new JSONObject(userDetail);
                        String firstName = json_obj.getString("firstName");
                        String lastName = json_obj.getString("lastName");
                        String emailId = json_obj.getString("emailId");

                        try {
                            firstName = firstName.substring(0, 1).toUpperCase()+ firstName.substring(1);

                        } catch (IndexOutOfBoundsException e) {
                            // empty name is left as it is
                        }


                        try {
                            lastName = lastName.substring(0, 1).toUpperCase() + lastName.substring(1);
                        } catch (IndexOutOfBoundsException e) {
                            // empty name is left as it is
                        }


                        try {
                            String mailBody = "Device Info \n";
                            mailBody += "Name: "+firstName+" "+lastName+"\n";
                            mailBody += "E-Mail: "+emailId+"\n";
                            mailBody += "Device: "+Build.MODEL+"\n";
                            mailBody += "OS Version: "+"Android "+Build.VERSION.RELEASE+"\n";

                            mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);

                            mailBody += "App Version: "+Controller.APP_VERSION_NAME+"\n\n\n";

                            onSendMail2("support@mail.example", "Confidentials - Support Query" , mailBody);
                        } catch (Exception e){
                            e.getStackTrace();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }




            } else if (pos == 3) {
                onSendMail2("support@mail.example", "Confidentials - Feedback" , "");
            } else if (pos == 4) {
                Intent intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
                intent.putExtra("param1", "0");
                intent.putExtra("title","PRIVACY POLICY");
                startActivity(intent);
            } else if (pos == 5) {
                Intent intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
                intent.putExtra("param1", "1");
                intent.putExtra("title","TERMS & CONDITIONS");
                startActivity(intent);
            } else if (pos == 6) {
                Intent intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
                intent.putExtra("param1", "2");
                intent.putExtra("title","Transaction Fees");
                startActivity(intent);
            } else if (pos == 7) {

                if (!isLoggedIn(mActivity)) {
                    dialog_Login(mActivity);
                } else {
                    dialog_info(getLoadedData(mContext, "userID"));
                }
            }

        }
    }


    /**
     * Builds a modal yes/no dialog from dialog_info_yesno; setCancelable(false) stops back presses
     * and outside taps from closing it, so only its two buttons do.
     */
    protected void dialog_info(final String userId) {

        final Dialog dialog = new Dialog(mActivity, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info_yesno);
        dialog.setCancelable(false);

        View.OnClickListener okClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // getLogout only queues the request, so the dialog closes before any reply
                // arrives; the reply handlers then leave this screen.
                getLogout(userId);

                dialog.dismiss();
            }
        };

        View.OnClickListener cancelClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };

        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText("Confidentials");

        TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText("Are you sure you want to logout?");

        ((Button) dialog.findViewById(R.id.okBtn)).setText("Logout");

        ((Button) dialog.findViewById(R.id.okBtn)).setOnClickListener(okClick);
        ((Button) dialog.findViewById(R.id.cancelBtn)).setOnClickListener(cancelClick);

        dialog.show();

    }

    /**
     * Queues a POST with a null body that logs out userId. The success and error handlers run the
     * same local teardown, so the app leaves its logged-in state whether or not the server
     * answers.
     */
    protected void getLogout(String userId) {

        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("More", error.toString());

                // local data is wiped even when the server call fails
                try {
                    // Device keys are read before clearAppData and written back after it, so
                    // REG_ID and DEVICE_UDID keep the values they had before the teardown.
                    deviceID = getLoadedData(mContext, "REG_ID");
                    deviceUDID = getLoadedData(mContext, "DEVICE_UDID");

                    clearAppData(mContext);
                    // The PreDrinkOrderDAO database file is deleted as part of the same teardown.
                    mContext.deleteDatabase(PreDrinkOrderDAO.DATABASE_NAME);

                    saveLoadedData(mContext, "DEVICE_UDID", deviceUDID);
                    saveLoadedData(mContext, "REG_ID", deviceID);

                    // Starts LandingActivity and finishes the host activity, so pressing back does
                    // not return to it.
                    Intent intent = new Intent(mActivity, LandingActivity.class);
                    startActivity(intent);
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                } catch (NullPointerException e) {
                }
            }
        };

        Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d("More", response.toString());

                try {
                    // Same teardown as the error path, in the same order, so the device keys
                    // survive here too.
                    deviceID = getLoadedData(mContext, "REG_ID");
                    deviceUDID = getLoadedData(mContext, "DEVICE_UDID");

                    clearAppData(mContext);
                    mContext.deleteDatabase(PreDrinkOrderDAO.DATABASE_NAME);

                    saveLoadedData(mContext, "DEVICE_UDID", deviceUDID);
                    saveLoadedData(mContext, "REG_ID", deviceID);

                    Intent intent = new Intent(mActivity, LandingActivity.class);
                    startActivity(intent);
                    if (mActivity != null) {
                        mActivity.finish();
                    }
                } catch (NullPointerException e) {
                }
            }
        };

        // The user id forms one path segment; string concatenation turns a null userId into the
        // text "null".
        String url = "https://203.0.113.10/api/user/" + userId + "/logout";
        CustomRequest jsonObjReq = new CustomRequest(Request.Method.POST, url, null, responseListener, errorListener);

        // Volley runs the request off the main thread and delivers one of the two listeners on the
        // main thread.
        VolleySingleton.getInstance().addToRequestQueue(jsonObjReq);

    }

    /**
     * Builds an ACTION_SEND text/plain intent with a single recipient, a subject and a body.
     */
    public void onSendMail2(String toId, String subject, String message){
        final Intent gmail = new Intent(Intent.ACTION_SEND);
        gmail.setType("text/plain");

        gmail.putExtra(Intent.EXTRA_EMAIL, new String[]{toId});
        gmail.putExtra(Intent.EXTRA_SUBJECT, subject);
        gmail.putExtra(Intent.EXTRA_TEXT, message);
        final PackageManager pm = getActivity().getPackageManager();
        // Lists the activities that accept this intent; the loop keeps the last match whose
        // package ends in ".gm" or whose lower-cased class name contains "gmail". With no match
        // the intent stays implicit and the system resolves it.
        final List<ResolveInfo> matches = pm.queryIntentActivities(gmail, 0);
        ResolveInfo best = null;

        // prefer the Gmail app when it is installed
        for (final ResolveInfo info : matches)
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail"))
                best = info;
        if (best != null)
            gmail.setClassName(best.activityInfo.packageName, best.activityInfo.name);

        // Request code 1 is never checked on return; onActivityResult reacts the same way to every
        // result.
        startActivityForResult(gmail,1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Posts MessageEvent(true) for any request code and result code, including a cancelled
        // mail.
        EventBus.getDefault().post(new MessageEvent(true));
    }


}
