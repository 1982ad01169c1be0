/*
 * A single callback that hands an int position to its implementer.
 */
package com.ralmetix.app;

public interface OnSearchLocationListener {
    void itemClickedPositioned(int position);
}
