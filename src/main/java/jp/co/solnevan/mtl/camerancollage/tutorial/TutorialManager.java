/*
 * Runs a multi-step first-run tutorial by adding tutorial fragments into the
 * R.id.fragment_tutorial container and keeping a "shown" flag for each step in PrefsStore. Each
 * showStep method first records a flag through a setStep...Shown method and only then commits its
 * fragment with commitAllowingStateLoss, so the flag is stored even when no fragment ends up on
 * screen. Callers use the getStep...Shown methods to skip steps already seen. They use
 * isStepTwoVisible, isAnyStepVisible and isStepThirteenOrFourteenVisible to look fragments up by
 * tag, and dismissTutorial to remove one. The flags are cached in static fields, so every activity
 * in the process shares them.
 */
package jp.co.solnevan.mtl.camerancollage.tutorial;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import jp.co.solnevan.mtl.camerancollage.CameranCollage;
import jp.co.solnevan.mtl.camerancollage.brand.PrefsStore;
import jp.co.solnevan.mtl.camerancollage.util.DeviceInfo;

import qpmt.afgcx.qbechz.R;

public class TutorialManager {

    /**
     * Per-step caches of the PrefsStore flags. A cached false never short-circuits anything: it
     * only makes the matching getter read PrefsStore again.
     */
    private static boolean stepOneShown;
    private static boolean stepTwoShown;
    private static boolean stepThreeShown;
    private static boolean stepFourShown;
    private static boolean stepFiveShown;
    private static boolean stepSixShown;
    private static boolean stepSevenShown;
    private static boolean stepEightShown;
    private static boolean stepNineShown;
    private static boolean stepTenShown;
    private static boolean stepElevenShown;
    private static boolean stepTwelveShown;

    /**
     * Records the background-layout flag through setStepFiveShown, not setStepOneShown, and then
     * adds TutorialMenuBackgroundLayoutFragment, passing anime straight to its newInstance.
     * Because ft.add is used rather than replace, a second call adds a second fragment under the
     * same tag.
     */
    public static void showStepOne(FragmentActivity fragmentActivity, boolean anime) {
        setStepFiveShown(true);
        final FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        Fragment fragment = TutorialMenuBackgroundLayoutFragment.newInstance(anime);
        ft.add(R.id.fragment_tutorial, fragment, TutorialMenuBackgroundLayoutFragment.TAG)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commitAllowingStateLoss();
    }
    /**
     * Writes PrefsStore first and then the cache. Passing false therefore clears both, and
     * getStepOneShown reports the home step as unseen again.
     */
    public static void setStepOneShown(final boolean shown) {
        PrefsStore.getInstance(CameranCollage.getInstance()).setTutorialHomeShown(shown);
        stepOneShown = shown;
    }
    /**
     * Only a false cache leads to a PrefsStore read. Once the cache holds true it is returned
     * without touching storage, while false is read again on every call until storage says true.
     * Every getter below works the same way.
     */
    public static boolean getStepOneShown() {
        if (!stepOneShown) {
            stepOneShown = PrefsStore.getInstance(CameranCollage.getInstance()).isTutorialHomeShown();
        }
        return stepOneShown;
    }



    /**
     * True whenever the manager holds a TutorialHomeFragment under its tag, in any container. This
     * is the fragment that showStepTwo adds.
     */
    public static boolean isStepTwoVisible(final FragmentActivity fragmentActivity) {
        return (fragmentActivity.getSupportFragmentManager().findFragmentByTag(TutorialHomeFragment.TAG) != null);
    }
    /**
     * Marks the home flag through setStepOneShown before adding TutorialHomeFragment, so a caller
     * that checks getStepOneShown first will not show it again on a later launch.
     */
    public static void showStepTwo(FragmentActivity fragmentActivity) {
        setStepOneShown(true);
        final FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        Fragment fragment = TutorialHomeFragment.newInstance();
        ft.add(R.id.fragment_tutorial, fragment, TutorialHomeFragment.TAG)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commitAllowingStateLoss();
    }
    /**
     * Stores the menu-button flag. Within this class only showStepFour sets it, always to true.
     */
    public static void setStepTwoShown(final boolean shown) {
        PrefsStore.getInstance(CameranCollage.getInstance()).setTutorialMenuButtonShown(shown);
        stepTwoShown = shown;
    }
    public static boolean getStepTwoShown() {
        if (!stepTwoShown) {
            stepTwoShown = PrefsStore.getInstance(CameranCollage.getInstance()).isTutorialMenuButtonShown();
        }
        return stepTwoShown;
    }






