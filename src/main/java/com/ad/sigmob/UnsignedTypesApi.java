package com.ad.sigmob;

/** Marks a type of the unsigned-types API. */
public @interface UnsignedTypesApi {
}
