/*
 * Shows hero voucher offers from a list of HeroVoucherModel.Datum in a RecyclerView. Each row
 * shows the price, title, an expandable message, the venue and the image. One of two labels shows
 * whether the offer has been availed.
 */
package com.ralmetix.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralmetix.app.R;
import com.ralmetix.app.model.HeroVoucherModel;
import com.ralmetix.app.utils.ExpandableTextView;

import java.util.List;

public class HeroOffersAdaper extends RecyclerView.Adapter<HeroOffersAdaper.MyViewHolder> {
    Context mContext;
    private List<HeroVoucherModel.Datum> offerList;


    public class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * These views are looked up with findViewById, not Butter Knife, so this holder has no
         * generated binder.
         */
        TextView availedTv, notAvailedTv, eventNameTv, discountTv, voucherTv;
        ExpandableTextView descTv;
        ImageView offerIv;

        public MyViewHolder(View view) {
            super(view);
            availedTv = (TextView) view.findViewById(R.id.avail_and_not_tv);
            notAvailedTv = (TextView) view.findViewById(R.id.avail_not_tv);
            eventNameTv = (TextView) view.findViewById(R.id.event_name_tv);
            offerIv = (ImageView) view.findViewById(R.id.imgMainBg);
            voucherTv = (TextView) view.findViewById(R.id.tvOfferTitle);
            descTv = (ExpandableTextView) view.findViewById(R.id.desc_tv);
            discountTv = (TextView) view.findViewById(R.id.tvOfferDetail);
        }
    }


    public HeroOffersAdaper(Context context, List<HeroVoucherModel.Datum> offerLists) {
        this.mContext = context;
        this.offerList = offerLists;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hero_offers_item, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final HeroVoucherModel.Datum offer = offerList.get(position);
        holder.discountTv.setText(offer.getPrice());
        holder.voucherTv.setText(offer.getTitle());
        holder.descTv.setText(offer.getMessage());
        String url = "";
        // An empty or null image uses the default picture; otherwise the path is added to the
        // host, so "v/1.jpg" becomes the base URL plus v/1.jpg.
        if (TextUtils.isEmpty(offer.getImage())) {
            url = "http://203.0.113.10/images/default_con.png";
        } else {
            url = "http://203.0.113.10/" + offer.getImage();
        }
        // If loading fails, Glide shows the venue mipmap, and the file is cached on disk.
        Glide.with(mContext)
                .load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.default_event_venue_image)
                .into(holder.offerIv);
        holder.eventNameTv.setText(offer.getVenue());
        // Exactly one of the two labels is visible and the other is GONE, so a recycled row never
        // shows both.
        if (offer.getAvailed()) {
            holder.availedTv.setVisibility(View.VISIBLE);
            holder.notAvailedTv.setVisibility(View.GONE);
        } else {
            holder.notAvailedTv.setVisibility(View.VISIBLE);
            holder.availedTv.setVisibility(View.GONE);
        }
    }


    @Override
    public int getItemCount() {
        // The size comes straight from the list passed to the constructor, so changes to that list
        // only show after the caller notifies the adapter.
        return offerList.size();
    }
}
