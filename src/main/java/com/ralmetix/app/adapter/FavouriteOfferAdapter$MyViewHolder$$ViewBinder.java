/*
 * Fills the five view fields of a FavouriteOfferAdapter.MyViewHolder from a favourite-offer row
 * and clears them again. bind finds each view by resource id through the Butter Knife finder and
 * casts it to the field's declared type. unbind sets those same five fields to null, so the holder
 * no longer refers to the row's views.
 */
package com.ralmetix.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralmetix.app.R;

public class FavouriteOfferAdapter$MyViewHolder$$ViewBinder<T extends FavouriteOfferAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView gets a field description that goes into the error if the id is missing from
    // the row, so every view here is required.
    view = finder.findRequiredView(source, R.id.imgMain, "field 'imgMain'");
    target.imgMain = finder.castView(view, R.id.imgMain, "field 'imgMain'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvVenueName, "field 'tvVenueName'");
    target.tvVenueName = finder.castView(view, R.id.tvVenueName, "field 'tvVenueName'");
    view = finder.findRequiredView(source, R.id.tvDateTime, "field 'tvDateTime'");
    target.tvDateTime = finder.castView(view, R.id.tvDateTime, "field 'tvDateTime'");
    view = finder.findRequiredView(source, R.id.lnrMain, "field 'lnrMain'");
    target.lnrMain = finder.castView(view, R.id.lnrMain, "field 'lnrMain'");
  }

  @Override
  public void unbind(T target) {
    // These fields match the ones assigned in bind, so nothing bound is left behind.
    target.imgMain = null;
    target.tvName = null;
    target.tvVenueName = null;
    target.tvDateTime = null;
    target.lnrMain = null;
  }
}
