package jp.co.solnevan.mtl.camerancollage.collage;

/**
 * トリミング用パス座標格納のためのクラス
 */
public class TrimPath$Pos {
    /** 座標セパレータ */
    static final String COORD_SEPARATOR = ",";

    /** X座標 */
    float mX;
    /** Y座標 */
    float mY;


    /**
     * コンストラクタ
     * @param x X座標
     * @param y Y座標
     */
    public TrimPath$Pos(float x, float y) {
        // Fields stay package-visible so TrimPath can scale the coordinates in place.
        mX = x;
        mY = y;
    }

    /**
     * シリアライズされた文字列から座標を復元します。
     *
     * @param str シリアライズされた文字列
     *
     * @return 座標オブジェクト
     */
    public static TrimPath$Pos fromParam(String str) {
        // 座標分離(X,Y)
        final String[] elems = str.split(COORD_SEPARATOR);
        // Needs exactly one comma. Input without a comma throws ArrayIndexOutOfBoundsException,
        // and a non-numeric value throws NumberFormatException.
        final float x = Float.valueOf(elems[0]);
        final float y = Float.valueOf(elems[1]);
        // 作成
        TrimPath$Pos pos = new TrimPath$Pos(x, y);
        return pos;
    }

    /**
     * オブジェクトをシリアライズして文字列として返します。
     *
     * @return 本オブジェクトをシリアライズした文字列
     */
    public String toParam() {
        // 自身をシリアライズ
        final String str = new StringBuilder(String.valueOf(mX)).append(COORD_SEPARATOR).append(mY).toString();
        return str;
    }
}
