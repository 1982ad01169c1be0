/*
 * Shows a JSONArray of a user's offers as list rows and lets the user gift one that is not yet
 * redeemed. getView reuses a ViewHolder stored in each row's tag, reads the fields of the row's
 * JSONObject through getJsonString and sets texts, colours, visibility and images from the flags
 * it finds. Tapping the gift icon opens a confirmation dialog. Its OK button reads the list again
 * at that position and hands the offer's id and titles to the GiftOnClickListener. The adapter
 * uses the array passed in and keeps no copy, so the rows show whatever that array holds when they
 * are drawn.
 */
package com.ralmetix.app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ralmetix.app.R;
import com.ralmetix.app.widget.GiftOnClickListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedeemedListAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;
    /**
     * One JSONObject per row, read by position in getCount, getItem, getView and the dialog's OK
     * handler.
     */
    private JSONArray myOfferList;
    /**
     * Receives the offer title, venue title and myOfferID when a gift is confirmed.
     */
    private GiftOnClickListener giftOnClickListener;

    public RedeemedListAdapter(Context context,GiftOnClickListener giftOnClickListener, JSONArray myOfferList) {
        mContext = context;
        this.myOfferList=myOfferList;
        this.giftOnClickListener=giftOnClickListener;
        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return myOfferList.length();
    }

    /**
     * Returns null instead of throwing when the entry is not a JSONObject or the position is
     * outside the array, because JSONArray.getJSONObject throws JSONException in both cases.
     */
    @Override
    public JSONObject getItem(int position) {
        try {
            return myOfferList.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its holder in its tag, so views are looked up only when a
        // new row is inflated.
        if (view == null) {

            view = inflater.inflate(R.layout.row_redeemed_list, parent,
                    false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        JSONObject jsonObject=null;
        try {
            jsonObject=myOfferList.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String mOfferIMgUrl = getJsonString(jsonObject,"qRCodeImage");
        String mCodeString = getJsonString(jsonObject,"qRCode");
        String mExpiryDateString = getJsonString(jsonObject,"expiresOn");
        String sIsOfferExpired = getJsonString(jsonObject,"isOfferExpired");
        String sIsOfferActive = getJsonString(jsonObject,"isOfferActive");
        String sOrderNumber = getJsonString(jsonObject,"orderNo");
        // A row with no isRefunded key logs the exception and keeps the default false.
        boolean isRefunded=false;
        try {
            isRefunded = jsonObject.getBoolean("isRefunded");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final String offer_expiry_mode=getJsonString(jsonObject,"offerExpiryMode");
        boolean isGifted=false;
        boolean isRedeemed=false;
        // Both flags are read in one try, so a missing isGifted also leaves isRedeemed false, even
        // when isRedeemed is present.
        try {
            isGifted=jsonObject.getBoolean("isGifted");
            isRedeemed=jsonObject.getBoolean("isRedeemed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.tvCode.setText(mCodeString);
        holder.tvOffTitle.setText(getJsonString(jsonObject,"offerTitle"));
        holder.tvClubTitle.setText(getJsonString(jsonObject,"venueTitle"));
        holder.tvOrderNumber.setText("Order No.: " + sOrderNumber);
        if (isRedeemed) {
            holder.lnrRedeemed.setVisibility(View.VISIBLE);
            String redeemDate=getJsonString(jsonObject,"redeemedOn");
            holder.tvDateTime.setText(redeemDate);
            holder.tvExpiresDate.setVisibility(View.GONE);
        } else {
            holder.lnrRedeemed.setVisibility(View.GONE);
            holder.tvExpiresDate.setVisibility(View.VISIBLE);
            // Three cases depend on the two flag strings, and anything other than "true" counts as
            // false. With expired "true", the text is red "Expired", whatever active holds. With
            // active "true" and expired not "true", the text is grey "Expires". With neither flag
            // "true", it is grey "Voucher Inactive". Inside this branch, the second test comes
            // down to expired being "true".
            if (sIsOfferActive.equals("true") || sIsOfferExpired.equals("true")) {
                if (sIsOfferExpired.equals("true") || !sIsOfferActive.equals("true")) {
                    String voucherExpired = "(Voucher Expired on "+mExpiryDateString+")";
                    holder.tvExpiresDate.setText(voucherExpired);
                    holder.tvExpiresDate.setTextColor(Color.parseColor("#C92A2A"));
                } else {
                    String voucherExpires = "";
                    // All three known modes give the same text, and any other mode, including a
                    // missing one, leaves the line empty.
                    if (offer_expiry_mode.equals("OnDate")) {
                        voucherExpires = "(Voucher Expires on "+mExpiryDateString+")";
                    } else if (offer_expiry_mode.equals("AtEventExpiry")) {
                        voucherExpires = "(Voucher Expires on "+mExpiryDateString+")";
                    } else if (offer_expiry_mode.equals("AfterDays")) {
                        voucherExpires = "(Voucher Expires on "+mExpiryDateString+")";
                    }
                    holder.tvExpiresDate.setText(voucherExpires);
                    holder.tvExpiresDate.setTextColor(Color.parseColor("#9E9E9E"));
                }

            } else {
                holder.tvExpiresDate.setText("Voucher Inactive");
                holder.tvExpiresDate.setTextColor(Color.parseColor("#9E9E9E"));
            }

        }

        // A gifted offer shows the gifted image and hides the code block. Otherwise the QR image
        // path is appended to a fixed host, scaled to 500 by 500, and falls back to the default
        // venue image if loading fails.
        if (isGifted){
            holder.imgRedeemed.setImageResource(R.mipmap.gifted);
            holder.lnrCode.setVisibility(View.GONE);
        }else {
            holder.lnrCode.setVisibility(View.VISIBLE);
            Glide.with(mContext).load("http://203.0.113.10/"+mOfferIMgUrl)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .error(R.mipmap.default_event_venue_image)
                    .override(500,500)
                    .into(holder.imgRedeemed);
        }
        if (isRedeemed)
            holder.ivGift.setVisibility(View.GONE);
        else
            holder.ivGift.setVisibility(View.VISIBLE);

        // The position is stored on the icon because the click handler only receives the view. It
        // is set again on every bind, since a recycled row may now show a different position.
        holder.ivGift.setTag(position);
        holder.ivGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmationDialog(view);
            }
        });

        // This block runs after the redeemed branch and can undo it: a refunded row shows the
        // redeemed-date block and its redeemedOn text even when isRedeemed was false.
        if (isRefunded){
            holder.lnrRedeemed.setVisibility(View.VISIBLE);
            holder.tvDateTime.setText(getJsonString(jsonObject,"redeemedOn"));
            holder.isRefundedIv.setVisibility(View.VISIBLE);
            holder.isRefundedIv.setImageResource(R.drawable.ic_refunded);
        } else {
            holder.isRefundedIv.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * The view passed in is the gift icon, and its tag holds the row position set in getView.
     */
    private void showConfirmationDialog(final View view){
        final Dialog dialog = new Dialog(mContext);
        dialog.setContentView(R.layout.confirmation_dialog);
        TextView okTv=dialog.findViewById(R.id.ok_tv);
        TextView cancelTv=dialog.findViewById(R.id.cancel_tv);
        // The item is read again when OK is pressed, not when the dialog opens. A row that has
        // become redeemed, or whose entry cannot be read, does not reach the listener.
        okTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The tag holds a boxed Integer, and this cast unboxes it to the row position.
                int position= (int) view.getTag();
                JSONObject jsonObject=null;
                boolean isRedeemed=false;
                try {
                    jsonObject=myOfferList.getJSONObject(position);
                    isRedeemed=jsonObject.getBoolean("isRedeemed");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (isRedeemed){
                    return;
                }
                String myOfferId=getJsonString(jsonObject,"myOfferID");
                String offerTitle=getJsonString(jsonObject,"offerTitle");
                String venueTitle=getJsonString(jsonObject,"venueTitle");
                giftOnClickListener.onGiftClick(offerTitle,venueTitle,myOfferId);
            }
        });
        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * Caches one row's views so getView does not search the layout each time a row is reused. Its
     * fields are package-private so the ViewBinder can assign them.
     */
    static class ViewHolder {
        @Bind(R.id.imgRedeemed)
        ImageView imgRedeemed;
        @Bind(R.id.tvCode)
        TextView tvCode;
        @Bind(R.id.tvOffTitle)
        TextView tvOffTitle;
        @Bind(R.id.tvClubTitle)
        TextView tvClubTitle;
        @Bind(R.id.tvDateTime)
        TextView tvDateTime;
        @Bind(R.id.tvNumberX)
        TextView tvNumberX;
        @Bind(R.id.lnrRedeemed)
        LinearLayout lnrRedeemed;
        @Bind(R.id.lnrCode)
        LinearLayout lnrCode;
        @Bind(R.id.tvExpiresDate)
        TextView tvExpiresDate;
        @Bind(R.id.tvOrderNumber)
        TextView tvOrderNumber;

        @Bind(R.id.ivGift)
        ImageView ivGift;
        @Bind(R.id.is_refunded_iv)
        ImageView isRefundedIv;


        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Returns "" for a null object, a missing key, or a value that reads as the string "null". For
     * example, a JSON null under orderNo gives "", because getString turns JSONObject.NULL into
     * "null", and a row then shows "Order No.: " with nothing after it.
     */
    protected String getJsonString(JSONObject jsonObject, String key) {
        String ret = "";
        try {
            if (jsonObject == null || !jsonObject.has(key))
                return "";
            ret = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (ret.equals("null"))
            return "";
        return ret;
    }
}
