/*
 * Dialog fragment built on the generic dialog_info layout. onCreateDialog supplies a Dialog with
 * the wide pass style, and onCreateView inflates the content into it. The message text is
 * assembled from the preferences file, with the login prompt as the default. OK dismisses the
 * fragment.
 */
package com.ralmetix.app.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralmetix.app.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's Confidentials pass, shown at a venue: the name and e-mail address from the stored userDetail,
 * the member number (userID), and whether the user has the subscription. A guest is asked to log in.
 */
public class ConfidentialsPassFragment extends DialogFragment {

    /**
     * The framework re-creates the fragment through this constructor, for example after a
     * configuration change.
     */
    public ConfidentialsPassFragment() {
        // Required empty public constructor
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity(), R.style.Confidentials_Pass_WideDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_info, container, false);
        ((TextView) view.findViewById(R.id.title)).setText("CONFIDENTIALS PASS");
        SharedPreferences prefs = getActivity().getSharedPreferences("Confidentials", Context.MODE_PRIVATE);
        String pass = "Log in to get your Confidentials pass.";
        // Only the isLoggedIn flag decides whether the pass is built; a guest keeps the prompt.
        if (prefs.getBoolean("isLoggedIn", false)) {
            try {
                JSONObject user = new JSONObject(prefs.getString("userDetail", ""));
                // An empty stored userDetail fails to parse, and getString throws for a missing
                // firstName, lastName or emailId. Either way the catch below leaves the log-in
                // prompt as the message.
                pass = user.getString("firstName") + " " + user.getString("lastName")
                        + "\nMember no. " + prefs.getString("userID", "")
                        + "\n" + user.getString("emailId")
                        + "\nSubscription: " + (user.optBoolean("isSubscribed") ? "active" : "none");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ((TextView) view.findViewById(R.id.message)).setText(pass);
        view.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
