/*
 * Base class that tags a share target with its ActionType, fixed at construction by subclasses.
 */
package jp.co.solnevan.mtl.camerancollage.model;

public class ShareMethod {
    private ActionType type;

    public ShareMethod(ActionType type) {
        this.type = type;
    }

    public ActionType getType() {
        return type;
    }
}
