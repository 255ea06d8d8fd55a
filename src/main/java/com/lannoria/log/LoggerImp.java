/*
 * Asynchronous logback writer: callers on any thread add LogPacket objects to a lock-free queue
 * and notify mLocker. One thread started by init loads the configuration, marks itself
 * initialised, reports the effective level through the callback and then drains the queue forever.
 * Each packet is routed by its level to the SLF4J logger named by its tag. The message and any
 * throwable's stack trace are written as two separate entries. put may be called before init
 * finishes, but packets are written only once the configuration has loaded.
 */
package com.lannoria.log;

import android.content.Context;

import ch.qos.logback.classic.Level;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoggerImp {
	
	public interface InitLoggerCallabck {
		public void onComplete(int logLevel);
	}

	/**
	 * Set by the writer thread after configuration loads; Log reads it to switch from
	 * android.util.Log to the queue.
	 */
	private AtomicBoolean mInitLoggerConfig = new AtomicBoolean(false);
	/**
	 * Unbounded; any thread fills it through put, and only the writer thread drains it.
	 */
	private Queue<LogPacket> mLogBuffer = new ConcurrentLinkedQueue<LogPacket>();
	private final Object mLocker = new Object();

	public static class LogPacket {

		public static final int SOURCE_DEFAULT = 0;

		private int mLevel;
		private String mTag;
		private String mMsg;
		private Throwable mThrow;
		private int mSource = SOURCE_DEFAULT;
		
		/**
		 * Stores msg as given, without the caller-location prefix.
		 */
		public LogPacket(int level, String tag, String msg, Throwable t, int source) {
			mSource = source;
			mLevel = level;
			mTag = tag;
			mMsg = msg;
			mThrow = t;
		}

		public LogPacket(int level, String tag, String msg, Throwable t) {
			mLevel = level;
			mTag = tag;
			// mSource already holds SOURCE_DEFAULT from its initializer, so getLineInfo takes the
			// default branch; a null msg becomes the text null after the prefix.
			mMsg = getLineInfo() + msg;
			mThrow = t;
		}

		public int getLevel() {
			return mLevel;
		}

		public String getTag() {
			return mTag;
		}

		public String getMsg() {
			return mMsg;
		}

		public Throwable getThrow() {
			return mThrow;
		}
		
		// Prefixes the caller's file and line, taken from the stack frame above Log
		private String getLineInfo() {
			StackTraceElement[] steArray = new Throwable().getStackTrace();
			StackTraceElement ste = null;
			switch (mSource) {
			case SOURCE_DEFAULT: {
				if (steArray.length > 3) {
					ste = steArray[3];
				}
				break;
			}
			default:
				break;
			}
			return ste != null ? "[" + ste.getFileName() + ":"
					+ ste.getLineNumber() + "] " : "";
		}
	}

	public void init(final InitLoggerCallabck callback, final Context context) {
		Thread logThread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (!mInitLoggerConfig.get()) {
					LogbackConfigLoader.load(context, "logback_config.xml");
					getLogger("");
					// Log.hasInited turns true here, slightly before the callback replaces Log's
					// level, so in between Log still filters with its earlier level.
					LoggerImp.this.mInitLoggerConfig.set(true);
					if(callback != null){
						callback.onComplete(logLevel());
					}
				}
				dispatchLogs();
			}
		}, "LogWriterThread");
		logThread.start();
	}

	public boolean hasInited() {
		return mInitLoggerConfig.get();
	}

	public void put(LogPacket logPacket) {
		mLogBuffer.add(logPacket);
		wakupLogThread();
	}
	
	/**
	 * Reads the effective level of the logger named Log and returns the most verbose enabled
	 * level; a configuration setting WARN disables trace, debug and info, giving WARN_INT. If no
	 * level is enabled, INFO_INT is returned.
	 */
	private int logLevel(){
		org.slf4j.Logger rootLogger = LoggerFactory.getLogger("Log");  
		
		int logLevel = Level.INFO_INT;
		if(rootLogger.isTraceEnabled()){
			logLevel=Level.TRACE_INT;
		}else if(rootLogger.isDebugEnabled()){
			logLevel=Level.DEBUG_INT;
		}else if(rootLogger.isInfoEnabled()){
			logLevel=Level.INFO_INT;
		}else if(rootLogger.isWarnEnabled()){
			logLevel=Level.WARN_INT;
		}else if(rootLogger.isErrorEnabled()){
			logLevel=Level.ERROR_INT;
		}
		
		return logLevel;
	}
	
	/**
	 * Never returns; it waits on mLocker whenever the queue is empty.
	 */
	private void dispatchLogs() {
		while (true) {
			LogPacket logPacket = mLogBuffer.poll();
			if (logPacket != null) {
				// A level outside these five matches no case, and the packet is dropped.
				switch (logPacket.getLevel()) {
				case Level.TRACE_INT:
					trace(logPacket);
					break;
				case Level.DEBUG_INT:
					debug(logPacket);
					break;
				case Level.ERROR_INT:
					error(logPacket);
					break;
				case Level.INFO_INT:
					info(logPacket);
					break;
				case Level.WARN_INT:
					warn(logPacket);
					break;
				}
			} else {
				try {
					synchronized (mLocker) {
						// Emptiness is rechecked under the lock, and put adds before locking to
						// notify, so a packet added after poll either shows up here or its notify
						// arrives once wait has released the lock; an interrupt just restarts the
						// loop.
						if (mLogBuffer.isEmpty()) mLocker.wait();
					}
				} catch (InterruptedException e) {
				}
			}
		}
	}

	private void debug(LogPacket log) {
		Logger logger = getLogger(log.getTag());
		String msg = log.getMsg();
		if (msg != null) {
			logger.debug(msg);
		}
		Throwable t = log.getThrow();
		if (t != null) {
			// The stack trace is written as a second entry at the same level, after the message.
			logger.debug(android.util.Log.getStackTraceString(t));
		}
	}

	private void info(LogPacket log) {
		Logger logger = getLogger(log.getTag());
		String msg = log.getMsg();
		if (msg != null) {
			logger.info(msg);
		}
		Throwable t = log.getThrow();
		if (t != null) {
			logger.info(android.util.Log.getStackTraceString(t));
		}
	}

	private void error(LogPacket log) {
		Logger logger = getLogger(log.getTag());
		String msg = log.getMsg();
		if (msg != null) {
			logger.error(msg);
		}
		Throwable t = log.getThrow();
		if (t != null) {
			logger.error(android.util.Log.getStackTraceString(t));
		}
	}

	private void warn(LogPacket log) {
		Logger logger = getLogger(log.getTag());
		String msg = log.getMsg();
		if (msg != null) {
			logger.warn(msg);
		}
		Throwable t = log.getThrow();
		if (t != null) {
			logger.warn(android.util.Log.getStackTraceString(t));
		}
	}

	private void trace(LogPacket log) {
		Logger logger = getLogger(log.getTag());
		String msg = log.getMsg();
		if (msg != null) {
			logger.trace(msg);
		}
		Throwable t = log.getThrow();
		if (t != null) {
			logger.trace(android.util.Log.getStackTraceString(t));
		}
	}

	private Logger getLogger(String tag) {
		return LoggerFactory.getLogger(tag);
	}

	/**
	 * Runs on the caller's thread; notify wakes the writer only if it is waiting, and otherwise
	 * the packet is picked up on the next poll.
	 */
	private void wakupLogThread() {
		try {
			synchronized (mLocker) {
				mLocker.notify();
			}
		} catch (Exception e) {
		}
	}
}
