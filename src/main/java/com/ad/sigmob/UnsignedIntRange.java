/*
 * Holds an inclusive range's two ends as raw int bits. The constructor only stores them and never
 * reads the marker argument.
 */
package com.ad.sigmob;

import kotlin.jvm.internal.DefaultConstructorMarker;

/** A range of unsigned ints from first to last, both included, as raw bits. */
public final class UnsignedIntRange {
    public final int first;
    public final int last;

    public UnsignedIntRange(int first, int last, DefaultConstructorMarker marker) {
        this.first = first;
        this.last = last;
    }
}
