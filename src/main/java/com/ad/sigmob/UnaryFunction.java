package com.ad.sigmob;

/** A function of one argument. */
public interface UnaryFunction<P, R> {
    R invoke(P p);
}
