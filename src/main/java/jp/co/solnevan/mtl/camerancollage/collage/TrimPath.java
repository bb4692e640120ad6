/*
 * Stores a trimming outline as an ordered list of points, built point by point with addPos or
 * parsed from a string, and turns it into a closed Android Path. Points are written as x,y pairs
 * joined by colons, so fromParam and toParam read and write the same format. scale changes the
 * stored points in place, so later toPath and toParam calls see the scaled values.
 */
package jp.co.solnevan.mtl.camerancollage.collage;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TrimPath {

    /** セパレータ */
    private static final String PAIR_SEPARATOR = ":";

    /** 座標リスト */
    List<TrimPath$Pos> mPosList = new ArrayList<TrimPath$Pos>();

    /**
     * シリアライズされた引数文字列から復元してインスタンスを生成します。
     */
    public static TrimPath fromParam(String str) {
        // 作成失敗(不正パラメータ)
        if (str == null || str.contains(TrimPath$Pos.COORD_SEPARATOR) == false) {
            // A null string, or one with no comma, cannot hold even one point; this also turns the
            // empty string that toParam writes for an empty list back into null.
            return null;
        }
        TrimPath path = new TrimPath();
        // For example "1.0,2.0:3.0,4.0" yields two points; an element that is not a number pair
        // makes TrimPath$Pos.fromParam throw.
        final String[] elems = str.split(PAIR_SEPARATOR);
        for (String elem : elems) {
            TrimPath$Pos pos = TrimPath$Pos.fromParam(elem);
            path.mPosList.add(pos);
        }
        return path;
    }

    public void addPos(float x, float y) {
        mPosList.add(new TrimPath$Pos(x, y));
    }

    public void reset() {
        mPosList.clear();
    }

    /**
     * トリミングパスに対してスケーリング処理を行います
     */
    public void scale(float scaleX, float scaleY) {
        final Iterator<TrimPath$Pos> it = mPosList.iterator();
        while (it.hasNext()) {
            final TrimPath$Pos pos = it.next();
            pos.mX *= scaleX;
            pos.mY *= scaleY;
        }
    }

    /**
     * オブジェクトをシリアライズして文字列として返します
     */
    public String toParam() {
        String str = "";
        String separator = "";
        for (TrimPath$Pos pos : mPosList) {
            str = new StringBuilder(str).append(separator).append(pos.toParam()).toString();
            separator = PAIR_SEPARATOR;
        }
        return str;
    }

    public Path toPath() {
        return toPath(0, 0);
    }

    /**
     * 当オブジェクトを表すPathに変換します。
     * Pathを構成する座標点にオフセットが指定されていれば、それを加算します
     */
    public Path toPath(float offsetX, float offsetY) {
        final Path path = new Path();
        // With fewer than two points the returned Path stays empty; otherwise the outline is
        // closed back to its first point.
        if (mPosList.size() > 1) {
            final TrimPath$Pos firstPos = mPosList.get(0);
            // 始点に移動
            path.moveTo(firstPos.mX + offsetX, firstPos.mY + offsetY);
            // 始点を除くPathを構成(続き)
            for (TrimPath$Pos pos : mPosList.subList(1, mPosList.size())) {
                path.lineTo(pos.mX + offsetX, pos.mY + offsetY);
            }
            // パスを閉じる
            path.close();
        }
        return path;
    }
}
