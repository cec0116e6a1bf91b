package com.ad.sigmob;

/** Marks a synthetic constructor; only ever passed as null. */
public final class ConstructorMarker {
    private ConstructorMarker() {
    }
}
