/*
 * Animates an object's rotation from a start angle towards a target angle, taking the shorter way
 * round. The constructor stores the start angle and a signed difference, wrapped when its size
 * exceeds 180. onUpdate interpolates linearly with the progress given by CollageModifier.update.
 */
package jp.co.solnevan.mtl.camerancollage.collage.modifier;

import jp.co.solnevan.mtl.camerancollage.collage.CollageObject;

/**
 * 回転をアニメーションで動作させるModifier
 *
 */
public class RotateModifier extends CollageModifier {

    private float mFromDegree; // アニメーション開始時の角度
    private float mDstDegree;  // 到達目標の角度までの差分

    /**
     * コンストラクタ
     *
     * @param duration        Modifier動作時間(ミリ秒)
     * @param fromDegree      アニメーション開始時の角度(度)
     * @param dstDegree       到達目標の角度(度)
     */
    public RotateModifier(long duration, float fromDegree, float dstDegree) {
        this(duration, fromDegree, dstDegree, 0);
    }

    /**
     * コンストラクタ
     *
     * @param duration        Modifier動作時間(ミリ秒)
     * @param fromDegree      アニメーション開始時の角度(度)
     * @param dstDegree       到達目標の角度(度)
     * @param startDelay      Modiferの開始Delay(ミリ秒)
     */
    public RotateModifier(long duration, float fromDegree, float dstDegree, long startDelay) {
        super(duration, startDelay);

        mFromDegree = fromDegree;

        mDstDegree = dstDegree - mFromDegree;

        // 180度を超える場合は逆回りの短い方向で回転させる
        if (Math.abs(mDstDegree) > 180) {

            final int sign = mDstDegree > 0 ? 1 : -1;

            // Example: from 350 to 10, the difference is -340 and the sign is -1, giving -1 × (340
            // − 360) = 20. The object therefore turns +20 to end at 370 rather than 10. A
            // difference of exactly 180 is kept as is.
            mDstDegree = sign * (Math.abs(mDstDegree) - 360);
        }
    }

    @Override
    public void onModifierStart(CollageObject obj) {

    }

    @Override
    public void onModifierFisnish(CollageObject obj) {

    }

    @Override
    protected void onUpdate(CollageObject obj, float progress) {
        // At progress 1 this sets the start angle plus the difference, which can fall outside 0 to
        // 360.
        obj.setRotation(mFromDegree + (mDstDegree * progress));
    }

}