    /**
     * Checks nine tags, stopping at the first one found. TutorialHomeFragment,
     * TutorialMenuPhotoFragment and TutorialGalleryFragment are not among them; isStepTwoVisible
     * and isStepThirteenOrFourteenVisible cover those.
     */
    public static boolean isAnyStepVisible(final FragmentActivity fragmentActivity) {
        final FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        return (fragmentManager.findFragmentByTag(TutorialMenuButtonFragment.TAG) != null) ||
               (fragmentManager.findFragmentByTag(TutorialEditMenuFragment.TAG) != null) ||
               (fragmentManager.findFragmentByTag(TutorialMenuLabelFragment.TAG) != null) ||
               (fragmentManager.findFragmentByTag(TutorialMenuDateFragment.TAG) != null) ||
               (fragmentManager.findFragmentByTag(TutorialMenuBackgroundLayoutFragment.TAG) != null) ||
               (fragmentManager.findFragmentByTag(TutorialMenuLayoutFragment.TAG) != null) ||
               (fragmentManager.findFragmentByTag(TutorialTapGestureFragment.TAG) != null) ||
               (fragmentManager.findFragmentByTag(TutorialEditFilterFragment.TAG) != null) ||
               (fragmentManager.findFragmentByTag(TutorialEditTrimFragment.TAG) != null);
    }
    /**
     * Unlike the other show methods this sets no transition; like them it still adds the step after
     * the activity has saved its state.
     */
    public static void showStepFour(FragmentActivity fragmentActivity) {
        // The menu-button flag is stored before the fragment is committed, so it stays set even if
        // the fragment never appears.
        setStepTwoShown(true);
        final FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        Fragment fragment = TutorialMenuButtonFragment.newInstance();
        ft.add(R.id.fragment_tutorial, fragment, TutorialMenuButtonFragment.TAG)
          .commitAllowingStateLoss();
    }



    /**
     * Menu-label flag; showStepFive sets it to true.
     */
    public static void setStepThreeShown(final boolean shown) {
        PrefsStore.getInstance(CameranCollage.getInstance()).setTutorialMenuLabelShown(shown);
        stepThreeShown = shown;
    }
    public static boolean getStepThreeShown() {
        if (!stepThreeShown) {
            stepThreeShown = PrefsStore.getInstance(CameranCollage.getInstance()).isTutorialMenuLabelShown();
        }
        return stepThreeShown;
    }
    /**
     * Marks the menu-label flag through setStepThreeShown, then adds TutorialMenuLabelFragment
     * with an open transition.
     */
    public static void showStepFive(FragmentActivity fragmentActivity) {
        setStepThreeShown(true);
        final FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        Fragment fragment = TutorialMenuLabelFragment.newInstance();
        ft.add(R.id.fragment_tutorial, fragment, TutorialMenuLabelFragment.TAG)
          .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
          .commitAllowingStateLoss();
    }

    /**
     * Menu-date flag; showStepSix sets it to true.
     */
    public static void setStepFourShown(final boolean shown) {
        PrefsStore.getInstance(CameranCollage.getInstance()).setTutorialMenuDateShown(shown);
        stepFourShown = shown;
    }
    public static boolean getStepFourShown() {
        if (!stepFourShown) {
            stepFourShown = PrefsStore.getInstance(CameranCollage.getInstance()).isTutorialMenuDateShown();
        }
        return stepFourShown;
    }
    /**
     * Background-layout flag. showStepOne is the method that sets it to true.
     */
    public static void setStepFiveShown(final boolean shown) {
        PrefsStore.getInstance(CameranCollage.getInstance()).setTutorialMenuBackgroundLayoutShown(shown);
        stepFiveShown = shown;
    }
    public static boolean getStepFiveShown() {
        if (!stepFiveShown) {
            stepFiveShown = PrefsStore.getInstance(CameranCollage.getInstance()).isTutorialMenuBackgroundLayoutShown();
        }
        return stepFiveShown;
    }

