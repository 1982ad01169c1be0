/*
 * Shows a map of venues fetched from a per-user search endpoint, and opens a venue's detail screen
 * when its info window is tapped. onCreateView starts both the asynchronous map setup and the
 * search, so either may finish first. The success listener keeps the response in mResponse and
 * draws markers only once googleMap is set, while onMapReady draws any response already stored.
 * Each marker's id maps to its venue JSON in markers, which the info window adapter and the click
 * listener read back. Pausing cancels the tagged request, and a search cut short this way runs
 * again on resume.
 */
package com.ralmetix.app.fragment;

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
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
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

public class HomeMapFragment extends BaseFragment implements OnMapReadyCallback {
    /**
     * Filled by the generated view binder in onCreateView and set to null by ButterKnife.unbind in
     * onDestroy, so it can be used only between those calls.
     */
    @Bind(R.id.mapView) MapView mMapView;

    private static final String    TAG = "HomeMapFragment";

    private GoogleMap    googleMap;
    private LatLng myLocation;
    /**
     * Shared state: drawMarkerArea sets it to each marker it adds, and the info window adapter
     * sets it to the marker whose window it builds. The map-loaded callback and getInfoContents
     * act on whatever value it holds at that moment.
     */
    private com.google.android.gms.maps.model.Marker marker;
    Context mContext;
    Activity mActivity;
    GetLocation mLocation;
    private Location location;

    /**
     * Maps each marker id from the map to the venue JSON object the marker was built from; entries
     * are added in drawMarkerArea and nothing here removes them.
     */
    private Hashtable<String, JSONObject> markers;

    /**
     * Raw text of the last successful search response, emptied when a new search starts so
     * onMapReady can only draw the latest result.
     */
    String mResponse = "";
    ProgressDialog pDialog;

    /**
     * Request code sent with the permission request and checked in onRequestPermissionsResult to
     * match the answer to it.
     */
    private int ACCESS_FINE_LOCATION = 123;

    int mCurrentPage = 0;
    int mPageSize = 10;
    /**
     * Set by onPause when it closes a progress dialog still showing, which means the search had
     * not finished; onResume clears it and searches again.
     */
    boolean isSearchCancelled = false;

