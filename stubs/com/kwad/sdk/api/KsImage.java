// Stand-in for an ad image of the com.kwad.sdk.api ad SDK: a settable URL and validity.
package com.kwad.sdk.api;

public class KsImage {

    public String imageUrl;
    public boolean valid;

    public KsImage(String imageUrl, boolean valid) {
        this.imageUrl = imageUrl;
        this.valid = valid;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isValid() {
        return valid;
    }
}
