/*
 * Provides Context-like file and shared-preference access rooted at a folder the caller passes in,
 * instead of the app's own data folder. Preference objects are built on demand from
 * <path>/shared_prefs/<name>.xml and held in a static cache shared by all instances under the
 * class lock. The files and preferences folders are cached per instance under mSync. Both folder
 * fields are fixed by the first path passed in, and later calls with another path reuse it. Names
 * containing a path separator are rejected by makeFilename.
 */
package com.lannoria.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.ArrayMap;

import com.lannoria.log.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import sp.android.app.SharedPreferencesImpl;

public class ZenContext {
	private final  Object mSync = new Object();
	private static final String TAG = "ZenContext";
	private File mFilesDir;
	private File mPreferencesDir;
	// Shared preferences cache
    private static ArrayMap<String, ArrayMap<String, SharedPreferencesImpl>> sSharedPrefs;
	
	public SharedPreferences getSharedPreferences(String path, String name) {
        SharedPreferencesImpl sp;
        synchronized (ZenContext.class) {
            if (sSharedPrefs == null) {
                sSharedPrefs = new ArrayMap<String, ArrayMap<String, SharedPreferencesImpl>>();
            }
            
            ArrayMap<String, SharedPreferencesImpl> packagePrefs = sSharedPrefs.get(name);
            if (packagePrefs == null) {
                packagePrefs = new ArrayMap<String, SharedPreferencesImpl>();
                sSharedPrefs.put(name, packagePrefs);
            }
            // The path is not part of the cache key, so the same name under a different path
            // returns the object that was built first.
            sp = packagePrefs.get(name);
            if (sp == null) {
                File prefsFile = getSharedPrefsFile(path, name);
                sp = new SharedPreferencesImpl(prefsFile);
                packagePrefs.put(name, sp);
            }
        }
        return sp;
	}
	
	/**
	 * This drops the cached object for name, so the next call builds a fresh one from disk. It
	 * takes the same class lock as getSharedPreferences.
	 */
	public void remove(String name){
	    synchronized (ZenContext.class) {
	        if (null != sSharedPrefs) {
	            ArrayMap<String, SharedPreferencesImpl> packagePrefs = sSharedPrefs.get(name);
	            if (null != packagePrefs) {
	                sSharedPrefs.remove(name);
	            }
	        }
	    }
	}
	
	public File getFilesDir(String path) {
		synchronized (mSync) {
			if (mFilesDir == null) {
				mFilesDir = new File(path, "files");
			}
			if (!mFilesDir.exists()) {
				// mkdirs can return false when another thread created the folder first, so exists
				// is checked again before giving up with null.
				if(!mFilesDir.mkdirs()) {
					// Couldn't create the requested directory. If it's something other
					// than the directory existing, log it as a warning instead of a
					// silent failure.
					if (!mFilesDir.exists()) {
						Log.w(TAG, "Unable to create files directory " + mFilesDir.getPath());
						return null;
					}
				}
			}
			return mFilesDir;
		}
	}
	
	public FileInputStream openFileInput(String path, String name)
			throws FileNotFoundException {
		File f = makeFilename(getFilesDir(path), name);
		return new FileInputStream(f);
	}
	
	public FileOutputStream openFileOutput(String path, String name, int mode)
			throws FileNotFoundException {
		// Only the MODE_APPEND bit is read; any other mode bits have no effect.
		final boolean append = (mode&Context.MODE_APPEND) != 0;
		File f = makeFilename(getFilesDir(path), name);
		FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f, append);
        } catch (FileNotFoundException e) {
        }
        
        // The first open fails when the parent folder is missing; mkdir creates just that one
        // level, and the retry throws if it still cannot open.
        if (fos == null) {
            File parent = f.getParentFile();
            parent.mkdir();
            fos = new FileOutputStream(f, append);
        }
        return fos;
	}
	
	public File getSharedPrefsFile(String path, String name) {
        return makeFilename(getPreferencesDir(path), name + ".xml");
    }
	
	/**
	 * Unlike getFilesDir, this does not create the folder on disk.
	 */
	private File getPreferencesDir(String path) {
		synchronized (mSync) {
			if (mPreferencesDir == null) {
				mPreferencesDir = new File(path, "shared_prefs");
			}
			return mPreferencesDir;
		}
	}
	
	private File makeFilename(File base, String name) {
		// A name like a/b throws IllegalArgumentException instead of reaching into a subfolder.
		if (name.indexOf(File.separatorChar) < 0) {
			return new File(base, name);
		}
		throw new IllegalArgumentException(
				"File " + name + " contains a path separator");
	}
}
