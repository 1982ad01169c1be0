/*
 * Connects OfferDetailFragment's view fields to its inflated layout and sends clicks back to the
 * fragment. bind looks up each id in source through the Finder, casts the view into the matching
 * field on target, and for clickable ids attaches a debouncing listener that calls onClick,
 * showRatings or writeRatings. unbind clears the same fields so the fragment stops referencing
 * those views. bind has to run before the fragment reads any of these fields.
 */
package com.ralmetix.app.fragment;

import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.ralmetix.app.R;
import com.ralmetix.app.utils.ExpandableTextView;

/**
 * Generic over T so that any subclass of OfferDetailFragment can use the same binding. The fields
 * have no access modifier and sit in the same package, which is why they can be assigned directly.
 */
public class OfferDetailFragment$$ViewBinder<T extends OfferDetailFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single View local is reused for every lookup. Each listener below is attached to the view
    // found just before it, so a lookup must stay directly above its listener.
    View view;
    view = finder.findRequiredView(source, R.id.tvTitleHeader, "field 'tvTitleHeader'");
    target.tvTitleHeader = finder.castView(view, R.id.tvTitleHeader, "field 'tvTitleHeader'");
    // This description names both the field and the method, so an error for a missing
    // llHeaderRight also reports that onClick depends on it.
    view = finder.findRequiredView(source, R.id.llHeaderRight, "field 'llHeaderRight' and method 'onClick'");
    target.llHeaderRight = finder.castView(view, R.id.llHeaderRight, "field 'llHeaderRight'");
    // DebouncingOnClickListener drops further clicks until its reset has been posted to the main
    // thread. A fast double tap therefore reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // Every view bound to onClick goes to the same fragment method, which switches on
        // view.getId(). A new clickable id here needs a matching case there, or its clicks fall
        // through the switch and do nothing.
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.imgMainBg, "field 'imgMainBg'");
    target.imgMainBg = finder.castView(view, R.id.imgMainBg, "field 'imgMainBg'");
    view = finder.findRequiredView(source, R.id.tvRemaining, "field 'tvRemaining'");
    target.tvRemaining = finder.castView(view, R.id.tvRemaining, "field 'tvRemaining'");
    view = finder.findRequiredView(source, R.id.tvOfferTitle, "field 'tvOfferTitle'");
    target.tvOfferTitle = finder.castView(view, R.id.tvOfferTitle, "field 'tvOfferTitle'");
    view = finder.findRequiredView(source, R.id.tvOfferDetail, "field 'tvOfferDetail'");
    target.tvOfferDetail = finder.castView(view, R.id.tvOfferDetail, "field 'tvOfferDetail'");
    // tvShare is an ImageView in the fragment even though its id and name read like text. castView
    // uses the field's declared type, so a layout with the wrong widget type fails here.
    view = finder.findRequiredView(source, R.id.tvShare, "field 'tvShare' and method 'onClick'");
    target.tvShare = finder.castView(view, R.id.tvShare, "field 'tvShare'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
    // expand_text_view, expand_text_view1 and expand_text_view3 are separate views. updateUI fills
    // them with terms, overview and venue description in that order, so renaming one id moves that
    // content.
    view = finder.findRequiredView(source, R.id.expand_text_view, "field 'expandTextView'");
    target.expandTextView = finder.castView(view, R.id.expand_text_view, "field 'expandTextView'");
    view = finder.findRequiredView(source, R.id.imgMain, "field 'imgMain'");
    target.imgMain = finder.castView(view, R.id.imgMain, "field 'imgMain'");
    view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
    target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
    // imgFav forwards to onClick. The fragment either sends the favourite request directly or,
    // when the venue is already a favourite, first asks for confirmation.
    view = finder.findRequiredView(source, R.id.imgFav, "field 'imgFav' and method 'onClick'");
    target.imgFav = finder.castView(view, R.id.imgFav, "field 'imgFav'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tvAdd, "field 'tvAdd'");
    target.tvAdd = finder.castView(view, R.id.tvAdd, "field 'tvAdd'");
    view = finder.findRequiredView(source, R.id.tvAdd1, "field 'tvAdd1'");
    target.tvAdd1 = finder.castView(view, R.id.tvAdd1, "field 'tvAdd1'");
    view = finder.findRequiredView(source, R.id.tvAdd2, "field 'tvAdd2'");
    target.tvAdd2 = finder.castView(view, R.id.tvAdd2, "field 'tvAdd2'");
    view = finder.findRequiredView(source, R.id.tvOffers, "field 'tvOffers' and method 'onClick'");
    target.tvOffers = finder.castView(view, R.id.tvOffers, "field 'tvOffers'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.lnrGetDirection, "field 'lnrGetDirection' and method 'onClick'");
    target.lnrGetDirection = finder.castView(view, R.id.lnrGetDirection, "field 'lnrGetDirection'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tvClubDesc, "field 'tvClubDesc'");
    target.tvClubDesc = finder.castView(view, R.id.tvClubDesc, "field 'tvClubDesc'");
    // tvBuyNow and tvAddToCart share onClick but take different branches there. Buy now clears the
    // server cart first, while add to cart posts right away.
    view = finder.findRequiredView(source, R.id.tvBuyNow, "field 'tvBuyNow' and method 'onClick'");
    target.tvBuyNow = finder.castView(view, R.id.tvBuyNow, "field 'tvBuyNow'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.tvAddToCart, "field 'tvAddToCart' and method 'onClick'");
    target.tvAddToCart = finder.castView(view, R.id.tvAddToCart, "field 'tvAddToCart'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // lnr_row_club is the venue card. Clicking it opens the club detail for the first venue entry
    // in the last loaded response.
    view = finder.findRequiredView(source, R.id.lnr_row_club, "field 'lnr_row_club' and method 'onClick'");
    target.lnr_row_club = finder.castView(view, R.id.lnr_row_club, "field 'lnr_row_club'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // The SwipeRefreshLayout is bound like any other view. The fragment attaches its refresh
    // listener and scroll-up callback only after this bind has run.
    view = finder.findRequiredView(source, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    target.swipeRefreshLayout = finder.castView(view, R.id.swipe_refresh_layout, "field 'swipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.tvOverView, "field 'tvOverView'");
    target.tvOverView = finder.castView(view, R.id.tvOverView, "field 'tvOverView'");
    view = finder.findRequiredView(source, R.id.tvOverViewDetail, "field 'tvOverViewDetail'");
    target.tvOverViewDetail = finder.castView(view, R.id.tvOverViewDetail, "field 'tvOverViewDetail'");
    view = finder.findRequiredView(source, R.id.expand_text_view1, "field 'expandTextView1'");
    target.expandTextView1 = finder.castView(view, R.id.expand_text_view1, "field 'expandTextView1'");
    view = finder.findRequiredView(source, R.id.expand_text_view3, "field 'expandTextView3'");
    target.expandTextView3 = finder.castView(view, R.id.expand_text_view3, "field 'expandTextView3'");
    view = finder.findRequiredView(source, R.id.tvSmart, "field 'tvSmart'");
    target.tvSmart = finder.castView(view, R.id.tvSmart, "field 'tvSmart'");
    view = finder.findRequiredView(source, R.id.tvDateTime, "field 'tvDateTime'");
    target.tvDateTime = finder.castView(view, R.id.tvDateTime, "field 'tvDateTime'");
    view = finder.findRequiredView(source, R.id.tvOffersTC, "field 'tvOffersTC'");
    target.tvOffersTC = finder.castView(view, R.id.tvOffersTC, "field 'tvOffersTC'");
    view = finder.findRequiredView(source, R.id.scrollView, "field 'scrollView'");
    target.scrollView = finder.castView(view, R.id.scrollView, "field 'scrollView'");
    view = finder.findRequiredView(source, R.id.activity_offer_detail, "field 'activityOfferDetail'");
    target.activityOfferDetail = finder.castView(view, R.id.activity_offer_detail, "field 'activityOfferDetail'");
    // Unlike the other clickable views, the ratings layout calls the no-argument showRatings, so
    // the clicked view is not passed on.
    view = finder.findRequiredView(source, R.id.see_ratings_layout, "field 'seeRatingsLayout' and method 'showRatings'");
    target.seeRatingsLayout = finder.castView(view, R.id.see_ratings_layout, "field 'seeRatingsLayout'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.showRatings();
      }
    });
    // The field is named writeRatingsTv while the id is write_a_review_tv. updateUI can change its
    // text to View Review, and then writeRatings opens the dialog in edit mode.
    view = finder.findRequiredView(source, R.id.write_a_review_tv, "field 'writeRatingsTv' and method 'writeRatings'");
    target.writeRatingsTv = finder.castView(view, R.id.write_a_review_tv, "field 'writeRatingsTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.writeRatings();
      }
    });
    // The rating bar and its two labels are display only and get no listener. updateUI fills them
    // from avgRating and totalReviews.
    view = finder.findRequiredView(source, R.id.rating_bar, "field 'ratingBar'");
    target.ratingBar = finder.castView(view, R.id.rating_bar, "field 'ratingBar'");
    view = finder.findRequiredView(source, R.id.rating_tv, "field 'ratingTv'");
    target.ratingTv = finder.castView(view, R.id.rating_tv, "field 'ratingTv'");
    view = finder.findRequiredView(source, R.id.number_of_reviews_tv, "field 'numberOfReviewsTv'");
    target.numberOfReviewsTv = finder.castView(view, R.id.number_of_reviews_tv, "field 'numberOfReviewsTv'");
  }

  @Override
  public void unbind(T target) {
    // These fields are listed in the same order as in bind. A field added there must also be
    // cleared here, otherwise the fragment keeps the old view after unbinding.
    target.tvTitleHeader = null;
    target.llHeaderRight = null;
    target.imgMainBg = null;
    target.tvRemaining = null;
    target.tvOfferTitle = null;
    target.tvOfferDetail = null;
    target.tvShare = null;
    target.listView = null;
    target.expandTextView = null;
    target.imgMain = null;
    target.tvName = null;
    target.imgFav = null;
    target.tvAdd = null;
    target.tvAdd1 = null;
    target.tvAdd2 = null;
    target.tvOffers = null;
    target.lnrGetDirection = null;
    target.tvClubDesc = null;
    target.tvBuyNow = null;
    target.tvAddToCart = null;
    target.lnr_row_club = null;
    target.swipeRefreshLayout = null;
    target.tvOverView = null;
    target.tvOverViewDetail = null;
    target.expandTextView1 = null;
    target.expandTextView3 = null;
    target.tvSmart = null;
    target.tvDateTime = null;
    target.tvOffersTC = null;
    target.scrollView = null;
    target.activityOfferDetail = null;
    target.seeRatingsLayout = null;
    target.writeRatingsTv = null;
    target.ratingBar = null;
    target.ratingTv = null;
    target.numberOfReviewsTv = null;
  }
}
