package com.ad.sigmob;

/** Marks a member meant only to be inlined at its call site. */
public @interface InlineOnlyMarker {
}
