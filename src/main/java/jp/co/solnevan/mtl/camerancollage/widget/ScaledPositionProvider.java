/*
 * Supplies an X and a Y position as scaled float values.
 */
package jp.co.solnevan.mtl.camerancollage.widget;

public interface ScaledPositionProvider {
	float getScaledPosX();
	float getScaledPosY();
}
