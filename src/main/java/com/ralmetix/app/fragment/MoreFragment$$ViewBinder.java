/*
 * Binds the five view fields of MoreFragment from the inflated view by id, and unbind sets the
 * same fields back to null, so they are only usable between the two calls.
 */
package com.ralmetix.app.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralmetix.app.R;

public class MoreFragment$$ViewBinder<T extends com.ralmetix.app.fragment.MoreFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails, using the given field text in its message, when the id is missing
    // from the searched view, so each of these ids must exist in the layout MoreFragment inflates.
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    view = finder.findRequiredView(source, R.id.imgDesapLogo, "field 'imgDesapLogo'");
    target.imgDesapLogo = finder.castView(view, R.id.imgDesapLogo, "field 'imgDesapLogo'");
    view = finder.findRequiredView(source, R.id.tvTitle, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tvTitle, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tvApp, "field 'tvApp'");
    target.tvApp = finder.castView(view, R.id.tvApp, "field 'tvApp'");
    view = finder.findRequiredView(source, R.id.tvAppVersion, "field 'tvAppVersion'");
    target.tvAppVersion = finder.castView(view, R.id.tvAppVersion, "field 'tvAppVersion'");
  }

  /**
   * Reached through ButterKnife.unbind in MoreFragment.onDestroyView.
   */
  @Override public void unbind(T target) {
    target.listView = null;
    target.imgDesapLogo = null;
    target.tvTitle = null;
    target.tvApp = null;
    target.tvAppVersion = null;
  }
}
