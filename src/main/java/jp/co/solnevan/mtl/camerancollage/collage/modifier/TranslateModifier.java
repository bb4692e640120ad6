package jp.co.solnevan.mtl.camerancollage.collage.modifier;

import jp.co.solnevan.mtl.camerancollage.collage.CollageObject;

/**
 * 位置座標をアニメーションで動作させるModifier
 *
 */
public class TranslateModifier extends CollageModifier {

    /**
     * Moves the object in a straight line from the start point to the target.
     */
    static final String TAG = TranslateModifier.class.getSimpleName();

    private float mFromX;  // アニメーション開始時のX座標値
    private float mFromY;  // アニメーション開始時のY座標値
    private float mDstX;   // アニメーション目標のX座標値までの差分
    private float mDstY;   // アニメーション目標のY座標値までの差分

    private final static boolean DEBUG = false;

    /**
     * コンストラクタ
     *
     * @param duration        Modifier動作時間(ミリ秒)
     * @param fromX           アニメーション開始時のX座標値
     * @param fromY           アニメーション開始時のY座標値
     * @param dstX            アニメーション目標のX座標値
     * @param dstY            アニメーション目標のY座標値
     */
    public TranslateModifier(long duration, float fromX, float fromY, float dstX, float dstY) {
        this(duration, fromX, fromY, dstX, dstY, 0);
    }

    /**
     * コンストラクタ
     *
     * @param duration        Modifier動作時間(ミリ秒)
     * @param fromX           アニメーション開始時のX座標値
     * @param fromY           アニメーション開始時のY座標値
     * @param dstX            アニメーション目標のX座標値
     * @param dstY            アニメーション目標のY座標値
     * @param startDelay      Modiferの開始Delay(ミリ秒)
     */
    public TranslateModifier(long duration,
            float fromX, float fromY, float dstX, float dstY, long startDelay) {
        super(duration, startDelay);

        mFromX = fromX;
        mFromY = fromY;

        // Stores the offset to the target. From (10, 20) to (30, 0) stores (20, -20), so progress
        // 0.5 places the object at (20, 10).
        mDstX = dstX - mFromX;
        mDstY = dstY - mFromY;
    }

    @Override
    public void onModifierStart(CollageObject obj) {

    }

    @Override
    public void onModifierFisnish(CollageObject obj) {

    }

    @Override
    protected void onUpdate(CollageObject obj, float progress) {
        obj.setPos(mFromX + (mDstX * progress), mFromY + (mDstY * progress));
    }

}
