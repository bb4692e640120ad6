package jp.co.solnevan.mtl.camerancollage.collage.modifier;

import jp.co.solnevan.mtl.camerancollage.collage.CollageObject;

/**
 * 拡縮をアニメーションで動作させるModifier
 *
 */
public class ScaleModifier extends CollageModifier {

    /**
     * The same interpolation as AnimationScaleModifier, but applied through setScale.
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
    public ScaleModifier(long duration, float fromScaleX, float fromScaleY, float dstScaleX, float dstScaleY) {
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
    public ScaleModifier(long duration,
            float fromScaleX, float fromScaleY, float dstScaleX, float dstScaleY, long startDelay) {
        super(duration, startDelay);

        mFromScaleX = fromScaleX;
        mFromScaleY = fromScaleY;

        // Stores the change in scale. For example, from 2.0 to 1.0 stores -1.0, and progress 0.25
        // gives a scale of 1.75.
        mDstScaleX = dstScaleX - fromScaleX;
        mDstScaleY = dstScaleY - fromScaleY;
    }

    @Override
    public void onModifierStart(CollageObject obj) {

    }

    @Override
    public void onModifierFisnish(CollageObject obj) {

    }

    @Override
    protected void onUpdate(CollageObject obj, float progress) {
        // Both axes are set together at each step, so they move in lockstep even when their
        // changes differ.
        obj.setScale(mFromScaleX + (mDstScaleX * progress), mFromScaleY + (mDstScaleY * progress));
    }

}
