// Stand-in for the Facebook Audience Network SDK's Ad: only the members that WelviTo's adapters call.
package com.facebook.ads;

/** Any ad of the SDK, as passed to its listeners. */
public interface Ad {
}
