package com.lannoria.plus.providers.downloads;

import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.concurrent.Future;

/**
 * An abstract interface for system-level stuff
 */
interface SystemFacade {
	/**
	 * @return the type of the active network
	 */
	public Integer getActiveNetworkType();

	/**
	 * @see System#currentTimeMillis()
	 */
	public long currentTimeMillis();

	/**
	 * @return whether the default active network is roaming
	 */
	public boolean isNetworkRoaming();

	/**
	 * @return the max download size over mobile connection
	 */
	public Long getMaxBytesOverMobile();

	/**
	 * @return the recommended max download size over mobile connection
	 */
	public Long getRecommendedMaxBytesOverMobile();

	/**
	 * Send a broadcast intent
	 */
	public void sendBroadcast(Intent intent);

	/**
	 * Returns true if the specified UID owns the specified package name.
	 */
	public boolean userOwnsPackage(int uid, String packageName) throws PackageManager.NameNotFoundException;

	/**
	 * Start a {@link Thread}.
	 */
	public void startThread(Thread thread);

	/**
	 * Run a {@link Runnable} on a thread pool.
	 * 
	 * @return future for task.
	 */
	public Future<?> runOnThreadPool(Runnable task);

	/**
	 * Resets any internal thread pool in use.
	 */
	public void clearThreadPool();

}
