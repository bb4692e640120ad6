/*
 * Declares no members; being final, it cannot be subclassed.
 */
package jp.co.solnevan.mtl.camerancollage;

public final class Utils {
}
