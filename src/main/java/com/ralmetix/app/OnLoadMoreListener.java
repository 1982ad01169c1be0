/*
 * A single callback with no arguments, onLoadMore, for implementers.
 */
package com.ralmetix.app;

public interface OnLoadMoreListener {
    void onLoadMore();
}
