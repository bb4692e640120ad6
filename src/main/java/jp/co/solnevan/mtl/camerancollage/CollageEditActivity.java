/*
 * Runs the collage editing screen. It opens a new draft for a brand, or reloads a stored or
 * temporarily saved collage, then sizes the canvas and seeds the brand's template assets. After
 * that it answers canvas gestures, footer menu buttons, overlay fragments and dialogs, and most of
 * these callbacks read or change the shared collageDocument, the undo stack actionHistory,
 * selectedPhoto or selectedText, and the flags isEditMode, isTrimMode and isBusy. Confirmations
 * put their pending choice in a field and finish later in onPositiveClick, onNegativeClick or
 * onCancel, keyed by an action code. Background photo loads are counted in loadState, which holds
 * back saving, leaving and template frame taps while any load is pending.
 */
package jp.co.solnevan.mtl.camerancollage;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import jp.co.solnevan.mtl.camerancollage.bitmap.BitmapUtils;
import jp.co.solnevan.mtl.camerancollage.brand.BrandAssetStore;
import jp.co.solnevan.mtl.camerancollage.brand.BrandDatabase;
import jp.co.solnevan.mtl.camerancollage.brand.CollageStore;
import jp.co.solnevan.mtl.camerancollage.collage.BaseTextObject;
import jp.co.solnevan.mtl.camerancollage.collage.BgObject;
import jp.co.solnevan.mtl.camerancollage.collage.CollageObject;
import jp.co.solnevan.mtl.camerancollage.collage.DateTextObject;
import jp.co.solnevan.mtl.camerancollage.collage.ImageObject;
import jp.co.solnevan.mtl.camerancollage.collage.LabelTextObject;
import jp.co.solnevan.mtl.camerancollage.collage.LayoutInfo;
import jp.co.solnevan.mtl.camerancollage.collage.PhotoLayout;
import jp.co.solnevan.mtl.camerancollage.collage.PhotoObject;
import jp.co.solnevan.mtl.camerancollage.collage.PhotoObject.Filter;
import jp.co.solnevan.mtl.camerancollage.collage.StampObject;
import jp.co.solnevan.mtl.camerancollage.collage.TemplateBgObject;
import jp.co.solnevan.mtl.camerancollage.collage.TemplateLayout;
import jp.co.solnevan.mtl.camerancollage.collage.TemplateLayout.TemplatePhotoLayout;
import jp.co.solnevan.mtl.camerancollage.collage.TemplateObject;
import jp.co.solnevan.mtl.camerancollage.collage.TrimImages;
import jp.co.solnevan.mtl.camerancollage.collage.TrimObject;
import jp.co.solnevan.mtl.camerancollage.collage.TrimPath;
import jp.co.solnevan.mtl.camerancollage.collage.filter.TrimFilter;
import jp.co.solnevan.mtl.camerancollage.collage.history.CollageAction;
import jp.co.solnevan.mtl.camerancollage.collage.history.CollageActionHistory;
import jp.co.solnevan.mtl.camerancollage.collage.modifier.AnimationScaleModifier;
import jp.co.solnevan.mtl.camerancollage.fragment.AlertDialogFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.BrandLoadingFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.CanvasSizeFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.CanvasSizeListener;
import jp.co.solnevan.mtl.camerancollage.fragment.CollageBgTemplateFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.CollageEditFooterMenuFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.CollageEditHost;
import jp.co.solnevan.mtl.camerancollage.fragment.DateEditFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.DialogCallback;
import jp.co.solnevan.mtl.camerancollage.fragment.FooterMenuCallback;
import jp.co.solnevan.mtl.camerancollage.fragment.FragmentCallback;
import jp.co.solnevan.mtl.camerancollage.fragment.LoadingCallback;
import jp.co.solnevan.mtl.camerancollage.fragment.LoadingDialogFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.OnBrandAssetSelectedListener;
import jp.co.solnevan.mtl.camerancollage.fragment.OnPageChangedListener;
import jp.co.solnevan.mtl.camerancollage.fragment.PhotoEditFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.PhotoEditListener;
import jp.co.solnevan.mtl.camerancollage.fragment.PhotoMenuFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.PhotoMenuListener;
import jp.co.solnevan.mtl.camerancollage.fragment.PhotoTrimFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.StampSelectorFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.TextEditFragment;
import jp.co.solnevan.mtl.camerancollage.fragment.TextEditListener;
import jp.co.solnevan.mtl.camerancollage.fragment.TrimEditListener;
import jp.co.solnevan.mtl.camerancollage.loader.ProgressTask;
import jp.co.solnevan.mtl.camerancollage.model.CollageDocument;
import jp.co.solnevan.mtl.camerancollage.model.ContentAsset;
import jp.co.solnevan.mtl.camerancollage.model.LayerData;
import jp.co.solnevan.mtl.camerancollage.photopicker.BitmapCache;
import jp.co.solnevan.mtl.camerancollage.photopicker.GalleryManager;
import jp.co.solnevan.mtl.camerancollage.device2.MemoryUtils;
import jp.co.solnevan.mtl.camerancollage.tutorial.TutorialManager;
import jp.co.solnevan.mtl.camerancollage.util.AppUtils;
import jp.co.solnevan.mtl.camerancollage.util.BrandRegistry;
import jp.co.solnevan.mtl.camerancollage.util.DeviceInfo;
import jp.co.solnevan.mtl.camerancollage.util.FileUtils;
import jp.co.solnevan.mtl.camerancollage.util.GaEventSender;
import jp.co.solnevan.mtl.camerancollage.util.MixpanelTracker;
import jp.co.solnevan.mtl.camerancollage.util.StatusHolder;
import jp.co.solnevan.mtl.camerancollage.widget.AutoDismissPopup;
import jp.co.solnevan.mtl.camerancollage.widget.CCCanvas;
import jp.co.solnevan.mtl.camerancollage.widget.CCImageView;
import jp.co.solnevan.mtl.camerancollage.widget.ClickGuard;
import jp.co.solnevan.mtl.camerancollage.widget.CollageObjectListener;
import jp.co.solnevan.mtl.camerancollage.widget.TrimCompleteListener;

import qpmt.afgcx.qbechz.R;

/**
 * A single instance is the callback target for the canvas (through setCallback), the footer menu,
 * every overlay fragment and each AlertDialogFragment. Changes coming from all of them meet in the
 * fields below, so those fields have to stay consistent with one another.
 */
