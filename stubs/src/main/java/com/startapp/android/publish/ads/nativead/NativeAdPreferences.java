// Stand-in for the StartApp SDK's NativeAdPreferences: only the members that WelviTo's adapters call.
package com.startapp.android.publish.ads.nativead;

import com.startapp.android.publish.common.model.AdPreferences;

/** The targeting of a native ad request. */
public class NativeAdPreferences extends AdPreferences {
}
