// Stand-in for Google Maps (play-services-maps needs Google Play services, absent here): a marker
// icon, loaded from its resource only when the marker is shown.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public Drawable getDrawable(Context context) {
        return ContextCompat.getDrawable(context, resourceId);
    }
}
