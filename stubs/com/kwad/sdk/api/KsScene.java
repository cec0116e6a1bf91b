// Stand-in for the ad request of the com.kwad.sdk.api ad SDK: plain data a test can read.
package com.kwad.sdk.api;

public class KsScene {

    private long posId;
    private int adNum;

    public long getPosId() {
        return posId;
    }

    public int getAdNum() {
        return adNum;
    }

    public static class Builder {
        private final KsScene scene = new KsScene();

        public Builder(long posId) {
            scene.posId = posId;
        }

        public Builder adNum(int adNum) {
            scene.adNum = adNum;
            return this;
        }

        public KsScene build() {
            return scene;
        }
    }
}
