/*
 * Shows a date picker set to the year, month and date that newInstance stored in the arguments.
 * Every change is forwarded to a parent fragment implementing DateSelectionListener. Beyond the
 * picker itself, no state is kept. Without such a parent, changes go nowhere.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import qpmt.afgcx.qbechz.R;

public class DatePickerFragment extends Fragment implements DatePicker.OnDateChangedListener{

    private DatePicker datePicker;

    public static DatePickerFragment newInstance(int year, int month, int date){
        Bundle args = new Bundle();
        args.putInt("year", year);
        args.putInt("month", month);
        args.putInt("date", date);
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.setArguments(args);
        return datePickerFragment;
    }

    /**
     * Gives null when there is no parent fragment or it does not implement DateSelectionListener.
     */
    private DateSelectionListener getParentListener(){
        DateSelectionListener dateSelectionListener = null;
        Fragment parentFragment = getParentFragment();

        if(parentFragment != null && parentFragment instanceof DateSelectionListener){
            dateSelectionListener = (DateSelectionListener)parentFragment;
        }

        return dateSelectionListener;
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_date_picker, container, false);

        datePicker = (DatePicker)rootView.findViewById(R.id.datepicker);
        // setCalendarViewShown exists only from Honeycomb on, which is why this call is guarded by
        // the version check and the lint suppression.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            datePicker.setCalendarViewShown(false);
        }
        // Keeps focus off the picker's inner fields, so they cannot be edited by typing into them.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        Bundle args = getArguments();
        // The month follows DatePicker's zero-based convention, where 0 is January; init also
        // registers this fragment as the change listener.
        datePicker.init(args.getInt("year"), args.getInt("month"), args.getInt("date"), this);
        return rootView;
    }

    /**
     * Runs on every change of the picker, not only on a final choice, so the parent sees each
     * intermediate date.
     */
    @Override
    public void onDateChanged(DatePicker datePicker, int year, int month, int date) {
        DateSelectionListener parentListener = this.getParentListener();
        if(parentListener != null){
            parentListener.onDateSelected(year, month, date);
        }
    }
}
