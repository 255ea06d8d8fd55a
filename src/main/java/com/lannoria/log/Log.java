/*
 * Static logging facade: each d, e, i, v and w call checks whether the LoggerImp writer has
 * finished loading its configuration. Until then, messages go straight to android.util.Log with no
 * filtering. After that, a message passes only if its level is at least sLogLevel, and it is
 * queued as a LogPacket for the background writer. init must be called to create the writer, whose
 * thread reports the configured level back through the callback that replaces sLogLevel.
 */
package com.lannoria.log;

import android.content.Context;

import ch.qos.logback.classic.Level;

public class Log {

	private static LoggerImp sLoggerImp;

	/**
	 * Threshold on logback's integer scale, where more verbose levels have smaller values;
	 * TRACE_INT lets every level through until the writer reports the configured level.
	 */
	private static int sLogLevel = Level.TRACE_INT;

	/**
	 * Returns at once; the configuration load and the level update happen later on the writer
	 * thread. Calling it again replaces sLoggerImp and starts another writer thread.
	 */
	public static void init(Context context) {
		sLoggerImp = new LoggerImp();
		sLoggerImp.init(new LoggerImp.InitLoggerCallabck(){
			@Override
			public void onComplete(int level) {
				sLogLevel = level;
			}
		}, context);
	}

	/**
	 * False both before init and while the writer thread is still loading the configuration.
	 */
	public static boolean hasInited() {
		return (sLoggerImp == null) ? false : sLoggerImp.hasInited();
	}

	public static LoggerImp getLoggerImp() {
		return sLoggerImp;
	}

	public static void d(String tag, String msg) {
		if (hasInited()) {
			// With sLogLevel at INFO_INT (20000), this test against DEBUG_INT (10000) fails and
			// the message is dropped; with the initial TRACE_INT (5000) it passes.
			if (sLogLevel <= Level.DEBUG_INT) {
				sLoggerImp.put(new LoggerImp.LogPacket(Level.DEBUG_INT, tag, msg, null));
			}
		} else {
			android.util.Log.d(tag, msg);
		}
	}

	public static void d(String tag, String msg, Throwable t) {
		if (hasInited()) {
			if (sLogLevel <= Level.DEBUG_INT) {
				sLoggerImp.put(new LoggerImp.LogPacket(Level.DEBUG_INT, tag, msg, t));
			}
		} else {
			android.util.Log.d(tag, msg, t);
		}
	}

	public static void e(String tag, String msg) {
		if (hasInited()) {
			if (sLogLevel <= Level.ERROR_INT) {
				sLoggerImp.put(new LoggerImp.LogPacket(Level.ERROR_INT, tag, msg, null));
			}
		} else {
			android.util.Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable t) {
		if (hasInited()) {
			if (sLogLevel <= Level.ERROR_INT) {
				sLoggerImp.put(new LoggerImp.LogPacket(Level.ERROR_INT, tag, msg, t));
			}
		} else {
			android.util.Log.e(tag, msg, t);
		}
	}

	public static void i(String tag, String msg) {
		if (hasInited()) {
			if (sLogLevel <= Level.INFO_INT) {
				sLoggerImp.put(new LoggerImp.LogPacket(Level.INFO_INT, tag, msg, null));
			}
		} else {
			android.util.Log.i(tag, msg);
		}
	}

	public static void i(String tag, String msg, Throwable t) {
		if (hasInited()) {
			if (sLogLevel <= Level.INFO_INT) {
				sLoggerImp.put(new LoggerImp.LogPacket(Level.INFO_INT, tag, msg, t));
			}
		} else {
			android.util.Log.i(tag, msg, t);
		}
	}

	public static void v(String tag, String msg) {
		if (hasInited()) {
			if (sLogLevel <= Level.TRACE_INT) {
				sLoggerImp.put(new LoggerImp.LogPacket(Level.TRACE_INT, tag, msg, null));
			}
		} else {
			android.util.Log.v(tag, msg);
		}
	}

	public static void v(String tag, String msg, Throwable t) {
		if (hasInited()) {
			if (sLogLevel <= Level.TRACE_INT) {
				sLoggerImp.put(new LoggerImp.LogPacket(Level.TRACE_INT, tag, msg, t));
			}
		} else {
			android.util.Log.v(tag, msg, t);
		}
	}

	/**
	 * Queues an empty message, so the logged text is only the caller-location prefix the packet
	 * adds, followed by the stack trace as a separate entry.
	 */
	public static void w(String tag, Throwable t) {
		if (hasInited()) {
			if (sLogLevel <= Level.WARN_INT) {
				sLoggerImp.put(new LoggerImp.LogPacket(Level.WARN_INT, tag, "", t));
			}
		} else {
			android.util.Log.w(tag, "", t);
		}
	}

	public static void w(String tag, String msg, Throwable t) {
		if (hasInited()) {
			if (sLogLevel <= Level.WARN_INT) {
				sLoggerImp.put(new LoggerImp.LogPacket(Level.WARN_INT, tag, msg, t));
			}
		} else {
			android.util.Log.w(tag, msg, t);
		}
	}

	public static void w(String tag, String msg) {
		if (hasInited()) {
			if (sLogLevel <= Level.WARN_INT) {
				sLoggerImp.put(new LoggerImp.LogPacket(Level.WARN_INT, tag, msg, null));
			}
		} else {
			android.util.Log.w(tag, msg);
		}
	}
}
