/*
 * Backs a list of offer rows built from a JSONArray and lets the user tick offers and pick a
 * quantity for each. getView inflates or recycles a row, fills it from the offer's JSON and wires
 * its listeners. A row tap toggles the position in mSelectedPos, seeds mQtyList and calls
 * notifyDataSetChanged, so every visible row redraws from those two shared collections. The
 * spinner listener records the chosen index for each selected row, and callers read both
 * collections through getSelectedPosition and getQtyListPosition. Subscription state, read once
 * from stored preferences, decides whether subscriber-only offers show a locked panel.
 */
package com.ralmetix.app.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ralmetix.app.R;
import com.ralmetix.app.activity.LandingActivity;
import com.ralmetix.app.activity.MainActivity;
import com.ralmetix.app.fragment.SubscriptionsFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfferDetailAdapter extends BaseAdapter {


    Context mContext;
    Activity mActivity;
    LayoutInflater inflater;
    /**
     * Holds the positions of ticked rows. A row tap adds or removes its position.
     */
    public Set<Integer> mSelectedPos;
    JSONArray mJsonArray;
    String[] qtyList;
    /**
     * Holds the last position passed to setCurrentPosition or removeCurrentPosition. It is -1
     * until either of them runs.
     */
    private int mPosition = -1;
    /**
     * Maps a row position to a spinner item index. Index 0 is "01", so a stored 2 means quantity
     * 3. It holds entries only for positions in mSelectedPos.
     */
    public HashMap<Integer, Integer> mQtyList;
    ClickListener clickListener;
    /**
     * Set true when a row is ticked and false when it is unticked.
     */
    boolean isSpinnerClick = false;

    public interface ClickListener{
        public void showReviews();
        public void showWriteReview();
    }


    /**
     * Entry i is quantity i+1 written with two digits. getView puts the first min(offerForSale,
     * 20) entries into each row's spinner.
     */
    String qty[] = {
            "01", "02", "03", "04", "05",
            "06", "07", "08", "09", "10",
            "11", "12", "13", "14", "15",
            "16", "17", "18", "19", "20"
    };

    /**
     * The "userDetail" preference holds a JSON object string whose isSubscribed boolean is read
     * here. A missing key, empty string, bad JSON or missing field all leave isSubscribed false.
     * The value is not read again later, so a change after construction needs a new adapter.
     */
    public OfferDetailAdapter(Activity activity, Context context, JSONArray jsonArray, ClickListener clickListener) {
        this.clickListener=clickListener;
        mActivity = activity;
        this.mContext = context;
        mJsonArray = jsonArray;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPosition = -1;
        mSelectedPos = new HashSet<Integer>();
        qtyList = mContext.getResources().getStringArray(R.array.qty);
        mQtyList = new HashMap<Integer, Integer>();
        mPrefs = mContext.getSharedPreferences("Confidentials", Context.MODE_PRIVATE);
        String userDetailStr = mPrefs.getString("userDetail", "");
        if (!TextUtils.isEmpty(userDetailStr)){
            try {
                JSONObject userDetail = new JSONObject(userDetailStr);
                isSubscribed = userDetail.getBoolean("isSubscribed");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Field initializers run before the constructor body, so this false does not overwrite the
     * value the constructor assigns.
     */
    boolean isSubscribed = false;
    @Override
    public int getCount() {
        return mJsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row carries its holder in its tag. A new row is inflated, and ButterKnife
        // binds its holder once.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = inflater.inflate(R.layout.row_offer_choice, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        // Clears any tag views a recycled row may still hold.
        holder.tagsContainer.removeAllViews();
        holder.tvTitle.setTypeface(MainActivity.getTypeFaceRegular());
        holder.tvPriceCancel.setTypeface(MainActivity.getTypeFaceBold());
        holder.tvPriceNew.setTypeface(MainActivity.getTypeFaceBold());
        holder.tvRemaining.setTypeface(MainActivity.getTypeFaceMedium());
        holder.tvVoucherLocked.setTypeface(MainActivity.getTypeFaceBold());
        holder.tvSubscribeDetail.setTypeface(MainActivity.getTypeFaceRegular());
        holder.tvSubscribeHere.setTypeface(MainActivity.getTypeFaceBold());
        holder.tvTitle.setSelected(true);
        holder.tvTitle.setFocusable(true);
        JSONObject jsonObject = null;
        // Both tags hold the row's current position. The listeners read the tag, so they act on
        // the row now shown rather than the one the recycled view was first built for.
        holder.spinner.setTag(position);
        holder.lnr_main_row_offer.setTag(position);
        try {
            jsonObject = mJsonArray.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Subscribers see every offer unlocked. For other users, an offer whose isSubscribedOffer
        // is the string "true" shows the locked panel in place of the main content. Any other
        // value shows the main content.
        if (isSubscribed){
            holder.lnrVoucherLocked.setVisibility(View.GONE);
            holder.lnrMain.setEnabled(true);
            holder.lnr_main_row_offer.setEnabled(true);
        }else {
            if (getJsonString(jsonObject, "isSubscribedOffer").equals("true")){
                holder.lnrVoucherLocked.setVisibility(View.VISIBLE);
                holder.lnrMain.setVisibility(View.GONE);
            }else {
                holder.lnrVoucherLocked.setVisibility(View.GONE);
                holder.lnrMain.setVisibility(View.VISIBLE);
            }
        }

        // For example, title "Spa Day" and discountedPrice "25" give "Spa Day - £25".
        String title = getJsonString(jsonObject, "title") + " - £" + getJsonString(jsonObject, "discountedPrice");
        String discountType = getJsonString(jsonObject, "discountType");
        getJsonString(jsonObject, "totalSold");
        String orgPrice = getJsonString(jsonObject, "originalPrice");
        String discountAmount = getJsonString(jsonObject, "discountAmount");
        String quantityAvailable = getJsonString(jsonObject, "offerWiseRemaining");

        holder.tvTitle.setText(title);
        holder.tvPriceCancel.setText("£" + orgPrice);
        holder.tvRemaining.setText(quantityAvailable.toUpperCase());
        // For example, discountAmount "30" reads "SAVE 30%" for Percentage. Any other discount
        // type reads "SAVE £30".
        if (discountType.equals("Percentage")) {
            holder.tvPriceNew.setText("SAVE " + discountAmount + "%");
        } else {
            holder.tvPriceNew.setText("SAVE £" + discountAmount);
        }
        // OR-ing keeps the paint flags already set and adds strike-through to the original price.
        holder.tvPriceCancel.setPaintFlags(holder.tvPriceCancel.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        holder.writeReviewTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.showWriteReview();
            }
        });

        holder.showReviewTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.showReviews();
            }
        });

        holder.rlSubscribeHere.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user gets the login dialog instead of the subscriptions screen.
                boolean isLoggedIn = mPrefs.getBoolean("isLoggedIn", false);
                if (!isLoggedIn) {
                    dialog_Login(mActivity);
                    return;
                }
                MainActivity.loadContentFragmentWithBack(SubscriptionsFragment.newInstance("", ""), false);
            }
        });

        holder.lnr_main_row_offer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggles the tapped row. Unticking drops its position and quantity. Ticking adds
                // the position with index 0, which is quantity 01. notifyDataSetChanged re-runs
                // getView, so checkbox, background and spinner all redraw from mSelectedPos.
                int pos = (int) v.getTag();
                if (mSelectedPos.contains(pos)) {
                    removeCurrentPosition(pos);
                    holder.spinner.setEnabled(false);
                    isSpinnerClick = false;
                    mQtyList.remove(pos);
                } else {
                    setCurrentPosition(pos);
                    mQtyList.put(pos, 0);
                    holder.spinner.setEnabled(true);
                    isSpinnerClick = true;
                }

                notifyDataSetChanged();

            }
        });

        // A missing or null offerForSale becomes "", and parseInt rejects that with a
        // NumberFormatException.
        int offerLeft = Integer.parseInt(getJsonString(jsonObject, "offerForSale"));

        // Quantity choices are capped at 20
        List<String> arraySpinner = new ArrayList();
        // For example, offerForSale 5 gives "01" to "05", and 35 gives "01" to "20". Zero or less
        // gives an empty spinner.
        if (offerLeft < 20) {
            for (int i = 0; i < offerLeft; i++) {
                arraySpinner.add(qty[i]);
            }

        } else {
            for (int i = 0; i < 20; i++) {
                arraySpinner.add(qty[i]);
            }
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext, R.layout.simple_spinner_item, arraySpinner);
        holder.spinner.setAdapter(adapter);


        // Selected rows restore their stored index from mQtyList. The unboxing in get relies on
        // each selected position having an entry, which the row tap puts in. Unselected rows reset
        // to the first item on a white background. Passing false skips the selection animation.
        if (mSelectedPos.contains(position)) {
            holder.checkBox.setChecked(true);
            holder.spinner.setEnabled(true);
            holder.spinner.setClickable(true);
            holder.spinner.setVisibility(View.VISIBLE);
            holder.spinner.setSelection(mQtyList.get(position), false);
            holder.lnr_main_row_offer.setBackgroundColor(Color.parseColor("#F0FAEF"));
        } else {
            holder.checkBox.setChecked(false);
            holder.spinner.setEnabled(false);
            holder.spinner.setClickable(false);
            holder.spinner.setSelection(0, false);
            holder.lnr_main_row_offer.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

        // Inside the callback, position is the chosen item index and shadows the row position, so
        // the row is taken from the spinner's tag. Only a selected row stores a choice, and only
        // when the index is below offerForSale.
        holder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int pos = (int) parent.getTag();
                if (mSelectedPos.contains(pos)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = mJsonArray.getJSONObject(pos);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    int offerLeft = Integer.parseInt(getJsonString(jsonObject, "offerForSale"));
                    if (position < offerLeft) {
                        mQtyList.put(pos, position);

                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        return convertView;
    }

    /**
     * Applies the margins only when the view's layout params support margins; otherwise it does
     * nothing.
     */
    private void setMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }




    /**
     * Field types must match the widgets in row_offer_choice. ButterKnife.bind in the constructor
     * fills every annotated field from the row.
     */
    static class ViewHolder {
        @Bind(R.id.checkBox)
        CheckBox checkBox;
        @Bind(R.id.tvTitle)
        TextView tvTitle;
        @Bind(R.id.tvPriceCancel)
        TextView tvPriceCancel;
        @Bind(R.id.tvPriceNew)
        TextView tvPriceNew;
        @Bind(R.id.tvRemaining)
        TextView tvRemaining;
        @Bind(R.id.tvNumberPicker)
        TextView tvNumberPicker;
        @Bind(R.id.spinner)
        Spinner spinner;
        @Bind(R.id.lnr_main_row_offer1)
        LinearLayout lnr_main_row_offer;
        @Bind(R.id.lnrSpinner)
        RelativeLayout lnrSpinner;
        @Bind(R.id.lnrNumberPicker)
        LinearLayout lnrNumberPicker;
        @Bind(R.id.lnrMain)
        LinearLayout lnrMain;
        @Bind(R.id.lnrVoucherLocked)
        LinearLayout lnrVoucherLocked;
        @Bind(R.id.rlSubscribeHere)
        RelativeLayout rlSubscribeHere;
        @Bind(R.id.tvVoucherLocked)
        TextView tvVoucherLocked;
        @Bind(R.id.tvSubscribeDetail)
        TextView tvSubscribeDetail;
        @Bind(R.id.tvSubscribeHere)
        TextView tvSubscribeHere;
        @Bind(R.id.tags_container)
        LinearLayout tagsContainer;
        @Bind(R.id.write_review_tv)
        TextView writeReviewTv;
        @Bind(R.id.show_review_tv)
        TextView showReviewTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Records the position as the last one touched and marks it ticked. The row tap calls this
     * before seeding its quantity.
     */
    public void setCurrentPosition(int position) {
        mPosition = position;
        mSelectedPos.add(position);
    }

    public void removeCurrentPosition(int position) {
        mPosition = position;
        mSelectedPos.remove(position);
    }

    /**
     * Never returns null. It returns the live set, so changes a caller makes also change what
     * getView draws.
     */
    public Set<Integer> getSelectedPosition() {

        if (mSelectedPos == null)
            mSelectedPos = new HashSet<Integer>();
        return mSelectedPos;
    }

    /**
     * Returns the live map from row position to spinner index. Add 1 to the index to get the
     * quantity.
     */
    public HashMap<Integer, Integer> getQtyListPosition() {
        return mQtyList;
    }

    /**
     * A missing field, which throws JSONException, and the string "null" both become "". Callers
     * therefore compare against "" and never get null back.
     */
    protected String getJsonString(JSONObject jsonObject, String fieldName) {
        String strData = "";
        try {
            strData = jsonObject.getString(fieldName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return strData.equals("null") ? "" : strData;
    }

    /**
     * Back and outside touches cannot close the dialog. Login closes it, opens LandingActivity and
     * finishes the given activity. Cancel only closes it.
     */
    protected void dialog_Login(final Activity ctx) {
        final Dialog dialog = new Dialog(ctx, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_info_yesno);
        dialog.setCancelable(false);
        View.OnClickListener loginListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent loginIntent = new Intent(ctx, LandingActivity.class);
                ctx.startActivity(loginIntent);
                ctx.finish();
            }
        };
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        ((TextView) (dialog.findViewById(R.id.title))).setText("Confidentials");
        ((TextView) dialog.findViewById(R.id.message)).setText("Login to continue");
        ((Button) (dialog.findViewById(R.id.okBtn))).setText("Login");
        dialog.findViewById(R.id.okBtn).setOnClickListener(loginListener);
        dialog.findViewById(R.id.cancelBtn).setOnClickListener(cancelListener);

        dialog.show();
    }

    /**
     * Set in the constructor and read again in the subscribe click to check isLoggedIn.
     */
    private SharedPreferences mPrefs;
}
