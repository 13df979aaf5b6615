// Stand-in for the Tapjoy SDK's TJActionRequest: only the members that WelviTo's adapters call.
package com.tapjoy;

/** A purchase or reward request raised by shown content; the stand-in's content raises none. */
public interface TJActionRequest {
}
