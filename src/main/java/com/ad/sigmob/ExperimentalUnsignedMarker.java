package com.ad.sigmob;

/** Marks an experimental unsigned-types API. */
public @interface ExperimentalUnsignedMarker {
}
