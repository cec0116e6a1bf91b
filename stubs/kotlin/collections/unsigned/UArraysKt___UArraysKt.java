// Stands in for kotlin.collections.unsigned.UArraysKt___UArraysKt of the Kotlin standard library,
// which is package-private as served. Nothing is called on it; it is only extended.
package kotlin.collections.unsigned;

public class UArraysKt___UArraysKt {
}
