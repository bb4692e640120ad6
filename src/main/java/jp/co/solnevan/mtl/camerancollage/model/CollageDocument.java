/*
 * Holds the objects of one collage, together with its project info and layout, in a synchronized
 * list that ZOrderComparator keeps in band and z-index order. Edits go through the add,
 * background, reorder and remove methods, which set the dirty flag and re-sort or renumber
 * z-indices. removeObject, setBackground and template-photo removal dispose the object and keep it
 * in a second list until disposeAll. Only addObject, setBackground, removeObject,
 * removeTemplateObjects and the two deselect methods notify the listener. setProject must be
 * called before any project accessor, because project starts null.
 */
package jp.co.solnevan.mtl.camerancollage.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.solnevan.mtl.camerancollage.collage.BgObject;
import jp.co.solnevan.mtl.camerancollage.collage.CollageObject;
import jp.co.solnevan.mtl.camerancollage.collage.LabelTextObject;
import jp.co.solnevan.mtl.camerancollage.collage.LayoutInfo;
import jp.co.solnevan.mtl.camerancollage.collage.PhotoLayout;
import jp.co.solnevan.mtl.camerancollage.collage.PhotoObject;
import jp.co.solnevan.mtl.camerancollage.collage.TemplateBgObject;
import jp.co.solnevan.mtl.camerancollage.collage.TemplateObject;

public class CollageDocument 
{
    private ProjectInfo project;
    
    /**
     * Re-sorted after most edits. setBackground and bringToFront renumber z-indices 1..n so that
     * they match list positions.
     */
    private List<CollageObject> objects = Collections.synchronizedList(new ArrayList<CollageObject>());
    
    /**
     * Objects taken out of the document stay referenced here until disposeAll disposes every one
     * of them and clears the list.
     */
    private List<CollageObject> removedObjects = Collections.synchronizedList(new ArrayList<CollageObject>());
    
    private LayoutInfo layout;
    
    /**
     * Set by edits and by setLayout, and cleared only through setDirty(false).
     */
    private boolean dirty;
    
    /**
     * Single optional listener; while it is null, edits are not reported.
     */
    private ChangeListener listener;
    
    public CollageDocument()
    {    
    }
    
    public long getProjectId()
    {
        return project.getId();
    }
    
    public int getObjectCount()
    {
        return this.objects.size();
    }
    
    /**
     * Returns the live list, so changes made by callers bypass dirty marking, z-ordering and
     * notification.
     */
    public List<CollageObject> getObjects()
    {
        return this.objects;
    }
    
    public List<CollageObject> getRemovedObjects()
    {
        return this.removedObjects;
    }
    
    public CollageObject getObjectAt(int index)
    {
        return this.objects.get(index);
    }
    
    /**
     * Linear scan that returns the first object with a matching id, or null.
     */
    public CollageObject findObjectById(long id)
    {
        for (CollageObject obj: this.objects)
        {
            if (obj.getId() == id)
            {
                return obj;
            }
        }
        return null;
    }

    public void setProject(ProjectInfo info)
    {
        this.project = info;
    }
    
    public void setProjectWidth(int width)
    {
        this.project.setWidth(width);
    }
    
    public void setProjectHeight(int height)
    {
        this.project.setHeight(height);
    }
    
    public int getProjectWidth()
    {
        return this.project.getWidth();
    }
    
    public int getProjectHeight()
    {
        return this.project.getHeight();
    }
    
    /**
     * Writes the same flag to the project's saved field and to every object's draft flag.
     */
    public void setDraft(boolean draft)
    {
        this.project.setSaved(draft);
        for (CollageObject obj : this.objects)
        {
            obj.setDraft(draft);
        }
    }
    
    public ProjectInfo getProject()
    {
        return this.project;
    }
    
    public void setListener(ChangeListener listener)
    {
        this.listener = listener;
    }
    
    public void addObject(CollageObject obj)
    {
        this.dirty = true;
        // One above the current object count, so after sorting the object sits on top of its band.
        // Example: with 3 objects, the new one gets 4.
        obj.setZIndex(objects.size() + 1);
        
        // insert the photo Object into index right under the template Object
        if (obj instanceof PhotoObject) {
            PhotoObject photoObj = (PhotoObject)obj;
            if (photoObj.isTemplate()) {
                TemplateObject templateObj = getTemplate();
                if (templateObj != null) {
                    // The photo takes the template's index and pushes the template up one slot, so
                    // it lands directly beneath it. Example: [bg, templateBg, template] gives
                    // index 2, photo z-index 3 and template 4, and the list becomes [bg,
                    // templateBg, photo, template]. This path does not sort.
                    int insertedIndex = objects.indexOf(templateObj);
                    photoObj.setZIndex(insertedIndex + 1);
                    templateObj.setZIndex(insertedIndex + 2);
                    objects.add(insertedIndex, obj);
                    if (this.listener != null)
                    {
                        this.listener.onChanged();
                    }
                    return;
                }
            }
        }
        
        // Without a template, a template photo also takes this path. The comparator's -45 band
        // still keeps it below template objects and above template backgrounds.
        this.objects.add(obj);
        Collections.sort(objects, zOrderComparator);
        if (this.listener != null)
        {
            this.listener.onChanged();
        }
    }
    
