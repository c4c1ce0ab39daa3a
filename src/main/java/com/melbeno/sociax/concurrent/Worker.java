package com.melbeno.sociax.concurrent;

import android.os.HandlerThread;

import net.melbeno.sociax.android.Thinksns;

/**
 * A started background thread with its own looper; its looper is ready once it is built.
 */
public class Worker extends HandlerThread {
	private final Thinksns app;

	public Worker(Thinksns app, String name) {
		super(name);
		this.app = app;
		// Started here, so callers can take the looper right after construction without starting
		// the thread.
		start();
	}

	public Thinksns getApp() {
		return app;
	}
}
