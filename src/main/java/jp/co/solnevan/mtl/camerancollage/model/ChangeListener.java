/*
 * Callback that CollageDocument invokes after many of its edits.
 */
package jp.co.solnevan.mtl.camerancollage.model;

public interface ChangeListener
{
    void onChanged();
}
