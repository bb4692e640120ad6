/*
 * Consumes every touch on the overlay view while the owning PhotoEditFragment is initializing, and
 * lets touches pass at all other times.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.view.MotionEvent;
import android.view.View;

class TouchIgnoreListener implements View.OnTouchListener {
    final PhotoEditFragment owner;

    TouchIgnoreListener(final PhotoEditFragment owner) {
        this.owner = owner;
    }

    /*
     * (非 Javadoc)
     * @see android.view.View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(View arg0, MotionEvent arg1) {
        return owner.initializing;
    }
}
