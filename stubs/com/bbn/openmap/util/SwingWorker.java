/* Replacement written for this program's calls: stands in for OpenMap's SwingWorker; not OpenMap's code. */
package com.bbn.openmap.util;

/**
 * Runs a long task on a thread of its own.
 */
public abstract class SwingWorker {

	/** The task, run on the worker thread. */
	public abstract Object construct();

	/** Starts a new thread that runs construct. */
	public void execute() {
		new Thread(new Runnable() {
			public void run() {
				construct();
			}
		}).start();
	}
}
