/*
 * Implemented by a parent fragment to approve and receive template choices.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

public interface TemplatePickerListener {
	public void onTemplateChanged(long id);

	public boolean canSelectTemplate(long id);
}
