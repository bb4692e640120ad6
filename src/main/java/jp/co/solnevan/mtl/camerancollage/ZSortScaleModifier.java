/*
 * A scale animation that, when it ends, brings the animated object to the front of the collage
 * document if the object has z-sorting enabled. The activity is held only to reach its
 * collageDocument, and all timing values go straight to AnimationScaleModifier.
 */
package jp.co.solnevan.mtl.camerancollage;

import jp.co.solnevan.mtl.camerancollage.collage.CollageObject;
import jp.co.solnevan.mtl.camerancollage.collage.modifier.AnimationScaleModifier;

class ZSortScaleModifier extends AnimationScaleModifier {
    final CollageEditActivity collageActivity;

    ZSortScaleModifier(CollageEditActivity activity, long duration,final float startX, final float startY,
                        final float endX, final float endY,final long delay) {
        super(duration, startX, startY, endX, endY, delay);
        collageActivity = activity;
    }

    /* (非 Javadoc)
     * @see jp.co.solnevan.mtl.camerancollage.collage.modifier.AnimationScaleModifier#onModifierFisnish(jp.co.solnevan.mtl.camerancollage.collage.CollageObject)
     */
    @Override
    public void onModifierFisnish(final CollageObject collageObject) {
        // Objects with z-sorting disabled keep their stacking order after the animation.
        if(collageObject.isZSortEnable()) {
            collageActivity.collageDocument.bringToFront(collageObject);
        }

    }
}
