/*
 * Fills the ten view fields of one cart row's ViewHolder from the inflated row layout and clears
 * them again. bind looks up each view by id in source, the row view, and casts it to the field's
 * type; a missing id stops binding with an error that names the field. unbind sets the same ten
 * fields back to null. No click listeners are attached here, because the adapter sets them on
 * every getView call.
 */
package com.ralmetix.app.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralmetix.app.R;

public class CartMainActivity$CartAdapter$ViewHolder$$ViewBinder<T extends CartMainActivity.CartAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Called from the ViewHolder constructor, once per newly inflated row; recycled rows reuse the
   * bound holder.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgMain, "field 'imgMain'");
    target.imgMain = finder.castView(view, R.id.imgMain, "field 'imgMain'");
    view = finder.findRequiredView(source, R.id.tvVenueName, "field 'tvVenueName'");
    target.tvVenueName = finder.castView(view, R.id.tvVenueName, "field 'tvVenueName'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvPrice, "field 'tvPrice'");
    target.tvPrice = finder.castView(view, R.id.tvPrice, "field 'tvPrice'");
    view = finder.findRequiredView(source, R.id.tvDateTime, "field 'tvDateTime'");
    target.tvDateTime = finder.castView(view, R.id.tvDateTime, "field 'tvDateTime'");
    view = finder.findRequiredView(source, R.id.imgCancel, "field 'imgCancel'");
    target.imgCancel = finder.castView(view, R.id.imgCancel, "field 'imgCancel'");
    view = finder.findRequiredView(source, R.id.spinner, "field 'spinner'");
    target.spinner = finder.castView(view, R.id.spinner, "field 'spinner'");
    view = finder.findRequiredView(source, R.id.rlySpinner, "field 'rlySpinner'");
    target.rlySpinner = finder.castView(view, R.id.rlySpinner, "field 'rlySpinner'");
    view = finder.findRequiredView(source, R.id.tvSubTotalValue, "field 'tvSubTotalValue'");
    target.tvSubTotalValue = finder.castView(view, R.id.tvSubTotalValue, "field 'tvSubTotalValue'");
    view = finder.findRequiredView(source, R.id.tvExpiresDate, "field 'tvExpiresDate'");
    target.tvExpiresDate = finder.castView(view, R.id.tvExpiresDate, "field 'tvExpiresDate'");
  }

  /**
   * Nulls every field bind set, leaving the holder with no view references.
   */
  @Override
  public void unbind(T target) {
    target.imgMain = null;
    target.tvVenueName = null;
    target.tvName = null;
    target.tvPrice = null;
    target.tvDateTime = null;
    target.imgCancel = null;
    target.spinner = null;
    target.rlySpinner = null;
    target.tvSubTotalValue = null;
    target.tvExpiresDate = null;
  }
}
