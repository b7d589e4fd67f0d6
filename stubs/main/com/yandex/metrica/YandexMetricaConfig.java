/*
 * Stand-in for Yandex Metrica's YandexMetricaConfig: the API key and the crash-reporting switch.
 */
package com.yandex.metrica;

/**
 * The library's builder also offers options such as withLogs, which this stub lacks.
 */
public class YandexMetricaConfig {
    public final String apiKey;
    public final boolean crashReporting;

    private YandexMetricaConfig(String apiKey, boolean crashReporting) {
        this.apiKey = apiKey;
        this.crashReporting = crashReporting;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    public static class Builder {
        private final String apiKey;
        private boolean crashReporting = true;

        private Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public Builder withCrashReporting(boolean enabled) {
            crashReporting = enabled;
            return this;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(apiKey, crashReporting);
        }
    }
}
