/*
 * Carries game state across events. gameBusinessInit loads the last stored value of each key in
 * KEYS into memory. gameBusinessHandle, given an event's field map, records any of these keys the
 * event sets and fills in the rest from memory. Both methods are synchronized on the instance
 * because they share the state map. sendDurationEvent goes through DNLogicManager.trackEvents like
 * any other event.
 */
package com.brilavan.tj.dnstatistics.business;

import com.brilavan.core.common.utils.MMKVUtils;
import com.brilavan.tj.dnstatistics.constants.DNConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * The game state (activity, level, coins, diamonds, power) that events carry. An event field under
 * one of these keys is kept in MMKVUtils under the same key and added to later events that lack it.
 */
public class DNGameBusinessManager {
    public static DNGameBusinessManager instance;

    public static DNGameBusinessManager getInstance() {
        if (instance == null) {
            instance = new DNGameBusinessManager();
        }
        return instance;
    }

    public static final String[] KEYS = {DNConstant.ACTIVITY_KEY, DNConstant.LEVEL_ID_KEY,
            DNConstant.TOKEN_COIN_KEY, DNConstant.TOKEN_DIAMOND_KEY, DNConstant.TOKEN_POWER_KEY};
    public static final String DURATION_EVENT = "game_duration";
    public static final String DURATION = "duration";

    /**
     * Values are held as strings, so a filled-in field arrives as text even if it was first sent
     * as a number; level 3 is later added as "3".
     */
    private final Map<String, String> state = new HashMap<String, String>();

    public synchronized void gameBusinessInit() {
        for (String key : KEYS) {
            String value = MMKVUtils.getString(key, null);
            if (value != null) {
                state.put(key, value);
            }
        }
    }

    public synchronized void gameBusinessHandle(String eventName, Map<String, Object> values) {
        for (String key : KEYS) {
            // A key mapped to null counts as absent and is filled from memory. The map is changed
            // in place, so the caller must pass a mutable one.
            Object value = values.get(key);
            if (value != null) {
                state.put(key, String.valueOf(value));
                MMKVUtils.putString(key, String.valueOf(value));
            } else if (state.containsKey(key)) {
                values.put(key, state.get(key));
            }
        }
    }

    // Tracks one duration event; ms is the foreground time in milliseconds.
    public void sendDurationEvent(int ms) {
        Map<String, Object> values = new HashMap<String, Object>();
        values.put(DURATION, ms);
        DNLogicManager.getInstance().trackEvents(DURATION_EVENT, values);
    }
}
