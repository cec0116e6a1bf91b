package com.ad.sigmob;

/** Marks a member whose body is inlined at its call sites. */
public @interface InlinedMember {
}
