/*
 * Shows a list of ReviewsModel.Datum entries in a RecyclerView, one customer_reviews_item row per
 * review. onCreateViewHolder inflates a row and lets MyViewHolder look up its views once.
 * onBindViewHolder then fills in the user, message, date, offer name and a rating out of five.
 */
package com.ralmetix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralmetix.app.R;
import com.ralmetix.app.activity.ReviewsActivity;
import com.ralmetix.app.model.ReviewsModel;
import com.ralmetix.app.utils.ExpandableTextView;

import java.util.List;

public class ReviewsAdapter extends RecyclerView.Adapter<ReviewsAdapter.MyViewHolder> {
    private List<ReviewsModel.Datum> reviewList;

    Context mContext;

    /**
     * The list is stored as given, not copied, so changes to it appear only after the adapter is
     * told to refresh.
     */
    public ReviewsAdapter(ReviewsActivity mContext, List<ReviewsModel.Datum> reviewList) {
        this.mContext = mContext;
        this.reviewList = reviewList;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView offerNameTv, customerNameTv, dateTv, expandableText,expandCollapse;
        private RatingBar ratingBar2;
        private ExpandableTextView descTv;
        private LinearLayout linearLayout;

        /**
         * Looks up each child view once per inflated row, so rebinding the row for a new position
         * does not search the layout again.
         */
        public MyViewHolder(View view) {
            super(view);
            offerNameTv = view.findViewById(R.id.offer_name_tv);
            customerNameTv = view.findViewById(R.id.customer_name_tv);
            ratingBar2 = view.findViewById(R.id.ratingBar2);
            dateTv = view.findViewById(R.id.date_tv);
            descTv = view.findViewById(R.id.desc_tv);
            expandableText = view.findViewById(R.id.expandable_text);
            expandCollapse = view.findViewById(R.id.expand_collapse);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.customer_reviews_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        ReviewsModel.Datum datum = reviewList.get(position);
        holder.customerNameTv.setText(datum.getUser());
        holder.descTv.setText(datum.getMessage());
        holder.dateTv.setText(datum.getCreatedAt());
        // The bar is set to 5 stars with a maximum of 5 on every bind, so getRating is drawn on a
        // scale of 0 to 5 whatever the layout declares.
        holder.ratingBar2.setMax(5);
        holder.ratingBar2.setNumStars(5);
        holder.ratingBar2.setRating(datum.getRating());
        holder.offerNameTv.setText(datum.getOffer());
    }

    @Override
    public int getItemCount() {
        // The row count always follows the current size of the shared list.
        return reviewList.size();
    }
}
