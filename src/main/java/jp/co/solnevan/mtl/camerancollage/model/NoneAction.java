/*
 * ShareMethod fixed to ActionType.NONE, carrying no further data.
 */
package jp.co.solnevan.mtl.camerancollage.model;

public class NoneAction extends ShareMethod
{
    public NoneAction()
    {
        super(ActionType.NONE);
    }

}
