/*
 * Copies views from an inflated offer row into the fields of OffersAdapter.MyViewHolder, and later
 * clears them. bind looks up each view by its resource id through the Finder and casts it to the
 * field's type. unbind nulls the same eleven fields, so the holder drops its view references. Both
 * methods must stay in step with the @Bind fields declared in MyViewHolder.
 */
package com.ralmetix.app.adapter;

import android.view.View;

import butterknife.ButterKnife;

import com.ralmetix.app.R;

public class OffersAdapter$MyViewHolder$$ViewBinder<T extends OffersAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imgMainBg, "field 'imgMainBg'");
    target.imgMainBg = finder.castView(view, R.id.imgMainBg, "field 'imgMainBg'");
    view = finder.findRequiredView(source, R.id.tvRemaining, "field 'tvRemaining'");
    target.tvRemaining = finder.castView(view, R.id.tvRemaining, "field 'tvRemaining'");
    view = finder.findRequiredView(source, R.id.tvOfferTitle, "field 'tvOfferTitle'");
    target.tvOfferTitle = finder.castView(view, R.id.tvOfferTitle, "field 'tvOfferTitle'");
    view = finder.findRequiredView(source, R.id.tvOfferDetail, "field 'tvOfferDetail'");
    target.tvOfferDetail = finder.castView(view, R.id.tvOfferDetail, "field 'tvOfferDetail'");
    view = finder.findRequiredView(source, R.id.tvClubTitle, "field 'tvClubTitle'");
    target.tvClubTitle = finder.castView(view, R.id.tvClubTitle, "field 'tvClubTitle'");
    view = finder.findRequiredView(source, R.id.tvDateTime, "field 'tvDateTime'");
    target.tvDateTime = finder.castView(view, R.id.tvDateTime, "field 'tvDateTime'");
    view = finder.findRequiredView(source, R.id.lnr_Main, "field 'lnr_Main'");
    target.lnr_Main = finder.castView(view, R.id.lnr_Main, "field 'lnr_Main'");
    view = finder.findRequiredView(source, R.id.lnrSubscribe, "field 'lnrSubscribe'");
    target.lnrSubscribe = finder.castView(view, R.id.lnrSubscribe, "field 'lnrSubscribe'");
    view = finder.findRequiredView(source, R.id.tvSubscribeDesc, "field 'tvSubscribeDesc'");
    target.tvSubscribeDesc = finder.castView(view, R.id.tvSubscribeDesc, "field 'tvSubscribeDesc'");
    view = finder.findRequiredView(source, R.id.tvSubscribeHere, "field 'tvSubscribeHere'");
    target.tvSubscribeHere = finder.castView(view, R.id.tvSubscribeHere, "field 'tvSubscribeHere'");
    // The resource id featured_iv is stored in the field featuredIv; the description string names
    // the field, not the id.
    view = finder.findRequiredView(source, R.id.featured_iv, "field 'featuredIv'");
    target.featuredIv = finder.castView(view, R.id.featured_iv, "field 'featuredIv'");
  }

  @Override
  public void unbind(T target) {
    target.imgMainBg = null;
    target.tvRemaining = null;
    target.tvOfferTitle = null;
    target.tvOfferDetail = null;
    target.tvClubTitle = null;
    target.tvDateTime = null;
    target.lnr_Main = null;
    target.lnrSubscribe = null;
    target.tvSubscribeDesc = null;
    target.tvSubscribeHere = null;
    target.featuredIv = null;
  }
}
