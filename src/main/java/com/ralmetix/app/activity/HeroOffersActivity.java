/*
 * Shows the current user's offers in a list. onCreate runs initView to find the views and build a
 * Gson instance, then getDataFromApi queues a GET. Its response is parsed into HeroVoucherModel
 * and handed to a new HeroOffersAdaper, and the progress bar is hidden on both success and
 * failure. The pass icon opens ConfidentialsPassFragment as a dialog, and the back layout finishes
 * the activity.
 */
package com.ralmetix.app.activity;

import android.app.FragmentManager;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralmetix.app.R;
import com.ralmetix.app.adapter.HeroOffersAdaper;
import com.ralmetix.app.fragment.ConfidentialsPassFragment;
import com.ralmetix.app.model.HeroVoucherModel;
import com.ralmetix.app.network.VolleySingleton;

public class HeroOffersActivity extends AppCompatActivity implements View.OnClickListener {

    ProgressBar progressBar;
    private ConstraintLayout containerRl;
    private TextView textView;
    private ImageView confidentialsPassIv;
    private ConstraintLayout backLayout;
    private RecyclerView heroOfferRv;
    /**
     * Built in initView and read in the response callback, so it must exist before the request is
     * queued.
     */
    Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hero_offers);
        // The order matters because getDataFromApi's callbacks use gson, progressBar and
        // heroOfferRv, all of which are set in initView.
        initView();
        getDataFromApi();
    }

    private void getDataFromApi() {
        // The user id is read from the "Confidentials" preferences. When none is stored, the
        // default "" leaves an empty path segment between "user/" and "/confidentials".
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, "http://203.0.113.10/api/user/" + getSharedPreferences("Confidentials", MODE_PRIVATE).getString("userID", "") + "/confidentials/pass", null,
                response -> {
                    progressBar.setVisibility(View.GONE);
                    // Gson maps the whole JSON object onto the model, and getData supplies the
                    // rows for the adapter.
                    HeroVoucherModel confidentialsPassModel = gson.fromJson(response.toString(), HeroVoucherModel.class);

                    // A new adapter and layout manager are set on each response, so the list is
                    // replaced rather than appended to.
                    HeroOffersAdaper heroOffersAdaper = new HeroOffersAdaper(getApplicationContext(), confidentialsPassModel.getData());
                    heroOfferRv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                    heroOfferRv.setAdapter(heroOffersAdaper);
                }, error -> {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(this, R.string.error_internet, Toast.LENGTH_SHORT).show();
        });
        VolleySingleton.getInstance().addToRequestQueue(jsonObjectRequest);
    }

    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        containerRl = (ConstraintLayout) findViewById(R.id.container_rl);
        textView = (TextView) findViewById(R.id.textView);
        confidentialsPassIv = (ImageView) findViewById(R.id.confidentials_pass_iv);
        backLayout = (ConstraintLayout) findViewById(R.id.back_layout);
        heroOfferRv = (RecyclerView) findViewById(R.id.hero_offer_rv);

        confidentialsPassIv.setOnClickListener(this);
        backLayout.setOnClickListener(this);

        GsonBuilder builder = new GsonBuilder();
        // Any Date fields in the response are parsed with this month/day/two-digit-year pattern on
        // a 12-hour clock with an AM/PM marker.
        builder.setDateFormat("M/d/yy hh:mm a");
        gson = builder.create();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confidentials_pass_iv:
                FragmentManager fm = getFragmentManager();
                ConfidentialsPassFragment passFragment = new ConfidentialsPassFragment();
                // The tag identifies this dialog fragment within the FragmentManager.
                passFragment.show(fm, "fragment_edit_name");
                break;
            case R.id.back_layout:
                finish();
                break;
        }
    }
}
