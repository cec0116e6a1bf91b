/*
 * Empty subclass that exposes the inherited Kotlin unsigned-array helpers under this package.
 */
package com.ad.sigmob;

import kotlin.collections.unsigned.UArraysKt___UArraysKt;

public final class UnsignedArrays extends UArraysKt___UArraysKt {
}
