package jp.co.solnevan.mtl.camerancollage;

import jp.co.solnevan.mtl.camerancollage.collage.PhotoObject;
import jp.co.solnevan.mtl.camerancollage.collage.TemplateLayout.TemplatePhotoLayout;
import jp.co.solnevan.mtl.camerancollage.collage.TemplateObject;

/**
 * Loads one photo like LoadPhotoTask and puts it into the template slot the user tapped
 * (targetTemplateLayoutIndex).
 */
class PhotoLoadTask extends LoadPhotoTask {

    public PhotoLoadTask(final CollageEditActivity activity, final String path) {
        super(activity, path);
    }

    @Override
    protected void onPostExecute(PhotoObject photoObj) {
        final CollageEditActivity activity = activityRef.get();
        if (photoObj != null && activity != null && activity.collageDocument != null) {
            TemplateObject template = activity.collageDocument.getTemplate();
            int index = activity.targetTemplateLayoutIndex;
            if (template == null) {
                // The template went away while loading, so the photo has no slot.
                photoObj.dispose();
                photoObj = null;
            } else {
                TemplatePhotoLayout layout = template.getTemplatePhotoLayout().get(index);
                photoObj.setTemplate(layout);
                template.setPhotoObject(layout, photoObj);
            }
        }
        onPhotoLoaded(photoObj);
    }
}
