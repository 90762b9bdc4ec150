package com.alibaba.sdk.android.openaccount;

/**
 * Stand-in for the account SDK's configuration, not the real SDK: it only keeps the environment.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private Environment environment;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }
}
