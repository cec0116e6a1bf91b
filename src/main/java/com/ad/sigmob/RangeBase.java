/*
 * Empty base class with only a no-argument constructor and no state.
 */
package com.ad.sigmob;

/** Base class of the range types. */
public class RangeBase {
    public RangeBase() {
    }
}
