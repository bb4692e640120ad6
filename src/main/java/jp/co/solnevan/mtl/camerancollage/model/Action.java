/*
 * Base class that tags an action with its ActionType2 kind, fixed at construction by subclasses.
 */
package jp.co.solnevan.mtl.camerancollage.model;

public class Action {
    private ActionType2 actionType;

    public Action(ActionType2 actionType) {
        this.actionType = actionType;
    }

    public ActionType2 getActionType() {
        return actionType;
    }
}
