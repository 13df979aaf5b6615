// Stand-in for the Smaato SDK's ErrorCode: only the members that WelviTo's adapters call.
package com.smaato.soma;

/** Why a load gave no ad. */
public enum ErrorCode {
    NO_AD_AVAILABLE
}
