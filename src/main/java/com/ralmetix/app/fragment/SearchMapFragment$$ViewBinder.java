/*
 * Looks up the view with id mapView in the inflated layout, casts it to a MapView and assigns it
 * to the fragment's mMapView field; unbind clears the field again.
 */
package com.ralmetix.app.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.google.android.gms.maps.MapView;
import com.ralmetix.app.R;

public class SearchMapFragment$$ViewBinder<T extends SearchMapFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the layout has no mapView, so
    // a missing map view is reported at bind time rather than later.
    view = finder.findRequiredView(source, R.id.mapView, "field 'mMapView'");
    target.mMapView = finder.castView(view, R.id.mapView, "field 'mMapView'");
  }

  @Override
  public void unbind(T target) {
    target.mMapView = null;
  }
}
