/*
 * Receives the edited text and alignment code, or a cancel, keyed by dialog id.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

public interface TextEditDialogListener {
    public abstract void onTextEdited(int id, String newStr, int align) ;
    public abstract void onTextEditCancelled(int id) ;
}
