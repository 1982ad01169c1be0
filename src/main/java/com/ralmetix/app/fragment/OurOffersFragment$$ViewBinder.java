/*
 * Connects the fragment's offer list and its empty-state layout to the views found in the given
 * source by resource id, casting each to its field type. Both lookups are required.
 */
package com.ralmetix.app.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ralmetix.app.R;

public class OurOffersFragment$$ViewBinder<T extends OurOffersFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view_offer, "field 'recyclerViewOffer'");
    target.recyclerViewOffer = finder.castView(view, R.id.recycler_view_offer, "field 'recyclerViewOffer'");
    view = finder.findRequiredView(source, R.id.lnrEmpty, "field 'lnrEmpty'");
    target.lnrEmpty = finder.castView(view, R.id.lnrEmpty, "field 'lnrEmpty'");
  }

  /**
   * Clearing both fields lets the fragment tell that it has no bound view.
   */
  @Override public void unbind(T target) {
    target.recyclerViewOffer = null;
    target.lnrEmpty = null;
  }
}