    /**
     * Marks the menu-date flag through setStepFourShown, then adds TutorialMenuDateFragment.
     */
    public static void showStepSix(FragmentActivity fragmentActivity) {
        setStepFourShown(true);
        final FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        Fragment fragment = TutorialMenuDateFragment.newInstance();
        ft.add(R.id.fragment_tutorial, fragment, TutorialMenuDateFragment.TAG)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commitAllowingStateLoss();
    }

    /**
     * Menu-layout flag; showStepSeven sets it to true.
     */
    public static void setStepSixShown(final boolean shown) {
        PrefsStore.getInstance(CameranCollage.getInstance()).setTutorialMenuLayoutShown(shown);
        stepSixShown = shown;
    }

    public static boolean getStepSixShown() {
        if (!stepSixShown) {
            stepSixShown = PrefsStore.getInstance(CameranCollage.getInstance()).isTutorialMenuLayoutShown();
        }
        return stepSixShown;
    }

    /**
     * Marks the menu-layout flag through setStepSixShown, then adds TutorialMenuLayoutFragment.
     */
    public static void showStepSeven(FragmentActivity fragmentActivity) {
        setStepSixShown(true);
        final FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        Fragment fragment = TutorialMenuLayoutFragment.newInstance();
        ft.add(R.id.fragment_tutorial, fragment, TutorialMenuLayoutFragment.TAG)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commitAllowingStateLoss();
    }

    /**
     * Tap-gesture flag; showStepEight sets it to true.
     */
    public static void setStepSevenShown(final boolean shown) {
        PrefsStore.getInstance(CameranCollage.getInstance()).setTutorialTapGestureShown(shown);
        stepSevenShown = shown;
    }
    public static boolean getStepSevenShown() {
        if (!stepSevenShown) {
            stepSevenShown = PrefsStore.getInstance(CameranCollage.getInstance()).isTutorialTapGestureShown();
        }
        return stepSevenShown;
    }

    /**
     * Marks the tap-gesture flag through setStepSevenShown, then adds TutorialTapGestureFragment.
     */
    public static void showStepEight(FragmentActivity fragmentActivity) {
        setStepSevenShown(true);
        final FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        Fragment fragment = TutorialTapGestureFragment.newInstance();
        ft.add(R.id.fragment_tutorial, fragment, TutorialTapGestureFragment.TAG)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commitAllowingStateLoss();
    }

    /**
     * Edit-menu flag; showStepNine sets it to true.
     */
    public static void setStepEightShown(final boolean shown) {
        PrefsStore.getInstance(CameranCollage.getInstance()).setTutorialEditMenuShown(shown);
        stepEightShown = shown;
    }

    public static boolean getStepEightShown() {
        if (!stepEightShown) {
            stepEightShown = PrefsStore.getInstance(CameranCollage.getInstance()).isTutorialEditMenuShown();
        }
        return stepEightShown;
    }

    /**
     * Marks the edit-menu flag through setStepEightShown, then adds TutorialEditMenuFragment.
     */
    public static void showStepNine(FragmentActivity fragmentActivity) {
        setStepEightShown(true);
        final FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        Fragment fragment = TutorialEditMenuFragment.newInstance();
        ft.add(R.id.fragment_tutorial, fragment, TutorialEditMenuFragment.TAG)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commitAllowingStateLoss();
    }
    /**
     * Edit-filter flag. showStepTen sets it to true whether or not it adds a fragment.
     */
    public static void setStepNineShown(final boolean shown) {
        PrefsStore.getInstance(CameranCollage.getInstance()).setTutorialEditFilterShown(shown);
        stepNineShown = shown;
    }
    public static boolean getStepNineShown() {
        if (!stepNineShown) {
            stepNineShown = PrefsStore.getInstance(CameranCollage.getInstance()).isTutorialEditFilterShown();
        }
        return stepNineShown;
    }

    /**
     * Step nine is recorded even on devices where DeviceInfo.olderThanSdk14 is set and nothing is
     * shown, so those devices skip this step for good.
     */
    public static void showStepTen(FragmentActivity fragmentActivity) {
        setStepNineShown(true);
        // When the flag is set, no transaction is begun at all, so the TutorialEditFilterFragment
        // tag never appears and isAnyStepVisible does not see this step.
        if (!DeviceInfo.olderThanSdk14) {
            final FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
            Fragment fragment = TutorialEditFilterFragment.newInstance();
            ft.add(R.id.fragment_tutorial, fragment, TutorialEditFilterFragment.TAG)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commitAllowingStateLoss();
        }
    }

