/*
 * Stores collages in SQLite and in a private files folder, and rebuilds them into editable
 * documents. A collage is one header row in "collage" plus item rows in "collage_items" for a full
 * save or "collage_items_temp" for an autosave. Photo display images are kept as PNGs in tmpDir
 * and copied into a per-collage folder on a full save. The usual call order is createDraftCollage
 * for the header, insertItem to reserve a row id per new object, saveTempCollage while editing,
 * deleteCollageDraftFlag for the final write, and loadCollage or loadTempCollage to rebuild. Every
 * database access runs inside synchronized (dbHelper), so callers sharing that helper object are
 * serialized.
 */
package jp.co.solnevan.mtl.camerancollage.brand;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import jp.co.solnevan.mtl.camerancollage.CameranCollage;
import jp.co.solnevan.mtl.camerancollage.LoadCounter;
import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;
import jp.co.solnevan.mtl.camerancollage.bitmap.ScreenSettings;
import jp.co.solnevan.mtl.camerancollage.collage.BgObject;
import jp.co.solnevan.mtl.camerancollage.collage.CollageObject;
import jp.co.solnevan.mtl.camerancollage.collage.DateTextObject;
import jp.co.solnevan.mtl.camerancollage.collage.LabelTextObject;
import jp.co.solnevan.mtl.camerancollage.collage.LayoutInfo;
import jp.co.solnevan.mtl.camerancollage.collage.PhotoLayout;
import jp.co.solnevan.mtl.camerancollage.collage.PhotoObject;
import jp.co.solnevan.mtl.camerancollage.collage.StampObject;
import jp.co.solnevan.mtl.camerancollage.collage.TemplateBgObject;
import jp.co.solnevan.mtl.camerancollage.collage.TemplateLayout;
import jp.co.solnevan.mtl.camerancollage.collage.TemplateLayout.TemplatePhotoLayout;
import jp.co.solnevan.mtl.camerancollage.collage.TemplateObject;
import jp.co.solnevan.mtl.camerancollage.collage.TextColor;
import jp.co.solnevan.mtl.camerancollage.collage.TrimImages;
import jp.co.solnevan.mtl.camerancollage.collage.TrimObject;
import jp.co.solnevan.mtl.camerancollage.collage.TrimPath;
import jp.co.solnevan.mtl.camerancollage.collage.filter.FrameFilter;
import jp.co.solnevan.mtl.camerancollage.collage.filter.ImageFilter;
import jp.co.solnevan.mtl.camerancollage.collage.filter.TrimFilter;
import jp.co.solnevan.mtl.camerancollage.model.BrandInfo;
import jp.co.solnevan.mtl.camerancollage.model.CollageDatabase;
import jp.co.solnevan.mtl.camerancollage.model.CollageDocument;
import jp.co.solnevan.mtl.camerancollage.model.ContentAsset;
import jp.co.solnevan.mtl.camerancollage.model.ProjectInfo;
import jp.co.solnevan.mtl.camerancollage.util.AppUtils;
import jp.co.solnevan.mtl.camerancollage.util.FileUtils;
import jp.co.solnevan.mtl.camerancollage.util.NoOpLogger;
import jp.co.solnevan.mtl.camerancollage.util.StatusHolder;

import qpmt.afgcx.qbechz.R;

public class CollageStore
{
    private static final String	logTag	= CollageStore.class.getSimpleName();

    /**
     * Root of all collage files under the app's private files folder. It is resolved when the
     * class loads, so CameranCollage.getInstance() must already return the application object by
     * then.
     */
    public static final String	collageDir	= CameranCollage.getInstance().getFilesDir() + "/collage";

    /**
     * Holds the display_<id>.png images, the "default_bg" file and decoded temporaries shared by
     * every collage. The constructor creates it.
     */
    public static final String	tmpDir	= collageDir + "/tmp";

    /**
     * Shared database helper. It is also the lock object that every query and write in this class
     * synchronizes on.
     */
    private CollageDatabase	dbHelper;

    /**
     * Needed for resources, assets, fonts, colors and filters while restoring, and for reading the
     * default background asset.
     */
    private Context			context;

    /**
     * Creates tmpDir before any display image can be written into it, then makes sure the default
     * background file exists. Each construction also builds a fresh helper reference through
     * CollageDatabase.getInstance.
     */
    public CollageStore(Context context)
    {
        dbHelper = CollageDatabase.getInstance(context);
        this.context = context;
        File tmp = new File(tmpDir);
        if (!tmp.exists())
        {
            tmp.mkdirs();
        }
        // saveDefaultBackground returns at once when the file already exists, so only the first
        // construction decodes the asset.
        saveDefaultBackground(context);
    }

