/*
 * Delivers a stored result to the host's listener when run; the listener is looked up only then,
 * so a null listener skips delivery.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

class ResultNotifier implements Runnable {
	final UpdateFragment host;
	private final Boolean result;

	ResultNotifier(final UpdateFragment host, final Boolean result) {
		this.host = host;
		this.result = result;
	}

	@Override
	public void run() {
		final BrandDownloadListener listener = host.getListener();
		if (listener != null) {
			listener.onResult(result);
		}
	}
}
