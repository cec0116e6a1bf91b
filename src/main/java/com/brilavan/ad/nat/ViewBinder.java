/*
 * Collects a layout root and the resource ids of its ad views through a Builder. Each Builder
 * setter writes straight into one ViewBinder and returns the builder for chaining.
 */
package com.brilavan.ad.nat;

import android.view.View;

/**
 * Names the views of a native ad layout by their ids.
 */
public class ViewBinder {
    public View root;
    /**
     * Any id left unset stays 0.
     */
    public int callToActionId;
    public int mediaViewId;
    public int adFlagViewId;
    public int iconImageId;
    public int titleId;
    public int descId;

    public static class Builder {
        /**
         * build returns this same instance every time, so setter calls made after build still
         * change the binder it returned.
         */
        public ViewBinder binder = new ViewBinder();

        public Builder(View root) {
            binder.root = root;
        }

        public Builder callToActionId(int id) {
            binder.callToActionId = id;
            return this;
        }

        public Builder mediaViewId(int id) {
            binder.mediaViewId = id;
            return this;
        }

        public Builder adFlagViewId(int id) {
            binder.adFlagViewId = id;
            return this;
        }

        public Builder iconImageId(int id) {
            binder.iconImageId = id;
            return this;
        }

        public Builder titleId(int id) {
            binder.titleId = id;
            return this;
        }

        public Builder descId(int id) {
            binder.descId = id;
            return this;
        }

        public ViewBinder build() {
            return binder;
        }
    }
}
