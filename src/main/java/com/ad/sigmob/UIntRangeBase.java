/*
 * Final subclass of RangeBase that adds no members of its own.
 */
package com.ad.sigmob;

public final class UIntRangeBase extends RangeBase {
}
