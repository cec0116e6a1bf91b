package com.ad.sigmob;

/** Marks a return value that is never null. */
public @interface NotNullValue {
}
