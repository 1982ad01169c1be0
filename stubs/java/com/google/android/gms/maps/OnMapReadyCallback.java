// Stand-in for Google Maps (play-services-maps calls onMapReady only with Google Play services, absent here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
