/*
 * Shared task queue served by three worker threads started on first use of the class, plus a
 * handler that returns finished tasks for onComplete.
 */
package jp.co.solnevan.mtl.camerancollage.loader;

import android.os.Handler;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class TaskQueue {
	
	static BlockingQueue<Task> taskQueue = new LinkedBlockingQueue<Task>();
	static Handler mainHandler;
	
	static {
		final int NUM_OF_WORKERS = 3;
		for (int i = 0; i < NUM_OF_WORKERS; ++i) {
			new Thread(new WorkerRunnable()).start();
		}
		mainHandler = new MainHandler();
	}
	
	public static void enqueue(Task task) {
		// Drop the oldest task when the queue is full
		if (taskQueue.size() > 30) {
			try {
				taskQueue.take();
			} catch (InterruptedException e) {
			}
		}
		taskQueue.offer(task);
	}
	
	/**
	 * Cleared tasks never run or reach onComplete.
	 */
	public static void clearQueue() {
		taskQueue.clear();
	}

}
