/*
 * Loads the logback configuration, using an external config file when one exists and is readable
 * and the named asset otherwise. It replaces the {approot} placeholder with the logcat directory,
 * then resets the logback context and configures it from the resulting text. Any failure goes to
 * android.util.Log, and the load time is logged either way.
 */
package com.lannoria.log;

import android.content.Context;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import ch.qos.logback.core.joran.spi.JoranException;
import ch.qos.logback.core.util.StatusPrinter;

import com.lannoria.common.PathManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.slf4j.LoggerFactory;

public class LogbackConfigLoader {

	private static final String TAG = "LogbackConfigLoader";
	private static final String LOGCONFIG = "logback_config.xml";

	/**
	 * logDir is opened as an asset path, and only when the external file is missing or unreadable.
	 */
	private static InputStream getConfigInput(Context context, String logDir) throws IOException {
		File configFile = PathManager.getInstance().getExternalFile(LOGCONFIG);

		if (configFile != null && configFile.exists() && configFile.canRead())
			// 如果有外置的配置文件，就采用外置的
			return new FileInputStream(configFile);
		else
			// 没有外置配置文件，就采用默认的
			return context.getAssets().open(logDir);
	}

	private static final String KEY_APP_ROOT = "{approot}";

	public static void load(Context context, String logDir) {
		long initialTime = System.currentTimeMillis();
		try {
			InputStream inputStream = getConfigInput(context, logDir);
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuffer sb = new StringBuffer();
			String line = null;
			// A read error is treated like end of stream, so whatever was read so far is still
			// used.
			while (true) {
				try {
					line = reader.readLine();
				} catch (Exception e) {line = null;}
				if (line == null)
					break;
				// Lines are appended with no separator, so the configuration text loses its line
				// breaks.
				sb.append(line);
			}

			try {
				reader.close();
			} catch (Exception e) {
				android.util.Log.e(TAG, "", e);
			}

			String configData = sb.toString();
			configData = configData.replace(KEY_APP_ROOT, PathManager.getInstance().getLogcatDir());


			// The cast succeeds only when SLF4J is bound to logback-classic; otherwise the
			// ClassCastException lands in the last catch and nothing is reconfigured.
			LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(
					configData.getBytes());

			JoranConfigurator configurator = new JoranConfigurator();
			configurator.setContext(lc);
			// Reset drops the current appenders and levels; if doConfigure then throws, the
			// earlier configuration is not restored.
			lc.reset();

			configurator.doConfigure(byteArrayInputStream);
			StatusPrinter.printInCaseOfErrorsOrWarnings(lc);
		} catch (IOException e) {
			android.util.Log.e(TAG, "", e);
		} catch (JoranException e) {
			android.util.Log.e(TAG, "", e);
		} catch (Exception e) {
			android.util.Log.e(TAG, "", e);
		}
		android.util.Log.i(TAG, "load log config cost:"+ (System.currentTimeMillis() - initialTime));
	}
}