    /**
     * Edit-trim flag; showStepEleven sets it to true.
     */
    public static void setStepTenShown(final boolean shown) {
        PrefsStore.getInstance(CameranCollage.getInstance()).setTutorialEditTrimShown(shown);
        stepTenShown = shown;
    }

    public static boolean getStepTenShown() {
        if (!stepTenShown) {
            stepTenShown = PrefsStore.getInstance(CameranCollage.getInstance()).isTutorialEditTrimShown();
        }
        return stepTenShown;
    }

    /**
     * Marks the edit-trim flag through setStepTenShown, then adds TutorialEditTrimFragment.
     */
    public static void showStepEleven(FragmentActivity fragmentActivity) {
        setStepTenShown(true);
        final FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        Fragment fragment = TutorialEditTrimFragment.newInstance();
        ft.add(R.id.fragment_tutorial, fragment, TutorialEditTrimFragment.TAG)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commitAllowingStateLoss();
    }

    /**
     * Menu-photo flag; showStepThirteen sets it to true.
     */
    public static void setStepElevenShown(final boolean shown) {
        PrefsStore.getInstance(CameranCollage.getInstance()).setTutorialMenuPhotoShown(shown);
        stepElevenShown = shown;
    }

    public static boolean getStepElevenShown() {
        if (!stepElevenShown) {
            stepElevenShown = PrefsStore.getInstance(CameranCollage.getInstance()).isTutorialMenuPhotoShown();
        }
        return stepElevenShown;
    }

    /**
     * Gallery flag; showStepFourteen sets it to true.
     */
    public static void setStepTwelveShown(final boolean shown) {
        PrefsStore.getInstance(CameranCollage.getInstance()).setTutorialGalleryShown(shown);
        stepTwelveShown = shown;
    }
    public static boolean getStepTwelveShown() {
        if (!stepTwelveShown) {
            stepTwelveShown = PrefsStore.getInstance(CameranCollage.getInstance()).isTutorialGalleryShown();
        }
        return stepTwelveShown;
    }
    /**
     * Together with isAnyStepVisible and isStepTwoVisible, this covers all twelve tags that the
     * show methods add.
     */
    public static boolean isStepThirteenOrFourteenVisible(final FragmentActivity fragmentActivity) {
        final FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        return (fragmentManager.findFragmentByTag(TutorialMenuPhotoFragment.TAG) != null) ||
               (fragmentManager.findFragmentByTag(TutorialGalleryFragment.TAG) != null);
    }
    /**
     * Marks the menu-photo flag through setStepElevenShown, then adds TutorialMenuPhotoFragment.
     */
    public static void showStepThirteen(FragmentActivity fragmentActivity) {
        setStepElevenShown(true);
        final FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        Fragment fragment = TutorialMenuPhotoFragment.newInstance();
        ft.add(R.id.fragment_tutorial, fragment, TutorialMenuPhotoFragment.TAG)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commitAllowingStateLoss();
    }
    /**
     * Marks the gallery flag through setStepTwelveShown, then adds TutorialGalleryFragment.
     */
    public static void showStepFourteen(FragmentActivity fragmentActivity) {
        setStepTwelveShown(true);
        final FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
        Fragment fragment = TutorialGalleryFragment.newInstance();
        ft.add(R.id.fragment_tutorial, fragment, TutorialGalleryFragment.TAG)
            .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            .commitAllowingStateLoss();
    }
    /**
     * Removes the tutorial shown in R.id.fragment_tutorial; false when none is shown.
     */
    public static boolean dismissTutorial(FragmentActivity fragmentActivity) {
        final FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
        // Every step is added to this one container, so any showing step is found here. Only one
        // fragment is removed per call, even if adds have stacked several.
        final Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_tutorial);
        // A fragment already marked as removing counts as none shown, and the method returns false
        // instead of removing it a second time.
        if (fragment == null || fragment.isRemoving()) {
            return false;
        }
        // Committing with state loss allowed keeps a dismissal after onSaveInstanceState from
        // throwing. The commit also runs later, so true means the removal has been scheduled, not
        // that it is done.
        fragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss();
        return true;
    }
}
