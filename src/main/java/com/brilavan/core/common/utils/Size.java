/*
 * A plain, mutable width and height pair, as returned by DeviceUtil.getDisplaySize; its public
 * fields can be changed after construction.
 */
package com.brilavan.core.common.utils;

/**
 * A width and height in pixels.
 */
public class Size {
    public int width;
    public int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
