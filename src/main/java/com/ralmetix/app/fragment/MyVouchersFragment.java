package com.ralmetix.app.fragment;

public class MyVouchersFragment extends BaseFragment {

    public static final int PURCHASED = 0, REDEEMED = 1, EXPIRED = 2, GIFTED = 3;
    /** The voucher tab shown: PURCHASED, REDEEMED, EXPIRED or GIFTED. */
    public static int WHAT_IT_IS = PURCHASED;
}
