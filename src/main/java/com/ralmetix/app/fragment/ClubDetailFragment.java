/*
 * Shows one venue's detail screen: a swipeable image pager, name and contact lines, description
 * and terms, up to three offers, and links for favourite, directions, opening times and offers.
 * onCreate reads the venue id from the arguments, and onCreateView binds the views and calls
 * getDataFromWeb, which queues a detail request after a one-second delay. The success listener
 * stores the raw reply in mResponse and passes it to setOfferList, which fills every view.
 * mResponse lets a recreated view redraw at once from the last reply before the refetch returns.
 * The favourite heart keeps its state in isFavourite, which changes before each POST and is
 * reverted by favErrorListener on failure.
 */
package com.ralmetix.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralmetix.app.R;
import com.ralmetix.app.activity.MainActivity;
import com.ralmetix.app.adapter.ClubDetailOfferAdapter;
import com.ralmetix.app.network.CustomRequest;
import com.ralmetix.app.network.VolleySingleton;
import com.ralmetix.app.utils.ExpandableTextView;
import com.ralmetix.app.utils.GetLocation;
import com.ralmetix.app.utils.SimpleDividerItemDecoration;
import com.ralmetix.app.viewpagerindicator.CirclePageIndicator;
import com.ralmetix.app.widget.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pull-to-refresh gesture lands in onRefresh, which reloads the same venue.
 */
