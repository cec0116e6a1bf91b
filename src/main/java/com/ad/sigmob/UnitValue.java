package com.ad.sigmob;

/** The unit result of an action: it carries no value. */
public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();

    private UnitValue() {
    }
}
