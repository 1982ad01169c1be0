/*
 * Lists a venue's reviews for a user in a RecyclerView. initView reads the venueId and userId
 * extras and finds the views. loadDataFromApi then builds the review URL from those two values and
 * queues a Volley GET. The response is parsed with Gson into ReviewsModel, and its data is handed
 * to a ReviewsAdapter. The toolbar buttons go back, open the cart or open the offers screen.
 */
package com.ralmetix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.ralmetix.app.R;
import com.ralmetix.app.adapter.ReviewsAdapter;
import com.ralmetix.app.model.ReviewsModel;
import com.ralmetix.app.network.VolleySingleton;

import org.json.JSONObject;

public class ReviewsActivity extends AppCompatActivity implements View.OnClickListener{

    private static final String TAG = "ReviewsActivity";

    private ConstraintLayout backLayout;
    private TextView clubToolbarNameTv;
    private ImageView cartIv;
    private ImageView confidentialPassIv;
    private TextView clubNameBigTv;
    private TextView offerNameTv;
    private RecyclerView reviewsRv;

    String venueId = "";
    String userId = "";
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_reviews);

        // initView must run first because it fills venueId and userId, which loadDataFromApi puts
        // into the URL.
        initView();

        loadDataFromApi();

    }


    private void loadDataFromApi() {

        // For userId "7" and venueId "12" the path ends in user/7/venue/12/review; a missing extra
        // leaves the field null, which string concatenation writes as the text "null" in the path.
        String reviewsUrl = "http://203.0.113.10/api/" + "user/" + userId + "/venue/" + venueId + "/review";

        Log.d(TAG, "loadDataFromApi: " + reviewsUrl);

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, reviewsUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                // The progress bar is hidden in both the success and the error listener.
                progressBar.setVisibility(View.GONE);

                ReviewsModel reviewsModel = new Gson().fromJson(response.toString(), ReviewsModel.class);

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());

                ReviewsAdapter adapter = new ReviewsAdapter(ReviewsActivity.this, reviewsModel.getData());

                // The divider orientation comes from a default LinearLayoutManager, which is
                // vertical and so matches the separate default manager attached below.
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(reviewsRv.getContext(), linearLayoutManager.getOrientation());

                reviewsRv.addItemDecoration(dividerItemDecoration);

                reviewsRv.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                reviewsRv.setAdapter(adapter);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                Toast.makeText(ReviewsActivity.this, R.string.error_internet, Toast.LENGTH_SHORT).show();
            }
        });

        VolleySingleton.getInstance().addToRequestQueue(request);

    }

    private void initView() {

        // Extras are read only when an intent exists; otherwise venueId and userId keep their
        // empty defaults.
        if (getIntent() != null){

           venueId = getIntent().getStringExtra("venueId");
           userId = getIntent().getStringExtra("userId");

        }

        backLayout = findViewById(R.id.back_layout);
        clubToolbarNameTv = findViewById(R.id.club_toolbar_name_tv);
        cartIv = findViewById(R.id.cart_iv);
        confidentialPassIv = findViewById(R.id.confidential_pass_iv);
        reviewsRv = findViewById(R.id.reviews_rv);

        progressBar = findViewById(R.id.progressBar2);

        backLayout.setOnClickListener(this);
        cartIv.setOnClickListener(this);
        confidentialPassIv.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        // Dispatches on the clicked view's id across the three views registered in initView.
        switch (v.getId()){

            case R.id.back_layout:

                finish();

                break;

            case R.id.cart_iv:

                // The cart and offers screens open on top of this one; only the back layout
                // finishes it.
                Intent intent = new Intent(this, CartMainActivity.class);
                startActivity(intent);

                break;

            case R.id.confidential_pass_iv:

                startActivity(new Intent(this, HeroOffersActivity.class));

                break;

        }

    }
}
