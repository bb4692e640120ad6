/*
 * Orders collage objects by giving each one a band from its type, then comparing by band first and
 * by z-index within a band. CollageDocument sorts its object list with it after most edits, so
 * lower bands come earlier in the list.
 */
package jp.co.solnevan.mtl.camerancollage.model;

import java.util.Comparator;

import jp.co.solnevan.mtl.camerancollage.collage.BgObject;
import jp.co.solnevan.mtl.camerancollage.collage.CollageObject;
import jp.co.solnevan.mtl.camerancollage.collage.PhotoObject;
import jp.co.solnevan.mtl.camerancollage.collage.TemplateBgObject;
import jp.co.solnevan.mtl.camerancollage.collage.TemplateObject;

public class ZOrderComparator implements Comparator
{
    public int compareObjects(CollageObject obj1, CollageObject obj2)
    {
        // Bands are: background -100, template background -50, template photo -45, template -40,
        // layout photo -10, and any other object 0. Lower bands sort earlier.
        int zOrder1 = 0;
        int zOrder2 = 0;
        
        if ( obj1 instanceof BgObject )
        {
            zOrder1 = -100;
        }
        else if ( obj1 instanceof TemplateBgObject )
        {
            zOrder1 = -50;
        }
        else if ( obj1 instanceof TemplateObject )
        {
        	zOrder1 = -40;
        }
        else if ( obj1 instanceof PhotoObject )
        {
            PhotoObject photoObj = (PhotoObject)obj1;
        	if ( photoObj.isLayout() )
        	{
        		zOrder1 = -10;
        	}
        	// Checked after isLayout, so a photo flagged both layout and template lands in the -45
        	// band.
        	if ( photoObj.isTemplate() )
            {
                zOrder1 = -45;
            }
        }
        
        if ( obj2 instanceof BgObject )
        {
            zOrder2 = -100;
        }
        else if ( obj2 instanceof TemplateBgObject )
        {
            zOrder2 = -50;
        }
        else if ( obj2 instanceof TemplateObject )
        {
            zOrder2 = -40;
        }
        else if ( obj2 instanceof PhotoObject )
        {
            PhotoObject photoObj = (PhotoObject)obj2;
            if ( photoObj.isLayout() )
            {
                zOrder2 = -10;
            }
            if ( photoObj.isTemplate() )
            {
                zOrder2 = -45;
            }
        }
        
        if (zOrder1 != zOrder2)
        {
            return zOrder1 - zOrder2;
        }
        else
        {
            // same layer: order by z-index
            return  obj1.getZIndex() - obj2.getZIndex();
        }
    }
    
    @Override
    public int compare(Object o1, Object o2)
    {
        // The raw Comparator receives Objects, so an argument that is not a CollageObject throws
        // ClassCastException here.
        return compareObjects((CollageObject)o1, (CollageObject)o2);
    }

}
