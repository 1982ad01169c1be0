package com.ralmetix.app.glide;

/**
 * Interface for models which want to control the image size the URL points to.
 */
public interface CustomImageSizeModel {
    /**
     * Returns a URL for the given width/height.
     *
     * @param width  of view.
     * @param height of view.
     * @return URL.
     */
    String requestCustomSizeUrl(int width, int height);
}
