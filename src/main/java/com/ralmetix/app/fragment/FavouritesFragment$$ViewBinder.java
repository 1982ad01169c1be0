/*
 * Binds the favourites screen's views by id onto a FavouritesFragment's fields, and routes taps on
 * the two tab containers and the empty-state search link to the fragment's onClick. unbind later
 * clears those same fields.
 */
package com.ralmetix.app.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralmetix.app.R;

public class FavouritesFragment$$ViewBinder<T extends com.ralmetix.app.fragment.FavouritesFragment> implements ButterKnife.ViewBinder<T> {
  /**
   * Each step finds a required view in source, casts it to the field's type and assigns it.
   * ButterKnife's findRequiredView throws if the id is missing from the inflated layout, and the
   * quoted description names the field in that error. Bindings run in field order, and a listener
   * is attached right after its view is assigned, so the local view variable always refers to the
   * view just bound.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvVenues, "field 'tvVenues'");
    target.tvVenues = finder.castView(view, R.id.tvVenues, "field 'tvVenues'");
    view = finder.findRequiredView(source, R.id.tabVenues, "field 'tabVenues' and method 'onClick'");
    target.tabVenues = finder.castView(view, R.id.tabVenues, "field 'tabVenues'");
    // DebouncingOnClickListener drops repeated taps that arrive before the previous one has been
    // handled, so a double tap on a tab fires onClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.tvOffers, "field 'tvOffers'");
    target.tvOffers = finder.castView(view, R.id.tvOffers, "field 'tvOffers'");
    view = finder.findRequiredView(source, R.id.txtOffNum, "field 'txtOffNum'");
    target.txtOffNum = finder.castView(view, R.id.txtOffNum, "field 'txtOffNum'");
    view = finder.findRequiredView(source, R.id.tabOffers, "field 'tabOffers' and method 'onClick'");
    target.tabOffers = finder.castView(view, R.id.tabOffers, "field 'tabOffers'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.recycler_view_venue, "field 'recyclerViewVenue'");
    target.recyclerViewVenue = finder.castView(view, R.id.recycler_view_venue, "field 'recyclerViewVenue'");
    view = finder.findRequiredView(source, R.id.recycler_view_offer, "field 'recyclerViewOffer'");
    target.recyclerViewOffer = finder.castView(view, R.id.recycler_view_offer, "field 'recyclerViewOffer'");
    view = finder.findRequiredView(source, R.id.lnrEmpty, "field 'lnrEmpty'");
    target.lnrEmpty = finder.castView(view, R.id.lnrEmpty, "field 'lnrEmpty'");
    view = finder.findRequiredView(source, R.id.lnrTab, "field 'lnrTab'");
    target.lnrTab = finder.castView(view, R.id.lnrTab, "field 'lnrTab'");
    view = finder.findRequiredView(source, R.id.tvEmptyText, "field 'tvEmptyText'");
    target.tvEmptyText = finder.castView(view, R.id.tvEmptyText, "field 'tvEmptyText'");
    view = finder.findRequiredView(source, R.id.tvEmptySearch, "field 'tvEmptySearch' and method 'onClick'");
    target.tvEmptySearch = finder.castView(view, R.id.tvEmptySearch, "field 'tvEmptySearch'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
  }

  /**
   * Nulling every bound field lets the fragment drop its view hierarchy after onDestroyView; code
   * in the fragment that runs later must null-check these fields.
   */
  @Override public void unbind(T target) {
    target.tvVenues = null;
    target.tabVenues = null;
    target.tvOffers = null;
    target.txtOffNum = null;
    target.tabOffers = null;
    target.recyclerViewVenue = null;
    target.recyclerViewOffer = null;
    target.lnrEmpty = null;
    target.lnrTab = null;
    target.tvEmptyText = null;
    target.tvEmptySearch = null;
  }
}
