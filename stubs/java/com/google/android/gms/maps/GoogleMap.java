// Stand-in for Google Maps' GoogleMap (play-services-maps needs Google Play services, absent here):
// each marker is a tappable view in the MapView, placed by a Mercator projection around the camera
// target; tapping it shows its info window, a tap on which goes to the OnInfoWindowClickListener.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Map;

public final class GoogleMap {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final MapView mapView;
    private final Map<Marker, View> markerViews = new LinkedHashMap<>();
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapLoadedCallback mapLoadedCallback;
    private boolean myLocationEnabled;
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;
    private Marker shownMarker;
    private View infoWindow;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mapLoadedCallback = callback;
        mapView.requestLayout();
    }

    /**
     * Only keeps the flag; Google Maps throws SecurityException here when no location permission
     * has been granted.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    /**
     * Picks the newest last-known fix over the enabled providers, or null when the flag is off or
     * access is denied, where Google Maps returns what its my-location layer shows.
     */
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        LocationManager manager = (LocationManager) mapView.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best;
    }

    /**
     * The camera jumps to the new target and zoom on the next layout instead of animating as in
     * Google Maps.
     */
    public void animateCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        mapView.requestLayout();
    }

    public Marker addMarker(MarkerOptions options) {
        final Marker marker = new Marker("m" + markerViews.size(), options) {
            @Override
            public void showInfoWindow() {
                showInfoWindowOf(this);
            }

            @Override
            public void hideInfoWindow() {
                if (shownMarker == this) {
                    closeInfoWindow();
                }
            }

            @Override
            public boolean isInfoWindowShown() {
                return shownMarker == this;
            }
        };
        ImageView view = new ImageView(mapView.getContext());
        int size = (int) (24 * mapView.getResources().getDisplayMetrics().density);
        view.setMinimumWidth(size);
        view.setMinimumHeight(size);
        if (options.getIcon() != null) {
            view.setImageDrawable(options.getIcon().getDrawable(mapView.getContext()));
        } else {
            view.setBackgroundColor(Color.RED);
        }
        view.setContentDescription(options.getTitle());
        // A tap only opens the info window, without moving the camera to the marker as Google Maps
        // does by default.
        view.setOnClickListener(v -> marker.showInfoWindow());
        markerViews.put(marker, view);
        mapView.addView(view, markerViews.size() - 1, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    private void showInfoWindowOf(final Marker marker) {
        closeInfoWindow();
        View view = null;
        if (infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (view == null) {
            TextView text = new TextView(mapView.getContext());
            text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
            text.setTextColor(Color.BLACK);
            text.setBackgroundColor(Color.WHITE);
            view = text;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // The view stays live, so taps on it reach the listener; Google Maps shows it as a still
        // image.
        view.setOnClickListener(v -> {
            if (infoWindowClickListener != null) {
                infoWindowClickListener.onInfoWindowClick(marker);
            }
        });
        shownMarker = marker;
        infoWindow = view;
        mapView.addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void closeInfoWindow() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow);
        }
        shownMarker = null;
        infoWindow = null;
    }

    void layoutMarkers(int width, int height) {
        double scale = 256 * Math.pow(2, zoom) / 360 * mapView.getResources().getDisplayMetrics().density;
        for (Map.Entry<Marker, View> entry : markerViews.entrySet()) {
            LatLng position = entry.getKey().getPosition();
            View view = entry.getValue();
            int x = (int) (width / 2 + (position.longitude - target.longitude) * scale);
            int y = (int) (height / 2 - (mercator(position.latitude) - mercator(target.latitude)) * scale);
            int left = x - view.getMeasuredWidth() / 2;
            view.layout(left, y - view.getMeasuredHeight(), left + view.getMeasuredWidth(), y);
            if (entry.getKey() == shownMarker) {
                int top = view.getTop() - infoWindow.getMeasuredHeight();
                int windowLeft = x - infoWindow.getMeasuredWidth() / 2;
                infoWindow.layout(windowLeft, top, windowLeft + infoWindow.getMeasuredWidth(), view.getTop());
            }
        }
        if (mapLoadedCallback != null) {
            mapView.post(() -> {
                OnMapLoadedCallback callback = mapLoadedCallback;
                mapLoadedCallback = null;
                if (callback != null) {
                    callback.onMapLoaded();
                }
            });
        }
    }

    private static double mercator(double latitude) {
        return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)));
    }
}
