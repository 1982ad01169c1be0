/*
 * Binds the four views that HomeFragment marks with @Bind by finding each id in the inflated
 * layout and casting it to the field's type, then clears the same fields on unbind.
 * findRequiredView fails with the given description when an id is absent, so the layout must
 * contain all four.
 */
package com.ralmetix.app.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.ralmetix.app.R;

public class HomeFragment$$ViewBinder<T extends com.ralmetix.app.fragment.HomeFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.lnrEmpty, "field 'lnrEmpty'");
    target.lnrEmpty = finder.castView(view, R.id.lnrEmpty, "field 'lnrEmpty'");
    view = finder.findRequiredView(source, R.id.lnrTop, "field 'lnrTop'");
    target.lnrTop = finder.castView(view, R.id.lnrTop, "field 'lnrTop'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  /**
   * Nulling the fields leaves the fragment holding no views once its view is gone, which is why
   * HomeFragment's network callbacks test these fields for null before touching them.
   */
  @Override public void unbind(T target) {
    target.recyclerView = null;
    target.lnrEmpty = null;
    target.lnrTop = null;
    target.swipeRefreshLayout = null;
  }
}
