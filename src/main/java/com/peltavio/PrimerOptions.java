package com.peltavio;

import android.text.TextUtils;

import com.peltavio.internal.exception.PrimerInvalidConfigurationException;

import java.util.concurrent.TimeUnit;

/**
 * Configuration object for Primer.  To create a configuration object:
 * <pre>
 * Application primerApp = ((Application) getApplicationContext());
 * PrimerOptions opts = PrimerOptions.builder()
 *                      .withToken("YOUR-TOKEN")
 *                      .withGetAdIdTimeout(300)
 *                      .shouldUseAdvertiserId(true)
 *                      .build();
 * Primer.init(primerApp, opts);
 * </pre>
 */
public class PrimerOptions {

    /**
     * Default time in millis allotted for the Ad ID response.
     */
    static final long ADVERTISER_ID_TIMEOUT_SECONDS = TimeUnit.SECONDS.toMillis(1);
    /**
     * Default and minimum time in millis allotted for the launch call's response.
     */
    static final long LAUNCH_CALL_TIMEOUT = TimeUnit.SECONDS.toMillis(4);


    
    /**
     * This will return a new builder object to set up all your Primer Options
     */
    public static Builder builder() {
        return new Builder();
    }
    
    /**
     * Required: build() rejects a null or empty token.
     */
    private String token;
    
    /**
     * Whether the advertiser id should be used.
     * <p>
     * default value: true
     */
    private boolean shouldUseAdId = true;
    /**
     * Minimum log level. Default level is 5.
     */

    private int logLevel = 5;
    /**
     * The timeout we will use for the Ad ID, in millis.
     */

    private long adIdTimeoutMillis = PrimerOptions.ADVERTISER_ID_TIMEOUT_SECONDS;

    /**
     * Time that we will give for the launch call, in millis.
     */
    private long launchCallTimeoutMillis = PrimerOptions.LAUNCH_CALL_TIMEOUT;
    
    // Prevent direct instantiation.
    PrimerOptions() {
    }
    
    public void setToken(String token) {
        this.token = token;
    }
    
    public void setShouldUseAdvertiserId(boolean shouldUseAdvertiserId) {
        shouldUseAdId = shouldUseAdvertiserId;
    }
    
    public boolean getShouldUseAdvertiserId() {
        return shouldUseAdId;
    }
    
    public void setGetAdIdTimeoutMillis(long adIdTimeoutMillis) {
        // Negative values clamp to 0. For example, -50 becomes 0 and 300 stays 300.
        this.adIdTimeoutMillis = Math.max(0, adIdTimeoutMillis);
    }
    
    public long getAdIdTimeoutMillis() {
        return adIdTimeoutMillis;
    }
    
    public void setLaunchTimeoutMillis(long timeoutMillis) {
        // Values below the 4000 ms default are raised to it. For example, 2000 becomes 4000 and
        // 6000 stays 6000.
        this.launchCallTimeoutMillis = Math.max(LAUNCH_CALL_TIMEOUT, timeoutMillis);
    }
    
    public long getLaunchCallTimeoutMillis() {
        return launchCallTimeoutMillis;
    }
    
    public String getToken() {
        return token;
    }
    
    public void setLogLevel(int level) {
        // Stored without any range check.
        logLevel = level;
    }
    
    public int getLogLevel() {
        return logLevel;
    }

    private String fontLocation = null;

    public String getFontLocation() {
        return fontLocation;
    }

    public void setFontLocation(String fontLocation) {
        this.fontLocation = fontLocation;
    }

    public static final class Builder {
        private PrimerOptions options;
        
        private Builder() {
            options = new PrimerOptions();
        }
        
        public PrimerOptions build() {
            // Only the token is checked here; the timeout setters already clamp their own values.
            if (TextUtils.isEmpty(options.token)) {
                throw new PrimerInvalidConfigurationException("Primer SDK Token must be provided in the PrimerOptions " +
                        "builder");
            }
            // Returns the builder's own instance, so builder calls made after build() still change
            // the returned options.
            return options;
        }
        
        public Builder withToken(String token) {
            options.setToken(token);
            return this;
        }
        
        public Builder withGetAdIdTimeout(long millis) {
            options.setGetAdIdTimeoutMillis(millis);
            return this;
        }
        
        public Builder withLaunchTimeout(long millis) {
            options.setLaunchTimeoutMillis(millis);
            return this;
        }
        
        public Builder withMinLogLevel(int level) {
            options.setLogLevel(level);
            return this;
        }
        
        public Builder shouldUseAdvertiserId(boolean shouldUseAdId) {
            options.setShouldUseAdvertiserId(shouldUseAdId);
            return this;
        }
        public Builder setFontAssetLocation(String fontLocation) {
            options.setFontLocation(fontLocation);
            return this;
        }
    }

}
