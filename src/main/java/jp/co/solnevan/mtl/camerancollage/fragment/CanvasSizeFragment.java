/*
 * Shows a full-screen choice between a square and a rectangular canvas and passes the pick to the
 * hosting activity. onCreateView wires both buttons to onClick and puts no-op touch listeners on
 * the background and the root, so touches do not reach views beneath. onClick passes true for
 * square and false for rectangle to a CanvasSizeListener, and does nothing if the activity does
 * not implement it.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;
import jp.co.solnevan.mtl.camerancollage.widget.gesture.NoOpTouchListener;

import qpmt.afgcx.qbechz.R;

public class CanvasSizeFragment extends Fragment implements View.OnClickListener {
	
	public static final String TAG = CanvasSizeFragment.class.getSimpleName();
	
	private View rootView;

	/**
	 * Creates a new instance of this fragment.
	 * @return the created instance.
	 */
	public static CanvasSizeFragment newInstance() {
		CanvasSizeFragment fragment = new CanvasSizeFragment();
		return fragment;
	}
	
	/**
	 * Only the activity is checked; a parent fragment that implements CanvasSizeListener is never
	 * used.
	 */
	private CanvasSizeListener getCanvasSizeListener() {
		CanvasSizeListener result = null;
		
		FragmentActivity activity = this.getActivity();
		if (activity != null && activity instanceof CanvasSizeListener) {
			result = (CanvasSizeListener) activity;
		}
		
		return result;
	}
	
	@Override
	public void onClick(View v) {
		// Clicks refused by ClickGuard are dropped before the listener is looked up.
		if (!ClickGuard.canClick()) return;
		
		CanvasSizeListener listener = this.getCanvasSizeListener();
		if (listener == null) return;
		
		switch (v.getId()) {
		case R.id.btn_select_canvas_size_square:
			listener.onCanvasSizeSelected(true);
			break;
		case R.id.btn_select_canvas_size_rect:
			listener.onCanvasSizeSelected(false);
			break;
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_select_canvas_size,
				container, false);

		view.findViewById(R.id.btn_select_canvas_size_square)
				.setOnClickListener(this);
		view.findViewById(R.id.btn_select_canvas_size_rect).setOnClickListener(
				this);

		// capture touch
		view.findViewById(R.id.bg_select_canvas_size).setOnTouchListener(
				new NoOpTouchListener());
		// capture touch
		view.setOnTouchListener(new NoOpTouchListener());

		this.rootView = view;
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Gives the root view to ClickGuard before the reference is dropped.
		ClickGuard.release(this.rootView);
		this.rootView = null;
		
		System.gc();
	}
	
}