public class CollageEditActivity extends FragmentActivity implements View.OnClickListener,
        FooterMenuCallback, CollageEditHost,
        PhotoEditListener, TrimEditListener, OnPageChangedListener, TextEditListener,
        PhotoMenuListener, CanvasSizeListener, OnBrandAssetSelectedListener, DialogCallback,
        LoadingCallback, FragmentCallback, CollageObjectListener, TrimCompleteListener {

    static final String TAG = CollageEditActivity.class.getSimpleName();

    /**
     * Projects whose stored kind is below this value get the line-break notice in
     * showNewLineNoticeIfNeeded. After that check the kind is overwritten with the running package
     * version code.
     */
    private static final int FORMAT_UPDATE_VERSION_CODE = 21;

    /**
     * Wall-clock time of the last resume or the last fold-in. onPause and the save button add now
     * minus this value to runningTimeMsec, then move this value forward to now so that no interval
     * is counted twice.
     */
    private long resumeTimeMsec;

    /**
     * Accumulated foreground editing time in milliseconds, sent as the GA value on save and
     * carried across re-creation under key_running_time_msec. Example: resumed at 10000 and saved
     * at 25000 adds 15000 and moves resumeTimeMsec to 25000; a pause at 40000 then adds only
     * another 15000.
     */
    private long runningTimeMsec;

    // スタンプの選択位置
    private int brandStampPosition;

    /**
     * Together with brandStampPosition, remembers the last page shown in each stamp pager.
     * onPageChanged updates both, onAddStamp passes them to a new StampSelectorFragment, and
     * onSaveInstanceState keeps them across re-creation.
     */
    private int standardStampPosition;

    /**
     * Slid out while the edit or trim overlay is open, and slid back in when either one is
     * cancelled.
     */
    private View headerLayout;

    CollageEditFooterMenuFragment footerMenuFragment;

    /**
     * Supplies the brand's LayerData, by id for a new collage and by key for a stored one, and
     * persists the brand once its templates have been seeded.
     */
    private BrandDatabase brandDataStore;

    /**
     * Holds the brand's content assets. Template, background and stamp placement all go through
     * findById and loadBitmap on this store.
     */
    private BrandAssetStore templateStore;

    CCCanvas canvas;

    /**
     * Creates, loads, temporarily saves and deletes collages, and hands out the database id of
     * each new item through insertItem.
     */
    CollageStore collageStorage;

    CollageDocument collageDocument;

    /**
     * Undo stack. Entries are pushed when a text, date or stamp object is added and when a
     * non-template photo reports a modification; undoLastAction pops them, and a template change
     * clears the whole stack.
     */
    CollageActionHistory actionHistory;

    /**
     * Set by onObjectAdded only when an already selected photo is reported again and no
     * PhotoMenuFragment is open. The photo menu actions (cut, edit, to background) work on it and
     * do nothing while it is null.
     */
    PhotoObject selectedPhoto;

    /**
     * Label or date object last confirmed as selected. removeEmptyLabel inspects it, and the tap
     * handlers compare against it to decide whether to open or close the text overlays.
     */
    private BaseTextObject selectedText;

    // コラージュ中のブランド
    LayerData brand;

    // テンプレートレイアウト用のレイアウトインデックス
    int targetTemplateLayoutIndex;

    // テンプレートのID
    private long pendingTemplateId;

    // ダイアログ12で切り替えるキャンバスの形
    private boolean pendingSquare;

    // テキスト編集画面を開いている状態
    private boolean isLabelOverlayOpen;

    // トリミングモードの状態
    boolean isTrimMode;

    // 編集モードの状態
    boolean isEditMode;

    // テンプレートの画像をダウンロード中の状態
    private boolean isTemplateFragmentShown;

    /**
     * Reentrance guard for undoLastAction and canSwitchSquare. While it is set, the save button,
     * the back key and the save dialog's answers are all ignored.
     */
    boolean isBusy;

    /**
     * True only for a draft created in mode 1; it is passed to LayoutArrangeTask whenever the
     * screen is left without an explicit save.
     */
    boolean isTemporaryCollage;

    /**
     * True between onResume and onPause. Download failure dialogs appear immediately only while it
     * is set; otherwise they are deferred through pendingDownloadError.
     */
    boolean isResumed;

    /**
     * Counts pending photo loads and load failures. Any positive loadingCount blocks the save
     * button, the back key and template frame taps, and after a collage load errorCount and
     * outOfMemoryCount choose the error toast.
     */
    LoadCounter loadState = new LoadCounter();

    boolean isNewBrand = false;

    /**
     * Hint popup shown by onObjectFocused; the back key dismisses it before doing anything else.
     */
    private AutoDismissPopup tutorialPopup = null;

    /**
     * Set when a material download fails while the activity is paused; onResumeFragments shows the
     * dialog and clears the flag.
     */
    private boolean pendingDownloadError = false;

    @Override
    public void onClick(View view) {
        // 二度押し防止
        if (ClickGuard.canClick()) {
            // ClickGuard filters out rapid repeated taps before the view id is dispatched.
            switch (view.getId()) {
                case R.id.btn_undo:
                    undoLastAction();
                    break;
                case R.id.btn_edit_close:
                    onBackPressed();
                    break;
                case R.id.btn_edit_save:
                    // Saving needs all of the following: no active touch on the canvas, at least
                    // one non-template object left after empty new labels are dropped, no pending
                    // photo load, and isBusy clear. If any of these fails, the tap is ignored
                    // without feedback.
                    if (!canvas.hasActiveTouch()) {
                        // 空のテキストがあったら削除する
                        removeEmptyLabel();
                        // 何もなかったら保存しない
                        if (collageDocument.hasNonTemplateObjects() && loadState.loadingCount <= 0 && !isBusy) {
                            // メモリ解放
                            System.gc();
                            // 保存を実行
                            new SaveCollageTask(this, true).execute();
                            // Elapsed foreground time is folded in before the GA event, so the
                            // value sent includes the current session and the next onPause does
                            // not count it again.
                            long now = System.currentTimeMillis();
                            runningTimeMsec += now - resumeTimeMsec;
                            resumeTimeMsec = now;
                            // GA
                            GaEventSender.sendEvent("canvas", "push_save", brand.getName(),
                                    runningTimeMsec);
                        }
                    }

                    break;
            }
        }
    }

    /**
     * The intent's "frag" extra selects the mode: 1 creates a draft for the brand_id brand and
     * opens the canvas size picker, and 2 loads the collage_id collage. A saved bundle with a
     * positive key_collage_id forces mode 2 from the temporary copy. Any other mode, a missing
     * brand or a collage that cannot be loaded finishes the activity before tracking, the undo
     * history and the template store are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_collage_edit);

        EasyTracker.getInstance().activityStart(this);

        headerLayout = findViewById(R.id.header_layout);

        // The close button is hidden, so leaving the screen goes through onBackPressed.
        findViewById(R.id.btn_edit_close).setVisibility(View.GONE);
        findViewById(R.id.btn_edit_save).setOnClickListener(this);

        findViewById(R.id.btn_undo).setOnClickListener(this);

        canvas = (CCCanvas) findViewById(R.id.collage_canvas);
        // From here on the canvas reports gestures to this activity's CollageObjectListener
        // methods.
        canvas.setCallback(this);

        footerMenuFragment = (CollageEditFooterMenuFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment_collage_edit_footer_menu);

        Intent intent = getIntent();
        // Without an intent there is nothing to open, so the activity finishes at once.
        if (intent == null) {
            finish();
        } else {
            // テンポラリのキャッシュをクリア
            BitmapCache.clearCache();
            System.gc();

            brandDataStore = new BrandDatabase(getApplicationContext());
            collageStorage = new CollageStore(getApplicationContext());

            // ダウンロードエラー関連のダイアログは残さない
            Fragment f = getSupportFragmentManager().findFragmentByTag(
                    AlertDialogFragment.TAG);
            // Dialogs under these tags may have been brought back by the fragment manager from a
            // previous instance. They are closed with state loss allowed.
            if (f != null && f instanceof AlertDialogFragment) {
                ((AlertDialogFragment) f).dismissAllowingStateLoss();
            }

            f = getSupportFragmentManager().findFragmentByTag(
                    LoadingDialogFragment.TAG);
            if (f != null && f instanceof LoadingDialogFragment) {
                ((LoadingDialogFragment) f).dismissAllowingStateLoss();
            }

            // isRestored marks a start from a bundle. It chooses loadTempCollage over loadCollage,
            // reapplies the saved session fields and suppresses the download overlay.
            boolean isRestored = false;
            int frag = intent.getIntExtra("frag", 0);
            long collageId = intent.getLongExtra("collage_id", 0);

            // 再開
            if (savedInstanceState != null) {
                // The saved id replaces collageId in every case, but only a positive id switches
                // the mode to 2; otherwise the intent's frag stays in effect.
                long restorCollageId = savedInstanceState.getLong("key_collage_id", 0);
                collageId = restorCollageId;
                if (restorCollageId > 0) {
                    frag = 2;
                    isRestored = true;
                }
            }

            switch (frag) {
                case 1: {
                    // Only mode 1 sets isNewBrand and isTemporaryCollage to true.
                    isNewBrand = true;
                    // 仮保存有効フラグ
                    isTemporaryCollage = true;

                    // The brand id defaults to -1 when the extra is absent. If findById then
                    // returns null, the activity closes.
                    long brandId = intent.getLongExtra("brand_id", -1);
                    brand = brandDataStore.findById(brandId);
                    if (brand == null) {
                        // とりあえずは閉じる
                        finish();
                        return;
                    }

                    // 新規コラージュのデータ登録
                    collageDocument = collageStorage.createDraftCollage(brand.getName());
                    // applyCanvasSize(false) gives the draft the 640 by 960 default until the user
                    // picks a shape.
                    canvas.setCollageData(collageDocument);
                    // キャンバスサイズ
                    applyCanvasSize(false);

                    // キャンバスサイズの選択画面を開く
                    if (getSupportFragmentManager().findFragmentByTag(
                            CanvasSizeFragment.TAG) == null) {
                        // The picker is added only when none is attached already, because after
                        // re-creation the fragment manager restores it. Its choice arrives in
                        // onCanvasSizeSelected, and a back press while it is on top deletes the
                        // draft.
                        CanvasSizeFragment fragment = CanvasSizeFragment.newInstance();
                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.add(R.id.fragment_overlay, fragment, CanvasSizeFragment.TAG);
                        ft.commit();
                    }

                    break;
                }
                case 2: {
                    isTemporaryCollage = false;

                    // The counters are cleared before loading so that errorCount and
                    // outOfMemoryCount describe only this load; they are cleared again after the
                    // toast.
                    loadState.reset();
                    // コラージュを復元する
                    if (isRestored) {
                        collageDocument = collageStorage.loadTempCollage(collageId, loadState);
                    } else {
                        collageDocument = collageStorage.loadCollage(collageId, loadState);
                    }

                    if (collageDocument == null) {
                        // とりあえず閉じる
                        finish();
                        return;
                    }
                    // Restoring reapplies the unsaved session: the dirty flag, the template frame
                    // index waiting for a picked photo, the deletions, the running time and both
                    // stamp pager positions. Each deletion is rebuilt as an empty object carrying
                    // the saved id so that removeObject can match it.
                    if (isRestored) {
                        // 終了時に仮保存されたコラージュから復元
                        boolean isUpdated = savedInstanceState.getBoolean(
                                "key_is_data_updated", false);
                        collageDocument.setDirty(isUpdated);
                        targetTemplateLayoutIndex = savedInstanceState.getInt(
                                "key_target_temlate_layout_index", 0);
                        long[] delItems = savedInstanceState.getLongArray("key_delete_items");
                        if (delItems != null && delItems.length > 0) {
                            for (int i = 0; i < delItems.length; i++) {
                                CollageObject del = CollageObject.newEmptyObject(delItems[i]);
                                collageDocument.removeObject(del);
                            }
                        }
                        runningTimeMsec = savedInstanceState.getLong("key_running_time_msec", 0L);
                        brandStampPosition = savedInstanceState.getInt(
                                "key_brand_stamp_postion", 0);
                        standardStampPosition = savedInstanceState.getInt(
                                "key_standard_stamp_postion", 0);

                    }

                    // 読み込みエラー表示
                    if (loadState.errorCount > 0 || loadState.outOfMemoryCount > 0) {
                        // The toast appears if anything failed. Out-of-memory is reported in
                        // preference to the generic error when both counts are positive.
                        String errorMsg = CameranCollage.getInstance().getString(
                                loadState.outOfMemoryCount > 0 ? R.string.out_of_memory : R.string.error);
                        Toast.makeText(
                                CameranCollage.getInstance(),
                                CameranCollage.getInstance().getString(
                                        R.string.load_collage_failed, errorMsg), Toast.LENGTH_SHORT)
                                .show();
                    }
                    loadState.reset();

                    // The brand is found by the project's name through findByKey, while mode 1
                    // creates its draft from brand.getName(). If no brand matches, the screen
                    // closes.
                    brand = brandDataStore.findByKey(collageDocument.getProject().getName());
                    if (brand == null) {
                        // とりあえずは閉じる
                        finish();
                        return;
                    }

                    // The shape comes from the stored size, so a 640 by 640 project reopens square
                    // and any other size reopens as 640 by 960. The line-break notice check that
                    // follows runs only for collages loaded in this mode.
                    applyCanvasSize(collageDocument.getProjectWidth() == collageDocument
                            .getProjectHeight());
                    canvas.setCollageData(collageDocument);

                    // 既存コラージュのみの判定
                    showNewLineNoticeIfNeeded();
                    break;
                }
                default: {
                    // モード間違いなので抜ける
                    finish();
                    return;
                }
            }

            // トラッキング情報送信
            HashMap<String, String> props = new HashMap<String, String>();
            props.put("collage_brand_name", brand.getName());
            MixpanelTracker.getInstance().track("active_screen_edit",
                    props);

            actionHistory = new CollageActionHistory(getApplicationContext());

            // テンプレートストアを生成
            templateStore = new BrandAssetStore(
                    getApplicationContext());

            // loadTemplateItems turns enabled off and saves the brand, so seeding runs once per
            // brand rather than on every open.
            if (brand.isEnabled()) {
                // テンプレートのデータを追加する
                loadTemplateItems();
            }

            // ダウンロード中のプログレス表示
            Fragment loadingFrag = getSupportFragmentManager().findFragmentByTag(
                    BrandLoadingFragment.TAG);
            // A loading overlay restored from a previous instance is removed before deciding
            // whether a new one is needed.
            if (loadingFrag != null) {
                getSupportFragmentManager().beginTransaction().remove(loadingFrag)
                        .commitAllowingStateLoss();
            }
            // The overlay appears only on a fresh start while some brand asset is still not
            // downloaded. isTemplateFragmentShown then blocks the back key until onComplete,
            // onFailed or onCancelled clears it.
            if (!isRestored && templateStore.hasNotDownloaded(brand.getName())) {
                BrandLoadingFragment fragment = BrandLoadingFragment.newInstance(brand.getName(),
                        this);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                ft.add(R.id.fragment_overlay, fragment, BrandLoadingFragment.TAG);
                ft.commit();
                isTemplateFragmentShown = true;
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Keys are written only when saveTempCollage succeeds; otherwise the bundle has no
     * key_collage_id and onCreate falls back to the intent's mode. Removed objects are stored as a
     * plain id array: removed objects with ids 5 and 9 become {5, 9} and are removed again by id
     * on restore.
     */
    @Override
    protected void onSaveInstanceState(Bundle outstate) {
        super.onSaveInstanceState(outstate);
        // 一時的な保存
        if (collageDocument != null && collageStorage != null
                && collageStorage.saveTempCollage(collageDocument)) {
            // コラージュIDだけ保持
            outstate.putLong("key_collage_id", collageDocument.getProjectId());
            // 更新されたかどうかを処理するためのデータも保存
            outstate.putBoolean("key_is_data_updated", collageDocument.isDirty());

            // テンプレートレイアウトの位置も保持しておく（画像の差し替えで使用）
            outstate.putInt("key_target_temlate_layout_index", targetTemplateLayoutIndex);
            // 削除リストも保持しておく
            List<CollageObject> removedObjects = collageDocument.getRemovedObjects();
            if (removedObjects != null && removedObjects.size() > 0) {
                int size = removedObjects.size();
                long[] delItems = new long[removedObjects.size()];
                for (int i = 0; i < size; i++) {
                    delItems[i] = removedObjects.get(i).getId();
                }
                outstate.putLongArray("key_delete_items", delItems);
            }
            outstate.putLong("key_running_time_msec", runningTimeMsec);
            // スタンプの選択位置を保存
            outstate.putInt("key_brand_stamp_postion", brandStampPosition);
            outstate.putInt("key_standard_stamp_postion", standardStampPosition);
        }
    }

    /**
     * Drops the document reference and releases ClickGuard's hold on the root view before
     * requesting a collection.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        collageDocument = null;

        ClickGuard.release(findViewById(R.id.activity_root));

        System.gc();
    }

    /**
     * isResumed is cleared first, so any download callback arriving from now on defers its dialog.
     * The foreground interval is then added to runningTimeMsec.
     */
    @Override
    protected void onPause() {
        isResumed = false;

        super.onPause();
        long now = System.currentTimeMillis();
        runningTimeMsec += now - resumeTimeMsec;
        resumeTimeMsec = now;
    }

    @Override
    protected void onResume() {
        isResumed = true;

        super.onResume();
        // GalleryManager is reloaded on every resume, and the running timer restarts from the
        // current time.
        GalleryManager.getInstance().reload();

        resumeTimeMsec = System.currentTimeMillis();
    }

    /**
     * Runs after fragments have resumed. When no download is active it removes a stale loading
     * overlay, and it shows any download failure that arrived while the activity was paused.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();

        // ダウンロード中のプログレス表示
        if (!isTemplateFragmentShown) {
            Fragment loadingFrag = getSupportFragmentManager().findFragmentByTag(
                    BrandLoadingFragment.TAG);
            if (loadingFrag != null) {
                getSupportFragmentManager().beginTransaction().remove(loadingFrag)
                        .commitAllowingStateLoss();
            }
        }

        if (pendingDownloadError) {
            AlertDialog alertDialog = new AlertDialog.Builder(this).setMessage(
                    getString(R.string.dialog_message_material_downlaod_failed,
                            brand.getTag()))
                    .setPositiveButton(R.string.ok, null).create();
            alertDialog.show();
            pendingDownloadError = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        EasyTracker.getInstance().activityStop(this);
    }

    /**
     * The order matters. The hint popup closes first, then any tutorial, and nothing more happens
     * while a tutorial was just dismissed, a download overlay is up, an operation is busy or
     * photos are loading. In edit or trim mode the key is handed to that overlay, which reports
     * back through onEditCancelled or the trim callbacks.
     */
    @Override
    public void onBackPressed() {
        if (tutorialPopup != null && tutorialPopup.isShowing()) {
            tutorialPopup.dismiss();
            tutorialPopup = null;
        }

        // チュートリアル表示中・ダウンロード中・処理中は何もしない
        if (!TutorialManager.dismissTutorial(this) && !isTemplateFragmentShown && !isBusy
                && loadState.loadingCount <= 0) {
            if (isEditMode) {
                Fragment f = getSupportFragmentManager().findFragmentById(
                        R.id.fragment_overlay);
                if (f != null && f instanceof PhotoEditFragment) {
                    ((PhotoEditFragment) f).cancelEdit();
                }
            } else if (isTrimMode) {
                Fragment f = getSupportFragmentManager().findFragmentById(
                        R.id.fragment_overlay);
                if (f != null && f instanceof PhotoTrimFragment) {
                    ((PhotoTrimFragment) f).finishEditing();
                }
            } else {
                Fragment f = getSupportFragmentManager().findFragmentById(
                        R.id.fragment_overlay);
                // A canvas size picker still on top means a new draft was never sized, so its
                // collage row is deleted and the activity closes.
                if (f != null && f instanceof CanvasSizeFragment) {
                    dismissOverlayFragment();
                    collageStorage.deleteCollage(collageDocument.getProjectId());
                    super.onBackPressed();
                } else if (!dismissOverlayFragment()) {
                    // With real content, the save dialog (action 10) decides: yes saves through
                    // onPositiveClick, and no runs LayoutArrangeTask through onNegativeClick.
                    // While the canvas is busy no dialog is shown, so the key has no effect.
                    if (collageDocument.hasNonTemplateObjects()) {
                        // 保存確認
                        if (!canvas.isBusy()) {
                            AlertDialogFragment fragment = AlertDialogFragment.newInstance(
                                    AlertDialogFragment.DIALOG_TYPE_POSITIVE_RIGHT,
                                    10,
                                    getString(R.string.confirm_save),
                                    getString(R.string.yes),
                                    getString(R.string.no));
                            fragment.show(getSupportFragmentManager(), AlertDialogFragment.TAG);
                        }
                    } else {
                        // With only template, background or no objects, nothing is asked. A dirty
                        // document still goes through LayoutArrangeTask, a clean one is deleted,
                        // and the activity closes in both cases.
                        if (hasUnsavedChanges()) {
                            new LayoutArrangeTask(this, isTemporaryCollage).execute();
                        } else {
                            collageStorage.deleteCollage(collageDocument.getProjectId());
                        }
                        super.onBackPressed();
                    }
                }
            }
        }
    }

    /**
     * True exactly when the document's dirty flag is set.
     */
    private boolean hasUnsavedChanges() {
        boolean isUpdated = false;
        // データの判定
        if (collageDocument.isDirty()) {
            isUpdated = true;
        }
        return isUpdated;
    }

    /**
     * Shows a non-cancelable notice for projects below FORMAT_UPDATE_VERSION_CODE that contain
     * label text, then stamps the project kind with the current package version code.
     */
    private void showNewLineNoticeIfNeeded() {
        if (collageDocument.getProject().getKind() < FORMAT_UPDATE_VERSION_CODE
                && collageDocument.hasLabelText()) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.notice)
                    .setMessage(R.string.dialog_message_text_new_line)
                    .setPositiveButton(R.string.ok, null).setCancelable(false).create()
                    .show();
        }

        // 編集情報、最終的なバージョンコードをセット
        int verCode = AppUtils.getPackageVersionCode(CameranCollage.getInstance().getPackageName());
        collageDocument.getProject().setKind(verCode);
    }

    /**
     * テンプレートのデータを読み込む
     */
    private void loadTemplateItems() {
        List<ContentAsset> items = new ArrayList<ContentAsset>();

        String brandName = brand.getName();

        Set<String> existKeys = templateStore.getTypeNameKeys(brandName);

        // The five grids map by position to asset types 1 to 5, and each grid holds one row per
        // tag. Items in row 0 get sort 0, while any later row uses its own first entry as the sort
        // value for all of its items. Example: row 2 = {12, 3, 5} yields names 12, 3 and 5, each
        // with sort 12.
        int[][][] gridItems = new int[][][] {
                brand.getGrid1(),
                brand.getGrid2(),
                brand.getGrid3(),
                brand.getGrid4(),
                brand.getGrid5()
        };

        int[] gridTypes = new int[] {
                1,
                2,
                3,
                4,
                5
        };

        for (int i = 0; i < gridItems.length; i++) {
            int type = gridTypes[i];
            int[][] gridItem = gridItems[i];
            // A missing grid or an empty row is skipped without error.
            if (gridItem == null) {
                continue;
            }
            for (int tag = 0; tag < gridItem.length; tag++) {
                int[] tagItems = gridItem[tag];
                if (tagItems == null || tagItems.length <= 0) {
                    continue;
                }
                int sort = tag > 0 ? tagItems[0] : 0;
                for (int j = 0; j < tagItems.length; j++) {
                    int name = tagItems[j];
                    ContentAsset item = createTemplateItemIfAbsent(existKeys, brandName,
                            type, sort, name);
                    if (item != null) {
                        items.add(item);
                    }
                }
            }
        }

        // All new items are written in one call; then the brand's enabled flag is cleared and the
        // brand is saved.
        templateStore.saveAll(items);

        // 有効フラグを無効にして保存
        brand.setEnabled(false);
        brandDataStore.save(brand);
    }

    /**
     * Builds the key from the type, a hyphen and the name zero-padded to three digits, so type 2
     * and name 7 give "2-007". An existing key returns null, and the caller adds nothing.
     * Otherwise BrandRegistry builds the asset when it reports it available; if not, a placeholder
     * is created with location 2, marked as not downloaded.
     */
    private static ContentAsset createTemplateItemIfAbsent(Set<String> existKeys,
            String brandName, int type, int sort, int name) {
        ContentAsset item = null;
        String nameStr = String.format(Locale.US, "%03d", name);
        String key = String.format(Locale.US, "%d-%s", type, nameStr);
        if (!existKeys.contains(key)) {
            if (BrandRegistry.isAssetAvailable(brandName, type, name)) {
                item = BrandRegistry.createBrandAsset(brandName, type, sort, name);
            } else {
                // 空のデータを作成
                item = new ContentAsset();
                item.setKeyStr(brandName);
                item.setType(type);
                item.setPresentSort(sort);
                item.setLocation(2);
                item.setName(nameStr);
                item.setDownloaded(false);
            }
        }
        return item;
    }

    /**
     * A pending layout is undone before anything in history: its placed and temporary photos are
     * cleared, the layout is dropped, and the call ends there. Only when no layout exists is one
     * history entry popped, and entries that can no longer apply are still consumed. isBusy
     * brackets every exit path to block reentry.
     */
    private void undoLastAction() {
        if (isBusy) {
            return;
        }
        isBusy = true;

        LayoutInfo layout = collageDocument.getLayout();
        if (layout != null) {
            // 直前の配置を取り消す
            layout.clearPhotoObject();
            layout.clearTempPhotoObject();
            collageDocument.setLayout(null);
            collageDocument.sortObjects();
            canvas.invalidate();

            isBusy = false;
            return;
        } else if (actionHistory.count() == 0) {
            isBusy = false;
            return;
        }

        CollageAction action = actionHistory.pop();
        switch (action.getActionType()) {
            // Modify entries restore position, scale and rotation on the object with the recorded
            // id. A missing object or a template photo consumes the entry without any change.
            case CollageAction.ACTION_TYPE_MODIFY: {
                // 位置・拡大率・回転を戻す
                CollageObject target = collageDocument.findObjectById(action
                        .getTargetCollageObjectId());
                if (target == null) {
                    break;
                }
                if (target instanceof PhotoObject && ((PhotoObject) target).isTemplate()) {
                    break;
                }
                target.setPos(action.getX(), action.getY());
                target.setScale(action.getScaleX(), action.getScaleY());
                target.setRotation(action.getRotation());
                canvas.invalidate();
                break;
            }
            // Trim entries apply only to photos. The recorded filtered image is decoded first; if
            // decoding fails, the entry is gone and the photo stays as it was.
            case CollageAction.ACTION_TYPE_TRIM: {
                // フィルター・トリミングを戻す
                CollageObject target = collageDocument.findObjectById(action
                        .getTargetCollageObjectId());
                if (target == null || !(target instanceof PhotoObject)) {
                    break;
                }
                PhotoObject photo = (PhotoObject) target;

                Bitmap bitmap = BitmapUtils
                        .decodeFile(action.getFilteredImagePath(), null, null);
                if (bitmap != null) {
                    photo.setBitmap(bitmap);
                    // TRIM_ID_PATH rebuilds a path trim from its params. TRIM_ID_NONE removes the
                    // trim. A positive id rebuilds an image mask trim. If the source or mask bitmap
                    // cannot be made, the undo stops part way with the bitmap already swapped.
                    if (action.getTrimId() == TrimFilter.TRIM_ID_PATH) {
                        Bitmap src = photo.getDisplaySrcImage(null);
                        if (src == null) {
                            break;
                        }
                        TrimFilter filter = new TrimFilter(
                                TrimPath.fromParam(action
                                        .getTrimParam()), src.getWidth(),
                                src.getHeight());
                        photo.removeTrimFilter();
                        photo.addFilter(filter);
                    } else if (action.getTrimId() == TrimFilter.TRIM_ID_NONE) {
                        photo.removeTrimFilter();
                    } else if (action.getTrimId() > 0) {
                        String trimImageName = TrimImages.getTrimImageName(
                                getApplicationContext(),
                                action.getTrimId());
                        TrimFilter filter = new TrimFilter(null,
                                action.getTrimId(),
                                trimImageName, action.getTrimParam());
                        Bitmap trimImage = TrimImages
                                .getTrimImage(
                                        getApplicationContext(),
                                        action.getTrimId());
                        if (trimImage != null) {
                            TrimObject trimObj = new TrimObject(filter.getX(),
                                    filter.getY(), trimImage);
                            trimObj.setScale(filter.getScaleX(), filter.getScaleY());
                            trimObj.setRotation(filter.getRotation());

                            Bitmap src = photo.getDisplaySrcImage(null);
                            if (src == null) {
                                break;
                            }

                            Bitmap processed = BitmapUtils
                                    .createBitmap(src.getWidth(),
                                            src.getHeight(),
                                            Bitmap.Config.ARGB_8888, null);
                            if (processed == null) {
                                break;
                            }

                            Canvas c = new Canvas(processed);
                            trimObj.drawTrimImage(c);
                            filter.setMaskImage(processed);
                            trimObj.dispose();

                            photo.removeTrimFilter();
                            photo.addFilter(filter);
                        }
                    }
                    // Once the bitmap and trim are restored, the full geometry (position, scale,
                    // rotation, centre, offset and size) is reset from the entry, and the display
                    // image is written back to storage.
                    photo.setPos(action.getX(), action.getY());
                    photo.setScale(action.getScaleX(), action.getScaleY());
                    photo.setRotation(action.getRotation());
                    photo.setCenterPos(action.getCenterX(), action.getCenterY());
                    photo.setOffset(action.getOffsetX(), action.getOffsetY());
                    photo.setSize(action.getWidth(), action.getHeight());
                    collageStorage.saveDisplayImage(photo);

                    canvas.invalidate();
                }
                break;
            }
        }

        isBusy = false;
    }

    /**
     * Refuses new items when available heap is below 1 MiB (1048576 bytes) and shows a toast.
     * Every add, menu and picker path checks this first.
     */
    private boolean canAddItem() {
        if (MemoryUtils.getAvailableHeap() < 1048576L) {
            MemoryUtils.showToast(getApplicationContext(), R.string.coudnt_add_item);
            return false;
        }
        return true;
    }

    void slideOutHeader() {
        // ヘッダーを隠す
        Animation anime = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.top_out);
        headerLayout.startAnimation(anime);
    }

    void slideInHeader() {
        // ヘッダーを表示する
        Animation anime = AnimationUtils.loadAnimation(getApplicationContext(),
                R.anim.top_in);
        headerLayout.startAnimation(anime);
    }

    /**
     * Removes whatever sits in the overlay container and returns true only if this call committed
     * a removal; a fragment already being removed yields false. A TextEditFragment first closes
     * its dialog and drops an empty new label. isLabelOverlayOpen is cleared whenever an overlay
     * was present, and commitAllowingStateLoss lets this run after state has been saved.
     */
    boolean dismissOverlayFragment() {
        boolean dismissed = false;
        Fragment f = getSupportFragmentManager().findFragmentById(
                R.id.fragment_overlay);
        if (f != null) {
            // ダイアログだけ先にキャンセルしておく
            if (f instanceof TextEditFragment) {
                ((TextEditFragment) f).dismissTextDialog();

                // 空のテキストがあったら削除する
                removeEmptyLabel();
            }
            if (!f.isRemoving()) {
                dismissed = true;
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.remove(f);
                ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE);
                ft.commitAllowingStateLoss();
            }
            isLabelOverlayOpen = false;
        }
        return dismissed;
    }

    /**
     * 空のテキストがあったら削除するメソッド
     */
    private void removeEmptyLabel() {
        if (selectedText != null && selectedText instanceof LabelTextObject) {
            // テキストが空かつ新規作成
            LabelTextObject text = (LabelTextObject) selectedText;
            if (TextUtils.isEmpty(text.getText())) {
                // LABEL_ID_NONE marks a label that was never saved. Only those are deleted when
                // empty; an emptied label that was already saved stays.
                if (text.getLabelId() == LabelTextObject.LABEL_ID_NONE) {
                    // 空のテキストはコラージュに残さない
                    collageDocument.removeObject(text);
                    selectedText = null;

                    // The text overlay is removed as well, because its label has been deleted.
                    Fragment f = getSupportFragmentManager().findFragmentById(
                            R.id.fragment_overlay);
                    if (f != null && f instanceof TextEditFragment) {
                        // テキスト入力ダイアログを閉じる
                        ((TextEditFragment) f).dismissTextDialog();

                        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                        ft.remove(f).commit();
                    }
                }
            }
        }
    }

    /**
     * With a template in place, dialog 13 asks to delete it: yes removes only template objects,
     * while no or cancel reselects the layout for the current shape. Without a template, a switch
     * to square resets the canvas, and the objects are re-sorted and redrawn either way.
     */
    @Override
    public void onSquareChanged(final boolean isSquare) {
        // テンプレートがあるかないか
        if (collageDocument.getTemplate() != null) {
            // 確認を表示（テンプレート）
            AlertDialogFragment fragment = AlertDialogFragment.newInstance(
                    AlertDialogFragment.DIALOG_TYPE_POSITIVE_RIGHT,
                    13,
                    getString(R.string.confirm_delete_template),
                    getString(R.string.yes),
                    getString(R.string.cancel));
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(fragment, AlertDialogFragment.TAG);
            ft.commitAllowingStateLoss();
        } else {
            if (isSquare) {
                canvas.reset();
            }
            collageDocument.sortObjects();
            canvas.invalidate();
        }
    }

    /**
     * Finishes the confirmation identified by the action code. 10 saves and leaves, 11 clears
     * every object and applies pendingTemplateId, 12 clears every object and applies
     * pendingSquare, and 13 removes only the template.
     */
    @Override
    public void onPositiveClick(int action) {
        switch (action) {
            // The save dialog's yes passes false to SaveCollageTask, whereas the save button
            // passes true.
            case 10: {
                // 保存確認
                if (!isBusy) {
                    // メモリ解放
                    System.gc();

                    // 保存を実行
                    new SaveCollageTask(this, false).execute();

                    // GA
                    GaEventSender.sendEvent("canvas", "cancel",
                            "cancel:yes", null);
                }
                break;
            }
            case 11: {
                // テンプレートの切り替え
                LayoutInfo layout = collageDocument.getLayout();
                if (layout != null) {
                    layout.clearPhotoObject();
                    layout.clearTempPhotoObject();
                    collageDocument.setLayout(null);
                }
                // オブジェクトの削除処理も忘れずに
                List<CollageObject> list = collageDocument.getObjects();
                // Walking from the end keeps the remaining indices valid in case removeObject
                // shrinks this same list.
                for (int i = list.size() - 1; i >= 0; i--) {
                    CollageObject object = list.get(i);
                    collageDocument.removeObject(object);
                }
                Fragment f = getSupportFragmentManager().findFragmentByTag(
                        CollageBgTemplateFragment.TAG);
                if (f != null && f instanceof CollageBgTemplateFragment) {
                    CollageBgTemplateFragment fragment = (CollageBgTemplateFragment) f;
                    // フォトレイアウトを更新
                    fragment.updateTemplateBg(pendingTemplateId);
                    // レイアウトを再選択（全削除）
                    fragment.reloadLayoutPicker();
                }
                // -1 means no template. Otherwise a template is built from the asset: one frame
                // object per TemplatePhotoLayout, drawn with the add_template bitmap, and then the
                // template object is added after its frames.
                if (pendingTemplateId == -1) {
                    // テンプレートなしなので削除して終わり
                    canvas.invalidate();
                } else {
                    ContentAsset item = templateStore.findById(pendingTemplateId);
                    if (item == null) {
                        // テンプレートなしなので削除して終わり
                        canvas.invalidate();
                    } else {
                        Bitmap template = BitmapFactory.decodeResource(getResources(),
                                R.drawable.add_template);

                        Bitmap src = templateStore.loadBitmap(item);
                        TemplateObject templateObj = TemplateObject.newObjecft(pendingTemplateId,
                                item.getFileName(), src);
                        List<TemplatePhotoLayout> layouts = TemplateLayout
                                .getTemplateLayout(item.getName());
                        templateObj.setTemplatePhotoLayout(layouts);
                        // 選択されたテンプレートに合わせてフレームを更新
                        for (TemplatePhotoLayout layout1 : layouts) {
                            TemplateBgObject frameObj = TemplateBgObject
                                    .newObject(layout1, template);
                            collageDocument.addObject(frameObj);
                        }
                        collageDocument.addObject(templateObj);
                    }
                }
                break;
            }
            case 12: {
                // キャンバスサイズの切り替え
                LayoutInfo layout = collageDocument.getLayout();
                if (layout != null) {
                    layout.clearPhotoObject();
                    layout.clearTempPhotoObject();
                    collageDocument.setLayout(null);
                }
                // オブジェクトの削除処理も忘れずに
                List<CollageObject> delList = collageDocument.getObjects();
                for (int i = delList.size() - 1; i >= 0; i--) {
                    CollageObject object = delList.get(i);
                    collageDocument.removeObject(object);
                }

                // 削除後にこの処理を行う（※レイアウト・背景の選択）
                applyCanvasSize(pendingSquare);

                // The canvas is resized only after every object is gone. The picker fragment then
                // receives the new shape, a reselected layout, no template (pendingTemplateId is
                // reset to -1) and BG_ID_NONE for the background.
                Fragment f = getSupportFragmentManager().findFragmentByTag(
                        CollageBgTemplateFragment.TAG);
                if (f != null && f instanceof CollageBgTemplateFragment) {
                    CollageBgTemplateFragment fragment = (CollageBgTemplateFragment) f;

                    fragment.setSquare(pendingSquare);
                    // フォトレイアウトを更新
                    fragment.reloadLayoutPicker();
                    // テンプレート更新
                    pendingTemplateId = -1;
                    fragment.updateTemplateBg(pendingTemplateId);
                    // 背景更新
                    fragment.replaceBgPicker(brand.getName(), BgObject.BG_ID_NONE, pendingSquare);
                }
                break;
            }
            // Photos, texts and stamps stay; only template objects go, and the picker is set to
            // show no template.
            case 13: {
                // テンプレートのみを削除
                collageDocument.removeTemplateObjects();

                // テンプレートIDを削除
                Fragment f = getSupportFragmentManager().findFragmentByTag(
                        CollageBgTemplateFragment.TAG);
                if (f != null && f instanceof CollageBgTemplateFragment) {
                    CollageBgTemplateFragment fragment = (CollageBgTemplateFragment) f;
                    pendingTemplateId = -1;
                    fragment.updateTemplateBg(pendingTemplateId);
                }

                collageDocument.sortObjects();
                canvas.invalidate();
                break;
            }
        }
    }

    /**
     * The save dialog's no leaves without saving through LayoutArrangeTask. A declined template
     * deletion (13) only reselects the layout for the unchanged shape. Dialogs 11 and 12 have no
     * negative handling here, so pendingTemplateId and pendingSquare keep their values.
     */
    @Override
    public void onNegativeClick(int action) {
        switch (action) {
            case 10: {
                // 通常の終了処理をするだけ
                if (!isBusy) {
                    new LayoutArrangeTask(this,
                            isTemporaryCollage).execute();
                    // GA
                    GaEventSender.sendEvent("canvas", "cancel",
                            "cancel:no", null);
                }
                break;
            }
            case 13: {
                // レイアウトの選択をリセットする
                boolean isSquare = canvas.isSquareCanvas();
                refreshLayoutFragment(isSquare);
                break;
            }
        }
    }

    /**
     * Dismissing dialog 13 is handled like answering no; other cancels are ignored.
     */
    @Override
    public void onCancel(int action) {
        switch (action) {
            case 13: {
                // レイアウトの選択をリセットする
                boolean isSquare = canvas.isSquareCanvas();
                refreshLayoutFragment(isSquare);
                break;
            }
        }
    }

    /**
     * Width is always 640, and height is 640 for square and 960 otherwise. The canvas and the
     * document's project size receive the same values, so isSquare true gives 640 by 640 in both.
     */
    private void applyCanvasSize(boolean isSquare) {
        int canvasHeight = isSquare ? 640 : 960;
        canvas.setCanvasSize(640, canvasHeight);
        canvas.invalidate();
        collageDocument.setProjectWidth(640);
        collageDocument.setProjectHeight(canvasHeight);
    }

    /**
     * Returns true when the switch happens at once, and false when it waits for dialog 12 (a
     * template exists) or isBusy was already set. Without a template, the layout picker is
     * refreshed, any background is removed, the background picker is reset to none, and the canvas
     * is resized. GA records the requested shape even when the switch is deferred, but not when it
     * is rejected as busy.
     */
    @Override
    public boolean canSwitchSquare(boolean isSquare) {
        if (isBusy) {
            return false;
        }
        isBusy = true;

        boolean result = false;

        // テンプレートの有無を確認
        if (collageDocument.getTemplate() != null) {
            pendingSquare = isSquare;
            AlertDialogFragment fragment = AlertDialogFragment.newInstance(
                    AlertDialogFragment.DIALOG_TYPE_POSITIVE_RIGHT,
                    12,
                    getString(R.string.confirm_delete_all_items),
                    getString(R.string.yes),
                    getString(R.string.cancel));

            FragmentManager fragmentManager = getSupportFragmentManager();
            fragment.show(fragmentManager,
                    AlertDialogFragment.TAG);
        } else {
            refreshLayoutFragment(isSquare);
            // 背景色／画像を差し替え
            Fragment f = getSupportFragmentManager().findFragmentByTag(
                    CollageBgTemplateFragment.TAG);
            if (f != null && f instanceof CollageBgTemplateFragment) {
                CollageBgTemplateFragment fragment = (CollageBgTemplateFragment) f;
                // 背景色・背景画像のデフォルト選択値を更新
                if (collageDocument.getBackground() != null) {
                    collageDocument.setBackground(null);
                }
                fragment.replaceBgPicker(brand.getName(), BgObject.BG_ID_NONE, isSquare);
            }
            applyCanvasSize(isSquare);
            result = true;
        }
        isBusy = false;

        // GA
        if (isSquare) {
            GaEventSender.sendEvent("canvas", "push_square", "layout", null);
        } else {
            GaEventSender.sendEvent("canvas", "push_rect", "layout", null);
        }

        return result;
    }

    /**
     * Reselects the layout picker for the given shape. The layout id goes to LAYOUT_ID_NONE,
     * pending temporary changes are committed, the temporary position advances, and the picker
     * receives the non-template photo count and the frame width ratio. With no layout, the picker
     * receives 0 photos and a ratio of 0.2.
     */
    private void refreshLayoutFragment(boolean isSquare) {
        // キャンバス切り替え時にレイアウトを再選択
        Fragment f = getSupportFragmentManager().findFragmentByTag(
                CollageBgTemplateFragment.TAG);
        if (f != null && f instanceof CollageBgTemplateFragment) {
            CollageBgTemplateFragment fragment = (CollageBgTemplateFragment) f;
            // フォトレイアウトを更新
            String layoutId = PhotoLayout.LAYOUT_ID_NONE;
            int photoNum = 0;
            float frameWidthRatio = 0.2f;
            // フォトレイアウトのIDをリセットする
            LayoutInfo layout = collageDocument.getLayout();
            if (layout != null) {
                layout.setLayoutId(PhotoLayout.LAYOUT_ID_NONE);
                // 編集状態だったらコミット
                if (layout.isPhotoObjectsChanged()) {
                    layout.updatePhotoOjbectsFromTempObjects();
                }
                // テンポラリを次に進める
                layout.nextPosition(true);
                // 写真情報：枚数・枠幅割合
                List<PhotoObject> photos = collageDocument.getNonTemplatePhotos();
                photoNum = photos != null ? photos.size() : 0;
                frameWidthRatio = layout.getFrameWidthRatio();
            }
            fragment.replaceLayoutPicker(layoutId, photoNum, frameWidthRatio, isSquare);
        }
    }

    /**
     * Only template, background and template frame objects count as replaceable. If nothing else
     * is present, the template may be applied now and true is returned. Otherwise the id is stored
     * in pendingTemplateId, dialog 11 asks to clear everything, and false tells the caller to wait
     * for onPositiveClick.
     */
    @Override
    public boolean canUseTemplate(final long templateId) {
        // テンプレート以外のオブジェクトがあるか確認
        List<CollageObject> list = collageDocument.getObjects();
        boolean hasOtherItem = false;
        for (CollageObject o : list) {
            if (!((o instanceof TemplateObject) || (o instanceof BgObject) || (o instanceof TemplateBgObject))) {
                hasOtherItem = true;
                break;
            }
        }
        if (!hasOtherItem) {
            return true;
        }

        pendingTemplateId = templateId;

        AlertDialogFragment fragment = AlertDialogFragment.newInstance(
                AlertDialogFragment.DIALOG_TYPE_POSITIVE_RIGHT,
                11,
                getString(R.string.confirm_delete_all_items),
                getString(R.string.yes),
                getString(R.string.cancel));

        FragmentManager fragmentManager = getSupportFragmentManager();
        fragment.show(fragmentManager, AlertDialogFragment.TAG);
        // テンプレートの画像は一先ず保留
        return false;
    }

    /**
     * Clearing the history keeps any undo step from reaching across a template change. The old
     * template objects go first, and -1 or an unknown id leaves the collage without a template;
     * otherwise frames and the template object are built the same way as for dialog 11.
     */
    @Override
    public void onTemplateChanged(final long templateId) {
        actionHistory.clear();

        // 前のテンプレートがnullじゃない場合
        if (collageDocument.getTemplate() != null) {
            // テンプレートがあるときのみ削除
            collageDocument.removeTemplateObjects();
        }

        // 背景がnoneの場合は、テンプレートを削除して終わり
        if (templateId == -1) {
            canvas.invalidate();
        } else {
            ContentAsset item = templateStore.findById(templateId);
            if (item != null) {
                Bitmap template = BitmapFactory.decodeResource(getResources(),
                        R.drawable.add_template);

                Bitmap src = templateStore.loadBitmap(item);
                TemplateObject templateObj = TemplateObject.newObjecft(templateId,
                        item.getFileName(), src);
                List<TemplatePhotoLayout> layouts = TemplateLayout
                        .getTemplateLayout(item.getName());
                templateObj.setTemplatePhotoLayout(layouts);
                // 選択されたテンプレートに合わせてフレームを更新
                for (TemplatePhotoLayout layout : layouts) {
                    TemplateBgObject frameObj = TemplateBgObject
                            .newObject(layout, template);
                    collageDocument.addObject(frameObj);
                }
                collageDocument.addObject(templateObj);
            } else {
                // テンプレートなしなので削除して終わり
                canvas.invalidate();
            }
        }
    }

    /**
     * The picker's choice sizes the canvas and closes the overlay, which ends the first-run flow
     * started in mode 1.
     */
    @Override
    public void onCanvasSizeSelected(boolean isSquare) {
        applyCanvasSize(isSquare);
        dismissOverlayFragment();

        // チュートリアルステップ4を出す
        if(!TutorialManager.getStepTwoShown()) {
            // The fourth tutorial step is shown only while step two is not yet marked as shown.
            TutorialManager.showStepFour(this);
        }

        // GA
        if (isSquare) {
            GaEventSender.sendEvent("canvas", "push_square", "start", null);
        } else {
            GaEventSender.sendEvent("canvas", "push_rect", "start", null);
        }
    }

    @Override
    public void onFrameWidthUpdated() {
        canvas.invalidate();
    }

    /**
     * oldPosition selects which pager is updated (1 for brand, 2 for standard) and newPosition is
     * stored as that pager's page; any other value is ignored.
     */
    @Override
    public void onPageChanged(int oldPosition, int newPosition) {
        switch(oldPosition) {
            case 1:
                brandStampPosition = newPosition;
                break;
            case 2:
                standardStampPosition = newPosition;
                break;

            default:
                break;
        }
    }

    @Override
    public void onCancelled() {
        onMaterialDownloadFailed();
    }

    @Override
    public void onFailed() {
        onMaterialDownloadFailed();
    }

    /**
     * Clears the download flag so the back key works again. The alert needs a resumed activity, so
     * while paused it is deferred to onResumeFragments through pendingDownloadError.
     */
    private void onMaterialDownloadFailed() {
        isTemplateFragmentShown = false;
        if (isResumed) {
            dismissOverlayFragment();
            new AlertDialog.Builder(this)
                    .setMessage(
                            getString(R.string.dialog_message_material_downlaod_failed,
                                    brand.getTag()))
                    .setPositiveButton(R.string.ok, null).create().show();
        } else {
            // 再開時に表示する
            pendingDownloadError = true;
        }
    }

    /**
     * On success the overlay is closed only while resumed; otherwise onResumeFragments removes it,
     * since isTemplateFragmentShown is now false.
     */
    @Override
    public void onComplete() {
        isTemplateFragmentShown = false;
        // ダウンロード後に自動的に非表示
        if (isResumed) {
            dismissOverlayFragment();
        }
    }

    @Override
    public void onEditChanged() {
        canvas.invalidate();
    }

    /**
     * Ignored outside edit mode or without a selected photo. The original photo, which was
     * disabled while the editor worked on a copy, is enabled and selected again.
     */
    @Override
    public void onEditCancelled() {
        if (!isEditMode || selectedPhoto == null) {
            return;
        }

        slideInHeader();
        isEditMode = false;

        collageDocument.deselectAll();
        selectedPhoto.setEnable(true);
        selectedPhoto.setSelected(true);

        canvas.invalidate();

        dismissOverlayFragment();
    }

    /**
     * Filters are applied by ProgressTask with a FilterCallback, and only while edit mode is
     * active with a selected photo.
     */
    @Override
    public void onFiltersApplied(Filter[] filters) {
        if (isEditMode && selectedPhoto != null) {
            @SuppressWarnings("unchecked")
            ProgressTask task = new ProgressTask(
                    CollageEditActivity.this,
                    filters, new FilterCallback(
                            CollageEditActivity.this));
            task.execute();
        }
    }

    /**
     * The new trim is applied by ProgressTask with a TrimCallback, and only while trim mode is
     * active with a selected photo.
     */
    @Override
    public void onTrimApplied(TrimFilter newFilter) {
        if (isTrimMode && selectedPhoto != null) {
            @SuppressWarnings("unchecked")
            ProgressTask task = new ProgressTask(
                    CollageEditActivity.this,
                    newFilter, new TrimCallback(
                            CollageEditActivity.this));
            task.execute();
        }

    }

    /**
     * Leaves trim mode, slides the header back in, and hands the selection back to the original
     * photo.
     */
    @Override
    public void onTrimCancelled() {
        if (!isTrimMode) {
            return;
        }

        slideInHeader();
        isTrimMode = false;

        collageDocument.deselectAll();
        selectedPhoto.setEnable(true);
        selectedPhoto.setSelected(true);

        canvas.invalidate();

        dismissOverlayFragment();
    }

    /**
     * Places the hint popup at the object's point. The y value gains the canvas vertical offset,
     * and both coordinates are multiplied by the canvas scale: scale 0.5, object at (320, 400) and
     * offset 0 give (160, 200). The negated half image width and full image height, both scaled,
     * are passed to the popup as offsets, and it dismisses itself after 3000 ms.
     */
    @Override
    public void onObjectFocused(CollageObject object) {
        if (object != null) {
            float scale = canvas.getCanvasScale();
            final float x = object.getX();
            final float y = object.getY() + canvas.getCanvasOffsetY();

            View contentView = getLayoutInflater().inflate(R.layout.popup_tutorial_imageread,
                    (ViewGroup) findViewById(R.id.activity_root), false);
            // チュートリアル画像をレイアウトから取得
            CCImageView tutorialImg = (CCImageView) contentView
                    .findViewById(R.id.tutorial_workspace_imagead_main01);
            // 画像の表示幅・高さを取得
            int imgW = (int) (tutorialImg.getTargetWidth() / 2 * scale);
            int imgH = (int) (tutorialImg.getTargetHeight() * scale);
            tutorialPopup = new AutoDismissPopup(contentView, -imgW, -imgH,
                    3000);
            tutorialPopup
                    .showAtLocation(canvas, Gravity.NO_GRAVITY, (int) (x * scale), (int) (y * scale));
        }
    }

    /**
     * The trim screen gets a copy of the selected photo, made only if its source file exists,
     * while the original stays on the canvas disabled and deselected. If no copy is made, the
     * toast text is chosen by status.isFinished() between out-of-memory and the generic error, and
     * trim mode is not entered.
     */
    @Override
    public void onPhotoCut() {

        if (isTrimMode) {
            return;
        }

        dismissOverlayFragment();

        if (selectedPhoto != null && canAddItem()) {
            StatusHolder status = new StatusHolder(0);
            PhotoObject copy = null;
            if (FileUtils.fileExists(selectedPhoto.getSrcPath())) {
                copy = PhotoObject.copy(selectedPhoto);
                if (copy == null) {
                    StatusHolder.setStatus(status, 4);
                }
            }
            if (copy == null) {
                String errorMessage = CameranCollage.getInstance().getString(
                        R.string.open_photo_trim_failed,

                        CameranCollage.getInstance().getString(
                                status.isFinished() ? R.string.out_of_memory
                                        : R.string.error));

                Toast.makeText(CameranCollage.getInstance(), errorMessage,
                        Toast.LENGTH_SHORT)
                        .show();

                return;
            }

            isTrimMode = true;

            slideOutHeader();

            selectedPhoto.setEnable(false);
            selectedPhoto.setSelected(false);

            canvas.invalidate();

            PhotoTrimFragment fragment = PhotoTrimFragment.newInstance();
            fragment.setPhotoObject(copy);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_overlay, fragment);
            ft.commit();

            GaEventSender.sendEvent("canvas_photo", "push_cut", "", null);
        }
    }

    @Override
    public void onRefresh() {
        canvas.invalidate();
    }

    /**
     * Closes the footer menu, then does nothing more in edit or trim mode. Null clears both
     * selections and the overlay. An object not yet selected is only selected here; selectedPhoto
     * or selectedText is set when the already selected object is reported again. Overlays
     * belonging to that same label or date, and any stamp selector, stay open, and everything else
     * is dismissed.
     */
    @Override
    public void onObjectAdded(CollageObject object) {
        footerMenuFragment.setMenuShown(false);

        if (isEditMode || isTrimMode) {
            return;
        }

        if (object == null) {
            dismissOverlayFragment();
            selectedPhoto = null;
            selectedText = null;
            return;
        } else if (!object.isSelected()) {
            collageDocument.deselectAll();
            object.setSelected(true);
        } else if (object instanceof PhotoObject) {
            selectedPhoto = (PhotoObject) object;

            // フォトメニュー表示中は選択を解除する
            Fragment f = getSupportFragmentManager().findFragmentById(
                    R.id.fragment_overlay);
            // A photo reported while the photo menu is open is not kept as selectedPhoto.
            if (f instanceof PhotoMenuFragment) {
                selectedPhoto = null;
            }
        } else if (object instanceof LabelTextObject) {
            selectedText = (LabelTextObject) object;
        } else if (object instanceof DateTextObject) {
            selectedText = (DateTextObject) object;
        }

        if (object instanceof LabelTextObject) {
            Fragment f = getSupportFragmentManager().findFragmentById(
                    R.id.fragment_overlay);
            if (!(f instanceof TextEditFragment) || object != selectedText) {
                dismissOverlayFragment();
            }
        } else if (object instanceof DateTextObject) {
            Fragment f = getSupportFragmentManager().findFragmentById(
                    R.id.fragment_overlay);
            if (!(f instanceof DateEditFragment) || object != selectedText) {
                dismissOverlayFragment();
            }
        } else if (object instanceof StampObject) {
            Fragment f = getSupportFragmentManager().findFragmentById(
                    R.id.fragment_overlay);
            if (!(f instanceof StampSelectorFragment)) {
                dismissOverlayFragment();
            }
        } else {
            dismissOverlayFragment();
        }
    }

    /**
     * A tap on the selected photo toggles: an open overlay closes, otherwise the photo menu opens
     * if the footer menu is not hidden and memory allows. A tap on the selected date or label
     * opens its editor, or for a label re-shows the dialog of an open TextEditFragment, and
     * isLabelOverlayOpen keeps a second TextEditFragment from being added. A tap on an unselected
     * photo, date or label closes overlays.
     */
    @Override
    public void onObjectTapped(CollageObject object) {
        if (isEditMode || isTrimMode) {
            return;
        }

        if (object instanceof PhotoObject) {
            PhotoObject photo = (PhotoObject) object;
            if (selectedPhoto == null) {
                dismissOverlayFragment();
            } else if (photo == selectedPhoto) {
                Fragment f = getSupportFragmentManager().findFragmentById(
                        R.id.fragment_overlay);
                if (f != null && !f.isRemoving()) {
                    dismissOverlayFragment();
                } else if (!footerMenuFragment.isMenuHidden() && canAddItem()) {
                    // フォトメニューを表示
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.fragment_overlay, PhotoMenuFragment.newInstance(photo.isTemplate()))
                            .commit();
                    GaEventSender.sendEvent("canvas", "push_menu_submenu", "", null);
                }
            } else {
                dismissOverlayFragment();
            }
        } else if (object instanceof DateTextObject) {
            DateTextObject dateObj = (DateTextObject) object;
            if (object == selectedText) {
                Fragment f = getSupportFragmentManager().findFragmentById(
                        R.id.fragment_overlay);
                if (f == null || f.isRemoving() || !(f instanceof DateEditFragment)) {
                    DateEditFragment fragment = DateEditFragment.newInstance();
                    fragment.setDateText(dateObj);

                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.fragment_overlay, fragment, DateEditFragment.TAG)
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
                }
            } else {
                dismissOverlayFragment();
            }
        } else if (object instanceof LabelTextObject) {
            LabelTextObject label = (LabelTextObject) object;
            if (object == selectedText) {
                Fragment f = getSupportFragmentManager().findFragmentById(
                        R.id.fragment_overlay);
                if (f != null && !f.isRemoving() && f instanceof TextEditFragment) {
                    ((TextEditFragment) f).showTextDialog();
                } else if (!isLabelOverlayOpen) {
                    isLabelOverlayOpen = true;

                    TextEditFragment fragment = TextEditFragment.newInstance(brand.getName());
                    fragment.setLabel(label);

                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.fragment_overlay, fragment, TextEditFragment.TAG)
                            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
                }
            } else {
                dismissOverlayFragment();
            }
        } else if (object instanceof TemplateBgObject && loadState.loadingCount <= 0) {
            dismissOverlayFragment();

            TemplatePhotoLayout templatePhotoLayout = ((TemplateBgObject) object)
                    .getTemplatePhotoLayout();
            TemplateObject template = collageDocument.getTemplate();
            if (template != null) {
                PhotoObject photo = template.getPhotoObjectByLayout(templatePhotoLayout);
                if (photo != null) {
                    collageDocument.deselectOthers(photo);
                } else {
                    // 空の枠なので写真を選択する
                    targetTemplateLayoutIndex = template
                            .getTemplatePhotoLayoutIndex(templatePhotoLayout);
                    Intent intent = new Intent(this, PhotoPickerActivity.class);
                    intent.putExtra("pickmode", 1);
                    startActivityForResult(intent, 1);
                    overridePendingTransition(R.anim.right_in, R.anim.left_out);
                }
            }
        }
    }

    /**
     * Text objects move to the front when z-sorting is enabled. On models where
     * DeviceInfo.modelSupported is true, other objects get two 100 ms modifiers whose scale
     * arguments run from 1.0 to 0.8 and from 0.8 back to 1.0, followed by canvas.reset. On other
     * models they move to the front when z-sorting is enabled.
     */
    @Override
    public void onObjectReleased(CollageObject object) {
        if (object == null) {
            return;
        }
        if (object instanceof BaseTextObject) {
            if (object.isZSortEnable()) {
                // 前面に移動
                collageDocument.bringToFront(object);
            }
        } else if (DeviceInfo.modelSupported) {
            ZSortScaleModifier zsortFx = new ZSortScaleModifier(this, 100, 1.0f,
                    1.0f, 0.8f, 0.8f, 100);
            AnimationScaleModifier scaleFx = new AnimationScaleModifier(100, 0.8f,
                    0.8f, 1.0f, 1.0f);

            object.addModifier(zsortFx);
            object.addModifier(scaleFx);
            object.setUpdateing(true);
            canvas.reset();
        } else if (object.isZSortEnable()) {
            // 前面に移動
            collageDocument.bringToFront(object);
        }
    }

    /**
     * Opens the picker in multi pick mode 2 under request 1; onActivityResult then loads each
     * returned uri while memory allows.
     */
    @Override
    public void onAddPhoto() {
        // User action.
        if (canAddItem()) {
            Intent intent = new Intent(this, PhotoPickerActivity.class);
            intent.putExtra("pickmode", 2);
            startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.right_in, R.anim.left_out);

            // GA
            GaEventSender.sendEvent("canvas", "push_menu_photo", "", null);
        }

    }

    /**
     * Removes the object, marks its point on the canvas, and detaches a photo from its container.
     * A template photo leaves the template. A layout photo's slot is set to null, so the slot
     * stays, but only when a layout id is chosen. Any other photo is dropped from the layout's
     * list. Returns false only for null.
     */
    @Override
    public boolean onObjectDoubleTap(CollageObject object) {
        dismissOverlayFragment();

        if (object == null) {
            return false;
        }

        collageDocument.removeObject(object);
        canvas.addTouchPoint(object.getX(), object.getY());

        if (object instanceof PhotoObject) {
            PhotoObject photo = (PhotoObject) object;
            if (photo.isTemplate()) {
                TemplateObject template = collageDocument
                        .getTemplate();
                if (template != null) {
                    template.removePhotoObject(photo);
                }
            } else if (photo.isLayout()) {
                LayoutInfo layout = collageDocument.getLayout();
                if (layout != null && !PhotoLayout.LAYOUT_ID_NONE.equals(layout.getLayoutId())) {
                    layout.replacePhotoObjectToNull(photo);
                }
            } else {
                // レイアウト上にない場合
                LayoutInfo layout = collageDocument.getLayout();
                if (layout != null) {
                    layout.removePhotoObject(photo);
                }
            }
        }
        return true;
    }

    /**
     * Adds a blank centred label at (320, 240) with the id from insertItem and LABEL_ID_NONE, so
     * removeEmptyLabel deletes it if it is left empty. A modify entry is pushed for undo and the
     * text editor opens; isLabelOverlayOpen blocks a second label while one editor is up.
     */
    @Override
    public void onAddText() {
        if (footerMenuFragment.isMenuHidden()) {
            footerMenuFragment.setMenuShown(false);
        }

        // User action.
        if (canAddItem() && !isLabelOverlayOpen) {
            isLabelOverlayOpen = true;

            long id = collageStorage.insertItem(
                    collageDocument.getProjectId(),
                    LabelTextObject.TYPE);

            LabelTextObject label = LabelTextObject
                    .newObject(320, 240, "", BaseTextObject.TEXT_ALIGN_CENTER,
                            LabelTextObject.LABEL_ID_NONE,
                            "", null);
            label.setId(id);
            label.setSelected(true);
            collageDocument.addObject(label);
            // Undo用
            CollageAction action = CollageAction.createModifyAction(label);
            actionHistory.push(action);
            selectedText = label;
            TextEditFragment fragment = TextEditFragment.newInstance(brand
                    .getName());
            fragment.setLabel(label);

            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            ft.add(R.id.fragment_overlay, fragment, TextEditFragment.TAG)
                    .setTransition(
                            FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                    .commit();

            GaEventSender.sendEvent("canvas", "push_menu_text", "", null);
        }

    }

    /**
     * Opens the stamp selector on the remembered pages. The stamp itself is placed later in
     * onBrandAssetSelected.
     */
    @Override
    public void onAddStamp() {
        if (footerMenuFragment.isMenuHidden()) {
            footerMenuFragment.setMenuShown(false);
        }

        // User action.
        if (canAddItem()) {
            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction()
                    .add(R.id.fragment_overlay,
                        StampSelectorFragment.newInstance(brand.getId(), brandStampPosition,
                        standardStampPosition),
                    StampSelectorFragment.TAG)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();

            GaEventSender.sendEvent("canvas", "push_menu_stamp", "", null);
        }
    }

    /**
     * Creates the LayoutInfo on first use and refills its temporary photos from the non-template
     * photos. It then opens the background and template picker with the current background id,
     * layout id, photo count, frame width ratio, template id (-1 if none) and shape. From here on
     * undoLastAction clears this layout before touching history.
     */
    @Override
    public void onAddLayout() {
        if (footerMenuFragment.isMenuHidden()) {
            footerMenuFragment.setMenuShown(false);
        }

        if (canAddItem()) {
            // 現在の背景IDを保持する
            long currentBgId = BgObject.BG_ID_NONE;
            BgObject bg = collageDocument.getBackground();
            if (bg != null) {
                currentBgId = bg.getBgId();
            }
            LayoutInfo layout = collageDocument.getLayout();
            if (layout == null) {
                layout = new LayoutInfo();
                collageDocument.setLayout(layout);
            }
            // レイアウトのサムネイル追加
            layout.clearTempPhotoObject();
            List<PhotoObject> photos = collageDocument.getNonTemplatePhotos();
            for (PhotoObject photo : photos) {
                layout.addTempPhotoObject(photo);
            }
            // 選択されたレイアウトIDを保持
            String layoutId = layout.getLayoutId();
            // 写真情報：枚数・枠幅割合
            int photoNum = photos.size();
            float frameWidthRatio = layout.getFrameWidthRatio();
            // テンプレート情報：IDを保持
            long currentTemlateId = -1;
            TemplateObject template = collageDocument.getTemplate();
            if (template != null) {
                currentTemlateId = template.getTemplateId();
            }
            CollageBgTemplateFragment fragment = CollageBgTemplateFragment.newInstance(
                    currentBgId, layoutId, photoNum, frameWidthRatio,
                    brand.getName(), currentTemlateId, canvas.isSquareCanvas());
            fragment.setLayoutInfo(layout);

            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction()
                    .add(R.id.fragment_overlay, fragment, CollageBgTemplateFragment.TAG)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();
            GaEventSender.sendEvent("canvas", "push_menu_layout", "", null);
        }
    }

    /**
     * Adds a date at (320, 240) with the id from insertItem, pushes a modify entry for undo, and
     * opens DateEditFragment; unlike labels, no empty-text removal applies.
     */
    @Override
    public void onAddDate() {
        if (footerMenuFragment.isMenuHidden()) {
            footerMenuFragment.setMenuShown(false);
        }

        // User action.
        if (canAddItem()) {
            long id = collageStorage.insertItem(
                    collageDocument.getProjectId(),
                    DateTextObject.TYPE);

            DateTextObject dateObj = DateTextObject
                    .newObject(320, 240);
            dateObj.setId(id);
            dateObj.setSelected(true);
            collageDocument.addObject(dateObj);
            // Undo用
            CollageAction action = CollageAction.createModifyAction(dateObj);
            actionHistory.push(action);
            selectedText = dateObj;

            DateEditFragment fragment = DateEditFragment.newInstance();
            fragment.setDateText(dateObj);

            FragmentManager manager = getSupportFragmentManager();
            manager.beginTransaction()
                    .add(R.id.fragment_overlay, fragment, DateEditFragment.TAG)
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commit();

            GaEventSender.sendEvent("canvas", "push_menu_calendar", "", null);
        }
    }

    /**
     * Opening the footer menu closes any overlay and clears every selection.
     */
    @Override
    public void onOpenMenu() {
        dismissOverlayFragment();
        collageDocument.deselectAll();
        GaEventSender.sendEvent("canvas", "push_menu", "", null);
    }

    @Override
    public void onOpenMenuBlank() {
    }

    /**
     * Handles a dropped object. Non-photos, and free photos when no layout id is chosen, move to
     * the back. A free photo dropped inside a layout slot takes that slot, and a photo already
     * there moves to the drop point, is raised and is selected, so the two swap. Drops outside
     * every slot or onto the same photo change nothing, and layout and template photos are never
     * moved here.
     */
    @Override
    public void onObjectChanged(CollageObject object) {
        if (object == null) {
            return;
        } else if (!(object instanceof PhotoObject)) {
            collageDocument.moveToBack(object);
            canvas.invalidate();
        } else {
            PhotoObject photo = (PhotoObject) object;
            if (photo.isLayout() || photo.isTemplate()) {
                // テンプレートの場合は移動しない
            } else {
                LayoutInfo layout = collageDocument.getLayout();
                // LAYOUT_ID_NONE counts as no layout, so the photo is only restacked.
                if (layout == null || PhotoLayout.LAYOUT_ID_NONE.equals(layout.getLayoutId())) {
                    collageDocument.moveToBack(object);
                    canvas.invalidate();
                } else {
                    int index = layout.getContainLayoutRectIndex(photo.getX(), photo.getY());

                    // レイアウトの枠外なら何もしない
                    if (index == LayoutInfo.INVALID_LAYOUT_INDEX) {
                        return;
                    }

                    // 枠に配置されている写真を取得
                    PhotoObject dramPhoto = layout.getPhotoObjectAt(index);

                    // レイアウトには同じ画像を配置しない
                    if (object == dramPhoto) {
                        return;
                    }

                    float dramX = photo.getX();
                    float dramY = photo.getY();

                    // レイアウトの枠内に選択された写真を配置
                    layout.replacePhotoObject(index, photo);

                    if (dramPhoto != null) {
                        // 前面に移動
                        collageDocument.bringToFront(dramPhoto);
                        // 選択状態にする
                        collageDocument.deselectOthers(dramPhoto);

                        // 入れ替えた写真をドロップ位置に移動
                        dramPhoto.setPos(dramX, dramY);
                    }

                    collageDocument.sortObjects();

                    // はみ出す場合は端から戻す
                    if (photo.checkPosition()) {
                        canvas.reset();
                    } else {
                        canvas.invalidate();
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless the object reports itself modified. A non-template photo pushes a modify
     * entry for undo. A stamp reports its scale method to GA as "arrow" for 1, "pinch" for 2, and
     * an empty label for any other nonzero type. A layout photo triggers canvas.reset when
     * checkPosition returns true.
     */
    @Override
    public void onObjectRemoved(CollageObject object) {
        if (object == null || !object.isModified()) {
            return;
        }

        if (object instanceof PhotoObject && !((PhotoObject) object).isTemplate()) {
            CollageAction action = CollageAction.createModifyAction(object);
            actionHistory.push(action);
        }

        if (object instanceof StampObject) {
            if (object.getScaleModifiedType() != 0) {
                String type = "";
                if (object.getScaleModifiedType() == 1) {
                    type = "arrow";
                } else if (object.getScaleModifiedType() == 2) {
                    type = "pinch";
                }
                GaEventSender.sendEvent("canvas_stamp", "use_pinch", type,
                        null);
            }
        }

        if (object instanceof PhotoObject && ((PhotoObject) object).isLayout()) {
            if (((PhotoObject) object).checkPosition()) {
                canvas.reset();
            }
        }
    }

    /**
     * On a square canvas the asset's "square_" prefix is set before loading. The item id is
     * allocated only after the bitmap loads, so a failed load adds no item, and the background is
     * sized to the current canvas.
     */
    @Override
    public void onBgChanged(long bgid) {
        if (canAddItem()) {
            // BG_ID_NONE clears the background, and -1000 opens the photo picker for the
            // background. Any other value is an asset id, and findById must not return null for
            // it.
            if (bgid == BgObject.BG_ID_NONE) {
                collageDocument.setBackground(null);
            } else if (bgid == -1000L) {
                Intent intent = new Intent(this, PhotoPickerActivity.class);
                intent.putExtra("pickmode", 1);
                intent.putExtra("use_mode", 1);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.right_in, R.anim.left_out);
            } else {
                ContentAsset bgAsset = templateStore.findById(bgid);

                if (canvas.isSquareCanvas()) {
                    bgAsset.setPrefix("square_");
                }

                Bitmap src = templateStore.loadBitmap(bgAsset);
                if (src != null) {
                    long id = collageStorage.insertItem(
                            collageDocument.getProjectId(),
                            BgObject.TYPE);
                    BgObject bgObj = BgObject.newObject(
                            canvas.getCanvasWidth(), canvas.getCanvasHeight(),
                            src, bgid,
                            bgAsset.getFileName(), 1.0f, "");
                    if (bgObj != null) {
                        bgObj.setId(id);
                        collageDocument.setBackground(bgObj);
                    }
                }
            }
        }
    }

    /**
     * Replaces the background with the selected photo's display image, keeping its source scale
     * and path and marking it BG_ID_PHOTO. A missing file or a failed decode shows a toast chosen
     * by the status between out-of-memory and the generic error, and only a background that was
     * actually built receives an item id.
     */
    @Override
    public void onPhotoToBg() {
        dismissOverlayFragment();

        if (selectedPhoto != null && canAddItem()) {
            StatusHolder status = new StatusHolder(0);
            Bitmap src = null;
            BgObject bgObj = null;
            if (FileUtils.fileExists(selectedPhoto.getSrcPath())) {
                src = selectedPhoto.getDisplaySrcImage(status);
                if (src != null) {
                    bgObj = BgObject.newObject(
                            canvas.getCanvasWidth(),
                            canvas.getCanvasHeight(), src, BgObject.BG_ID_PHOTO,
                            "", selectedPhoto.getSrcScale(), selectedPhoto.getSrcPath());
                }
            }
            if (bgObj == null) {
                String errorMessage = CameranCollage.getInstance().getString(
                        R.string.set_bg_failed,
                        CameranCollage.getInstance().getString(
                                status.isFinished() ? R.string.out_of_memory
                                        : R.string.error));

                Toast.makeText(CameranCollage.getInstance(), errorMessage,
                        Toast.LENGTH_SHORT)
                        .show();
            } else {
                long id = collageStorage.insertItem(
                        collageDocument.getProjectId(),
                        BgObject.TYPE);
                bgObj.setId(id);
                collageDocument.setBackground(bgObj);

                GaEventSender.sendEvent("canvas_photo", "apply_background",
                        "", null);
            }
        }
    }

    /**
     * Like onPhotoCut, but it enters edit mode. PhotoEditFragment gets a copy of the selected
     * photo, the original is disabled and deselected, and a failed copy shows a toast instead.
     */
    @Override
    public void onPhotoEdit() {
        if (isEditMode) {
            return;
        }

        dismissOverlayFragment();

        if (selectedPhoto != null && canAddItem()) {
            StatusHolder status = new StatusHolder(0);
            PhotoObject copy = null;
            if (FileUtils.fileExists(selectedPhoto.getSrcPath())) {
                copy = PhotoObject.copy(selectedPhoto);
                if (copy == null) {
                    StatusHolder.setStatus(status, 4);
                }
            }
            if (copy == null) {
                String errorMessage = CameranCollage.getInstance().getString(
                        R.string.open_photo_edit_failed,

                        CameranCollage.getInstance().getString(
                                status.isFinished() ? R.string.out_of_memory
                                        : R.string.error));

                Toast.makeText(CameranCollage.getInstance(), errorMessage,
                        Toast.LENGTH_SHORT).show();

                return;
            }

            isEditMode = true;

            slideOutHeader();

            selectedPhoto.setEnable(false);
            selectedPhoto.setSelected(false);

            canvas.invalidate();

            PhotoEditFragment fragment = PhotoEditFragment.newInstance(brand.getName());
            fragment.setPhotoObject(copy);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(R.id.fragment_overlay, fragment);
            ft.commit();

            GaEventSender.sendEvent("canvas_photo", "push_edit", "", null);
        }

    }

    /**
     * Finishes the activity and then requests a collection.
     */
    @Override
    public void onTrimComplete() {
        finish();

        // メモリ解放
        System.gc();
    }

    /**
     * Request 1 comes from the photo picker. Pick mode 1 needs exactly one uri: use_mode 0 (a
     * template frame tap) starts PhotoLoadTask, and use_mode 1 (from onBgChanged) starts
     * LoadBackgroundTask, each with loadingCount set to 1. Pick mode 2 loads each uri in parallel
     * until memory runs low. A cancelled pick restores the background picker to the current
     * background, and request 2 with result 2 starts the canvas and slides out the header.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            footerMenuFragment.setMenuShown(false);
            if (resultCode == RESULT_OK) {
                int pickMode = data.getIntExtra("pickmode", 0);
                String[] uriStrs = data.getStringArrayExtra("picked_uris");
                switch (pickMode) {
                    case 1:
                        if (uriStrs == null || uriStrs.length != 1) {
                            break;
                        } else if (canAddItem()) {
                            int mode = data.getIntExtra("use_mode", 0);
                            switch (mode) {
                                case 0:
                                    loadState.reset();
                                    loadState.loadingCount = 1;
                                    new PhotoLoadTask(this, uriStrs[0]).execute();
                                    break;
                                case 1:
                                    loadState.reset();
                                    loadState.loadingCount = 1;
                                    new LoadBackgroundTask(this, uriStrs[0])
                                            .execute();
                                    break;
                            }
                        }
                        break;
                    case 2:
                        if (uriStrs == null || uriStrs.length <= 0) {
                            break;
                        }
                        loadState.reset();
                        for (String uri : uriStrs) {
                            if (!canAddItem()) {
                                // アイテムの追加が上限いっぱいなので終了
                                break;
                            } else {
                                loadPhotoAsync(uri);
                            }
                        }
                        break;
                }
            } else {
                // 背景の値を元に戻す
                Fragment f = getSupportFragmentManager().findFragmentByTag(
                        CollageBgTemplateFragment.TAG);
                if (f != null && f instanceof CollageBgTemplateFragment) {
                    CollageBgTemplateFragment fragment = (CollageBgTemplateFragment) f;
                    BgObject bgObj = collageDocument.getBackground();
                    fragment.replaceBgPicker(brand.getName(), bgObj == null ? BgObject.BG_ID_NONE
                            : bgObj.getBgId(), canvas.isSquareCanvas());
                }

            }
        }
        if (requestCode == 2 && resultCode == 2) {
            canvas.start(this);
            slideOutHeader();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The load is counted before the task starts, so loadingCount stays positive for its whole
     * run. On API levels above HONEYCOMB_MR1, plain execute runs tasks one at a time, so
     * executeOnExecutor with THREAD_POOL_EXECUTOR is used to let several photos load in parallel;
     * older versions call execute.
     */
    @SuppressLint("NewApi")
    private void loadPhotoAsync(String uriStr) {
        loadState.loadingCount++;
        LoadPhotoTask t = new LoadPhotoTask(this, uriStr);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR1) {
            t.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            t.execute();
        }
    }

    /**
     * Places a stamp at a random point: x from 220 to 419, and y from 220 to 319 on a square
     * canvas or from 380 to 479 otherwise. The stamp is scaled by BitmapUtils.getFitScale against
     * a 240 by 240 box, given its database id, added selected with all other objects deselected,
     * and pushed for undo.
     */
    @Override
    public void onBrandAssetSelected(ContentAsset asset) {
        if (canAddItem()) {
            Bitmap src = templateStore.loadBitmap(asset);
            if (src != null) {
                // ランダムな位置に配置する
                Random random = new Random();
                float randomX = 220 + random.nextInt(200);
                float randomY = (canvas.isSquareCanvas() ? 220 : 380) + random.nextInt(100);

                long id = collageStorage.insertItem(collageDocument.getProjectId(),
                        StampObject.TYPE);

                StampObject so = StampObject.newObject(
                        randomX,
                        randomY, src,
                        asset.getId(), asset.getFileName());

                // スタンプ初期サイズを調整する
                float suitScale = BitmapUtils.getFitScale(240.0f,
                        240.0f,
                        so.getWidth(), so.getHeight());
                so.setScale(
                        so.getScaleX() * suitScale,
                        so.getScaleY() * suitScale);
                // ID再設定
                so.setId(id);

                // On supported models the stamp gets two 100 ms modifiers, 1.0 to 0.8 and then 0.8
                // back to 1.0, and canvas.reset is called once the stamp is in the document.
                if (DeviceInfo.modelSupported) {
                    AnimationScaleModifier bigFx = new AnimationScaleModifier(100, 1.0f,
                            1.0f, 0.8f, 0.8f, 100);
                    AnimationScaleModifier largeFx = new AnimationScaleModifier(100, 0.8f,
                            0.8f, 1.0f, 1.0f);
                    so.addModifier(bigFx);
                    so.addModifier(largeFx);
                    so.setUpdateing(true);
                }

                collageDocument.addObject(so);
                // 追加直後に選択状態にする
                so.setSelected(true);
                collageDocument.deselectOthers(so);

                // Undo用
                CollageAction action = CollageAction.createModifyAction(so);
                actionHistory.push(action);
                if (DeviceInfo.modelSupported) {
                    canvas.reset();
                }

                //ステップ8を表示する
                if(!TutorialManager.getStepSevenShown()) {
                    // Step eight appears only if step seven is not yet marked as shown and at
                    // least two text or image objects exist; counting stops at the second one.
                    int cnt = 0;
                    for(CollageObject tmp : collageDocument.getObjects()) {
                        if(tmp instanceof BaseTextObject || tmp instanceof ImageObject) {
                            cnt++;
                            if(cnt >= 2) {
                                TutorialManager.showStepEight(this);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Toggles the footer menu for callers outside this activity.
     */
    public void refreshFooterMenu() {
        footerMenuFragment.toggleMenu();
    }

}
