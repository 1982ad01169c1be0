/*
 * Fills the six view fields of a FavouriteVenueAdapter.MyViewHolder from a favourite-venue row and
 * clears them again. bind finds each view by resource id through the Butter Knife finder and casts
 * it to the field's type, one view after another. unbind sets the same six fields to null, so the
 * holder lets go of the row's views once the binding ends.
 */
package com.ralmetix.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralmetix.app.R;

public class FavouriteVenueAdapter$MyViewHolder$$ViewBinder<T extends FavouriteVenueAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every view is looked up with findRequiredView, so a row layout without any of these ids
    // fails at bind time with the field name in the message.
    view = finder.findRequiredView(source, R.id.imgMainBg, "field 'imgMainBg'");
    target.imgMainBg = finder.castView(view, R.id.imgMainBg, "field 'imgMainBg'");
    view = finder.findRequiredView(source, R.id.tvClubTitle, "field 'tvClubTitle'");
    target.tvClubTitle = finder.castView(view, R.id.tvClubTitle, "field 'tvClubTitle'");
    view = finder.findRequiredView(source, R.id.imgFavourite, "field 'imgFavourite'");
    target.imgFavourite = finder.castView(view, R.id.imgFavourite, "field 'imgFavourite'");
    view = finder.findRequiredView(source, R.id.tvAddress, "field 'tvAddress'");
    target.tvAddress = finder.castView(view, R.id.tvAddress, "field 'tvAddress'");
    view = finder.findRequiredView(source, R.id.lnrBottom, "field 'lnrBottom'");
    target.lnrBottom = finder.castView(view, R.id.lnrBottom, "field 'lnrBottom'");
    view = finder.findRequiredView(source, R.id.lnrMain, "field 'lnrMain'");
    target.lnrMain = finder.castView(view, R.id.lnrMain, "field 'lnrMain'");
  }

  @Override
  public void unbind(T target) {
    // The fields cleared here are exactly the ones assigned in bind.
    target.imgMainBg = null;
    target.tvClubTitle = null;
    target.imgFavourite = null;
    target.tvAddress = null;
    target.lnrBottom = null;
    target.lnrMain = null;
  }
}
