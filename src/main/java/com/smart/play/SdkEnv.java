/*
 * Holds one instance created when the class loads, for the whole process. init logs its state and
 * marks initialisation as started, so only the first call gets past the early return.
 */
package com.smart.play;

import android.app.Application;

import com.smart.log.SmartLog;

public class SdkEnv {
	private static SdkEnv instance = new SdkEnv();
	private byte[] lock = new byte[0];
	private int initStatus = 0;
	private volatile boolean initStarted = false;

	private SdkEnv() {
	}


	public static String versionName;
	public static SdkEnv getInstance() {
	return instance;
	}
	public int currentTime() {
		synchronized (lock) {
			// The cast keeps the low 32 bits of the millisecond clock, so the value wraps and may
			// be negative.
			return (int) System.currentTimeMillis();
		}
	}

	public synchronized void init(Application application, int ssl, boolean encryption, String version) {
		SmartLog.i("init inited: " + initStatus + ", mIisStartInitThread: " + initStarted);
		if (initStatus == 1 || initStarted) return;
		initStarted = true;
		return;
	}
	public String getVersion() {
		return "2.2.0.001";
	}
}
