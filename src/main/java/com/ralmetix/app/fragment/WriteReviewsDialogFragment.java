/*
 * Shows a dialog form for writing or editing a venue review tied to an offer the user bought.
 * onCreateView reads venueId, userId and an optional edit payload from the arguments, wires the
 * views, then fetches the purchased offers into a spinner backed by two parallel lists,
 * offerTitles and offerIds. Submit checks that an offer and some text are given, then POSTs either
 * a new review or an update of reviewId. A successful response swaps the form layout for the
 * confirmation layout, while cancel, close and view-reviews post a DismissEvent on the EventBus
 * before cancelling the dialog.
 */
package com.ralmetix.app.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.ralmetix.app.R;
import com.ralmetix.app.activity.ReviewsActivity;
import com.ralmetix.app.bus.DismissEvent;
import com.ralmetix.app.model.OfferReviewModel;
import com.ralmetix.app.network.VolleySingleton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class WriteReviewsDialogFragment extends DialogFragment implements View.OnClickListener {


    private RatingBar ratingBar;
    private EditText reviewEt;
    private TextView cancelTv;
    private TextView submitTv;
    private TextView closeTv;
    private TextView viewReviewsTv;
    View view;
    Spinner spinner;
    String userId = "";
    String venueId = "";
    /**
     * Set once from the edit argument; it picks updateTheReviews over submitReview and makes the
     * offer fetch select position 1 again.
     */
    boolean isEdit = false;
    /**
     * Parallel to offerIds: the title at index i belongs to the id at index i, and the spinner
     * position is used as that index when a review is sent. Index 0 holds the placeholder.
     */
    List<String> offerTitles = new ArrayList<>();
    List<Integer> offerIds = new ArrayList<>();
    /**
     * Server id of the review being edited; it stays 0 for a new review.
     */
    int reviewId = 0;
    private ConstraintLayout postedSuccessfulLayout;
    private ConstraintLayout writeAReviewLayout;


    public WriteReviewsDialogFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.write_review_dialog, container);
        venueId = getArguments().getString("venueId", "");
        userId = getArguments().getString("userId", "");
        // The placeholder goes in at position 0 with id 0, ahead of any real offer, so submit can
        // treat position 0 as no offer chosen.
        offerIds.add(0);
        offerTitles.add("Select an offer");
        initView(view);
        // Back presses and outside taps won't close the dialog; only the buttons handled in
        // onClick do.
        getDialog().setCancelable(false);
        if (getArguments().getBoolean("edit")) {
            try {
                isEdit = true;
                // The object argument is a JSON review with id, offer_id, offer_title, message and
                // rating; a missing key throws JSONException, which is only printed, and any
                // fields set before it keep their values.
                JSONObject jsonObject = new JSONObject(getArguments().getString("object"));
                reviewId = jsonObject.getInt("id");
                // The edited review's own offer goes in at position 1 so it can be preselected
                // before the offer list arrives.
                offerIds.add(jsonObject.getInt("offer_id"));
                offerTitles.add(jsonObject.getString("offer_title"));

                reviewEt.setText(jsonObject.getString("message"));
                // The rating is read as a string and parsed, so "4.5" gives 4.5 stars; a
                // non-numeric string throws NumberFormatException, which this catch does not
                // handle.
                ratingBar.setRating(Float.parseFloat(jsonObject.getString("rating")));

                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_spinner_item, offerTitles);
                arrayAdapter.setDropDownViewResource(R.layout.spinner_item_layout);


                spinner.setAdapter(arrayAdapter);
                spinner.setSelection(1);
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
        // loadSpinner only attaches the selection listener; loadSpinnerForOffers starts the
        // network fetch that fills the rest of the list.
        loadSpinner();
        loadSpinnerForOffers();

        return view;
    }

    /**
     * Fetches the offers the user bought at this venue and appends them after whatever the lists
     * already hold, adding each title and id together so the lists stay in step.
     */
    private void loadSpinnerForOffers() {
        String url = "http://203.0.113.10/api/user/" + userId + "/venue/" + venueId + "/purchased/offers/list";
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (getActivity() == null) return;  // the form was closed meanwhile
                OfferReviewModel offerReviewModel = new Gson().fromJson(response.toString(), OfferReviewModel.class);
                // Example in edit mode for offer 7 "Brunch", with the server returning offers 3
                // "Lunch" and 7 "Brunch": titles become [Select an offer, Brunch, Lunch, Brunch]
                // and ids become [0, 7, 3, 7], so both Brunch entries map to id 7.
                for (int i = 0; i < offerReviewModel.getData().size(); i++) {
                    offerTitles.add(offerReviewModel.getData().get(i).getTitle());
                    offerIds.add(offerReviewModel.getData().get(i).getOfferID());
                }


                // A new adapter is built over the same list and replaces any earlier one, so the
                // spinner now shows the appended offers.
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_spinner_item, offerTitles);
                arrayAdapter.setDropDownViewResource(R.layout.spinner_item_layout);


                spinner.setAdapter(arrayAdapter);
                // After the adapter change, edit mode selects position 1 again so the review's
                // current offer stays chosen.
                if (isEdit) {
                    spinner.setSelection(1);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        VolleySingleton.getInstance().addToRequestQueue(jsonObjectRequest);

    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        return new Dialog(getActivity(), (R.style.Confidentials_Pass_WideDialog));

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    private void initView(View view) {
        ratingBar = view.findViewById(R.id.ratingBar);
        reviewEt = view.findViewById(R.id.review_et);
        cancelTv = view.findViewById(R.id.cancel_tv);
        submitTv = view.findViewById(R.id.submit_tv);
        postedSuccessfulLayout = view.findViewById(R.id.posted_successful_layout);
        writeAReviewLayout = view.findViewById(R.id.write_a_review_layout);
        spinner = view.findViewById(R.id.spinner);
        closeTv = view.findViewById(R.id.close_tv);
        viewReviewsTv = view.findViewById(R.id.view_reviews_tv);
        closeTv.setOnClickListener(this);
        viewReviewsTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);
        submitTv.setOnClickListener(this);

    }

    /**
     * Installs a listener that recolors the selected item's text; the spinner's items come from
     * loadSpinnerForOffers.
     */
    private void loadSpinner() {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The spinner's first child is the displayed item view; if it is absent or not a
                // TextView, the resulting exception is caught and printed.
                try {
                    ((TextView) parent.getChildAt(0)).setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tv:
                EventBus.getDefault().post(new DismissEvent());
                getDialog().cancel();
                break;
            case R.id.close_tv:
                EventBus.getDefault().post(new DismissEvent());
                getDialog().cancel();
                break;
            case R.id.submit_tv:


                // Position 0 is the placeholder, so this check blocks a request with offer_id 0.
                if (spinner.getSelectedItemPosition() == 0) {

                    Toast.makeText(getActivity(), "Select a offer!", Toast.LENGTH_SHORT).show();

                } else if (reviewEt.getText().toString().trim().length() == 0) {
                    // The text is trimmed only for this check; the untrimmed text is what gets
                    // sent.
                    Toast.makeText(getActivity(), "Write a review!", Toast.LENGTH_SHORT).show();

                } else {

                    if (isEdit) {
                        updateTheReviews();
                    } else {
                        submitReview();

                    }

                }


                break;
            case R.id.view_reviews_tv:
                EventBus.getDefault().post(new DismissEvent());
                getDialog().cancel();

                startActivity(new Intent(getActivity(), ReviewsActivity.class).putExtra("venueId", venueId).putExtra("userId", userId));
                break;


        }
    }

    /**
     * Sends the edited rating, text and chosen offer for reviewId; offer_id is looked up in
     * offerIds at the spinner's position, which relies on the two lists staying parallel.
     */
    private void updateTheReviews() {

        String url = "https://203.0.113.10/api/update/review/" + reviewId;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("rating", ratingBar.getRating());
            jsonObject.put("message", reviewEt.getText().toString());
            jsonObject.put("offer_title", spinner.getSelectedItem().toString());
            jsonObject.put("offer_id", offerIds.get(spinner.getSelectedItemPosition()));
        } catch (JSONException e) {
            // A failed put is only printed; the request below is still sent with whatever keys
            // were added so far.
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Toast.makeText(view.getContext(), "Review Updated!", Toast.LENGTH_SHORT).show();

                // On success the form is hidden and the confirmation layout is shown in the same
                // dialog, which stays open until a button closes it.
                writeAReviewLayout.setVisibility(View.GONE);
                postedSuccessfulLayout.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any Volley error, including an error status from the server, shows the same
                // error_internet message and leaves the form open for another try.
                Toast.makeText(view.getContext(), R.string.error_internet, Toast.LENGTH_SHORT).show();
            }
        });
        VolleySingleton.getInstance().addToRequestQueue(jsonObjectRequest);


    }

    /**
     * Posts a new review for userId with venue_id and the chosen offer; unlike the update path,
     * success shows no toast, only the layout swap.
     */
    private void submitReview() {

        String url = "https://203.0.113.10/api/user/" + userId + "/venue/review";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("venue_id", venueId);
            jsonObject.put("rating", ratingBar.getRating());
            jsonObject.put("message", reviewEt.getText().toString());
            jsonObject.put("offer_title", spinner.getSelectedItem().toString());
            jsonObject.put("offer_id", offerIds.get(spinner.getSelectedItemPosition()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                writeAReviewLayout.setVisibility(View.GONE);
                postedSuccessfulLayout.setVisibility(View.VISIBLE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(view.getContext(), R.string.error_internet, Toast.LENGTH_SHORT).show();
            }
        });
        VolleySingleton.getInstance().addToRequestQueue(jsonObjectRequest);


    }

    /**
     * Shows a short toast and writes a debug log, then dismisses as usual.
     */
    @Override
    public void dismiss() {
        Toast.makeText(getActivity(), "ads", Toast.LENGTH_SHORT).show();
        Log.d("Constraints", "dismiss: ");
        super.dismiss();
    }
}
