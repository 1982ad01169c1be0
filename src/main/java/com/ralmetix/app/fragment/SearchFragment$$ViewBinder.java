/*
 * Connects SearchFragment's fields to the views of an inflated layout, and later releases them.
 * bind looks each view up by id in source, casts it to the field's type and stores it on the
 * target. The two tab rows and the clear icon also get click listeners that call back into the
 * fragment. unbind nulls the same ten fields, so fragment code that runs after that must check
 * them for null.
 */
package com.ralmetix.app.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralmetix.app.R;

public class SearchFragment$$ViewBinder<T extends SearchFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with this description when the layout has no view with the id, so a
    // renamed or removed id shows up here at bind time rather than as a null field later.
    view = finder.findRequiredView(source, R.id.etSearch, "field 'etSearch'");
    target.etSearch = finder.castView(view, R.id.etSearch, "field 'etSearch'");
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'recyclerView'");
    target.recyclerView = finder.castView(view, R.id.recycler_view, "field 'recyclerView'");
    view = finder.findRequiredView(source, R.id.lnrEmpty, "field 'lnrEmpty'");
    target.lnrEmpty = finder.castView(view, R.id.lnrEmpty, "field 'lnrEmpty'");
    view = finder.findRequiredView(source, R.id.rlTab1, "field 'rlTab1' and method 'onClick'");
    target.rlTab1 = finder.castView(view, R.id.rlTab1, "field 'rlTab1'");
    // Both tabs call the same handler, onClick(View), which tells them apart by view id. The
    // debouncing listener ignores a repeat click until the previous one has been released on the
    // main thread, so a double tap dispatches once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.rlTab2, "field 'rlTab2' and method 'onClick'");
    target.rlTab2 = finder.castView(view, R.id.rlTab2, "field 'rlTab2'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tvQueryText, "field 'tvQueryText'");
    target.tvQueryText = finder.castView(view, R.id.tvQueryText, "field 'tvQueryText'");
    view = finder.findRequiredView(source, R.id.rlTabText1, "field 'rlTabText1'");
    target.rlTabText1 = finder.castView(view, R.id.rlTabText1, "field 'rlTabText1'");
    view = finder.findRequiredView(source, R.id.rlTabText2, "field 'rlTabText2'");
    target.rlTabText2 = finder.castView(view, R.id.rlTabText2, "field 'rlTabText2'");
    view = finder.findRequiredView(source, R.id.imgClear, "field 'imgClear' and method 'onClick'");
    target.imgClear = finder.castView(view, R.id.imgClear, "field 'imgClear'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          // The clear icon goes to the no-argument onClick overload, which empties the query and
          // searches again.
          target.onClick();
        }
      });
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
  }

  /**
   * Nulls exactly the fields bind assigned; the click listeners stay on the views themselves.
   */
  @Override public void unbind(T target) {
    target.etSearch = null;
    target.recyclerView = null;
    target.lnrEmpty = null;
    target.rlTab1 = null;
    target.rlTab2 = null;
    target.tvQueryText = null;
    target.rlTabText1 = null;
    target.rlTabText2 = null;
    target.imgClear = null;
    target.swipeRefreshLayout = null;
  }
}
