/*
 * Gates Android logging behind a global on/off switch and a minimum level, and writes every
 * message under one shared tag. The one-argument helpers pass a null throwable to the two-argument
 * versions. Each of those compares lowestLevel with its own Log level before writing. logLongText
 * splits long text into verbose-level chunks.
 */
package co.welvito.logger;

import android.util.Log;

/**
 * Adds an easy way to switch on/off the printing logs and add the unifying tag.
 */
final public class AdsATALog {
	private static String TAG = "WelviTo-1.7.19";
	public static boolean logEnabled = false;
	public static int lowestLevel = Log.INFO;

	public static void setLogEnabled(boolean isEnabled) {
		logEnabled = isEnabled;
	}

	public static void setLogLevel(int logLevel) {
		// A level of 0 switches logging off. Any other value switches it on and becomes the
		// threshold: Log.WARN, for example, lets w and e through but drops d, i and v.
		logEnabled = (logLevel != 0);
		lowestLevel = logLevel;
	}

    /*
     * writes a long string by sending it by pieces, 1000 symbols each.
     */
    public static void logLongText(String text) {
        // Text is taken from the front in pieces of 1000 characters, so 2500 characters go out as
        // 1000, 1000 and 500. Empty text logs nothing, and null text throws a
        // NullPointerException.
        if (logEnabled && lowestLevel >= Log.VERBOSE) {
            while (text.length() > 0) {
                if (text.length() > 1000) {
                    String firstSymbols = text.substring(0, 1000);
                    text = text.substring(1000, text.length());
                    AdsATALog.v(firstSymbols);
                } else {
                    AdsATALog.v(text);
                    text = "";
                }
            }
        }
    }

	public static void d(String msg){
		d(msg, null);
	}
	public static void e(String msg){
		e(msg, null);
	}
	public static void i(String msg){
		i(msg, null);
	}
	public static void w(String msg){
		w(msg, null);
	}
	public static void v(String msg){
		v(msg, null);
	}

	public static void d(String msg, Throwable throwable) {
		if (logEnabled && lowestLevel <= Log.DEBUG) {
			Log.d(TAG, msg, throwable);
		}
	}

	public static void e(String msg, Throwable throwable) {
		if (logEnabled && lowestLevel <= Log.ERROR) {
			Log.e(TAG, msg, throwable);
		}
	}

	public static void i(String msg, Throwable throwable) {
		if (logEnabled && lowestLevel <= Log.INFO) {
			Log.i(TAG, msg, throwable);
		}
	}

	public static void w(String msg, Throwable throwable) {
		if (logEnabled && lowestLevel <= Log.WARN) {
			Log.w(TAG, msg, throwable);
		}
	}

    public static void v(String msg, Throwable throwable) {
        if (logEnabled && lowestLevel <= Log.VERBOSE) {
            Log.v(TAG, msg, throwable);
        }
    }

}
