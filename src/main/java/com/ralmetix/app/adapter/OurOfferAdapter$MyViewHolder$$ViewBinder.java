/*
 * Fills the five @Bind fields of OurOfferAdapter.MyViewHolder from an inflated row, looking each
 * view up by resource id and casting it to its field's type; unbind nulls the same fields. A row
 * layout missing any of these ids fails at bind time with the quoted field description.
 */
package com.ralmetix.app.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ralmetix.app.R;

public class OurOfferAdapter$MyViewHolder$$ViewBinder<T extends OurOfferAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgMain, "field 'imgMain'");
    target.imgMain = finder.castView(view, R.id.imgMain, "field 'imgMain'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.tvSubTitle, "field 'tvSubTitle'");
    target.tvSubTitle = finder.castView(view, R.id.tvSubTitle, "field 'tvSubTitle'");
    view = finder.findRequiredView(source, R.id.tvDateTime, "field 'tvDateTime'");
    target.tvDateTime = finder.castView(view, R.id.tvDateTime, "field 'tvDateTime'");
    view = finder.findRequiredView(source, R.id.lnrMain, "field 'lnrMain'");
    target.lnrMain = finder.castView(view, R.id.lnrMain, "field 'lnrMain'");
  }

  @Override
  public void unbind(T target) {
    target.imgMain = null;
    target.tvName = null;
    target.tvSubTitle = null;
    target.tvDateTime = null;
    target.lnrMain = null;
  }
}
