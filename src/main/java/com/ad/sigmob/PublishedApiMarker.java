package com.ad.sigmob;

/** Marks an internal member exposed for inlined callers. */
public @interface PublishedApiMarker {
}
