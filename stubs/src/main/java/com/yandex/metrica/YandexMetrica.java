// Stand-in for the Yandex AppMetrica SDK's YandexMetrica: only the members that WelviTo's adapters call.
package com.yandex.metrica;

import android.content.Context;

/** Remembers the config the metrics library was activated with; the stand-in sends no metrics. */
public final class YandexMetrica {
    private static YandexMetricaConfig config;

    private YandexMetrica() {
    }

    public static void activate(Context context, YandexMetricaConfig config) {
        YandexMetrica.config = config;
    }
}
