/*
 * Plain data holder for a layer record, made of id and text fields, five integer grids, four text
 * slots, a count, and visible and enabled flags. Each grid can be set directly or from text
 * through JsonUtils.parseIntMatrix, and read back as text through JsonUtils.toJsonString, so a
 * grid round-trips through its FromText setter and its Text getter. Strings default to empty and
 * grids to null.
 */
package jp.co.solnevan.mtl.camerancollage.model;

import jp.co.solnevan.mtl.camerancollage.util.JsonUtils;

public class LayerData
{
    private long id = 0;
    private String name = "";
    private int kind = 0;
    private String tag = "";
    private String note = "";
    private String label = "";

    /**
     * Grids stay null until set, and the Text getters pass the current value, null included, to
     * JsonUtils.
     */
    private int[][] grid1 = null;
    private String text1 = "";
    private int[][] grid2 = null;
    private String text2 = "";
    private int[][] grid3 = null;
    private String text3 = "";
    private int[][] grid4 = null;
    /**
     * Only four text slots exist for the five grids; grid5 has no text partner.
     */
    private String text4 = "";
    private int[][] grid5 = null;

    private int count = 0;
    /**
     * New layers start visible and enabled.
     */
    private boolean visible = true;
    private boolean enabled = true;

    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public int getKind() {
        return kind;
    }
    public void setKind(int kind) {
        this.kind = kind;
    }
    public String getTag() {
        return tag;
    }
    public void setTag(String tag) {
        this.tag = tag;
    }
    public String getNote() {
        return note;
    }
    public void setNote(String note) {
        this.note = note;
    }
    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * The grid getters return the stored array itself, so edits made by a caller change this
     * object.
     */
    public int[][] getGrid1() {
        return grid1;
    }
    public void setGrid1(int[][] grid1) {
        this.grid1 = grid1;
    }
    public String getText1() {
        return text1;
    }
    public void setText1(String text1) {
        this.text1 = text1;
    }

    public int[][] getGrid2() {
        return grid2;
    }
    public void setGrid2(int[][] grid2) {
        this.grid2 = grid2;
    }
    public String getText2() {
        return text2;
    }
    public void setText2(String text2) {
        this.text2 = text2;
    }

    public int[][] getGrid3() {
        return grid3;
    }
    public void setGrid3(int[][] grid3) {
        this.grid3 = grid3;
    }
    public String getText3() {
        return text3;
    }
    public void setText3(String text3) {
        this.text3 = text3;
    }

    public int[][] getGrid4() {
        return grid4;
    }
    public void setGrid4(int[][] grid4) {
        this.grid4 = grid4;
    }
    public String getText4() {
        return text4;
    }
    public void setText4(String text4) {
        this.text4 = text4;
    }

    public int[][] getGrid5() {
        return grid5;
    }
    public void setGrid5(int[][] grid5) {
        this.grid5 = grid5;
    }
    public int getCount() {
        return count;
    }
    public void setCount(int count) {
        this.count = count;
    }
    public boolean isVisible() {
        return visible;
    }
    public void setVisible(boolean visible) {
        this.visible = visible;
    }
    public boolean isEnabled() {
        return enabled;
    }
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Replaces grid1 with whatever parseIntMatrix returns for gridText. The other four FromText
     * setters work the same way on their own grid.
     */
    public void setGrid1FromText(String gridText) {
        grid1 = JsonUtils.parseIntMatrix(gridText);
    }

    public void setGrid2FromText(String gridText) {
        grid2 = JsonUtils.parseIntMatrix(gridText);
    }

    public void setGrid3FromText(String gridText) {
        grid3 = JsonUtils.parseIntMatrix(gridText);
    }

    public void setGrid4FromText(String gridText) {
        grid4 = JsonUtils.parseIntMatrix(gridText);
    }

    public void setGrid5FromText(String gridText) {
        grid5 = JsonUtils.parseIntMatrix(gridText);
    }

    /**
     * Serializes grid1 again on every call; no text is cached.
     */
    public String getGrid1Text() {
        return JsonUtils.toJsonString(grid1);
    }

    public String getGrid2Text() {
        return JsonUtils.toJsonString(grid2);
    }

    public String getGrid3Text() {
        return JsonUtils.toJsonString(grid3);
    }

    public String getGrid4Text() {
        return JsonUtils.toJsonString(grid4);
    }

    public String getGrid5Text() {
        return JsonUtils.toJsonString(grid5);
    }

}
