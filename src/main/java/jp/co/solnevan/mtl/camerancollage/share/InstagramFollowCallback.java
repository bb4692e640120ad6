/*
 * Receives an Instagram follow outcome as status, detail code and payload.
 */
package jp.co.solnevan.mtl.camerancollage.share;

public interface InstagramFollowCallback {
    void onResult(int result, int detail, Object data);
}