public class ClubDetailFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.scrollView)
    ScrollView scrollView;
    @Bind(R.id.imgDefaultImage)
    ImageView imgDefaultImage;
    @Bind(R.id.swipe_refresh_layout)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.recycler_view_offer)
    RecyclerView recyclerViewOffer;
    @Bind(R.id.expand_text_view2)
    ExpandableTextView expandTextView2;
    @Bind(R.id.expand_text_view1)
    ExpandableTextView expandTextView1;
    @Bind(R.id.expand_text_view)
    ExpandableTextView expandTextView;
    @Bind(R.id.tvVenueTerms)
    TextView tvVenueTerms;
    @Bind(R.id.tvTime)
    TextView tvTime;
    @Bind(R.id.expand_collapse)
    TextView expandCollapse;
    @Bind(R.id.expandable_text)
    TextView expandableText;
    @Bind(R.id.tvClubDesc)
    TextView tvClubDesc;
    @Bind(R.id.lnrGetDirection)
    RelativeLayout lnrGetDirection;
    @Bind(R.id.lnr_row_club)
    LinearLayout lnrRowClub;
    @Bind(R.id.rltSeeAll)
    LinearLayout rltSeeAll;
    @Bind(R.id.tvOffers)
    TextView tvOffers;
    @Bind(R.id.tvAdd2)
    TextView tvAdd2;
    @Bind(R.id.tvAdd1)
    TextView tvAdd1;
    @Bind(R.id.tvAdd)
    TextView tvAdd;
    @Bind(R.id.tvName)
    TextView tvName;
    @Bind(R.id.pager)
    ViewPager viewPager;
    @Bind(R.id.titles)
    CirclePageIndicator indicator;
    @Bind(R.id.imgMain)
    ImageView imgMain;
    @Bind(R.id.imgFav)
    ImageView imgFav;

    /**
     * ARG_PARAM1 carries the venue id and ARG_PARAM2 the title; onCreate reads them into mVenueId
     * and mTitle.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * TAG also serves as the Volley request tag, so the cancel in onPause reaches the detail
     * requests queued by getDataFromWeb.
     */
    private static final String TAG = "ClubDetailFragment";
    private String mVenueId;
    private String mTitle;
    Context mContext;
    /**
     * Holds the JSON text of the last reply whose success was "1". It is empty until then and is
     * reset in onCreate.
     */
    String mResponse = "";
    /**
     * Read once in onCreate and used by the favourite URLs. getDataFromWeb instead reads userID
     * from mPrefs afresh each time.
     */
    String mUserId = "";

    SharedPreferences mPrefs;
    MyPagerAdapter myPagerAdapter;
    private GetLocation getLocation;
    Activity mActivity;

    /**
     * SwipeRefreshLayout asks this before starting a pull. canScrollVertically(-1) is true while
     * the scroll view is not at its top, so a pull refreshes only when the content is scrolled to
     * the top. After unbind, scrollView is null and the answer is false.
     */
    SwipeRefreshLayout.OnChildScrollUpCallback onChildScrollUpCallback = new SwipeRefreshLayout.OnChildScrollUpCallback() {
        @Override
        public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {
            if (scrollView != null) {
                return scrollView.canScrollVertically(-1);
            }
            return false;
        }
    };
    Response.ErrorListener createRequestErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // The spinner is stopped first because the retry below turns it back on through
            // getDataFromWeb.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
            Log.d(TAG, volleyError.toString());
            // Retry while the screen is there and a connection is available, unless the server answered with an error
            if (swipeRefreshLayout != null && volleyError.networkResponse == null && haveNetworkConnection(mContext)) {
                getDataFromWeb();
            }


        }
    };
    Response.Listener<JSONObject> createRequestSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject jsonObject) {

            if (swipeRefreshLayout != null)
                swipeRefreshLayout.setRefreshing(false);
            Log.d(TAG, jsonObject.toString());
            try {
                // Only a success field equal to the string "1" is kept. Any other value leaves
                // mResponse and the views as they were, and a missing success field is caught as a
                // JSONException.
                if (jsonObject.getString("success").equals("1")) {
                    mResponse = jsonObject.toString();
                    setOfferList(jsonObject.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Runs one second after every reply, successful or not. The Handler is created on the
            // thread that delivers the reply, which for Volley is the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    mPrefs.getBoolean("notificationScreen", true);
                    getLoadedData(mContext, "userID");
                }
            }, 1000);

        }
    };

    /**
     * The values go into the arguments bundle rather than constructor fields because the system
     * keeps arguments when it recreates the fragment; onCreate reads them back.
     */
    public static ClubDetailFragment newInstance(String param1, String param2) {
        ClubDetailFragment fragment = new ClubDetailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public ClubDetailFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = getActivity();
        mResponse = "";
        getLocation = new GetLocation(mContext);
        // mPrefs must be set here, before getDataFromWeb's delayed runnable and the success
        // listener run, since both read it.
        mPrefs = mContext.getSharedPreferences("Confidentials", Context.MODE_PRIVATE);
        mUserId = getLoadedData(mContext, "userID");
        if (getArguments() != null) {
            mVenueId = getArguments().getString(ARG_PARAM1);
            mTitle = getArguments().getString(ARG_PARAM2);

        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_club_detail,
                container, false);
        // Binding must come before any use of the view fields below; until then they are null.
        ButterKnife.bind(this, view);
        tvName.setTypeface(MainActivity.getTypeFaceRegular());
        tvAdd.setTypeface(MainActivity.getTypeFaceRegular());
        tvAdd1.setTypeface(MainActivity.getTypeFaceMedium());
        tvAdd2.setTypeface(MainActivity.getTypeFaceMedium());
        tvOffers.setTypeface(MainActivity.getTypeFaceMedium());
        tvOffers.setVisibility(View.GONE);
        tvTime.setTypeface(MainActivity.getTypeFaceMedium());
        tvVenueTerms.setTypeface(MainActivity.getTypeFaceRegular());
        tvClubDesc.setTypeface(MainActivity.getTypeFaceRegular());
        MainActivity.setVisibleHeaderRightMap(false);
        // When the view is recreated from the back stack, onCreate does not run again. mResponse
        // therefore still holds the last reply, and the screen is filled at once before the new
        // request returns.
        if (!TextUtils.isEmpty(mResponse)) {
            setOfferList(mResponse);
        }

        swipeRefreshLayout.setOnRefreshListener(this);
        swipeRefreshLayout.setOnChildScrollUpCallback(onChildScrollUpCallback);

        // Disable pull-to-refresh while the image pager is being swiped
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // Any state other than idle (dragging or settling) turns refresh off, so a
                // sideways swipe that drifts downward does not start a reload. Returning to idle
                // turns it back on.
                enableDisableSwipeRefresh(i == ViewPager.SCROLL_STATE_IDLE);
            }
        });

        // The data is fetched on every view creation, including back-stack returns, as well as on
        // each pull to refresh.
        getDataFromWeb();


        return view;
    }

    private void enableDisableSwipeRefresh(boolean enable) {
        // This can run after onDestroyView has unbound the views, hence the null check.
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enable);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // header_layout_inner and the back button are static members of MainActivity, so this
        // screen changes the shared header each time it resumes. The keyboard is also kept hidden.
        MainActivity.header_layout_inner.setVisibility(View.GONE);
        mActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        MainActivity.setBackButton(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels only requests queued with TAG, that is, the detail requests. The favourite POSTs
        // are queued without a tag.
        VolleySingleton.getInstance().cancelPendingRequests(TAG);
    }


    @Override
    public void onRefresh() {
        mActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getDataFromWeb();
    }

    /**
     * The spinner shows immediately, but the request is queued only after a one-second delay. The
     * user id is read from mPrefs at that moment and defaults to an empty string. Each call posts
     * its own runnable, so two quick calls queue two requests.
     */
    private void getDataFromWeb() {
        if (swipeRefreshLayout != null)
            swipeRefreshLayout.setRefreshing(true);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                String mId = mPrefs.getString("userID", "");

                // The path is venue, mVenueId, user, the user id, then detail_New. An empty user
                // id leaves an empty path segment, and a null mVenueId is concatenated as the text
                // null.
                String createUrl = "http://203.0.113.10/api/venue/" + mVenueId + "/user/" + mId + "/detail_New";
                Log.d(TAG, "onCreate: " + createUrl);


                CustomRequest createRequest = new CustomRequest(createUrl, null, createRequestSuccessListener, createRequestErrorListener);
                VolleySingleton.getInstance().addToRequestQueue(createRequest, TAG);
            }
        }, 1000);


    }

    /**
     * jsonObject holds the result object of the latest parsed reply. The click handlers later read
     * venueId, address and coordinates from it, and it stays null until a reply parses.
     */
    JSONObject jsonObject = null;
    /**
     * Offers left after the sold-out filter. Its positions match the rows the offer adapter shows
     * and the positions the click listener receives.
     */
    JSONArray eventDetailUnderVenueList = null;
    RecyclerItemClickListener offerClickListener;


    /**
     * Parses the result object, filters the offers, reads the image list and then fills the views.
     * If result cannot be parsed, jsonObject keeps its previous value. If eventDetailUnderVenue is
     * missing, the exception also skips the venueImages read, so the previous image list is
     * reused.
     */
    private void setOfferList(String response) {
        JSONArray offerArray = null;

        try {
            jsonObject = new JSONObject(response).getJSONObject("result");
            offerArray = jsonObject.getJSONArray("eventDetailUnderVenue");
            if (offerArray != null) {
                eventDetailUnderVenueList = new JSONArray();
                for (int i = 0; i < offerArray.length(); i++) {

                    JSONObject object = null;
                    try {
                        object = offerArray.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Skip offers that are sold out
                    String totalRemainingOffers = getJsonString(object, "totalRemainingOffers");
                    // The match is case-sensitive against exactly these two spellings. For
                    // example, "SOLD OUT today" is dropped and "Sold Out" is kept.
                    if (!totalRemainingOffers.contains("SOLD OUT") && !totalRemainingOffers.contains("sold out")) {
                        eventDetailUnderVenueList.put(object);
                    }


                }
            }

            venueImagesList = jsonObject.getJSONArray("venueImages");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String imageUrl = getJsonString(jsonObject, "logo");

        String strFav = getJsonString(jsonObject, "isFavoriteVenue");
        String emailId = getJsonString(jsonObject, "emailId");
        String phone = getJsonString(jsonObject, "phone");
        String address1 = getJsonString(jsonObject, "address1");


        // The header title lives on MainActivity rather than on this fragment's views, so it is
        // set even when the views are gone.
        MainActivity.setHeaderTitle(getJsonString(jsonObject, "name"));


        // tvName is null once onDestroyView has unbound the views, so a reply that arrives after
        // that stops here. The parsed data stays in the fields for the click handlers.
        if (tvName == null) {
            return;
        }
        // Only the exact string "false" shows the empty heart; any other value counts as
        // favourite.
        if (strFav.equals("false")) {
            isFavourite = false;
            imgFav.setImageResource(R.mipmap.favourite_default);

        } else {
            isFavourite = true;
            imgFav.setImageResource(R.mipmap.favourite_fill);
        }


        tvName.setText(getJsonString(jsonObject, "name"));
        tvAdd.setText(address1);
        tvAdd1.setText(phone);
        tvAdd2.setText(emailId);
        // A failed load of the logo URL falls back to the default club logo.
        Glide.with(mContext).load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.default_club_logo)
                .into(imgMain);

        String desc = getJsonString(jsonObject, "description");
        String termNCondition = getJsonString(jsonObject, "termsNConditions");

        expandTextView1.setText(termNCondition);
        tvClubDesc.setVisibility(View.GONE);
        expandTextView2.setText(desc);
        // Opens the opening-times screen with the whole result object as text and the first venue
        // image URL. If the image list is empty or was never loaded, the exception is swallowed
        // and the image argument stays an empty string.
        tvTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String strImageUrl = "";
                if (jsonObject != null) {
                    try {

                        try {
                            strImageUrl = venueImagesList.getJSONObject(0).getString("image");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    Bundle args = new Bundle();
                    args.putString("jsonObject", jsonObject.toString());
                    args.putString("image", strImageUrl);
                    MainActivity.loadContentFragmentWithBack(new Opening_Times_Fragment(), false, args);
                }
            }
        });


        // The pager gets an adapter whenever an image list exists. The placeholder shows only when
        // there are no images, and the dot indicator only when there are two or more; for example,
        // one image shows the pager without dots.
        if (venueImagesList != null) {
            myPagerAdapter = new MyPagerAdapter(mActivity, venueImagesList);
            viewPager.setAdapter(myPagerAdapter);
            if (venueImagesList.length() > 0) {

                imgDefaultImage.setVisibility(View.GONE);
                if (venueImagesList.length() > 1) {

                    indicator.setViewPager(viewPager);
                    indicator.setSnap(true);
                    indicator.setOnPageChangeListener(mPageChangeListener);
                    indicator.setCurrentItem(0);
                    indicator.setVisibility(View.VISIBLE);
                } else {
                    indicator.setVisibility(View.GONE);
                }


            } else {
                imgDefaultImage.setVisibility(View.VISIBLE);
                indicator.setVisibility(View.GONE);
            }

        } else {
            imgDefaultImage.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.GONE);
        }


        DisplayMetrics displaymetrics = new DisplayMetrics();
        mActivity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        if (eventDetailUnderVenueList != null) {
            // Show at most three offers here; the rest are behind "see all"
            int displayItemCount = eventDetailUnderVenueList.length();
            if (eventDetailUnderVenueList.length() > 3) {
                displayItemCount = 3;
                rltSeeAll.setVisibility(View.VISIBLE);

            } else {
                rltSeeAll.setVisibility(View.INVISIBLE);
            }
            ClubDetailOfferAdapter offerAdapter = new ClubDetailOfferAdapter(mContext, eventDetailUnderVenueList, displayItemCount);
            recyclerViewOffer.setAdapter(offerAdapter);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerViewOffer.setLayoutManager(layoutManager);
            // Only the first call adds a divider. Later refreshes reuse the same RecyclerView, and
            // adding again would draw a second divider per row.
            if (recyclerViewOffer.getItemDecorationCount() == 0)
                recyclerViewOffer.addItemDecoration(new SimpleDividerItemDecoration(mActivity, 0));
            // Fixed list height per item, scaled by screen density
            float density = getResources().getDisplayMetrics().density;
            // Heights are in pixels: 230 per row, 345 at density 3 and 460 above 3. So three rows
            // at density 3 give 1035 px, and two rows at density 2 give 460 px. Densities below 3,
            // such as 2.625, use the 230 rule.
            int height = displayItemCount * 230;
            if (density > 3) {
                height = displayItemCount * 460;
            } else if (density == 3) {
                height = displayItemCount * 345;
            }

            recyclerViewOffer.getLayoutParams().height = height;
            // The previous listener is removed before a new one is made, so a refresh does not
            // leave two listeners that both open the offer screen for one tap. On the first call
            // offerClickListener is still null.
            recyclerViewOffer.removeOnItemTouchListener(offerClickListener);
            offerClickListener = new RecyclerItemClickListener(mActivity, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    MainActivity.hideKeyboard(recyclerViewOffer);
                    String eventId = "";
                    try {
                        // position indexes the filtered list, so it lines up with the displayed
                        // rows. A missing eventId leaves an empty id.
                        eventId = eventDetailUnderVenueList.getJSONObject(position).getString("eventId");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    MainActivity.loadContentFragmentWithBack(OfferDetailFragment.newInstance(eventId, ""), false);
                }
            });
            recyclerViewOffer.addOnItemTouchListener(offerClickListener);
        } else {
            // When no offer list was parsed, the see-all link is hidden but keeps its space in the
            // layout.
            rltSeeAll.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields through the generated binder. Callbacks that arrive later see
        // null views and must check before using them.
        ButterKnife.unbind(this);
    }


    @OnClick({R.id.rltSeeAll, R.id.tvOffers, R.id.lnrGetDirection, R.id.imgFav, R.id.lnr_row_club})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvOffers:
                // The offers label and the see-all link both open the full offer list for the
                // venue id from the last parsed reply.
                MainActivity.loadContentFragmentWithBack(OurOffersFragment.newInstance(getJsonString(jsonObject, "venueId"), ""), false);
                break;
            case R.id.rltSeeAll:
                MainActivity.loadContentFragmentWithBack(OurOffersFragment.newInstance(getJsonString(jsonObject, "venueId"), ""), false);
                break;
            case R.id.lnrGetDirection:
                // Directions need a parsed reply and a non-empty address1. The source is the
                // address for the current location from getLocation, and the destination passed on
                // is the venue's address text.
                if (jsonObject != null) {
                    String lati, longi, fullAddress;
                    lati = longi = fullAddress = "";
                    try {
                        lati = jsonObject.getString("latitude");
                        longi = jsonObject.getString("longitude");
                        fullAddress = jsonObject.getString("address1");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(fullAddress)) {
                        String sourceAddress = GetAddress(mContext, getLocation.getLatitude(), getLocation.getLongitude());

                        showDirections(mContext, sourceAddress, fullAddress);
                    }

                }
                break;
            case R.id.imgFav:
                // When not logged in, the login dialog is shown and isFavourite is left unchanged.
                if (!isLoggedIn(mActivity)) {
                    dialog_Login(mActivity);
                } else {
                    String venueId = getJsonString(jsonObject, "venueId");
                    if (!isFavourite) {
                        // The flag is set before the POST so favSuccessListener knows which icon
                        // to show. favErrorListener flips it back if the request fails.
                        isFavourite = true;
                        String createUrl1 = "http://203.0.113.10/api/venue/" + venueId + "/user/" + mUserId + "/markasfavouritevenue";
                        CustomRequest customRequest = new CustomRequest(Request.Method.POST, createUrl1, null, favSuccessListener, favErrorListener);
                        VolleySingleton.getInstance().addToRequestQueue(customRequest);
                    } else {
                        // Unfavouriting goes through the confirmation dialog, which sends the
                        // remove request only on Yes.
                        dialog_info();
                    }
                }
                break;
        }
    }

    /**
     * Array of image objects, each carrying an image URL, from the last reply. It stays null until
     * a reply with venueImages parses.
     */
    JSONArray venueImagesList = null;

    /**
     * All three methods are empty, so attaching this to the indicator adds no behaviour.
     */
    ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {

        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    /**
     * Creates one page per entry in the image array: an inflated images_listview item whose
     * ImageView Glide fills with that entry's image URL. The inflated view is itself the page key,
     * which is why isViewFromObject compares identity and destroyItem removes the object as a
     * view.
     */
    private class MyPagerAdapter extends PagerAdapter {

        LayoutInflater inflater;
        ImageView imageView;
        Context mContext;
        List<ImageView> mList;

        JSONArray imageArray;


        public MyPagerAdapter(Context context, JSONArray jsonArray) {
            this.mContext = context;
            this.imageArray = jsonArray;
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mList = new ArrayList<>();


        }

        public int getCount() {
            // imageArray must not be null here; setOfferList creates the adapter only when
            // venueImagesList is non-null.
            return imageArray.length();
        }

        public ImageView getImageViews(int position) {
            return mList.get(position);
        }

        public Object instantiateItem(ViewGroup container, final int position) {
            View itemView = inflater.inflate(R.layout.images_listview, container, false);
            imageView = (ImageView) itemView.findViewById(R.id.imageView1);

            String imageUrl = "";
            try {
                // A missing image field leaves an empty URL, and Glide then shows the default club
                // logo.
                imageUrl = imageArray.getJSONObject(position).getString("image");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Glide.with(mContext).load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)

                    .error(R.mipmap.default_club_logo)
                    .centerCrop()
                    .into(imageView);
            container.addView(itemView);

            return itemView;

        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Set from isFavoriteVenue on each parse and changed before each favourite POST.
     */
    boolean isFavourite = false;


    Response.ErrorListener favErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            Log.d(TAG, volleyError.toString());
            // the heart was not changed: the flag goes back to it
            isFavourite = !isFavourite;
        }
    };
    /**
     * Shows the icon and toast for the state isFavourite already holds. A reply without success
     * "1", or one that arrives after the view is gone, leaves the icon as it was while the flag
     * keeps its new value.
     */
    Response.Listener<JSONObject> favSuccessListener = new Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject jsonObject) {
            Log.d(TAG, jsonObject.toString());
            try {
                if (jsonObject.getString("success").equals("1") && imgFav != null) {
                    if (isFavourite) {
                        imgFav.setImageResource(R.mipmap.favourite_fill);
                        Toast.makeText(mContext, "Venue favourited", Toast.LENGTH_SHORT).show();
                    } else {
                        imgFav.setImageResource(R.mipmap.favourite_default);
                        Toast.makeText(mContext, "Venue Unfavourited", Toast.LENGTH_SHORT).show();
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };


    /**
     * The dialog is not cancelable, so the back key does not close it; only Yes or Cancel
     * dismisses it. Yes clears isFavourite and POSTs the remove request, and the icon changes only
     * when that request succeeds.
     */
    protected void dialog_info() {
        final Dialog dialog = new Dialog(mActivity, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info_yesno);
        dialog.setCancelable(false);


        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String venueId = getJsonString(jsonObject, "venueId");
                isFavourite = false;

                String createUrl1 = "http://203.0.113.10/api/venue/" + venueId + "/user/" + mUserId + "/removeasfavouritevenue";
                CustomRequest customRequest = new CustomRequest(Request.Method.POST, createUrl1, null, favSuccessListener, favErrorListener);
                VolleySingleton.getInstance().addToRequestQueue(customRequest);

                dialog.dismiss();

            }
        };

        View.OnClickListener cancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        };
        TextView title = (TextView) dialog.findViewById(R.id.title);
        title.setText("Confidentials");
        TextView message = (TextView) dialog.findViewById(R.id.message);
        message.setText("Are you sure you want to un-favourite this venue?");
        dialog.findViewById(R.id.okBtn).setOnClickListener(clickListener);
        dialog.findViewById(R.id.cancelBtn).setOnClickListener(cancelClickListener);
        Button okButton = (Button) dialog.findViewById(R.id.okBtn);
        okButton.setText("Yes");

        dialog.show();

    }

}