    /**
     * Rebuilds a document from the record and its item rows. isTemp picks the autosave table and
     * the display images in tmpDir; otherwise it reads the saved rows and the images in the
     * collage folder. Items whose images are missing or undecodable are left out and counted in
     * counters: outOfMemoryCount when decoding reports it finished, errorCount otherwise.
     * Returns null when no record has this id.
     */
    private CollageDocument restoreCollage(long id, LoadCounter counters, boolean isTemp)
    {
        // The header reuses ProjectInfo fields, as getCollageRecord maps them: path holds the
        // layout id, scale the frame width ratio, updatedAt the template id, and objectIds the
        // parsed photo id list.
        ProjectInfo info = getCollageRecord(id);
        if (info == null)
        {
            return null;
        }

        BrandAssetStore assetStore = new BrandAssetStore(context);
        CollageDocument doc = new CollageDocument();
        doc.setProject(info);

        // The color table is resolved once and indexed by each text item's colorId further down.
        int[] colorList = TextColor.getColorList(context);
        FontStore fontStore = new FontStore(context);

        long[] objectIds = doc.getProject().getObjectIds();
        boolean hasLayout = false;
        PhotoObject[] photoObjects = null;

        String layoutId = doc.getProject().getPath();
        float ratio = doc.getProject().getScale();
        // A grid layout is rebuilt only when the header lists photo ids and names a layout other
        // than LAYOUT_ID_NONE. photoObjects gets one empty slot per layout rectangle, and each
        // slot is filled later by matching an item id against its position in objectIds.
        if ((objectIds != null) && (!PhotoLayout.LAYOUT_ID_NONE.equals(layoutId)))
        {
            LayoutInfo layout = new LayoutInfo();
            layout.setLayoutId(layoutId);
            layout.setFrameWidthRatio(ratio);
            doc.setLayout(layout);
            hasLayout = true;
            List<Rect> rectList = PhotoLayout.getLayoutRect(layoutId);
            if (rectList != null)
            {
                if (!rectList.isEmpty())
                {
                    photoObjects = new PhotoObject[rectList.size()];
                    Arrays.fill(photoObjects, null);
                }
            }
        }

        // The template branch runs only when no layout was rebuilt and the header's template id is
        // not -1. writeCollage stores -1 whenever there is no template or a layout already claimed
        // the photo ids.
        boolean isTemplate = false;
        long templateId = doc.getProject().getUpdatedAt();

        if ((objectIds != null) && (!hasLayout) && (templateId != -1))
        {
            ContentAsset asset = assetStore.findById(templateId);
            if (asset != null)
            {
                Bitmap templateBmp = assetStore.loadBitmap(asset);
                if (templateBmp != null)
                {
                    TemplateObject template = TemplateObject.newObjecft(templateId,
                            asset.getFileName(), templateBmp);
                    Bitmap addBgBmp = BitmapFactory.decodeResource(context.getResources(),
                            R.drawable.add_template);
                    List<TemplatePhotoLayout> list = TemplateLayout.getTemplateLayout(asset
                            .getName());
                    template.setTemplatePhotoLayout(list);
                    // Each template slot gets an empty placeholder background, and the template
                    // artwork is placed above them all. With 3 slots the placeholders get
                    // z-indices 2, 3 and 4, and the template gets 3*2+2 = 8.
                    int zindex = 0;
                    for (TemplatePhotoLayout layout : list)
                    {
                        TemplateBgObject bgObject = TemplateBgObject.newObject(layout, addBgBmp);
                        doc.addObject(bgObject);
                        bgObject.setZIndex(zindex + 2);
                        zindex++;
                    }
                    doc.addObject(template);
                    template.setZIndex((zindex * 2) + 2);

                    isTemplate = true;
                }
            }
        }

        // collage/<id> folder. Only the saved-load photo branch reads stored display images from
        // it.
        String imagePath = getCollageDirPath(id);
        synchronized (dbHelper)
        {
            Cursor cursor = null;
            try
            {
                // In the saved table, draft = 0 skips rows reserved by insertItem (draft = 1) that
                // were never written by a full save. The temp table keeps only rows from the last
                // autosave, so every row for the collage is read. Rows come back in z-order.
                String querySelection = "collageId=" + id + " AND draft = 0";
                String tableName = "collage_items";
                if (isTemp)
                {
                    tableName = "collage_items_temp";
                    querySelection = "collageId=" + id;
                }

                cursor = dbHelper.getReadableDatabase().query(tableName, null, querySelection,
                        null, null, null, "zindex ASC");
                if (cursor != null)
                {
                    if (cursor.moveToFirst())
                    {
                        // Column indices are resolved once before the loop. getColumnIndexOrThrow
                        // throws if a column is absent, so both tables must share these column
                        // names.
                        int valueIdColumn = cursor.getColumnIndexOrThrow("_id");
                        int draftColumn = cursor.getColumnIndexOrThrow("draft");
                        int typeColumn = cursor.getColumnIndexOrThrow("type");
                        int zindexColumn = cursor.getColumnIndexOrThrow("zindex");
                        int xColumn = cursor.getColumnIndexOrThrow("x");
                        int yColumn = cursor.getColumnIndexOrThrow("y");
                        int offsetXColumn = cursor.getColumnIndexOrThrow("offsetX");
                        int offsetYColumn = cursor.getColumnIndexOrThrow("offsetY");
                        int centerXColumn = cursor.getColumnIndexOrThrow("centerX");
                        int centerYColumn = cursor.getColumnIndexOrThrow("centerY");
                        int widthColumn = cursor.getColumnIndexOrThrow("width");
                        int heightColumn = cursor.getColumnIndexOrThrow("height");
                        int scaleXColumn = cursor.getColumnIndexOrThrow("scaleX");
                        int scaleYColumn = cursor.getColumnIndexOrThrow("scaleY");
                        int rotateColumn = cursor.getColumnIndexOrThrow("rotation");
                        int brandIdColumn = cursor.getColumnIndexOrThrow("brandId");
                        int textDataColumn = cursor.getColumnIndexOrThrow("textData");
                        int fontIdColumn = cursor.getColumnIndexOrThrow("fontId");
                        int colorIdColumn = cursor.getColumnIndexOrThrow("colorId");
                        int frameIdColumn = cursor.getColumnIndexOrThrow("frameId");
                        int trimIdColumn = cursor.getColumnIndexOrThrow("trimId");
                        int trimPathColumn = cursor.getColumnIndexOrThrow("trimPath");
                        int filterIdColumn = cursor.getColumnIndexOrThrow("imageFilterId");
                        int srcScaleColumn = cursor.getColumnIndexOrThrow("srcScale");
                        int srcPathColumn = cursor.getColumnIndexOrThrow("srcPath");
                        int textAlignColumn = cursor.getColumnIndexOrThrow("textAlign");
                        do
                        {
                            // Fields common to every item type are read up front. Type-specific
                            // columns are read only inside the matching case.
                            long itemId = cursor.getLong(valueIdColumn);
                            int type = cursor.getInt(typeColumn);
                            int zindex = cursor.getInt(zindexColumn);
                            float x = cursor.getFloat(xColumn);
                            float y = cursor.getFloat(yColumn);
                            float width = cursor.getFloat(widthColumn);
                            float height = cursor.getFloat(heightColumn);
                            float sx = cursor.getFloat(scaleXColumn);
                            float sy = cursor.getFloat(scaleYColumn);
                            float rotate = cursor.getFloat(rotateColumn);
                            boolean isDraft = cursor.getInt(draftColumn) == 1;
                            float srcScale = cursor.getFloat(srcScaleColumn);
                            String srcPath = cursor.getString(srcPathColumn);
                            switch (type)
                            {
                                case StampObject.TYPE:
                                {
                                    // A stamp gets its artwork from the brand asset store by the
                                    // id kept in brandId. The asset entry supplies the file name
                                    // kept on the object.
                                    long stampId = cursor.getLong(brandIdColumn);
                                    ContentAsset asset = assetStore.findById(stampId);
                                    Bitmap bmp = assetStore.loadBitmap(stampId);
                                    // A stamp whose bitmap cannot be loaded is dropped and counted
                                    // as an error.
                                    if (bmp == null)
                                    {
                                        counters.errorCount += 1;
                                    }
                                    else
                                    {
                                        StampObject object = StampObject.newObject(x, y, bmp,
                                                stampId, asset.getFileName());
                                        object.setId(itemId);
                                        object.setDraft(isDraft);
                                        object.setZIndex(zindex);
                                        object.setSize(width, height);
                                        object.setScale(sx, sy);
                                        object.setRotation(rotate);
                                        doc.addObject(object);
                                    }
                                    break;
                                }
                                case BgObject.TYPE:
                                {
                                    long bgId = cursor.getLong(brandIdColumn);
                                    BgObject bgObject = null;
                                    // Photo and gallery backgrounds come from a user file at
                                    // srcPath. Positive ids are bundled background assets, and any
                                    // other id leaves bgObject null and is counted as an error
                                    // below.
                                    if ((bgId == BgObject.BG_ID_PHOTO)
                                            || (bgId == BgObject.BG_ID_GALLERY))
                                    {
                                        if (!FileUtils.fileExists(srcPath))
                                        {
                                            counters.errorCount += 1;
                                            // A missing source file drops the item. The document
                                            // is handed a placeholder carrying only the item id,
                                            // since no real object was built. The break leaves the
                                            // switch for this row.
                                            doc.removeObject(CollageObject.newEmptyObject(itemId));
                                            break;
                                        }

                                        // Decoding and rotation report through the same holder, so
                                        // a failure in either step reaches the out-of-memory or
                                        // error check below.
                                        StatusHolder status = new StatusHolder(0);
                                        Bitmap bmp = BitmapUtils.decodeScaledFile(srcPath,
                                                srcScale, status);
                                        if (bmp != null)
                                        {
                                            // The decoded bitmap is turned by its EXIF angle only
                                            // when that angle is positive. recycleOldBitmap
                                            // receives both the pre-rotation bitmap and the
                                            // rotated one.
                                            int angle = BitmapUtils.getExifOrientation(srcPath);
                                            if (angle > 0)
                                            {
                                                Bitmap old = bmp;
                                                bmp = BitmapUtils.rotateBitmap(bmp, angle, status);
                                                BitmapUtils.recycleOldBitmap(old, bmp);
                                            }
                                        }

                                        if (bmp == null)
                                        {
                                            // A decode that reports finished is out of memory.
                                            // Any other failure counts as an error.
                                            if (status.isFinished())
                                            {
                                                counters.outOfMemoryCount += 1;
                                            }
                                            else
                                            {
                                                counters.errorCount += 1;
                                            }
                                            break;
                                        }

                                        // Stored width and height are truncated to ints.
                                        // File-based backgrounds carry an empty asset name and
                                        // keep their srcScale and srcPath so a later save writes
                                        // them back.
                                        bgObject = BgObject.newObject((int) width, (int) height,
                                                bmp, bgId, "", srcScale, srcPath);
                                    }
                                    else if (bgId > 0)
                                    {
                                        ContentAsset asset = assetStore.findById(bgId);
                                        // A square canvas, where width equals height, loads the
                                        // asset variant with the "square_" prefix instead of the
                                        // default one.
                                        if (doc.getProjectWidth() == doc.getProjectHeight())
                                        {
                                            asset.setPrefix("square_");
                                        }
                                        Bitmap bmp = assetStore.loadBitmap(asset);
                                        if (bmp != null)
                                        {
                                            bgObject = BgObject.newObject((int) width, (int) height,
                                                    bmp, bgId, asset.getFileName(), 1f, "");
                                        }
                                    }

                                    if (bgObject == null)
                                    {
                                        counters.errorCount += 1;
                                    }
                                    else
                                    {
                                        bgObject.setId(itemId);
                                        bgObject.setZIndex(zindex);
                                        bgObject.setDraft(isDraft);
                                        bgObject.setSize(width, height);
                                        bgObject.setScale(sx, sy);
                                        bgObject.setRotation(rotate);
                                        // Geometry is applied after construction so the stored
                                        // size, scale, rotation and z-index replace whatever the
                                        // factory set.
                                        doc.addObject((CollageObject) bgObject);
                                    }
                                    break;
                                }
                                case LabelTextObject.TYPE:
                                {
                                    long brandId = cursor.getLong(brandIdColumn);
                                    String textData = cursor.getString(textDataColumn);
                                    int colorId = cursor.getInt(colorIdColumn);
                                    int align = cursor.getInt(textAlignColumn);
                                    // This fixed color is used whenever colorId falls outside the
                                    // table. With a 10-entry table, an id of 10 or -1 both fall
                                    // back to it.
                                    int color = 1513239;
                                    if ((colorId >= 0) && (colorId < colorList.length))
                                    {
                                        color = colorList[colorId];
                                    }

                                    // An unknown font leaves fontPath empty. The typeface is
                                    // looked up by the same id on its own, and the result is
                                    // passed as-is to setTypeface.
                                    long fontId = cursor.getLong(fontIdColumn);
                                    BrandInfo fontInfo = fontStore.getFontById(fontId);
                                    String fontPath = "";
                                    if (fontInfo != null)
                                    {
                                        fontPath = fontInfo.getUrl();
                                    }
                                    Typeface tf = fontStore.getTypefaceById(fontId);
                                    // A NULL textData column becomes an empty label rather than a
                                    // null string.
                                    if (textData == null)
                                    {
                                        textData = "";
                                    }
                                    LabelTextObject object = null;
                                    // LABEL_ID_NONE means a plain text label with no artwork. Any
                                    // other id needs its bitmap, otherwise the label is dropped.
                                    if (brandId != LabelTextObject.LABEL_ID_NONE)
                                    {
                                        ContentAsset asset = assetStore.findById(brandId);
                                        Bitmap bmp = assetStore.loadBitmap(brandId);
                                        if (bmp != null)
                                        {
                                            object = LabelTextObject.newObject(x, y, textData,
                                                    align, brandId, asset.getFileName(), bmp);
                                        }
                                    }
                                    else
                                    {
                                        // Plain labels need no asset, so this branch always
                                        // produces an object.
                                        object = new LabelTextObject(x, y, textData, align);
                                    }
                                    if (object == null)
                                    {
                                        counters.errorCount += 1;
                                    }
                                    else
                                    {
                                        object.setId(itemId);
                                        object.setZIndex(zindex);
                                        object.setDraft(isDraft);
                                        object.setSize(width, height);
                                        object.setScale(sx, sy);
                                        object.setRotation(rotate);
                                        object.setTextColor(colorId, color);
                                        object.setTypeface(fontId, tf, fontPath);
                                        // Called last, after size, color and typeface have all
                                        // been set on the label.
                                        object.initDrawRect();
                                        doc.addObject(object);
                                    }
                                    break;
                                }
                                case DateTextObject.TYPE:
                                {
                                    // Date text items have no artwork, so unlike labels they are
                                    // never dropped or counted as errors.
                                    String textData = cursor.getString(textDataColumn);
                                    int colorId = cursor.getInt(colorIdColumn);
                                    int color = 1513239;
                                    if ((colorId >= 0) && (colorId < colorList.length))
                                    {
                                        color = colorList[colorId];
                                    }

                                    long fontId = cursor.getLong(fontIdColumn);
                                    BrandInfo fontInfo = fontStore.getFontById(fontId);
                                    String fontPath = "";
                                    if (fontInfo != null)
                                    {
                                        fontPath = fontInfo.getUrl();
                                    }
                                    Typeface tf = fontStore.getTypefaceById(fontId);
                                    if (textData == null)
                                    {
                                        textData = "";
                                    }
                                    DateTextObject object = DateTextObject.newObject(x, y,
                                            textData);
                                    object.setId(itemId);
                                    object.setZIndex(zindex);
                                    object.setDraft(isDraft);
                                    object.setSize(width, height);
                                    object.setScale(sx, sy);
                                    object.setRotation(rotate);
                                    object.setTextColor(colorId, color);
                                    object.setTypeface(fontId, tf, fontPath);
                                    object.initDrawRect();
                                    doc.addObject(object);
                                    break;
                                }
                                case PhotoObject.TYPE:
                                {
                                    // As with file backgrounds, a missing source drops the photo
                                    // and hands the document a placeholder with the item id.
                                    if (!FileUtils.fileExists(srcPath))
                                    {
                                        counters.errorCount += 1;
                                        doc.removeObject(CollageObject.newEmptyObject(itemId));
                                        break;
                                    }

                                    // The source's pixel size is read here and later sizes trim
                                    // masks. A null or non-positive size counts as an error, and
                                    // no bitmap is decoded.
                                    Point imageSize = BitmapUtils.getImageSize(srcPath);
                                    if ((imageSize == null) || (imageSize.x <= 0) || (imageSize.y <= 0))
                                    {
                                        counters.errorCount += 1;
                                        break;
                                    }
                                    float realWidth = imageSize.x;
                                    float realHeight = imageSize.y;

                                    long frameId = cursor.getLong(frameIdColumn);
                                    int trimId = cursor.getInt(trimIdColumn);
                                    String trimPath = cursor.getString(trimPathColumn);
                                    int filterId = cursor.getInt(filterIdColumn);

                                    boolean isRestoreFromDisplaImage = false;
                                    StatusHolder status = new StatusHolder(0);
                                    Bitmap bmp = null;
                                    File srcImage = null;

                                    // An autosave load reuses tmp/display_<itemId>.png when it
                                    // exists and is non-empty.
                                    if (isTemp)
                                    {
                                        srcImage = new File(getDisplayImagePath(itemId));
                                        isRestoreFromDisplaImage = srcImage.exists()
                                                && (srcImage.length() > 0);
                                    }
                                    else
                                    {
                                        // A saved load looks for collage/<id>/<itemId>.png. It is
                                        // copied to the display path first so later autosaves and
                                        // full saves find it there. If the copy fails, the photo
                                        // is rebuilt from its source instead.
                                        srcImage = new File(imagePath, String.format(
                                                Locale.US, "%d.png", itemId));
                                        isRestoreFromDisplaImage = srcImage.exists()
                                                && (srcImage.length() > 0);
                                        if (isRestoreFromDisplaImage)
                                        {
                                            isRestoreFromDisplaImage = FileUtils.copyFileByPath(
                                                    srcImage.getAbsolutePath(),
                                                    getDisplayImagePath(itemId));
                                        }
                                    }
                                    if (isRestoreFromDisplaImage)
                                    {
                                        NoOpLogger.logDebug(logTag, "use displayImage");
                                        // The stored display image is decoded at full size with no
                                        // options, and no EXIF rotation is applied on this path.
                                        bmp = BitmapUtils.decodeFile(srcImage.getAbsolutePath(),
                                                null, status);
                                    }
                                    else
                                    {
                                        NoOpLogger.logDebug(logTag, "use srcImage");
                                        // Fallback: the original file is decoded at srcScale and
                                        // then turned by its EXIF angle, as for file backgrounds.
                                        bmp = BitmapUtils.decodeScaledFile(srcPath, srcScale,
                                                status);
                                        if (bmp != null)
                                        {
                                            int angle = BitmapUtils.getExifOrientation(srcPath);
                                            if (angle > 0)
                                            {
                                                Bitmap old = bmp;
                                                bmp = BitmapUtils.rotateBitmap(bmp, angle, status);
                                                BitmapUtils.recycleOldBitmap(old, bmp);
                                            }
                                        }
                                    }

                                    // A decode that reports finished is counted as out of memory.
                                    // Every other failure is counted as an error, and the photo is
                                    // left out.
                                    if (bmp == null)
                                    {
                                        if (status.isFinished())
                                        {
                                            counters.outOfMemoryCount += 1;
                                        }
                                        else
                                        {
                                            counters.errorCount += 1;
                                        }
                                        break;
                                    }
                                    PhotoObject photo = PhotoObject.newObject(x, y, bmp, srcScale,
                                            srcPath);
                                    photo.setId(itemId);
                                    photo.setZIndex(zindex);
                                    photo.setDraft(isDraft);
                                    photo.setSize(width, height);
                                    photo.setScale(sx, sy);
                                    photo.setRotation(rotate);

                                    // Offset and center are photo-only columns. insertItem writes
                                    // them as 0 for other types.
                                    float offsetX = cursor.getFloat(offsetXColumn);
                                    float offsetY = cursor.getFloat(offsetYColumn);
                                    photo.setOffset(offsetX, offsetY);

                                    float centerX = cursor.getFloat(centerXColumn);
                                    float centerY = cursor.getFloat(centerYColumn);
                                    photo.setCenterPos(centerX, centerY);

                                    // A positive frame id attaches a frame filter built from the
                                    // brand asset with that id.
                                    if (frameId > 0)
                                    {
                                        ContentAsset asset = assetStore.findById(frameId);
                                        photo.addFilter(new FrameFilter(context
                                                .getApplicationContext(), asset));
                                    }

                                    // TRIM_ID_PATH stores a free-form trim path, positive ids a trim image
                                    if ((trimId == TrimFilter.TRIM_ID_PATH) && (!TextUtils.isEmpty(trimPath)))
                                    {
                                        // The free-form path is sized to the decoded source. For a
                                        // 4000x3000 file at srcScale 0.5, the trim filter gets
                                        // 2000x1500. An unparsable path adds no trim.
                                        TrimPath trim = TrimPath.fromParam(trimPath);
                                        if (trim != null)
                                        {
                                            photo.addFilter(new TrimFilter(trim,
                                                    (int) (realWidth * srcScale),
                                                    (int) (realHeight * srcScale)));
                                        }
                                    }
                                    else if ((trimId > 0) && (!TextUtils.isEmpty(trimPath)))
                                    {
                                        // For a trim image, a mask the size of the scaled source
                                        // is built. A temporary TrimObject draws the trim shape
                                        // into it at the position, scale and rotation parsed from
                                        // trimPath, and is disposed once drawn. If the mask bitmap
                                        // cannot be created, no trim is attached.
                                        String path = TrimImages.getTrimImageName(context, trimId);
                                        TrimFilter trim = new TrimFilter(null, trimId, path, trimPath);
                                        Bitmap trimBmp = TrimImages.getTrimImage(context, trimId);
                                        if (trimBmp != null)
                                        {
                                            Bitmap mask = BitmapUtils.createBitmap(
                                                    (int) (realWidth * srcScale),
                                                    (int) (realHeight * srcScale),
                                                    Bitmap.Config.ARGB_8888, null);
                                            if (mask != null)
                                            {
                                                TrimObject tmp = new TrimObject(trim.getX(),
                                                        trim.getY(), trimBmp);
                                                tmp.setScale(trim.getScaleX(), trim.getScaleY());
                                                tmp.setRotation(trim.getRotation());
                                                Canvas canvas = new Canvas(mask);
                                                tmp.drawTrimImage(canvas);
                                                trim.setMaskImage(mask);
                                                tmp.dispose();
                                                photo.addFilter(trim);
                                            }
                                        }
                                    }

                                    // A positive filter id attaches a color filter. Filters are
                                    // added in the order frame, trim, then image filter.
                                    if (filterId > 0)
                                    {
                                        photo.addFilter(new ImageFilter(context, filterId));
                                    }

                                    // The photo joins the document even when it has no layout or
                                    // template slot.
                                    doc.addObject(photo);

                                    // The photo's slot is its position in the header's id list.
                                    // Every position is checked without stopping, so if an id
                                    // repeats, the last position wins. For a free collage the
                                    // index stays -1.
                                    int index = -1;
                                    if (objectIds != null)
                                    {
                                        if (hasLayout || isTemplate)
                                        {
                                            for (int i = 0; i < objectIds.length; i++)
                                            {
                                                if (objectIds[i] == photo.getId())
                                                {
                                                    index = i;
                                                }
                                            }
                                        }
                                    }

                                    if (hasLayout && (index != -1))
                                    {
                                        if (photoObjects != null)
                                        {
                                            // The slot is only recorded here. Photos are handed to
                                            // the layout in slot order after the cursor is closed.
                                            photoObjects[index] = photo;
                                        }
                                    }
                                    else if (isTemplate && (index != -1))
                                    {
                                        // The index is used directly as a position in the
                                        // template's photo layouts. restoreTemplate runs before
                                        // setPhotoObject binds the photo to that slot.
                                        TemplatePhotoLayout layout = doc.getTemplate()
                                                .getTemplatePhotoLayout().get(index);
                                        photo.restoreTemplate(layout);
                                        doc.getTemplate().setPhotoObject(layout, photo);
                                    }
                                    break;
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                }
            }
            finally
            {
                // The cursor is closed even if a column lookup or decode throws.
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }

        // Slots are appended in order, with null keeping the position of a photo that failed to
        // load. For ids "12,-1,15" where 15 is missing, the layout gets photo 12, null, null.
        // Loaded photos are flagged as restored from a layout.
        if (hasLayout && (photoObjects != null))
        {
            int count = photoObjects.length;
            for (int i = 0; i < count; i++)
            {
                PhotoObject photoObject = photoObjects[i];
                if (photoObject != null)
                {
                    photoObject.setRestoreLayout(true);
                    doc.getLayout().addPhotoObject(photoObject);
                }
                else
                {
                    doc.getLayout().addPhotoObject(null);
                }
            }
            // Called once, after every slot has been appended.
            doc.getLayout().nextPosition(false);
        }

        // Template pieces were added before the item rows, so the objects are sorted into their
        // final order before return.
        doc.sortObjects();

        return doc;
    }

    /**
     * Writes the bundled "bg_none.jpg" asset into tmpDir as "default_bg" at JPEG quality 100, only
     * when that file does not exist yet. IO failures are swallowed, and exportCollageImage then
     * falls back to a solid fill.
     */
    private void saveDefaultBackground(Context context)
    {
        File outfile = new File(tmpDir, "default_bg");
        if (!outfile.exists())
        {
            FileOutputStream out = null;
            try
            {
                InputStream is = context.getResources().getAssets().open("bg_none.jpg");
                Bitmap defaultBg = BitmapFactory.decodeStream(is);
                out = new FileOutputStream(outfile);
                defaultBg.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            catch (FileNotFoundException e)
            {
            }
            catch (IOException e)
            {
            }
            finally
            {
                if (out != null)
                {
                    try
                    {
                        out.close();
                    }
                    catch (IOException e)
                    {
                    }
                }
            }
        }
    }

    /**
     * Column sets: summaryColumns for the collage list, detailColumns for a full header read,
     * countColumns for make and share tallies.
     */
    private static final String[] summaryColumns = new String[] { "_id", "keyStr", "version", "draft" };
    private static final String[] detailColumns  = new String[] { "_id", "keyStr", "version", "draft", "layoutId", "layoutFrameRatio", "templateId", "photoIds", "canvasWidth", "canvasHeight" };
    private static final String[] countColumns   = new String[] { "keyStr", "makeCount", "shareCount" };

    /**
     * Writes a header with no layout, no template and no photo ids, leaving the item rows alone.
     * An id of 0 means a new record: the row is inserted and its id is stored back into info,
     * which is -1 if SQLite rejects the insert. Any other id updates that row.
     */
    private void saveCollageRecord(ProjectInfo info)
    {
        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("keyStr", info.getName());
            values.put("version", info.getKind());
            // ProjectInfo.isSaved() maps onto the draft column, with true written as draft = 1.
            values.put("draft", info.isSaved() ? 1 : 0);
            values.put("layoutId", PhotoLayout.LAYOUT_ID_NONE);
            values.put("layoutFrameRatio", 0f);
            values.put("templateId", 0);
            values.put("photoIds", "");
            values.put("canvasWidth", info.getWidth());
            values.put("canvasHeight", info.getHeight());
            if (info.getId() == 0)
            {
                long id = db.insert("collage", null, values);
                info.setId(id);
            }
            else
            {
                db.update("collage", values, "_id="
                        + info.getId(), null);
            }
        }
    }

    /**
     * Serializes the document. The header and item values are built first, then one transaction
     * writes them. An autosave (isTemp) replaces the whole temp table. A full save updates item
     * rows by their ids, deletes rows of removed objects, and deletes files in collage/<id> that
     * no saved item refers to. Returns true when the transaction code completes; a database
     * exception propagates after endTransaction.
     */
    private boolean writeCollage(CollageDocument doc, boolean isTemp)
    {
        final ProjectInfo info = doc.getProject();
        long id = info.getId();
        String collageDirPath = "";
        // A full save marks the document as no longer draft before any object's draft flag is read
        // below. The collage folder path is needed only for a full save.
        if (!isTemp)
        {
            collageDirPath = getCollageDirPath(id);
            doc.setDraft(false);
        }

        // Header defaults mean "no layout". Layout and template fields are filled in only when the
        // document has them.
        String layoutId = PhotoLayout.LAYOUT_ID_NONE;
        float ratio = 0;
        String photoIds = "";
        LayoutInfo layoutInfo = doc.getLayout();
        if (layoutInfo != null)
        {
            layoutId = layoutInfo.getLayoutId();
            if (PhotoLayout.LAYOUT_ID_NONE.equals(layoutId))
            {
                layoutId = PhotoLayout.LAYOUT_ID_NONE;
                ratio = 0;
            }
            else
            {
                // Layout slots become a comma list in slot order, with -1 for an empty slot. Three
                // slots holding ids 12, nothing and 15 give "12,-1,15", which restoreCollage maps
                // back to slots by position.
                int objectCount = layoutInfo.getPhotoObjectsCount();
                if (objectCount != 0)
                {
                    ratio = layoutInfo.getFrameWidthRatio();
                    String split = "";
                    for (int i = 0; i < objectCount; i++)
                    {
                        PhotoObject object = layoutInfo.getPhotoObjectAt(i);
                        if (object != null)
                        {
                            photoIds += split + object.getId();
                        }
                        else
                        {
                            photoIds += split + "-1";
                        }
                        split = ",";
                    }
                }
            }
        }

        long templateId = -1;
        TemplateObject templateObject = doc.getTemplate();
        if (templateObject != null)
        {
            // A layout that already produced photo ids wins, and the template id is stored as -1
            // so restore takes the layout branch.
            if (!"".equals(photoIds))
            {
                templateId = -1;
            }
            else
            {
                templateId = templateObject.getTemplateId();
                if (templateId != -1)
                {
                    PhotoObject[] photoObjects = templateObject.getAllPhotoObject();
                    if ((photoObjects != null) && (photoObjects.length != 0))
                    {
                        String split = "";
                        for (PhotoObject object : photoObjects)
                        {
                            // Empty template slots are written as 0 rather than the -1 used for
                            // layout slots, e.g. "12,0,15".
                            long objectId = 0;
                            if (object != null)
                            {
                                objectId = object.getId();
                            }
                            photoIds += split + objectId;
                            split = ",";
                        }
                    }
                }
            }
        }

        // Starts as every file name in collage/<id>. Each name still used by an item is removed
        // from it, and the files left over are deleted near the end of a full save.
        ArrayList<String> displayImagebackupList = FileUtils.listFileNames(collageDirPath);
        
        List<ContentValues> items = new ArrayList<ContentValues>();
        // One ContentValues per object of the five item classes. Objects matching none of them
        // produce no row.
        for (CollageObject object : doc.getObjects())
        {
            if (object instanceof StampObject)
            {
                StampObject stamp = (StampObject) object;
                ContentValues values = new ContentValues();
                // _id is the row reserved by insertItem. The temp path inserts it as given, while
                // the full-save path strips it and uses it as the update key.
                values.put("_id", object.getId());
                values.put("type", StampObject.TYPE);
                values.put("draft", object.isDraft() ? 1 : 0);
                values.put("zindex", object.getZIndex());

                values.put("x", object.getX());
                values.put("y", object.getY());
                values.put("width", object.getWidth());
                values.put("height", object.getHeight());
                values.put("scaleX", object.getScaleX());
                values.put("scaleY", object.getScaleY());
                values.put("rotation", object.getRotation());

                values.put("brandId", stamp.getStampId());
                items.add(values);
            }
            else if (object instanceof PhotoObject)
            {
                PhotoObject photo = (PhotoObject) object;
                ContentValues values = new ContentValues();
                values.put("_id", object.getId());
                values.put("type", PhotoObject.TYPE);
                values.put("draft", object.isDraft() ? 1 : 0);
                values.put("zindex", object.getZIndex());

                values.put("x", object.getX());
                values.put("y", object.getY());
                values.put("offsetX", photo.getOffsetX());
                values.put("offsetY", photo.getOffsetY());
                values.put("centerX", photo.getCenterX());
                values.put("centerY", photo.getCenterY());
                values.put("width", object.getWidth());
                values.put("height", object.getHeight());
                values.put("scaleX", object.getScaleX());
                values.put("scaleY", object.getScaleY());
                values.put("rotation", object.getRotation());

                values.put("srcScale", photo.getSrcScale());
                values.put("srcPath", photo.getSrcPath());
                
                // On a full save, each photo's display image is copied to
                // collage/<id>/<itemId>.png, which is where restoreCollage looks for it on a saved
                // load.
                if (!isTemp)
                {
                    File displayImage = new File(getDisplayImagePath(object.getId()));
                    if (displayImage.exists())
                    {
                        File saveImage = new File(collageDirPath, String.format(Locale.US, "%d.png", object.getId()));
                        // A stale copy is removed first, so the existence check below tells
                        // whether this copy succeeded.
                        if(saveImage.exists())
                        {
                            saveImage.delete();
                        }
                        FileUtils.copyFile(displayImage, saveImage);
                        // the item is skipped when its display image could not be copied
                        if(!saveImage.exists())
                        {
                            continue;
                        }
                        // The copied image is now used, so it is kept out of the cleanup list.
                        displayImagebackupList.remove(saveImage.getName());
                    }
                    // A source file stored inside the collage folder is also kept.
                    if(photo.getSrcPath().startsWith(collageDirPath))
                    {
                        displayImagebackupList.remove(FileUtils.getFileName(photo.getSrcPath()));
                    }
                }
                
                TrimFilter trim = photo.getTrimFilter();
                if (trim != null)
                {
                    int trimImageIndex = trim.getTrimIndex();

                    // TRIM_ID_PATH stores the free-form path. Any other index stores the trim image
                    // position.
                    if (trimImageIndex == TrimFilter.TRIM_ID_PATH)
                    {
                        values.put("trimId", trimImageIndex);
                        values.put("trimPath",
                                trim.getTrimPath().toParam());
                    }
                    else
                    {
                        values.put("trimId", trimImageIndex);
                        values.put("trimPath",
                                trim.positionToParam());
                    }
                }
                else
                {
                    // No trim is stored as id 0, which restoreCollage ignores because it needs
                    // TRIM_ID_PATH or a positive id.
                    values.put("trimId", 0);
                    values.put("trimPath", "");
                }

                FrameFilter frame = photo.getFrameFilter();
                if (frame != null)
                {
                    // The frame is saved by its brand asset id, and 0 means no frame.
                    values.put("frameId", frame
                            .getBrandAssetEntity().getId());
                }
                else
                {
                    values.put("frameId", 0);
                }

                ImageFilter filter = photo.getImageFilter();
                if (filter != null)
                {
                    values.put("imageFilterId", filter.getFilterId());
                }
                else
                {
                    values.put("imageFilterId", 0);
                }

                items.add(values);
            }
            else if (object instanceof BgObject)
            {
                BgObject bg = (BgObject) object;
                ContentValues values = new ContentValues();
                values.put("_id", object.getId());
                values.put("type", BgObject.TYPE);
                values.put("draft", object.isDraft() ? 1 : 0);
                values.put("zindex", object.getZIndex());

                values.put("x", object.getX());
                values.put("y", object.getY());
                values.put("width", object.getWidth());
                values.put("height", object.getHeight());
                values.put("scaleX", object.getScaleX());
                values.put("scaleY", object.getScaleY());
                values.put("rotation", object.getRotation());

                // brandId carries the background id, so photo and gallery markers and asset ids
                // share one column.
                values.put("brandId", bg.getBgId());
                values.put("srcScale", bg.getSrcScale());
                values.put("srcPath", bg.getSrcPath());
                items.add(values);
                
                if(!isTemp)
                {
                    // A background file stored inside the collage folder is spared from cleanup,
                    // as with photos.
                    if(bg.getSrcPath().startsWith(collageDirPath))
                    {
                        displayImagebackupList.remove(FileUtils.getFileName(bg.getSrcPath()));
                    }
                }
            }
            else if (object instanceof LabelTextObject)
            {
                LabelTextObject label = (LabelTextObject) object;
                ContentValues values = new ContentValues();
                values.put("_id", object.getId());
                values.put("type", LabelTextObject.TYPE);
                values.put("draft", object.isDraft() ? 1 : 0);
                values.put("zindex", object.getZIndex());

                values.put("x", object.getX());
                values.put("y", object.getY());
                values.put("width", object.getWidth());
                values.put("height", object.getHeight());
                values.put("scaleX", object.getScaleX());
                values.put("scaleY", object.getScaleY());
                values.put("rotation", object.getRotation());

                values.put("textData", label.getText());
                values.put("colorId", label.getTextColorId());
                values.put("fontId", label.getFontId());
                // brandId holds the label artwork id, which may be LABEL_ID_NONE for a plain text
                // label.
                values.put("brandId", label.getLabelId());
                values.put("textAlign", label.getAlign());
                items.add(values);
            }
            else if (object instanceof DateTextObject)
            {
                DateTextObject text = (DateTextObject) object;

                ContentValues values = new ContentValues();
                values.put("_id", object.getId());
                values.put("type", DateTextObject.TYPE);
                values.put("draft", object.isDraft() ? 1 : 0);
                values.put("zindex", object.getZIndex());

                values.put("x", object.getX());
                values.put("y", object.getY());
                values.put("width", object.getWidth());
                values.put("height", object.getHeight());
                values.put("scaleX", object.getScaleX());
                values.put("scaleY", object.getScaleY());
                values.put("rotation", object.getRotation());

                // Date text writes no brandId, frame or trim columns. A full-save update leaves
                // those columns as they already are in the row.
                values.put("textData", text.getText());
                values.put("colorId", text.getTextColorId());
                values.put("fontId", text.getFontId());
                values.put("textAlign", text.getAlign());
                items.add(values);
            }
        }

        // The header update and all item writes share one transaction, so a failure part way
        // leaves the database rows as they were.
        SQLiteDatabase db = null;
        synchronized (dbHelper)
        {
            try
            {
                db = dbHelper.getWritableDatabase();
                db.beginTransaction();
                ContentValues collageValues = new ContentValues();
                collageValues.put("keyStr", info.getName());
                collageValues.put("version", info.getKind());
                collageValues.put("draft", info.isSaved() ? 1 : 0);
                collageValues.put("layoutId", layoutId);
                collageValues.put("layoutFrameRatio", ratio);
                collageValues.put("templateId", templateId);
                collageValues.put("photoIds", photoIds);
                collageValues.put("canvasWidth", info.getWidth());
                collageValues.put("canvasHeight", info.getHeight());
                // Unlike saveCollageRecord, this header write carries the layout id, frame ratio,
                // template id and photo ids computed above.
                db.update("collage", collageValues, "_id"
                        + "=" + info.getId(), null);

                if (isTemp)
                {
                    // The temp table is cleared across all collages, not just this one, and then
                    // refilled with the current items.
                    db.delete("collage_items_temp", null, null);
                    for (ContentValues values : items)
                    {
                        // collageId is added here because the values built above carry only item
                        // fields.
                        values.put("collageId", id);
                        db.insert("collage_items_temp", null, values);
                    }
                }
                else
                {
                    for (ContentValues values : items)
                    {
                        // A full save updates the row reserved by insertItem. The _id is removed
                        // so it is not written as a column, and a photo skipped above leaves its
                        // row unchanged.
                        long itemId = values.getAsLong("_id");
                        values.remove("_id");
                        db.update("collage_items", values,
                                "_id" + "=" + itemId, null);
                    }
                    // Objects the document recorded as removed have their saved rows deleted by
                    // id.
                    for (CollageObject marked : doc.getRemovedObjects())
                    {
                        db.delete("collage_items", "_id" + "=?", new String[] { String.valueOf(marked.getId()) });
                    }
                    
                    // Files left in the list match no saved photo or background and are deleted.
                    // These deletions run inside the transaction block but are not undone if it
                    // fails.
                    for(String notExistsFileName:displayImagebackupList)
                    {
                        FileUtils.deleteFile(collageDirPath + "/" + notExistsFileName);
                    }

                }
                // Without this call, endTransaction rolls every write in the block back.
                db.setTransactionSuccessful();
            }
            finally
            {
                if (db != null)
                {
                    db.endTransaction();
                }
            }
        }
        return true;
    }

    /**
     * The rendered collage image sits beside its folder: collage/<id>.jpg next to collage/<id>.
     */
    public static String getCollageImagePath(long id)
    {
        return collageDir + "/" + id + ".jpg";
    }
    
    public static String getCollageDirPath(long id)
    {
        return collageDir + "/" + id;
    }

    /**
     * Per-item display image in tmpDir, e.g. item 42 maps to tmp/display_42.png. It is written by
     * saveDisplayImage and read by restoreCollage.
     */
    private String getDisplayImagePath(long id)
    {
        return tmpDir + String.format(Locale.US, "/display_%d.png", id);
    }

    /**
     * Reserves an item row for collage id with draft = 1 and zeroed geometry, returning the new
     * row id for the object to carry. The row stays hidden from saved loads until writeCollage
     * updates it on a full save. SQLiteDatabase.insert returns -1 on failure.
     */
    public long insertItem(long id, int type)
    {
        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("collageId", id);
            values.put("version", 0);
            values.put("type", type);
            values.put("draft", 1);
            values.put("zindex", 0);
            values.put("x", 0);
            values.put("y", 0);
            values.put("offsetX", 0);
            values.put("offsetY", 0);
            values.put("centerX", 0);
            values.put("centerY", 0);
            values.put("width", 0);
            values.put("height", 0);
            values.put("scaleX", 0);
            values.put("scaleY", 0);
            values.put("rotation", 0);

            values.put("brandId", 0);
            values.put("textData", "");
            values.put("fontId", 0);
            values.put("colorId", 0);

            values.put("frameId", 0);
            values.put("trimId", 0);
            values.put("trimPath", "");
            values.put("imageFilterId", 0);

            values.put("srcScale", 1.0f);
            long newid = db.insert("collage_items", null, values);
            return newid;
        }
    }

    /**
     * Lists collage headers whose draft column is not 1, newest id first, with id, name, kind and
     * saved flag filled in. Other header fields are left unset.
     */
    public List<ProjectInfo> getCollageList()
    {
        List<ProjectInfo> collageList = new ArrayList<ProjectInfo>();
        synchronized (dbHelper)
        {
            Cursor cursor = null;
            try
            {
                String querySelection = "draft" + " <> 1";
                cursor = dbHelper.getReadableDatabase().query("collage",
                        summaryColumns, querySelection, null, null, null,
                        "_id" + " DESC");
                if (cursor != null)
                {
                    if (cursor.moveToFirst())
                    {
                        int valueIdColumn = cursor
                                .getColumnIndexOrThrow("_id");
                        int keyStrColumn = cursor.getColumnIndexOrThrow("keyStr");
                        int versionColumn = cursor
                                .getColumnIndexOrThrow("version");
                        int draftColumn = cursor
                                .getColumnIndexOrThrow("draft");
                        do
                        {
                            ProjectInfo info = new ProjectInfo();
                            long id = cursor.getLong(valueIdColumn);
                            info.setId(id);
                            String name = cursor.getString(keyStrColumn);
                            info.setName(name);
                            int version = cursor.getInt(versionColumn);
                            info.setKind(version);
                            int draft = cursor.getInt(draftColumn);
                            // Because of the filter above, every listed record ends up with saved
                            // set to false.
                            info.setSaved(draft == 1 ? true : false);
                            collageList.add(info);
                        } while (cursor.moveToNext());
                    }
                }
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            return collageList;
        }
    }


    /**
     * Rebuilds a collage from the autosave table and tmp display images, counting dropped items in
     * counters.
     */
    public CollageDocument loadTempCollage(long id, LoadCounter counters)
    {
        return restoreCollage(id, counters, true);
    }

    /**
     * Starts a new collage. The header is inserted with saved = true, stored as draft = 1, so it
     * stays out of getCollageList and is matched by hasDraft and deleteDrafts. The new id names
     * the collage/<id> image folder.
     */
    public CollageDocument createDraftCollage(String name)
    {
        CollageDocument doc = new CollageDocument();
        ProjectInfo info = new ProjectInfo();
        info.setName(name);
        info.setSaved(true);
        // The record's kind is the installed app version code.
        info.setKind(AppUtils.getPackageVersionCode(CameranCollage.getInstance().getPackageName()));
        saveCollageRecord(info);

        doc.setProject(info);
        
        File imageDir = new File(collageDir, String.valueOf(info.getId()));
        if (!imageDir.exists())
        {
            imageDir.mkdirs();
        }
        return doc;
    }

    /**
     * Reads one header into a ProjectInfo, or returns null when no row has this id. Layout id,
     * frame ratio, template id and photo ids are stored in the path, scale, updatedAt and
     * objectIds fields.
     */
    public ProjectInfo getCollageRecord(long id)
    {
        String querySelection = "_id" + "=" + id;
        ProjectInfo info = null;
        synchronized (dbHelper)
        {
            Cursor cursor = null;
            try
            {
                cursor = dbHelper.getReadableDatabase().query("collage", detailColumns,
                        querySelection, null, null, null, null);
                if (cursor != null && cursor.moveToFirst())
                {
                    info = new ProjectInfo();
                    info.setId(id);
                    info.setName(cursor.getString(cursor.getColumnIndexOrThrow("keyStr")));
                    info.setKind(cursor.getInt(cursor.getColumnIndexOrThrow("version")));
                    int draft = cursor.getInt(cursor.getColumnIndexOrThrow("draft"));
                    info.setSaved(draft == 1 ? true : false);
                    info.setPath(cursor.getString(cursor.getColumnIndexOrThrow("layoutId")));
                    info.setScale(cursor.getFloat(cursor.getColumnIndexOrThrow("layoutFrameRatio")));
                    info.setUpdatedAt(cursor.getLong(cursor.getColumnIndexOrThrow("templateId")));
                    info.setObjectIds(cursor.getString(cursor.getColumnIndexOrThrow("photoIds")));
                    info.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow("canvasWidth")));
                    info.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow("canvasHeight")));
                }
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            return info;
        }
    }

    /**
     * Appends the id and source path of each saved (draft = 0) item of a collage to the given
     * lists. The lists stay parallel when both are given, and either may be null to skip it. No
     * sort order is requested.
     */
    public void getItemSources(long id, List<Long> objectIds, List<String> filePaths)
    {
        synchronized (dbHelper)
        {
            Cursor cursor = null;
            try
            {
                String querySelection = "collageId" + "=" + id
                        + " AND " + "draft" + " = 0";
                cursor = dbHelper.getReadableDatabase().query("collage_items", null,
                        querySelection, null, null, null, null);
                if (cursor != null)
                {
                    if (cursor.moveToFirst())
                    {
                        int valueIdColumn = cursor
                                .getColumnIndexOrThrow("_id");
                        int srcPathColumn = cursor
                                .getColumnIndexOrThrow("srcPath");
                        do
                        {

                            long objectId = -1;
                            String path = "";

                            if (objectIds != null)
                            {
                                objectId = cursor.getLong(valueIdColumn);
                                objectIds.add(objectId);
                            }
                            if (filePaths != null)
                            {
                                path = cursor.getString(srcPathColumn);
                                filePaths.add(path);
                            }
                        } while (cursor.moveToNext());
                    }
                }
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Autosaves the document into the temp table. It writes no files, and a full save later copies
     * display images into the collage folder.
     */
    public boolean saveTempCollage(CollageDocument doc)
    {
        return writeCollage(doc, true);
    }

    /**
     * Renders the document into a JPEG at path. The canvas is scaled up to screen width when the
     * requested width is smaller, the default background is stretched over it, and each object is
     * drawn from its source. Returns the save result, or false if the canvas bitmap cannot be
     * allocated. The first non-idle status any object reports is copied into status.
     */
    public boolean exportCollageImage(CollageDocument doc, String path, int width, int height,
            StatusHolder status)
    {
        int screenWidth = ScreenSettings.getInstance().getScreenWidth();
        int resizeWidth = width;
        int resizeHeight = height;
        float scaleRatio = 1;
        // Example: width 720 by 960 on a 1080-wide screen gives a ratio of 1.5 and a canvas of
        // 1080 by 1440. The compound assignment truncates the scaled height to an int.
        if(screenWidth > resizeWidth)
        {
            scaleRatio = (float)screenWidth / (float)resizeWidth;
            resizeWidth = screenWidth;
            resizeHeight *= (float)scaleRatio;
        }
        NoOpLogger.logDebug(logTag, "width: " + resizeWidth + " height:" + resizeHeight + " scale:" + scaleRatio);
        System.gc();
        Bitmap canvasBmp = BitmapUtils.createBitmap(resizeWidth, resizeHeight, Bitmap.Config.ARGB_8888,
                status);
        if (canvasBmp != null)
        {
            Canvas canvas = new Canvas(canvasBmp);
            
            // The background is drawn before the canvas is scaled, so it always fills the full
            // canvas.
            Bitmap defaultBg = BitmapUtils.decodeFile(tmpDir + "/default_bg", null, status);
            if (defaultBg != null)
            {
                Rect src = new Rect(0,0,defaultBg.getWidth(),defaultBg.getHeight());
                canvas.drawBitmap(defaultBg, src, new RectF(0,0,resizeWidth,resizeHeight), null);
                BitmapUtils.recycleBitmap(defaultBg);
            }
            else
            {
                NoOpLogger.logError(logTag, "bgimg createBitmap failed");
                // If "default_bg" cannot be decoded, the canvas is filled with a fixed color
                // instead.
                canvas.drawColor(-328973);
            }

            // Objects are drawn in document coordinates, and the scale maps them onto the enlarged
            // canvas.
            canvas.scale((float) scaleRatio, (float) scaleRatio);

            List<CollageObject> objects = doc.getObjects();

            StatusHolder objStatus = new StatusHolder(0);
            for (CollageObject object : objects)
            {
                // objStatus is reset per object, and it is copied out only while the caller's
                // status is still idle, so the first problem is the one kept.
                StatusHolder.setStatus(objStatus, 0);
                object.drawWithSrc(canvas, scaleRatio, objStatus);
                if (status != null && status.isIdle() && !objStatus.isIdle())
                {
                    StatusHolder.setStatus(status, objStatus.status);
                }
            }

            boolean result = BitmapUtils.saveBitmap(canvasBmp, path, Bitmap.CompressFormat.JPEG);
            System.gc();
            return result;
        }

        NoOpLogger.logError(logTag, "createEmptyBitmap failed");
        return false;
    }
    
    /**
     * Writes the photo's current bitmap as PNG to its tmp display path, where restoreCollage and a
     * full save look for it.
     */
    public boolean saveDisplayImage(PhotoObject photoObject)
    {
        return BitmapUtils.saveBitmap(photoObject.getBitmap(), getDisplayImagePath(photoObject.getId()), Bitmap.CompressFormat.PNG);
    }

    /**
     * Rebuilds a collage from its saved rows and the display images in its folder, counting
     * dropped items in counters.
     */
    public CollageDocument loadCollage(long id, LoadCounter counters)
    {
        return restoreCollage(id, counters, false);
    }

    /**
     * Removes draft headers, plus draft item rows of every collage, including saved collages with
     * reserved rows never written.
     */
    public void deleteDrafts()
    {
        String deleteSelection = "draft=1";
        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("collage", "draft=1", null);
            db.delete("collage_items", deleteSelection, null);
        }
    }

    /**
     * Removes one collage's reserved item rows that a full save has not yet written.
     */
    public void deleteDraftItems(long id)
    {
        String deleteSelection = "collageId" + "=" + id + " AND "
                + "draft" + "=1";
        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("collage_items", deleteSelection, null);
        }
    }

    /**
     * Adds one to the make tally for key, creating the row with makeCount 1 and shareCount 0 the
     * first time. The read and write happen under the same lock.
     */
    public void incrementMakeCount(String key)
    {
        String querySelection = "keyStr" + "= ?";
        String[] args = new String[] { key };
        synchronized (dbHelper)
        {
            Cursor cursor = null;
            try
            {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                cursor = db.query("collage_counts", null, querySelection, args,
                        null, // don't group the rows
                        null, // don't filter by row groups
                        null // The sort order
                        );
                if (cursor == null || !cursor.moveToFirst())
                {
                    ContentValues values = new ContentValues();
                    values.put("keyStr", key);
                    values.put("makeCount", 1);
                    values.put("shareCount", 0);

                    db.insert("collage_counts", null, values);
                }
                else
                {
                    int makeCount = cursor.getInt(cursor
                            .getColumnIndexOrThrow("makeCount"));
                    makeCount++;
                    ContentValues values = new ContentValues();
                    values.put("makeCount", makeCount);
                    db.update("collage_counts", values, querySelection, args);
                }
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Performs the full save: item rows are updated, removed items deleted and unused folder files
     * removed.
     */
    public boolean deleteCollageDraftFlag(CollageDocument doc)
    {
        return writeCollage(doc, false);
    }

    /**
     * Deletes the header and every item row of the collage, then its rendered image and its
     * folder. Autosave rows in the temp table are left alone.
     */
    public void deleteCollage(long id)
    {
        String deleteColagSeclection = "_id" + "=" + id;
        String deleteItemSelection = "collageId" + "=" + id;
        synchronized (dbHelper)
        {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            db.delete("collage", deleteColagSeclection, null);
            db.delete("collage_items", deleteItemSelection, null);
        }
        FileUtils.deleteFile(getCollageImagePath(id));
        FileUtils.deleteFile(getCollageDirPath(id));
    }

    /**
     * Adds one to the share tally for key, mirroring incrementMakeCount with makeCount starting at
     * 0.
     */
    public void incrementShareCount(String key)
    {
        String querySelection = "keyStr" + "= ?";
        String[] args = new String[] { key };
        synchronized (dbHelper)
        {
            Cursor cursor = null;
            try
            {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                cursor = db.query("collage_counts", null, querySelection, args,
                        null, null, null);
                if (cursor == null || !cursor.moveToFirst())
                {
                    ContentValues values = new ContentValues();
                    values.put("keyStr", key);
                    values.put("makeCount", 0);
                    values.put("shareCount", 1);

                    db.insert("collage_counts", null, values);
                }
                else
                {
                    int shareCount = cursor.getInt(cursor
                            .getColumnIndexOrThrow("shareCount"));
                    shareCount++;
                    ContentValues values = new ContentValues();
                    values.put("shareCount", shareCount);
                    db.update("collage_counts", values, querySelection, args);
                }
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
    }

    /**
     * True when any header has draft = 1, such as one made by createDraftCollage.
     */
    public boolean hasDraft()
    {
        boolean hasDraft = false;
        synchronized (dbHelper)
        {
            Cursor cursor = null;
            try
            {
                String querySelection = "draft" + " = 1";
                cursor = dbHelper.getReadableDatabase().query("collage", null,
                        querySelection, null, null, null, null);

                if (cursor != null && cursor.moveToFirst())
                {
                    hasDraft = true;
                }
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
            return hasDraft;
        }
    }

    /**
     * Deletes only .jpg and .png files in tmpDir, which includes every display_<id>.png.
     * "default_bg" has no extension and survives.
     */
    public void deleteCachedImages()
    {
        File dir = new File(tmpDir);
        for (File f : dir.listFiles())
        {
            if (f.exists()
                    && (f.getName().endsWith(".jpg") || f.getName().endsWith(".png")))
            {
                f.delete();
            }
        }
    }

    /**
     * Reads the last id SQLite issued for the "collage" table from sqlite_sequence. It returns 0
     * when no row has been recorded there.
     */
    public long getLastCollageId()
    {
        long lastId = 0;
        synchronized (dbHelper)
        {

            final String[] seqColumns = new String[] { "seq" };
            Cursor cursor = null;
            try
            {
                String querySelection = "name = ?";
                String[] args = new String[] { "collage" };
                cursor = dbHelper.getReadableDatabase().query("sqlite_sequence", seqColumns,
                        querySelection, args, null, null, null);
                if (cursor != null && cursor.moveToFirst())
                {
                    lastId = cursor.getLong(cursor.getColumnIndex("seq"));
                }
            }
            finally
            {
                if (cursor != null)
                {
                    cursor.close();
                }
            }
        }
        return lastId;
    }
}
