/*
 * Keeps A/B experiment results in memory by name, in one lazily created instance shared by every
 * caller of getInstance. An empty result is stored as "a", and isExperimentEnabled treats a
 * missing, empty or "a" result (any case) as enabled, so after setExperiment("x", "b") x is
 * disabled.
 */
package com.pelvobex.cardslib.experiments;

import android.text.TextUtils;

import java.util.HashMap;

public class ExperimentStore {
    private static ExperimentStore instance;

    private HashMap<String, String> values = new HashMap<>();

    public static ExperimentStore getInstance() {
        if (instance == null) {
            instance = new ExperimentStore();
        }

        return instance;
    }

    public void setExperiment(String experiment, String value){
        if (TextUtils.isEmpty(value))
            values.put(experiment, "a");
        else
            values.put(experiment, value);
    }

    public String getExperiment(String experiment){
        return values.get(experiment);
    }

    /**
     * Unknown or empty results count as enabled, as does "a" in any case.
     */
    public boolean isExperimentEnabled(String experiment) {
        String look = getExperiment(experiment);
        if (TextUtils.isEmpty(look)) return true;
        return "a".equalsIgnoreCase(look);
    }
}
