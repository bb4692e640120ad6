/*
 * Action of kind NORMAL that carries a NormalContent with a title, a footer and texts.
 */
package jp.co.solnevan.mtl.camerancollage.model;

public class NormalAction extends Action {
    private NormalContent content;

    public NormalAction(NormalContent content) {
        super(ActionType2.NORMAL);
        this.content = content;
    }

    public static NormalContent extractContent(Action action) {
        // Null is returned for null or for any other kind of Action.
        if (action == null || !(action instanceof NormalAction)) {
            return null;
        }
        return ((NormalAction) action).getContent();
    }

    public NormalContent getContent() {
        return content;
    }
}
