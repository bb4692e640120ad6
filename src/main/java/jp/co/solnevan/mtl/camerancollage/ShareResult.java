package jp.co.solnevan.mtl.camerancollage;

/**
 * 投稿結果
 */
class ShareResult {
    /** 全ての共有に成功したときだけTrue */
    boolean success;
    /** TWが失敗したか */
    boolean twitterFailed;
    /** FBが失敗したか */
    boolean facebookFailed;
}
