/*
 * A Runnable holding one event name and option, so UserLogManager.stampAsync can run the
 * synchronous stamp2 send on a new thread.
 */
package jp.co.solnevan.mtl.userlog;

class StampTask implements Runnable {

    final UserLogManager manager;
    String eventName;
    String option;

    StampTask(UserLogManager manager, String event, String option) {
        this.manager = manager;
        this.eventName = event;
        this.option = option;
    }

    @Override
    public void run() {
        manager.stamp2(eventName, option);

    }
}
