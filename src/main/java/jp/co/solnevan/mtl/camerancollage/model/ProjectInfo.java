/*
 * Serializable record of a collage project, holding its id, name, saved flag, canvas size, scale,
 * update time, path, kind and the ids of its objects. The fields are set and read through plain
 * accessors. Only setObjectIds does real work, turning a comma-separated string into a long array.
 */
package jp.co.solnevan.mtl.camerancollage.model;

import android.text.TextUtils;

import java.io.Serializable;

public class ProjectInfo implements Serializable
{
    private long id;
    private String name;
    private boolean saved;
    private int width;
    private int height;
    private long updatedAt;
    private float scale;
    private long[] objectIds;
    private String path;
    private int kind;
    public long getId() {
        return id;
    }
    public void setScale(float set) {
        this.scale = set;
    }
    public void setKind(int set) {
        this.kind = set;
    }
    public void setId(long set) {
        this.id = set;
    }
    public void setName(String set) {
        this.name = set;
    }
    public void setSaved(boolean set) {
        this.saved = set;
    }
    public String getName() {
        return name;
    }
    public void setWidth(int newWidth) {
        this.width = newWidth;
    }
    public void setUpdatedAt(long set) {
        this.updatedAt = set;
    }
    public void setPath(String set) {
        this.path = set;
    }
    public int getKind() {
        return kind;
    }
    public void setHeight(int newHeight) {
        this.height = newHeight;
    }
    /**
     * Parses a comma-separated list of ids; an empty input clears the list.
     */
    public void setObjectIds(String csv)
    {
        if (TextUtils.isEmpty(csv))
        {
            this.objectIds = null;
            return;
        }
        
        // String.split drops trailing empty pieces, so "1,2," gives [1, 2] and "," gives an empty
        // array, which the next check treats like empty input.
        String[] ids = csv.split(",");
        if (ids == null || ids.length == 0)
        {
            this.objectIds = null;
            return;
        }
        this.objectIds = new long[ids.length];
        for (int i = 0; i < ids.length; i++)
        {
            // Long.valueOf throws NumberFormatException for a non-numeric piece, including one
            // with spaces such as " 2". The new array, already assigned, is then left partly
            // filled.
            long id = Long.valueOf(ids[i]);
            this.objectIds[i] = id;
        }
    }
    public boolean isSaved() {
        return saved;
    }
    public String getPath() {
        return path;
    }
    public float getScale() {
        return scale;
    }
    public long getUpdatedAt() {
        return updatedAt;
    }
    /**
     * Returns the stored array itself, so changes made by the caller show up here.
     */
    public long[] getObjectIds() {
        return objectIds;
    }
    public int getWidth() {
        return width;
    }
    public int getHeight() {
        return height;
    }
}
