/*
 * Releases the follow dialog's image when the dialog closes, whichever button closed it.
 */
package jp.co.solnevan.mtl.camerancollage.fragment;

import android.content.DialogInterface;
import android.widget.ImageView;

class FollowDialogDismissListener implements DialogInterface.OnDismissListener {
    final FollowButtonClickListener button;
    private final ImageView imageView;

    FollowDialogDismissListener(FollowButtonClickListener button, ImageView imageView) {
        super();
        this.button = button;
        this.imageView = imageView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Unhooking the drawable's callback first stops it from keeping a reference to the image
        // view after the view lets go of it.
        if (imageView.getDrawable() != null) {
            imageView.getDrawable().setCallback(null);
        }
        imageView.setImageDrawable(null);
    }
}
