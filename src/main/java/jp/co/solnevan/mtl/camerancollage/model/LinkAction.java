/*
 * A ShareMethod of type LINK that carries the LinkTarget it points to.
 */
package jp.co.solnevan.mtl.camerancollage.model;

public class LinkAction extends ShareMethod
{
    private LinkTarget target;

    public LinkAction(LinkTarget target)
    {
        super(ActionType.LINK);
        this.target = target;
    }

    /**
     * Returns the target when obj is a LinkAction, and null for null or any other ShareMethod.
     */
    public static LinkTarget targetOf(ShareMethod obj)
    {
        if (obj != null && obj instanceof LinkAction)
        {
            return ((LinkAction)obj).getTarget();
        }
        return null;
    }

    public LinkTarget getTarget()
    {
        return target;
    }
}
