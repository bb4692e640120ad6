/*
 * Receives each date the picker moves to; the month is zero-based.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

public interface DateSelectionListener {
    public abstract void onDateSelected(int year, int month, int date);
}
