/*
 * Holds only a TAG constant.
 */
package com.ralmetix.app.widget;

public class WheelView {
    public static final String TAG = "WheelView";
}
