package jp.co.solnevan.mtl.camerancollage.collage.modifier;

import java.util.ArrayList;
import java.util.List;

import jp.co.solnevan.mtl.camerancollage.collage.CollageObject;

/**
 * 複数のModifierをまとめて動作させるクラス
 *
 */
public class ModifierSet extends CollageModifier {

    /**
     * Runs its children in parallel. The set's own duration and delay are the maxima of its
     * children's.
     */
    private List<CollageModifier> mModifiers;

    public ModifierSet() {
        super(0);

        mModifiers = new ArrayList<CollageModifier>();
    }

    /**
     * セットにModifierを追加
     *
     * @param modifier 追加するModifier
     */
    public void addModifier(CollageModifier modifier) {
        // Duration and delay are maximized separately. A child with duration 100 and delay 0,
        // combined with one of duration 50 and delay 200, gives a span of 300, longer than either
        // child's 250.
        if (mDuration < modifier.mDuration) {
            mDuration = modifier.mDuration;
        }

        if (mStartDelay < modifier.mStartDelay) {
            mStartDelay = modifier.mStartDelay;
        }

        mModifiers.add(modifier);
    }

    @Override
    public void update(CollageObject obj, long deltaTime) {
        // Each child gets every frame's delta time until its own span has run. A finished child is
        // not updated again, so it does not remove the set from the object; the set removes itself
        // when its own span has run and then finishes every child.
        for (CollageModifier modifier : mModifiers) {
            if (modifier.mTimeElapsed < modifier.mDuration + modifier.mStartDelay) {
                modifier.update(obj, deltaTime);
            }
        }

        super.update(obj, deltaTime);
    }

    @Override
    public void onModifierStart(CollageObject obj) {

    }

    @Override
    public void onModifierFisnish(CollageObject obj) {
        for (CollageModifier modifier : mModifiers) {
            modifier.onModifierFisnish(obj);
        }
    }

    @Override
    protected void onUpdate(CollageObject obj, float progress) {

    }
}
