/*
 * Loops forever: takes a task, runs it, posts it to mainHandler; an exception skips the post, so
 * that task's onComplete never runs.
 */
package jp.co.solnevan.mtl.camerancollage.loader;

import android.os.Message;

class WorkerRunnable implements Runnable {
	
	@Override
	public void run() {
		while (true) {
			try {
				Task task = TaskQueue.taskQueue.take();
				task.runOnWorker();
				
				Message message = Message.obtain();
				message.obj = task;
				TaskQueue.mainHandler.sendMessage(message);
			} catch (Exception e) {
				continue;
			}
		}
	}

}
