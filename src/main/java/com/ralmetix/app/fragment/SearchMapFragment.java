/*
 * Shows venues from a paged search request as map markers with a custom info window, and opens a
 * detail screen when an info window is tapped. onCreateView forwards lifecycle calls to the
 * MapView, asks for the map asynchronously and starts a search at once, so the response and the
 * map can arrive in either order. The raw response is kept in mResponse, and drawMarkerArea does
 * nothing until googleMap is set; onMapReady then replays the stored response. The markers table
 * links each marker id to its venue JSON, and both the info window adapter and the click listener
 * read it. onPause cancels an in-flight search and onResume runs it again.
 */
package com.ralmetix.app.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralmetix.app.R;
import com.ralmetix.app.activity.MainActivity;
import com.ralmetix.app.network.CustomRequest;
import com.ralmetix.app.network.VolleySingleton;
import com.ralmetix.app.utils.GetLocation;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchMapFragment extends BaseFragment implements OnMapReadyCallback {
    private static final String TAG = "SearchMapFragment";
    Activity mActivity;
    @Bind(R.id.mapView)
    MapView mMapView;

    private GoogleMap googleMap;
    /**
     * Keyed by Marker.getId(); filled only in drawMarkerArea and never cleared, so markers from
     * earlier draws stay looked up.
     */
    private Hashtable<String, JSONObject> markers;

    /**
     * Holds the last successful response body; it is cleared at the start of each search so
     * onMapReady never replays a stale result.
     */
    String mResponse = "";
    Context mContext;
    Marker markerWindow;
    ProgressDialog pDialog;
    int mPageSize;
    int mCurrentPage;
    /**
     * Set only when onPause interrupts a search that was still showing its dialog.
     */
    boolean isSearchCancelled = false;

    GetLocation mLocation;
    private LatLng myLocation;
    /**
     * Shared between the map-loaded callback in drawMarkerArea and the info window adapter, which
     * overwrites it with the marker whose window it is building.
     */
    private Marker marker;
    private Location location;
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private final int ACCESS_FINE_LOCATION = 123;

    /**
     * These page values go straight into the search URL, so each search asks for page 0 with 10
     * venues.
     */
    public SearchMapFragment() {
        mCurrentPage = 0;
        mPageSize = 10;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = getActivity();
        mLocation = new GetLocation(mActivity);
        markers = new Hashtable<>();

        mResponse = "";

        if(!haveNetworkConnection(this.mContext))
            Toast.makeText(this.mContext, R.string.error_internet, Toast.LENGTH_SHORT).show();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView =  inflater.inflate(R.layout.fragment_search_map, container, false);
        ButterKnife.bind(this, rootView);

        // A MapView inside a fragment receives no lifecycle calls by itself, so each one is
        // forwarded here and in the overrides below.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();

        try {
            // Initializing the maps library lets BitmapDescriptorFactory and CameraUpdateFactory
            // be used before the map is ready; a failure is only logged.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        mMapView.setTouchscreenBlocksFocus(false);
        mMapView.setClickable(false);
        // onMapReady is called later with the GoogleMap, so nothing here may rely on googleMap
        // being set.
        mMapView.getMapAsync(this);

        // An empty criterion is sent, so the first page of unfiltered results is requested.
        searchItem("");

        if (!isLocationEnabled(getActivity())) {
            dialog_info(mActivity, getString(R.string.msg_location_title), getString(R.string.msg_location_message));
        }

        return rootView;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        // Runtime permission checks apply only from Android M; on older versions the permission is
        // granted at install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isReadLocationAllowed()) {
                centerMapOnMyLocation();
            } else {
                requestLocationPermission();
            }
        } else {
            centerMapOnMyLocation();
        }
        // venues that arrived before the map was ready
        if (!TextUtils.isEmpty(mResponse))
            drawMarkerArea(mResponse);
    }

    private boolean isReadLocationAllowed() {
        int result = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestLocationPermission() {
        shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case ACCESS_FINE_LOCATION:
                // Only a grant recenters the map; a denial or an empty result leaves the camera
                // where it is.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    centerMapOnMyLocation();
                }
                break;
            default:
                break;
        }
    }

    JSONArray jsonArray = null;

    /**
     * The dialog is created once and reused, so a second search shows the same dialog again.
     */
    private void searchItem(String textSearch) {
        if (pDialog == null) {
            pDialog = new ProgressDialog(mActivity);
        }
        pDialog.setMessage("Loading...");
        pDialog.show();
        mResponse = "";

        String url1 = "http://203.0.113.10/api/user/" + getLoadedData(mContext, "userID")
                + "/venue/search/list?SearchCriteria=" + textSearch
                + "&CurrentPage=" + mCurrentPage
                + "&PageSize=" + mPageSize;

        CustomRequest req = new CustomRequest(url1, null,
                createRequestSuccessListener(),
                createRequestErrorListener());
        // Each attempt waits 10000 ms, with Volley's default retry count and backoff.
        req.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The TAG lets onPause cancel this request by tag.
        VolleySingleton.getInstance().addToRequestQueue(req, TAG);
    }

    Response.ErrorListener createRequestErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                pDialog.dismiss();
                Log.d(TAG, volleyError.toString());
            }
        };
    }

    Response.Listener<JSONObject> createRequestSuccessListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, response.toString());
                pDialog.dismiss();
                try {
                    // A missing "success" or "message" key throws JSONException, which is only
                    // logged, so no markers and no dialog appear.
                    boolean success = response.getString("success").equals("1");
                    if (success) {
                        mResponse = response.toString();
                        // Stored before drawing so onMapReady can draw it if the map is not ready
                        // yet.
                        updateData(mResponse);
                    } else {
                        String errorMsg = response.getString("message");
                        dialog_info(mActivity, "", errorMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private void updateData(String data) {
        drawMarkerArea(data);
    }

    /**
     * Parses the "venues" array and adds a marker for each venue with usable coordinates,
     * animating the camera to each one in turn. centerMapOnMyLocation then runs, so with a known
     * location and location permission the camera ends on the user rather than on the last venue.
     */
    private void drawMarkerArea(String data) {
        if (googleMap == null) {
            return;
        }

        try {
            jsonArray = new JSONObject(data).getJSONArray("venues");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // A new adapter, with its own inflated view, is installed on every draw.
        googleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());

        for (int i = 0; i < jsonArray.length(); i++) {
            // If getJSONObject throws, latitude stays empty and the item is skipped; if a later
            // key is missing, the fields read before it are kept.
            JSONObject objDetail = null;

            String latitude = "";
            String longitude = "";
            String venue = "";
            String locality = "";
            LatLng latLng = null;

            try {
                objDetail = jsonArray.getJSONObject(i);
                latitude = objDetail.getString("latitude");
                longitude = objDetail.getString("longitude");
                venue = objDetail.getString("name");
                locality = objDetail.getString("address1");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // only plain numeric coordinates are used, not ones with hemisphere letters
            if (!TextUtils.isEmpty(latitude) && latitude.toLowerCase().contains("n") == false && latitude.toLowerCase().contains("s") == false
                    && latitude.toLowerCase().contains("e") == false && latitude.toLowerCase().contains("w") == false) {
                try {
                    // Longitude is not checked above; an empty or non-numeric longitude throws
                    // NumberFormatException here, latLng stays null and the venue gets no marker.
                    latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            if (latLng != null) {
                // The marker title is the venue name and its snippet is address1; for
                // {"latitude":"12.5","longitude":"77.6"} with no "name", the marker is still added
                // with an empty title.
                marker = googleMap.addMarker(new MarkerOptions().position(latLng).title(venue)
                        .snippet(locality).icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker1)));
                // Stores the venue object under the new marker's id so the info window and the
                // click handler can find it.
                markers.put(marker.getId(), objDetail);
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(latLng)
                        .zoom(11)
                        .build();

                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                // Each call replaces the previous callback, so only one is kept; it shows the
                // window of whatever marker the shared field holds once the map has loaded.
                googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        marker.showInfoWindow();
                    }
                });

            }

        }
        // One listener serves all markers, so it is set once after the loop.
        googleMap.setOnInfoWindowClickListener(onInfoWindowClickListener);
        centerMapOnMyLocation();
    }

    private void centerMapOnMyLocation() {
        if (googleMap == null) {
            return;
        }
        // Fine permission is checked first and coarse is used as a fallback, so either one enables
        // the my-location layer.
        int result = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION);
        if (result != PackageManager.PERMISSION_GRANTED)
            result = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (result == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(true);
            // getMyLocation returns null until the map has a fix, so the GetLocation helper
            // supplies the position in that case.
            location = googleMap.getMyLocation();
            if (location != null) {
                myLocation = new LatLng(location.getLatitude(), location.getLongitude());
                // Zoom 12 is one step closer than the zoom 11 used for venues.
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(myLocation, 12);
                googleMap.animateCamera(cameraUpdate);
            }
            else
            {
                if (mLocation != null) {
                    myLocation = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(myLocation, 12);
                    googleMap.animateCamera(cameraUpdate);
                }
            }
        }
    }

    GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(Marker marker) {
            markerWindow = marker;
            JSONObject jsonObject = null;
            // When the id is not in the table, jsonObject stays null and is passed to
            // getJsonString as null.
            if (marker.getId() != null && markers != null && markers.size() > 0) {
                if (markers.get(marker.getId()) != null) {
                    jsonObject = markers.get(marker.getId());
                }
            }
            // The venue's "venueId" and "mName" values are passed on to the detail fragment.
            MainActivity.loadContentFragmentWithBack(ClubDetailFragment.newInstance(getJsonString(jsonObject, "venueId"), getJsonString(jsonObject, "mName")), false);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Runs the search that onPause cancelled; the flag is cleared first so it runs only once
        // per interruption.
        if (isSearchCancelled) {
            isSearchCancelled = false;
            searchItem("");
        }
        // Keeps the soft keyboard hidden and sets the shared header for the map screen each time
        // the fragment returns.
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        MainActivity.setBackButton(false);
        MainActivity.setVisibleHeaderRightMap(true);
        MainActivity.setHeaderTitle("MAP");
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        // Volley delivers no response for a cancelled request, so neither listener would close the
        // dialog.
        VolleySingleton.getInstance().cancelPendingRequests(TAG);
        // the cancelled search closes its dialog and runs again at resume
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
            isSearchCancelled = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Unbinding sets mMapView to null, so MapView calls after this point would fail.
        ButterKnife.unbind(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    /**
     * Inflates one info window view and reuses it for every marker, filling it again on each
     * getInfoWindow call.
     */
    private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        private View view;
        ImageLoader mImageLoader;
        String url;

        public CustomInfoWindowAdapter() {
            view = mActivity.getLayoutInflater().inflate(R.layout.custom_info_window, null);
            mImageLoader = VolleySingleton.getInstance().getImageLoader();
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Records which marker's window is being built so getInfoContents and the map-loaded
            // callback act on it.
            SearchMapFragment.this.marker = marker;
            JSONObject jsonObject = null;
            if (marker.getId() != null && markers != null && markers.size() > 0) {
                if (markers.get(marker.getId()) != null) {
                    jsonObject = markers.get(marker.getId());
                }
            }
            try {
                url = jsonObject.getString("logo");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ImageView imageView = ((ImageView) view.findViewById(R.id.badge));

            // The text "null" and the empty string are treated like no logo, so the badge is
            // hidden.
            if (url != null  && !url.equalsIgnoreCase("null") && !url.equalsIgnoreCase("")) {
                imageView.setVisibility(View.VISIBLE);
                // The image loads asynchronously into the reused view, with 0 for both the default
                // and the error image.
                mImageLoader.get(url, ImageLoader.getImageListener(imageView, 0, 0));
            } else {
                imageView.setVisibility(View.GONE);
            }

            String title = marker.getTitle();
            TextView titleUi = ((TextView) view.findViewById(R.id.title));
            // A null title is shown as empty text, which keeps the previous marker's title out of
            // the reused view.
            if (title != null) {
                titleUi.setText(title);
            } else {
                titleUi.setText("");
            }

            String snippet = marker.getSnippet();
            TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
            // The snippet row is hidden when there is no snippet, so the window shrinks to the
            // title.
            if (snippet != null) {
                snippetUi.setText(snippet);
                snippetUi.setVisibility(View.VISIBLE);
            } else {
                snippetUi.setText("");
                snippetUi.setVisibility(View.GONE);
            }
            return view;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Hides and reshows the window of the marker in the shared field so its content is
            // built again, and returns null.
            if (SearchMapFragment.this.marker != null && SearchMapFragment.this.marker.isInfoWindowShown()) {
                SearchMapFragment.this.marker.hideInfoWindow();
                SearchMapFragment.this.marker.showInfoWindow();
            }
            return null;
        }
    }
}
