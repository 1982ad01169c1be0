package com.ralmetix.app.fragment;

import android.app.DialogFragment;

public class ConfidentialsPassFragment extends DialogFragment {
}
