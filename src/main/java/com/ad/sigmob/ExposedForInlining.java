package com.ad.sigmob;

/** Marks a member public only so that inlined code can reach it. */
public @interface ExposedForInlining {
}
