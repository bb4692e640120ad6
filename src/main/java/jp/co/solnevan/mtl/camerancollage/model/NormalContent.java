/*
 * Plain data holder for a normal action: a title, a footer and an array of text strings.
 */
package jp.co.solnevan.mtl.camerancollage.model;

public class NormalContent {
    public String title;
    public String footer;
    public String[] texts;
}
