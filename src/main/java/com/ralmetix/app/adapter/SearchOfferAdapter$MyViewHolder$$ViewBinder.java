/*
 * Fills the five view fields of a SearchOfferAdapter.MyViewHolder from a source view by resource
 * id, and unbind sets them back to null so the holder no longer keeps those views.
 */
package com.ralmetix.app.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ralmetix.app.R;

public class SearchOfferAdapter$MyViewHolder$$ViewBinder<T extends SearchOfferAdapter.MyViewHolder> implements ButterKnife.ViewBinder<T> {

    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // Each view is looked up as required and then cast to its field's type; the quoted field
        // name is only used in ButterKnife's error message when the id is missing or of the wrong
        // type.
        target.imgMain = finder.castView(finder.findRequiredView(source, R.id.imgMain, "field 'imgMain'"), R.id.imgMain, "field 'imgMain'");
        target.tvName = finder.castView(finder.findRequiredView(source, R.id.tvName, "field 'tvName'"), R.id.tvName, "field 'tvName'");
        target.tvVenueName = finder.castView(finder.findRequiredView(source, R.id.tvVenueName, "field 'tvVenueName'"), R.id.tvVenueName, "field 'tvVenueName'");
        target.tvDateTime = finder.castView(finder.findRequiredView(source, R.id.tvDateTime, "field 'tvDateTime'"), R.id.tvDateTime, "field 'tvDateTime'");
        target.lnrMain = finder.castView(finder.findRequiredView(source, R.id.lnrMain, "field 'lnrMain'"), R.id.lnrMain, "field 'lnrMain'");
    }

    @Override
    public void unbind(T target) {
        // Clears the same five fields that bind sets, so a view added to one method needs the
        // matching line in the other.
        target.imgMain = null;
        target.tvName = null;
        target.tvVenueName = null;
        target.tvDateTime = null;
        target.lnrMain = null;
    }

}