    public void setBackground(BgObject bg)
    {
        this.dirty = true;
        
        // Only the first background is replaced. The break also ends the for-each loop right after
        // the removal, so its iterator never advances over the changed list, which would throw
        // ConcurrentModificationException.
        for (CollageObject obj : objects) 
        {
            if (obj instanceof BgObject) 
            {
                objects.remove(obj);
                removedObjects.add(obj);
                obj.dispose();
                break;
            }
        }
        
        // A null bg only removes the current background.
        if (bg != null)
        {   
            objects.add(0, bg);
        }
        
        Collections.sort(objects, zOrderComparator);
        // Renumbers z-indices 1..n in sorted order, so size-based values assigned later, as in
        // addObject, stay above all of them.
        int zIndex = 1;
        for (CollageObject obj : objects) {
            obj.setZIndex(zIndex);
            zIndex++;
        }
        
        
        if (this.listener != null) 
        {
            this.listener.onChanged();
        }
    }
    
    public BgObject getBackground()
    {
        for (CollageObject obj : objects) 
        {
            if (obj instanceof BgObject) 
            {
                return (BgObject)obj;
            }
        }
        return null;
    }
    
    public void sortObjects()
    {
        Collections.sort(objects, zOrderComparator);
    }
    
    public void bringToFront(CollageObject obj) 
    {
        this.dirty = true;
        
        if (obj instanceof PhotoObject) {
            PhotoObject photoObj = (PhotoObject)obj;
            
            // Only a layout photo under an active layout, whose id is not LAYOUT_ID_NONE, is
            // detached from its slot.
            if (this.layout != null && !this.layout.getLayoutId().equals(PhotoLayout.LAYOUT_ID_NONE) && photoObj.isLayout()) {
                // The transform is captured before replacePhotoObjectToNull and reapplied after
                // it, so the detached photo keeps its current position, rotation and scale.
                float x = obj.getX();
                float y = obj.getY();
                float rotation = obj.getRotation();
                float scaleX = obj.getScaleX();
                float scaleY = obj.getScaleY();

                this.layout.replacePhotoObjectToNull(photoObj);

                obj.setPos(x, y);
                obj.setRotation(rotation);
                obj.setScale(scaleX, scaleY);
            }
        }

        // size+2 is larger than any z-index this class assigns (at most size+1), so the object
        // sorts to the top of its band. Renumbering then restores 1..n.
        obj.setZIndex(objects.size() + 2);
        Collections.sort(objects, zOrderComparator);
        int zIndex = 1;
        for (CollageObject tmp : objects) {
            tmp.setZIndex(zIndex);
            zIndex++;
        }
        
    } 

    public void moveToBack(CollageObject obj) 
    {
        // The flag is set even when one of the early returns below leaves the order unchanged.
        this.dirty = true;
        
    	if (obj instanceof PhotoObject) {
    		PhotoObject photoObj = (PhotoObject)obj;
    		
    		// レイアウトアイテムは前にいかない
    		if (photoObj.isLayout())
    			return;
    	}
    	
    	// BGは触らない
    	if (obj instanceof BgObject) {
    		return;
    	}
    	if (obj instanceof TemplateObject) {
    		return;
    	}
    	if (obj instanceof TemplateBgObject) {
            return;
        }
    	
    	// Fixed objects (layout photos, backgrounds, templates and template backgrounds) keep
    	// their z-index and move minZIndex to their position plus 2. Every other object is shifted
    	// to its position plus 2, which leaves minZIndex free for obj just above the last fixed
    	// object.
    	int objectCount = this.objects.size();
    	int minZIndex = 1;
    	for (int i = 0; i < objectCount; i++) {
    		CollageObject tmp = this.objects.get(i);
    		 
            // tmp is layout item.
    		if (tmp instanceof PhotoObject) {
    			PhotoObject photoObj = (PhotoObject) tmp;
    			
    			if (photoObj.isLayout()) {
    				minZIndex = i + 2;
    				continue;
    			}
    		}
    		
    		// tmp is bg
    		if (tmp instanceof BgObject) {
    			minZIndex = i + 2;
    			continue;
    		}
    		
            // tmp is template
    		if (tmp instanceof TemplateObject) {
    			minZIndex = i + 2;
    			continue;
    		}
    		if (tmp instanceof TemplateBgObject) {
                minZIndex = i + 2;
                continue;
            }
    		
    		tmp.setZIndex(i + 2);
    	}
    	
    	// Example: moving B in [bg, A, B] proceeds as follows. bg sets minZIndex to 2, A gets 3
    	// and B gets 4, then B is reset to 2, and sorting gives [bg, B, A].
    	obj.setZIndex(minZIndex);
    	sortObjects();
    }

