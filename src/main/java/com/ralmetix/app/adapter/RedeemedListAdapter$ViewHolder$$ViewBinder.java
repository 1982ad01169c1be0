/*
 * Holds the view lookups for one redeemed-offer row. The bind method finds each view by its id
 * inside source, casts it to the type of the matching RedeemedListAdapter.ViewHolder field and
 * stores it there. The unbind method sets those same twelve fields back to null. The two methods
 * must list the same fields, so any view added to bind also needs a line in unbind.
 */
package com.ralmetix.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralmetix.app.R;

/**
 * Implements ButterKnife's ViewBinder for the holder type, so ButterKnife.bind(this, view) in the
 * holder's constructor ends up filling the fields through bind below.
 */
public class RedeemedListAdapter$ViewHolder$$ViewBinder<T extends RedeemedListAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView throws if the layout has no view with the id, so a row layout missing any
     * of these ids fails while the holder is being built, not later on first use. castView then
     * turns the found View into the field's type, and the quoted field name is used only in its
     * error text.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        target.imgRedeemed = finder.castView(finder.findRequiredView(source, R.id.imgRedeemed, "field 'imgRedeemed'"), R.id.imgRedeemed, "field 'imgRedeemed'");
        target.tvCode = finder.castView(finder.findRequiredView(source, R.id.tvCode, "field 'tvCode'"), R.id.tvCode, "field 'tvCode'");
        target.tvOffTitle = finder.castView(finder.findRequiredView(source, R.id.tvOffTitle, "field 'tvOffTitle'"), R.id.tvOffTitle, "field 'tvOffTitle'");
        target.tvClubTitle = finder.castView(finder.findRequiredView(source, R.id.tvClubTitle, "field 'tvClubTitle'"), R.id.tvClubTitle, "field 'tvClubTitle'");
        target.tvDateTime = finder.castView(finder.findRequiredView(source, R.id.tvDateTime, "field 'tvDateTime'"), R.id.tvDateTime, "field 'tvDateTime'");
        target.tvNumberX = finder.castView(finder.findRequiredView(source, R.id.tvNumberX, "field 'tvNumberX'"), R.id.tvNumberX, "field 'tvNumberX'");
        target.lnrRedeemed = finder.castView(finder.findRequiredView(source, R.id.lnrRedeemed, "field 'lnrRedeemed'"), R.id.lnrRedeemed, "field 'lnrRedeemed'");
        target.lnrCode = finder.castView(finder.findRequiredView(source, R.id.lnrCode, "field 'lnrCode'"), R.id.lnrCode, "field 'lnrCode'");
        target.tvExpiresDate = finder.castView(finder.findRequiredView(source, R.id.tvExpiresDate, "field 'tvExpiresDate'"), R.id.tvExpiresDate, "field 'tvExpiresDate'");
        target.tvOrderNumber = finder.castView(finder.findRequiredView(source, R.id.tvOrderNumber, "field 'tvOrderNumber'"), R.id.tvOrderNumber, "field 'tvOrderNumber'");

        target.ivGift=finder.castView(finder.findRequiredView(source, R.id.ivGift, "field 'ivGift'"), R.id.ivGift, "field 'ivGift'");
        // The id is is_refunded_iv but the field is isRefundedIv. The quoted string only labels error
        // messages.
        target.isRefundedIv=finder.castView(finder.findRequiredView(source, R.id.is_refunded_iv, "field 'isRefundedIv'"), R.id.is_refunded_iv, "field 'isRefundedIv'");

    }

    /**
     * Drops every view reference held by the target, so the holder no longer refers to the row's
     * views.
     */
    @Override
    public void unbind(T target) {
        target.imgRedeemed = null;
        target.tvCode = null;
        target.tvOffTitle = null;
        target.tvClubTitle = null;
        target.tvDateTime = null;
        target.tvNumberX = null;
        target.lnrRedeemed = null;
        target.lnrCode = null;
        target.tvExpiresDate = null;
        target.tvOrderNumber = null;

        target.ivGift=null;
        target.isRefundedIv=null;
    }

}
