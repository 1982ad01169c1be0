/*
 * Entry screen offering login, sign-up or skipping ahead. onCreate binds the views with Butter
 * Knife and fills the ViewPager from an inner adapter backed by a fixed string array. onClick
 * starts the chosen activity and finishes this one, so back does not return here. Skipping first
 * passes a userID of "0" to the inherited saveLoadedData before MainActivity opens.
 */
package com.ralmetix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralmetix.app.R;

public class LandingActivity extends BaseFragmentActivity {
    @Bind(R.id.view_pager)
    ViewPager viewPager;
    @Bind(R.id.llLogin)
    LinearLayout llLogin;
    @Bind(R.id.llSignUp)
    LinearLayout llSignUp;
    @Bind(R.id.tvSkip)
    TextView tvSkip;

    private MyPagerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_landing);

        ButterKnife.bind(this);

        // The adapter needs this activity as its context in order to get the layout inflater
        // service.
        adapter = new MyPagerAdapter(LandingActivity.this);
        viewPager.setAdapter(adapter);
    }

    @OnClick({R.id.llLogin, R.id.llSignUp, R.id.tvSkip})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llLogin:
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                // Every branch finishes the landing screen, which removes it from the back stack
                // whatever the user picks.
                finish();
                break;
            case R.id.llSignUp:
                intent = new Intent(this, SignUpActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tvSkip:
                saveLoadedData("userID", "0");
                intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                finish();
                break;
            default:
                break;
        }
    }

    private class MyPagerAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater mLayoutInflater;

        public MyPagerAdapter(Context context) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * The array length sets the page count, so with a single entry the pager shows one page.
         */
        String[] DescList = new String[]{"THE BEST DEALS\nFOOD, BOOZE, NEWS\nOFFERS & DISCOUNTS"};

        @Override
        public int getCount() {
            return DescList.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // attachToRoot is false so the returned view is the page itself; it is added to the
            // container explicitly below.
            View itemView = mLayoutInflater.inflate(R.layout.list_item_landing, container, false);

            TextView tvDesc = (TextView) itemView.findViewById(R.id.tvDesc);

            // position indexes DescList directly; the pager asks only for positions below
            // getCount.
            tvDesc.setText(DescList[position]);

            container.addView(itemView);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added. The cast requires the root of
            // list_item_landing to be a LinearLayout.
            container.removeView((LinearLayout) object);
        }
    }
}
