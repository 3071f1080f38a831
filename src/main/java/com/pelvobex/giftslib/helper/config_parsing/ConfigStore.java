package com.pelvobex.giftslib.helper.config_parsing;

import com.pelvobex.lib.model.home.CommonMonthlyProductConfig;

/**
 * Holds, process-wide, the config of the common monthly gift product being customized.
 */
public class ConfigStore {

    private static final ConfigStore instance = new ConfigStore();

    private CommonMonthlyProductConfig config;

    public static ConfigStore getInstance() {
        return instance;
    }

    public void setConfig(CommonMonthlyProductConfig config) {
        this.config = config;
    }
}
