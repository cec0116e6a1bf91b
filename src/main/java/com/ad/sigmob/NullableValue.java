package com.ad.sigmob;

/** Marks a value that may be null. */
public @interface NullableValue {
}
