package com.ad.sigmob;

/** Marks the library version a member first appeared in. */
public @interface SinceVersion {
    String version();
}
