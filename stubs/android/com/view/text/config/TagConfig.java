// Stand-in for com.view.text.config.TagConfig of the TagTextView library (not served by the registry).
// Describes one tag put before a TagTextView's text: an image, its size and the gap after it.
package com.view.text.config;

public class TagConfig {

    private final Type mType;
    private int mMarginRight;
    private int mImageResource;
    private int mDrawableZoomType;
    private int mImageWidth;
    private int mImageHeight;

    public TagConfig(Type type) {
        mType = type;
    }

    public Type getType() {
        return mType;
    }

    public int getMarginRight() {
        return mMarginRight;
    }

    public void setMarginRight(int marginRight) {
        mMarginRight = marginRight;
    }

    public int getImageResource() {
        return mImageResource;
    }

    public void setImageResource(int imageResource) {
        mImageResource = imageResource;
    }

    /** 0 keeps the image's own size; any other value sizes it to the image width and height set here. */
    public int getDrawableZoomType() {
        return mDrawableZoomType;
    }

    public void setDrawableZoomType(int drawableZoomType) {
        mDrawableZoomType = drawableZoomType;
    }

    public int getImageWidth() {
        return mImageWidth;
    }

    public void setImageWidth(int imageWidth) {
        mImageWidth = imageWidth;
    }

    public int getImageHeight() {
        return mImageHeight;
    }

    public void setImageHeight(int imageHeight) {
        mImageHeight = imageHeight;
    }
}