    /**
     * Clears the selection on every object except obj, which keeps its current state.
     */
    public void deselectOthers(CollageObject obj) 
    {
        for (CollageObject o : objects) 
        {
            if (o != obj) 
            {
                o.setSelected(false);
            }
        }
        
        if (this.listener != null) 
        {
            this.listener.onChanged();
        }
    }

    public void deselectAll() 
    {
        for (CollageObject o : objects) 
        {
            o.setSelected(false);
        }
        
        if (this.listener != null) 
        {
            this.listener.onChanged();
        }
    }
    
    public void removeObject(CollageObject obj) 
    {
        this.dirty = true;
        // The object is disposed before removal and stays in removedObjects until disposeAll.
        obj.dispose();
        this.objects.remove(obj);
        this.removedObjects.add(obj);
        if (this.listener != null)
        {
            this.listener.onChanged();
        }
    }
    
    public void removeTemplateObjects()
    {
        this.dirty = true;

        int count = this.objects.size();
        // Walks backwards so that each removal leaves the lower indices that are still to be
        // visited in place.
        for (int i = count - 1; i >= 0; i--) {
            CollageObject obj = this.objects.get(i);
            // Template and template-background objects are dropped without dispose and are not
            // tracked in removedObjects. Only template photos are disposed and kept there.
            if (obj instanceof TemplateObject) {
                this.objects.remove(obj);
            } else if (obj instanceof TemplateBgObject) {
                this.objects.remove(obj);
            } else if (obj instanceof PhotoObject && ((PhotoObject)obj).isTemplate()) {
                this.objects.remove(obj);
                this.removedObjects.add(obj);
                obj.dispose();
            }
        }
        
        if (this.listener != null)
        {
            this.listener.onChanged();
        }
    }
    
    public boolean hasNonTemplateObjects()
    {
        for (CollageObject obj : this.objects) {
            // Returns true at the first object outside these two types, so a background or a
            // template photo counts as non-template.
            if (!(obj instanceof TemplateObject) && !(obj instanceof TemplateBgObject)) {
                return true;
            }
        }
        
        return false;
    }
    
    public void setDirty(boolean dirty) 
    {
        this.dirty = dirty;
    }
    
    public boolean isDirty()
    {
        return this.dirty;
    }
    
    public void setLayout(LayoutInfo layout)
    {
        this.layout = layout;
        this.dirty = true;
    }
    
    public LayoutInfo getLayout() 
    {
        return this.layout;
    }
    
    /**
     * First selected object in list order, or null.
     */
    public CollageObject getSelectedObject() {
        for (CollageObject obj : this.objects) {
            if (obj.isSelected()) {
                return obj;
            }
        }
        
        return null;
    }
    
    /**
     * First TemplateObject in list order, or null. addObject relies on it to place template
     * photos.
     */
    public TemplateObject getTemplate() {
        for (CollageObject obj : this.objects) {
            if (obj instanceof TemplateObject) {
                return (TemplateObject)obj;
            }
        }
        
        return null;
    }
    
    /**
     * Builds a new list on each call, so callers can modify it without touching the document.
     */
    public List<PhotoObject> getPhotos() {
        List<PhotoObject> photos = new ArrayList<PhotoObject>();
        for (CollageObject obj : this.objects) {
            if (obj instanceof PhotoObject) {
                photos.add((PhotoObject)obj);
            }
        }
        
        return photos;
    }
    
    /**
     * Same snapshot as getPhotos, but it skips template photos.
     */
    public List<PhotoObject> getNonTemplatePhotos() {
        List<PhotoObject> photos = new ArrayList<PhotoObject>();
        for (CollageObject obj : this.objects) {
            if (obj instanceof PhotoObject) {
                PhotoObject photoObj = (PhotoObject)obj;
                if (!photoObj.isTemplate()) {
                    photos.add((PhotoObject)obj);
                }
            }
        }
        
        return photos;
    }

    public boolean hasLabelText() {
        if (objects == null) return false;
        
        for (CollageObject obj : objects) {
            if (obj instanceof LabelTextObject) return true; 
        }

        return false;
    }

    /**
     * Disposes every object in both lists, removed ones included, and leaves the document with no
     * objects.
     */
    public void disposeAll() {
        for (CollageObject obj : objects) {
            obj.dispose();
        }
        objects.clear();

        for (CollageObject obj : removedObjects) {
            obj.dispose();
        }
        removedObjects.clear();
    }

    /**
     * Single shared comparator; ZOrderComparator has no fields.
     */
    private static final ZOrderComparator zOrderComparator = new ZOrderComparator();
}
