/*
 * Loads the offers for one venue and shows those that are not sold out in a vertical list, or
 * shows an empty-state layout instead. onCreate shows a progress dialog and queues a network
 * request under the TAG tag. The success listener keeps the raw response in successResponse and
 * draws the list at once only if the views are bound. Otherwise onCreateView draws it from the
 * stored text when the view is created. Tapping an item opens the detail fragment for that offer's
 * eventId. onDestroy cancels the request and closes the dialog.
 */
package com.ralmetix.app.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralmetix.app.R;
import com.ralmetix.app.activity.MainActivity;
import com.ralmetix.app.adapter.OurOfferAdapter;
import com.ralmetix.app.network.CustomRequest;
import com.ralmetix.app.network.VolleySingleton;
import com.ralmetix.app.utils.SimpleDividerItemDecoration;
import com.ralmetix.app.widget.RecyclerItemClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OurOffersFragment extends BaseFragment {
	/**
	 * onCreate reads this argument as the venue id.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private static final String TAG = "OurOffersFragment";
	@Bind(R.id.recycler_view_offer)
	RecyclerView recyclerViewOffer;
	@Bind(R.id.lnrEmpty)
	LinearLayout lnrEmpty;

	OurOfferAdapter offerListAdapter;
	JSONArray offerList = null;
	private Activity mActivity;
	private String mVenueId;
	private ProgressDialog pDialog;
	/**
	 * The empty string means no successful response has arrived yet, so onCreateView has nothing
	 * to replay.
	 */
	String successResponse = "";

	// Creates a new fragment instance.
	public static OurOffersFragment newInstance(String param1, String param2) {
		OurOffersFragment fragment = new OurOffersFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	// Creates fragment.
	public OurOffersFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mActivity = getActivity();
		if (getArguments() != null) {
			mVenueId = getArguments().getString(ARG_PARAM1);
		}
		//Showing dialog
		pDialog = new ProgressDialog(mActivity);
		pDialog.setMessage("Loading...");
		pDialog.show();

		String request_url = "http://203.0.113.1/api/venue/" + mVenueId + "/event/list_new";
		Log.d(TAG, "onCreate: " + request_url);
		// Both listener fields are set by field initializers at construction, so they are already
		// non-null here even though they are declared below.
		CustomRequest jsonObjectRequest = new CustomRequest(request_url, null, createRequestSuccessListener, createRequestErrorListener);
		// Queuing under TAG is what lets onDestroy cancel this request by the same tag.
		VolleySingleton.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_our_offers, container, false);
		ButterKnife.bind(this, view);
		// This replays a response that arrived while no view was bound, or after the view was
		// destroyed and created again.
		if (!TextUtils.isEmpty(successResponse)) {
			setOfferList(successResponse);
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		MainActivity.setBackButton(true);
		MainActivity.setVisibleHeaderRightMap(false);
		MainActivity.setHeaderTitle("OUR OFFERS");
	}

	//Creating error listener
	Response.ErrorListener createRequestErrorListener
			= new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			pDialog.dismiss();  //Hide dialog
			Log.d(TAG, error.toString());
		}
	};

	//Creating a success listener
	Response.Listener<JSONObject> createRequestSuccessListener
			= new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			pDialog.dismiss();  //Hide dialog
			Log.d(TAG, response.toString());
			try {
				// A missing "success" key throws here. The catch below only logs it, so the list
				// is never drawn.
				String flag = response.getString("success");
				// Only the string "1" counts as success. Any other value leaves the layout as
				// inflated.
				if (flag.equals("1")) {
					// Without a view the stored response is applied in onCreateView
					if (recyclerViewOffer != null) {
						setOfferList(response.toString());
					}
					// The response is stored even when it was drawn, so a later view recreation
					// can draw it again.
					successResponse = response.toString();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Parses the stored response text, keeps the offers that are still available, and wires the
	 * adapter, layout manager, divider and click handling onto the current view.
	 */
	private void setOfferList(String response) {
		recyclerViewOffer.setVerticalScrollBarEnabled(false);

		try {
			JSONObject jsonObj = new JSONObject(response);

			// Getting JSON Array node
			JSONArray tempJsonArr = jsonObj.getJSONArray("result");
			if (tempJsonArr != null) {
				// The list is rebuilt from scratch on each call, so offers from an earlier call do
				// not remain.
				offerList = new JSONArray();
				for (int i = 0; i < tempJsonArr.length(); i++) {
					JSONObject jsonObject = null;
					try {
						jsonObject = tempJsonArr.getJSONObject(i);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String totalRemainingOffers = getJsonString(jsonObject, "totalRemainingOffers");
					// An entry is dropped when its text contains "SOLD OUT" or "sold out", or is
					// exactly "0 Remaining". For example, "3 Remaining" is kept, and so is "Sold
					// Out", because the checks are case-sensitive.
					if (!(totalRemainingOffers.contains("SOLD OUT") || totalRemainingOffers.contains("sold out") || totalRemainingOffers.equals("0 Remaining"))) {
						offerList.put(jsonObject);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// offerList is still null here only when no parse has ever reached the "result" array.
		if (offerList == null) {
			lnrEmpty.setVisibility(View.VISIBLE);
			recyclerViewOffer.setVisibility(View.GONE);
			return;
		}

		// Adapter positions are indexes into the filtered offerList, and the click handler relies
		// on that.
		offerListAdapter = new OurOfferAdapter(mActivity, offerList);
		recyclerViewOffer.setAdapter(offerListAdapter);

		LinearLayoutManager mLayoutManager =
				new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false) {
					@Override
					public void onLayoutChildren(final RecyclerView.Recycler recycler, RecyclerView.State state) {
						super.onLayoutChildren(recycler, state);
					}
				};
		recyclerViewOffer.setLayoutManager(mLayoutManager);
		recyclerViewOffer.addItemDecoration(
				new SimpleDividerItemDecoration(mActivity, R.drawable.search_divider));

		recyclerViewOffer.addOnItemTouchListener(
				new RecyclerItemClickListener(mActivity, new RecyclerItemClickListener.OnItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						MainActivity.hideKeyboard(recyclerViewOffer);

						if (offerList == null) return;

						offerListAdapter.setSelection(position);
						String offerId = "";
						try {
							// position indexes the filtered list, not the raw "result" array.
							JSONObject jsonObject = offerList.getJSONObject(position);
							// If the lookup fails, offerId stays "" and the detail fragment still
							// opens with it.
							offerId = jsonObject.getString("eventId");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						MainActivity.loadContentFragmentWithBack(OfferDetailFragment.newInstance(offerId, ""), false);
					}
				})
		);

		// When every offer is filtered out, the result is the same empty-state view as a failed
		// parse.
		if (offerList.length() == 0) {
			lnrEmpty.setVisibility(View.VISIBLE);
			recyclerViewOffer.setVisibility(View.GONE);
		} else {
			lnrEmpty.setVisibility(View.GONE);
			recyclerViewOffer.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unbinding nulls the view fields, and the success listener checks for that to defer
		// drawing until onCreateView.
		ButterKnife.unbind(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The request sent in onCreate and its dialog end with this instance.
		VolleySingleton.getInstance().cancelPendingRequests(TAG);
		pDialog.dismiss();
	}
}
