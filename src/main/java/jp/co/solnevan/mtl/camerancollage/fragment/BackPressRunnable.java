/*
 * Runnable that calls onBackPressed on the activity hosting the given PresentDetailFragment when
 * run.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

class BackPressRunnable implements Runnable {
	
	final PresentDetailFragment fragment;
	
	BackPressRunnable(PresentDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.getActivity().onBackPressed();
	}
	
}
