/*
 * Base class for timed animations on a CollageObject. The caller invokes update once per frame
 * with the elapsed milliseconds. update adds that time, clamps it to duration plus delay, and
 * fires onModifierStart on the first call. Once the delay has passed, it calls onUpdate with a 0
 * to 1 progress value. On the call after the total is reached, it detaches itself from the object
 * and calls onModifierFisnish. Subclasses supply those three hooks.
 */
package jp.co.solnevan.mtl.camerancollage.collage.modifier;

import jp.co.solnevan.mtl.camerancollage.collage.CollageObject;

abstract public class CollageModifier {

    static final String TAG = CollageModifier.class.getSimpleName();

    protected long mDuration;
    protected long mTimeElapsed = 0;

    /** Modifierの開始Delay(ミリ秒) */
    protected long mStartDelay;

    private final static boolean DEBUG = false;

    /**
     * コンストラクタ
     *
     * @param duration  Modifier動作時間(ミリ秒)
     */
    public CollageModifier(long duration) {
        this(duration, 0);
    }

    /**
     * コンストラクタ
     *
     * @param duration  Modifier動作時間(ミリ秒)
     * @param startDelay  Modifier開始Delay時間(ミリ秒)
     */
    public CollageModifier(long duration, long startDelay) {
        mDuration = duration;
        mStartDelay = startDelay;
    }

    /**
     * Modifier開始時に呼ばれるコールバック
     * サブクラスでオーバーライド
     */
    abstract public void onModifierStart(CollageObject obj);

    /**
     * ModifierでやりたいPropety値の変更処理を記述
     * サブクラスでオーバーライド
     *
     * @param obj        対象コラージュオブジェクト
     * @param progress 現在の進行度(0.0～1.0f)
     */
    abstract protected void onUpdate(CollageObject obj, float progress);

    /**
     * Modifier終了時に呼ばれるコールバック
     * サブクラスでオーバーライド
     */
    abstract public void onModifierFisnish(CollageObject obj);

    /**
     * Modifierのアップデート
     *
     * @param obj        対象コラージュオブジェクト
     * @param deltaTime  経過時間(ミリ秒)
     */
    public void update(CollageObject obj, long deltaTime) {
        // The finish check comes one call after the time is full, so the final onUpdate at
        // progress 1.0 always runs first. Example: duration 300, delay 100, deltas of 250. The
        // first call gives progress 0.5, the second clamps to 400 and gives 1.0, and the third
        // finishes.
        if ((mTimeElapsed >= (mDuration + mStartDelay))) {
            // 終了
            obj.removeCurrentModifier();
            onModifierFisnish(obj);
        } else {
            // This tests the accumulated time, so a first call with deltaTime 0 lets
            // onModifierStart fire again on the next call.
            if (mTimeElapsed == 0) {
                onModifierStart(obj);
            }

            mTimeElapsed += deltaTime;

            // 上限値補正
            mTimeElapsed = Math.min(mTimeElapsed, (mDuration + mStartDelay));

            /** 開始ディレイ時間が設定されている場合は、そこを超えないと Update() を呼ばない */
            if (mStartDelay == 0 || mTimeElapsed > mStartDelay) {
                onUpdate(obj, ((float)(mTimeElapsed - mStartDelay))/((float)mDuration));
            }
        }
    }
}
