/*
 * Connects a club-list row holder to the views in its row layout. bind looks up each of the eight
 * view ids on the source through the finder, casts the view and stores it in the matching holder
 * field. unbind clears the same eight fields.
 */
package com.ralmetix.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralmetix.app.R;

public class ClubListAdapter$MyViewHolder$$ViewBinder<T extends ClubListAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each lookup is a required one: if the id is absent, the finder fails and uses the quoted
    // field description in its error, so a layout missing any of these ids cannot be bound.
    view = finder.findRequiredView(source, R.id.imgMain, "field 'imgMain'");
    target.imgMain = finder.castView(view, R.id.imgMain, "field 'imgMain'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    view = finder.findRequiredView(source, R.id.imgFav, "field 'imgFav'");
    target.imgFav = finder.castView(view, R.id.imgFav, "field 'imgFav'");
    view = finder.findRequiredView(source, R.id.tvAdd, "field 'tvAdd'");
    target.tvAdd = finder.castView(view, R.id.tvAdd, "field 'tvAdd'");
    view = finder.findRequiredView(source, R.id.tvAdd1, "field 'tvAdd1'");
    target.tvAdd1 = finder.castView(view, R.id.tvAdd1, "field 'tvAdd1'");
    view = finder.findRequiredView(source, R.id.tvAdd2, "field 'tvAdd2'");
    target.tvAdd2 = finder.castView(view, R.id.tvAdd2, "field 'tvAdd2'");
    view = finder.findRequiredView(source, R.id.tvOffers, "field 'tvOffers'");
    target.tvOffers = finder.castView(view, R.id.tvOffers, "field 'tvOffers'");
    view = finder.findRequiredView(source, R.id.lnr_row_club, "field 'lnr_row_club'");
    target.lnr_row_club = finder.castView(view, R.id.lnr_row_club, "field 'lnr_row_club'");
  }

  /**
   * Nulls exactly the fields that bind set, so the holder stops referring to the row's views.
   */
  @Override public void unbind(T target) {
    target.imgMain = null;
    target.tvName = null;
    target.imgFav = null;
    target.tvAdd = null;
    target.tvAdd1 = null;
    target.tvAdd2 = null;
    target.tvOffers = null;
    target.lnr_row_club = null;
  }
}