    /**
     * The error path only closes the loading dialog and logs the error, so no markers are drawn.
     */
    Response.ErrorListener createRequestErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            pDialog.dismiss();
            Log.d(TAG, error.toString());
        }
    };

    Response.Listener<JSONObject> createRequestSuccessListener = new Response.Listener<JSONObject>() {
        @Override
        public void onResponse(JSONObject response) {
            Log.d(TAG, response.toString());
            pDialog.dismiss();
            try {
                // The server reports success as the string "1"; any other value shows the
                // response's message field in a dialog instead. A missing field throws
                // JSONException, which is only printed.
                if (response.getString("success").equals("1")) {
                    // Stored before drawing so that, if the map is not ready yet, onMapReady can
                    // draw it later.
                    mResponse = response.toString();
                    updateData(mResponse);
                } else {
                    String msg = response.getString("message");
                    dialog_info(mActivity, "", msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    JSONArray jsonArray = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Context, location helper and marker table are set up here, before the view and the
        // search exist. Having no network only shows a toast and does not stop the search started
        // later.
        mActivity = getActivity();
        mContext = getActivity();
        mLocation = new GetLocation(mActivity);

        markers = new Hashtable<>();
        mResponse = "";

        if (!haveNetworkConnection(mContext)) {
            Toast.makeText(mContext, R.string.error_internet, Toast.LENGTH_SHORT).show();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_map, container, false);
        ButterKnife.bind(this, view);

        // MapView needs the fragment's lifecycle forwarded by hand: onCreate and onResume here,
        // then onResume, onPause, onDestroy and onLowMemory below.
        mMapView.onCreate(savedInstanceState);
        mMapView.onResume();

        try {
            // Any exception from map initialisation is printed and ignored, so setup still goes on
            // to request the map.
            MapsInitializer.initialize(getActivity().getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        mMapView.setTouchscreenBlocksFocus(false);
        mMapView.setClickable(false);
        // Returns at once; the map arrives later through onMapReady.
        mMapView.getMapAsync(this);

        // Runs alongside map setup, so the reply may arrive before or after onMapReady.
        searchItem("");

        if (!isLocationEnabled(getActivity())) {
            dialog_info(mActivity, getString(R.string.msg_location_title), getString(R.string.msg_location_message));
        }

        return view;
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.googleMap = map;

        // Runtime permission checks only apply from API 23; below that the map is centred
        // directly.
        if (Build.VERSION.SDK_INT >= 23) {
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

    /**
     * Checks only fine location, while centerMapOnMyLocation also accepts coarse location.
     */
    private boolean isReadLocationAllowed() {
        int result = ActivityCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_FINE_LOCATION);
        if (result == PackageManager.PERMISSION_GRANTED){
            return true;
        } else {
            return false;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestLocationPermission() {
        shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION);

        // The answer comes back in onRequestPermissionsResult under the ACCESS_FINE_LOCATION
        // request code.
        requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                ACCESS_FINE_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only a grant of the first requested permission under this request code recentres the
        // map; a denial or an empty result leaves the map as it is.
        if (requestCode == ACCESS_FINE_LOCATION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            mLocation.getLocation();

            centerMapOnMyLocation();
        }
    }

    /**
     * One progress dialog is reused across searches and stays up until a listener or onPause
     * closes it. mResponse is cleared so onMapReady cannot draw an older response while this one
     * is pending.
     */
    private void searchItem(String s) {
        if (pDialog == null)
            pDialog = new ProgressDialog(mActivity);
        pDialog.setMessage("Loading...");
        pDialog.show();
        mResponse = "";

        // The request path embeds the value saved under the userID key.
        String url = "http://203.0.113.10/api/user/" + getLoadedData(mContext, "userID") + "/venue/search/list";

        CustomRequest jsonObjectRequest = new CustomRequest(url,
                null, createRequestSuccessListener, createRequestErrorListener);

        // Gives a 10000 ms initial timeout with Volley's default retry count and backoff
        // multiplier.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Tagged with TAG so that onPause can cancel it.
        VolleySingleton.getInstance().addToRequestQueue(jsonObjectRequest, TAG);
    }

    private void updateData(String result) {
        drawMarkerArea(result);
    }

    /**
     * Does nothing until the map exists; onMapReady calls it again with the stored response in
     * that case. A response that is not JSON or has no venues array is printed and dropped.
     */
    private void drawMarkerArea(String result) {
        if (googleMap == null)
            return;

        try {
            JSONObject resultObj = new JSONObject(result);
            jsonArray = resultObj.getJSONArray("venues");
        } catch (JSONException e1) {
            e1.printStackTrace();
            return;
        }
        googleMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());

        // Fields are read in order, and a missing one stops the reads and leaves the later strings
        // empty. For example, a venue without longitude fails the parse below and gets no marker,
        // while one without address1 still gets a marker with an empty snippet.
        for (int i = 0; i < jsonArray.length(); i++) {
            String latitude = "";
            String longitude = "";
            LatLng latLng = null;
            String name = "";
            String snippet = "";
            JSONObject jo = null;

            try {
                jo = jsonArray.getJSONObject(i);
                latitude = jo.getString("latitude");
                longitude = jo.getString("longitude");
                name = jo.getString("name");
                snippet = jo.getString("address1");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only plain numeric coordinates are accepted, not ones with compass letters
            if (!TextUtils.isEmpty(latitude) && !latitude.toLowerCase().contains("n") && !latitude.toLowerCase().contains("s")
                    && !latitude.toLowerCase().contains("e") && !latitude.toLowerCase().contains("w")) {
                try {
                    latLng = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            if (latLng != null) {
                marker = googleMap.addMarker(new MarkerOptions()
                        .position(latLng)
                        .title(name)
                        .snippet(snippet)
                        .icon(BitmapDescriptorFactory.fromResource(R.mipmap.marker1)));

                // Keyed by the new marker's id so the info window adapter and the click listener
                // can find this venue again.
                markers.put(marker.getId(), jo);

                // The camera animates to each venue in turn at zoom 11, and the centring call
                // after the loop adds its own animation last.
                CameraPosition cameraPosition = new CameraPosition.Builder()
                        .target(latLng)
                        .zoom(11)
                        .build();

                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                // Each new callback replaces the one set before it, so only one is kept. When the
                // map finishes loading it shows the window of the marker field as it stands then,
                // which after the loop is the last venue drawn unless the adapter has changed it.
                googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
                    @Override
                    public void onMapLoaded() {
                        marker.showInfoWindow();
                    }
                });
            }
        }

        // Set once after the loop and applies to every marker on the map.
        googleMap.setOnInfoWindowClickListener(onInfoWindowClickListener);

        // Called last, so when location permission is held the camera ends on the device location
        // rather than the last venue.
        centerMapOnMyLocation();
    }

    /**
     * getInfoWindow always returns a full custom view, so the map uses it as the whole window.
     */
    private class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        /**
         * A single inflated view is refilled for each marker the adapter is asked about.
         */
        private View view = mActivity.getLayoutInflater().inflate(R.layout.custom_info_window, null);

        ImageLoader mImageLoader = VolleySingleton.getInstance().getImageLoader();
        String url;

        public CustomInfoWindowAdapter() {
        }

        @Override
        public View getInfoWindow(com.google.android.gms.maps.model.Marker shownMarker) {
            // Recorded in the shared marker field, which the map-loaded callback and
            // getInfoContents use.
            marker = shownMarker;

            JSONObject markerMap = null;
            if (shownMarker.getId() != null && markers != null && markers.size() > 0) {
                if (markers.get(shownMarker.getId()) != null)
                    markerMap = markers.get(shownMarker.getId());
            }

            try {
                // Reads the logo URL from the venue JSON stored for this marker; if the field is
                // missing, url keeps the value from the previous call.
                url = markerMap.getString("logo");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            ImageView img = (ImageView) view.findViewById(R.id.badge);
            // A null, empty or literal "null" URL hides the badge. Otherwise Volley's image loader
            // fetches it, with 0 as both the default and the error image, so the badge stays blank
            // until the image loads.
            if (url != null && !url.equalsIgnoreCase("null") && !url.equalsIgnoreCase("")) {
                img.setVisibility(View.VISIBLE);
                mImageLoader.get(url, ImageLoader.getImageListener(img,
                        0, 0));
            } else {
                img.setVisibility(View.GONE);
            }

            String title = shownMarker.getTitle();
            TextView titleUi = ((TextView) view.findViewById(R.id.title));
            // A marker with no title shows empty text rather than text left over from an earlier
            // marker.
            if (title != null) {
                titleUi.setText(title);
            } else {
                titleUi.setText("");
            }

            String snippet = shownMarker.getSnippet();
            TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
            // A missing snippet hides the row so the window shrinks to the title.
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
        public View getInfoContents(com.google.android.gms.maps.model.Marker shownMarker) {
            // Acts on the shared marker field, not on the marker passed in, and always returns
            // null.
            if (marker != null && marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
                marker.showInfoWindow();
            }
            return null;
        }
    }

    com.google.android.gms.maps.model.Marker markerWindow;
    /**
     * Looks the clicked marker up in markers and opens that venue's detail screen using its
     * venueId and mName values. markerMap stays null if the marker has no entry.
     */
    GoogleMap.OnInfoWindowClickListener onInfoWindowClickListener = new GoogleMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick(com.google.android.gms.maps.model.Marker clickedMarker) {
            markerWindow = clickedMarker;

            JSONObject markerMap = null;
            if (clickedMarker.getId() != null && markers != null && markers.size() > 0) {
                if (markers.get(clickedMarker.getId()) != null)
                    markerMap = markers.get(clickedMarker.getId());
            }

            String venueId = getJsonString (markerMap, "venueId");
            String venueName = getJsonString (markerMap, "mName");

            MainActivity.loadContentFragmentWithBack(ClubDetailFragment.newInstance(venueId, venueName), false);
        }

    };

    /**
     * Leaves the camera where it is if the map is not ready or neither fine nor coarse location
     * permission is held. onMapReady, the permission result and drawMarkerArea each call it again.
     */
    private void centerMapOnMyLocation() {
        if (googleMap == null)
            return;

        if (ActivityCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        googleMap.setMyLocationEnabled(true);
        // Tries the map's own location layer first; if it has no fix yet, the helper's coordinates
        // are used. Either way the camera zooms to 12 on that point.
        location = googleMap.getMyLocation();
        if (location != null) {
            myLocation = new LatLng(location.getLatitude(),
                    location.getLongitude());
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                    myLocation, 12));
        } else {
            if (mLocation != null) {
                myLocation = new LatLng(mLocation.getLatitude(), mLocation.getLongitude());
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        myLocation, 12));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
        // Reruns only a search that onPause interrupted; a search that already finished is not
        // repeated.
        if (isSearchCancelled) {
            isSearchCancelled = false;
            searchItem("");
        }

        mActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        MainActivity.setBackButton(false);
        MainActivity.setVisibleHeaderRightMap(false);
        MainActivity.setHeaderTitle("MAP");
        MainActivity.setVisibleHeaderMapHome(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
        // Volley delivers neither a response nor an error for cancelled requests, so no listener
        // will close the dialog.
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
        // Unbinding sets mMapView to null, so it must come after the map view's onDestroy.
        ButterKnife.unbind(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }
}
