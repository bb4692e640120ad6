/*
 * TaskQueue work unit: runOnWorker on a worker thread, then onComplete via MainHandler.
 */
package jp.co.solnevan.mtl.camerancollage.loader;

public interface Task {
	
	public void runOnWorker();
	public void onComplete();

}
