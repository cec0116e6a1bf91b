// Stand-in for an ad image of the com.bytedance.sdk.openadsdk ad SDK: a settable URL.
package com.bytedance.sdk.openadsdk;

public class TTImage {

    public String imageUrl;

    public TTImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
