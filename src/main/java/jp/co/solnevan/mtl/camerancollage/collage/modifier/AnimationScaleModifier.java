package jp.co.solnevan.mtl.camerancollage.collage.modifier;

import jp.co.solnevan.mtl.camerancollage.collage.CollageObject;

/**
 * アニメーション用のScaleModifier.
 *
 */
public class AnimationScaleModifier extends CollageModifier {

    /**
     * Like ScaleModifier, but it writes the animation scale instead of the object's scale.
     */
    private float mFromScaleX;
    private float mFromScaleY;
    private float mDstScaleX;
    private float mDstScaleY;

    /**
     * コンストラクタ
     *
     * @param duration        Modifier動作時間(ミリ秒)
     * @param fromScaleX      アニメーション開始時の拡縮値(X)
     * @param fromScaleY      アニメーション開始時の拡縮値(Y)
     * @param dstScaleX       到達目標の拡縮値(X)
     * @param dstScaleY       到達目標の拡縮値(Y)
     */
    public AnimationScaleModifier(long duration, float fromScaleX, float fromScaleY, float dstScaleX, float dstScaleY) {
        this(duration, fromScaleX, fromScaleY, dstScaleX, dstScaleY, 0);
    }

    /**
     * コンストラクタ
     *
     * @param duration        Modifier動作時間(ミリ秒)
     * @param fromScaleX      アニメーション開始時の拡縮値(X)
     * @param fromScaleY      アニメーション開始時の拡縮値(Y)
     * @param dstScaleX       到達目標の拡縮値(X)
     * @param dstScaleY       到達目標の拡縮値(Y)
     * @param startDelay      Modiferの開始Delay(ミリ秒)
     */
    public AnimationScaleModifier(long duration,
            float fromScaleX, float fromScaleY, float dstScaleX, float dstScaleY, long startDelay) {
        super(duration, startDelay);

        mFromScaleX = fromScaleX;
        mFromScaleY = fromScaleY;

        // Stores the change in scale, not the target. For example, from 1.0 to 1.5 stores 0.5, and
        // progress 0.5 gives 1.25.
        mDstScaleX = dstScaleX - fromScaleX;
        mDstScaleY = dstScaleY - fromScaleY;
    }

    @Override
    protected void onUpdate(CollageObject obj, float progress) {
        obj.setAnimationScaleX(mFromScaleX + (mDstScaleX * progress));
        obj.setAnimationScaleY(mFromScaleY + (mDstScaleY * progress));
    }

    @Override
    public void onModifierStart(CollageObject obj) {

    }

    @Override
    public void onModifierFisnish(CollageObject obj) {

    }
}
