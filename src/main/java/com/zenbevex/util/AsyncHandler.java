/*
 * Queues Runnables onto one shared background thread, started once when the class loads, where
 * they run one at a time in posting order.
 */
package com.zenbevex.util;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Runs work off the main thread, one task after another on a single background thread.
 */
public class AsyncHandler {
	private static final HandlerThread sHandlerThread = new HandlerThread("AsyncHandler");
	private static final Handler sHandler;

	static {
		// The thread is started first, since getLooper returns null for a thread that has not been
		// started.
		sHandlerThread.start();
		sHandler = new Handler(sHandlerThread.getLooper());
	}

	public static void post(Runnable r) {
		sHandler.post(r);
	}
}
