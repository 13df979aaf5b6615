// Stand-in for the Yandex AppMetrica SDK's YandexMetricaConfig: only the members that WelviTo's adapters call.
package com.yandex.metrica;

/** The settings the metrics library is activated with: its API key. */
public final class YandexMetricaConfig {
    private final String apiKey;

    private YandexMetricaConfig(String apiKey) {
        this.apiKey = apiKey;
    }

    public static Builder newConfigBuilder(String apiKey) {
        return new Builder(apiKey);
    }

    /** Builds a config for one API key. */
    public static final class Builder {
        private final String apiKey;

        private Builder(String apiKey) {
            this.apiKey = apiKey;
        }

        public YandexMetricaConfig build() {
            return new YandexMetricaConfig(apiKey);
        }
    }
}
