// Stand-in for Google Maps (play-services-maps needs Google Play services, absent here): a marker
// added by GoogleMap.addMarker, which supplies its info-window behaviour.
package com.google.android.gms.maps.model;

public abstract class Marker {
    private final String id;
    private final LatLng position;
    private final String title;
    private final String snippet;

    protected Marker(String id, MarkerOptions options) {
        this.id = id;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public abstract void showInfoWindow();

    public abstract void hideInfoWindow();

    public abstract boolean isInfoWindowShown();
}
