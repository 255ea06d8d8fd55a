/*
 * Answers the download code's system questions through the Context it was built with: network
 * state via ConnectivityManager, the clock, broadcasts and package ownership. Threads either start
 * directly or go to a cached pool made on first use; both pool methods are synchronized, so
 * callers share one pool until clearThreadPool() interrupts its tasks and drops it, after which
 * the next task makes a new one.
 */
package com.lannoria.plus.providers.downloads;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** {@link SystemFacade} over the real system. */
class RealSystemFacade implements SystemFacade {

	private Context mContext;
	private ExecutorService mThreadPool;

	public RealSystemFacade(Context context) {
		mContext = context;
	}

	@Override
	public Integer getActiveNetworkType() {
		NetworkInfo info = getActiveNetworkInfo();
		// No active network gives null rather than a type.
		return info == null ? null : info.getType();
	}

	@Override
	public long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	@Override
	public boolean isNetworkRoaming() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isRoaming();
	}

	/** No limit over mobile networks. */
	@Override
	public Long getMaxBytesOverMobile() {
		return null;
	}

	@Override
	public Long getRecommendedMaxBytesOverMobile() {
		return null;
	}

	@Override
	public void sendBroadcast(Intent intent) {
		mContext.sendBroadcast(intent);
	}

	@Override
	public boolean userOwnsPackage(int uid, String packageName) throws PackageManager.NameNotFoundException {
		// A package that is not installed makes getApplicationInfo throw NameNotFoundException,
		// which is passed on to the caller.
		return mContext.getPackageManager().getApplicationInfo(packageName, 0).uid == uid;
	}

	@Override
	public void startThread(Thread thread) {
		thread.start();
	}

	@Override
	public synchronized Future<?> runOnThreadPool(Runnable task) {
		if (mThreadPool == null) {
			mThreadPool = Executors.newCachedThreadPool();
		}
		return mThreadPool.submit(task);
	}

	@Override
	public synchronized void clearThreadPool() {
		if (mThreadPool != null) {
			mThreadPool.shutdownNow();
			mThreadPool = null;
		}
	}

	private NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated like having no network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
