package com.ad.sigmob;

/** A function of no arguments. */
public interface NoArgFunction<R> {
    R invoke();
}
