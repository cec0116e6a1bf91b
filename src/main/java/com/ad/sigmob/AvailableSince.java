package com.ad.sigmob;

/** Marks the library version a type became available in. */
public @interface AvailableSince {
    String version();
}
