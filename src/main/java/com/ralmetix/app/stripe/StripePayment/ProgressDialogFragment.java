/*
 * Shows a progress dialog whose message comes from a string resource id passed to the factory and
 * kept in the argument bundle under "msgId".
 */
package com.ralmetix.app.stripe.StripePayment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class ProgressDialogFragment extends DialogFragment {
    public static ProgressDialogFragment newInstance(int progressMsgId) {
        ProgressDialogFragment frag = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putInt("msgId", progressMsgId);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int msgId = getArguments().getInt("msgId");

        ProgressDialog dialog = new ProgressDialog(getActivity());
        // The id is resolved against the hosting activity's resources, so it must name a string
        // resource.
        String msg = getActivity().getResources().getString(msgId);
        dialog.setMessage(msg);
        return dialog;
    }
}
