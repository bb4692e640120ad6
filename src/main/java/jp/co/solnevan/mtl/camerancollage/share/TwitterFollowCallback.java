/*
 * Receives a Twitter session-check or follow outcome as status, detail code and payload.
 */
package jp.co.solnevan.mtl.camerancollage.share;

public interface TwitterFollowCallback {
    void onResult(int result, int detail, Object data);
}
