/*
 * Shared string constants: most are short identifier strings such as "userID", "CartItems" or
 * "PageSize", and one is a full sentence of user-facing text. Code that refers to these constants
 * on both sides of an exchange stays consistent if a value changes, but anything that repeats the
 * literal text elsewhere would no longer match.
 */
package com.ralmetix.app.utils;

public class Constant {

	public static final String RESULT = "result";
	public static final String EVENTDETAILUNDERVENUE = "eventDetailUnderVenue";
	public static final String EVENT_LIST = "eventList";
	public static final String OFFERLIST = "offerList";
	public static final String VENUEIMAGES = "venueImages";
	public static final String VENUEDETAIL = "venueDetail";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String NOTIFICATIONS = "notificationScreen";
	public static final String USERID = "userID";
	public static final String FAV_VENUE_NOTI = "favVenueNoti";
	public static final String SORT_KEY = "SortKey";
	public static final String CURRENTPAGE = "CurrentPage";
	public static final String PAGESIZE = "PageSize";
	/**
	 * Unlike its neighbours this value is a whole question sentence rather than a short
	 * identifier.
	 */
	public static final String UNLIKE = "Are you sure you want to un-favourite this venue?";
	public static final String ISADDEDTOCART = "IsAddedToCart";
	public static final String ORDERID = "OrderId";
	public static final String CARTITEMS = "CartItems";
	public static final String USER_DETAIL = "userDetail";
	public static final String CARDREGION = "CardRegion";

	public static final String NETAMOUNT = "NetAmount";
	public static final String NAME = "name";
	public static final String STRIPETOKENTOBEPROCESSED = "StripeTokenToBeProcessed";
	public static final String CONFIDENTIALS = "Confidentials";
	public static final String TRANSACTION_FEE = "TransactionFee";
}
