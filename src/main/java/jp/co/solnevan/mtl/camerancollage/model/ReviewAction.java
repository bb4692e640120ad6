/*
 * ShareMethod fixed to ActionType.REVIEW, carrying no further data.
 */
package jp.co.solnevan.mtl.camerancollage.model;

public class ReviewAction extends ShareMethod
{
    public ReviewAction()
    {
        super(ActionType.REVIEW);
    }

}
