package com.ad.sigmob;

/** Marks a value that must not be null. */
public @interface NonNullMarker {
}
