package ie.brisavia.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import ie.independent.sundayworld.R;
import ie.brisavia.fragment.BaseFragment;

/**
 * Wrappers over FragmentTransaction. Every commit uses commitAllowingStateLoss, so commits made
 * after onSaveInstanceState do not throw, but they may be lost if the activity is restored.
 */
public class FragmentManagerUtils {
    public static final String TAG = "FragmentManagerUtils";

    /** A constant used to indicate that there are no transaction animations */
    public static final int NO_ANIMATIONS = 0;
    /**
     * A constant used to indicate that that side transition animations should
     * be used
     */
    public static final int SIDE_ANIMATIONS = 1;
    /**
     * A constant used to indicate that the side transition animation should be
     * in reverse
     */
    public static final int REVERSE_ANIMATIONS = 2;

    /**
     * Private constructor.
     */
    private FragmentManagerUtils() {
    }

    /**
     * Remove a fragment from the stack.
     *
     * @param fragmentManager FragmentManager &emdash; the current fragment
     *                        manager.
     * @param containerId     int &emdash; the container id (id of the frame layout).
     * @param exitAnimation   boolean &emdash; whether to play the exit animation.
     * @return boolean &emdash; if the fragment was removed.
     */
    public static boolean remove(FragmentManager fragmentManager,
                                 int containerId, boolean exitAnimation) {
        Fragment fragment = fragmentManager.findFragmentById(containerId);
        if (fragment != null) {

            FragmentTransaction ft = fragmentManager.beginTransaction();

            if (exitAnimation) {
                // NO_ANIMATIONS is passed as resource id 0, which means no enter animation. Only
                // the exit slides out to the right.
                ft.setCustomAnimations(NO_ANIMATIONS, R.anim.slide_out_right)
                        .remove(fragment).commitAllowingStateLoss();
            } else {
                ft.remove(fragment).commitAllowingStateLoss();
            }

            // Runs the queued removal now, so the container is already empty when true is
            // returned.
            fragmentManager.executePendingTransactions();
            return true;
        }

        return false;
    }

    /**
     * Remove a fragment from the stack.
     *
     * @param fragmentManager FragmentManager &emdash; the current fragment
     *                        manager.
     * @param containerTag    String &emdash; the container tag
     * @param exitAnimation   boolean &emdash; whether to play the exit animation.
     * @return boolean &emdash; if the fragment was removed.
     */
    public static boolean removeUsingTag(FragmentManager fragmentManager,
                                         String containerTag, boolean exitAnimation) {
        // Looks up by tag, so the fragment can sit in any container.
        Fragment fragment = fragmentManager.findFragmentByTag(containerTag);
        if (fragment != null) {

            FragmentTransaction ft = fragmentManager.beginTransaction();

            if (exitAnimation) {
                ft.setCustomAnimations(NO_ANIMATIONS, R.anim.slide_out_right)
                        .remove(fragment).commitAllowingStateLoss();
            } else {
                ft.remove(fragment).commitAllowingStateLoss();
            }

            fragmentManager.executePendingTransactions();
            return true;
        }

        return false;
    }

    /**
     * Remove a fragment from a specific container and replace it with a new
     * fragment.
     *
     * @param fragmentManager  FragmentManager &emdash; the current fragment
     *                         manager.
     * @param containerId      int &emdash; the id of the container that will be changed.
     * @param newFragment      BaseFragment &emdash; the fragment that will be added
     *                         into the current container.
     * @param animationOptions &emdash;Animation type
     * @return boolean &emdash; if the fragment was removed and a new one added.
     */
    public static boolean removeAndReplace(FragmentManager fragmentManager,
                                           int containerId, BaseFragment newFragment, int animationOptions) {
        Fragment fragment = fragmentManager.findFragmentById(containerId);

        // When the container is empty, newFragment is not added and false is returned. replace()
        // covers that case.
        if (fragment != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();

            ft.remove(fragment);

            // setCustomAnimations applies only to operations added after it, so the remove above
            // is not animated.
            if (animationOptions == SIDE_ANIMATIONS) {
                // The ids are enter, exit, popEnter, popExit: the new fragment slides in from the
                // right and the old one fades out.
                ft.setCustomAnimations(R.anim.slide_in_right,
                        android.R.anim.fade_out, android.R.anim.fade_in,
                        R.anim.slide_out_left);
            } else if (animationOptions == REVERSE_ANIMATIONS) {
                // Mirror of SIDE_ANIMATIONS: the new fragment slides in from the left, and on pop
                // the fragment slides out to the right.
                ft.setCustomAnimations(R.anim.slide_in_left,
                        android.R.anim.fade_out, android.R.anim.fade_in,
                        R.anim.slide_out_right);
            }

            // Tagging with getLocalTag lets removeUsingTag and checkFragmentContainerByTag find
            // this fragment later.
            ft.replace(containerId, newFragment, newFragment.getLocalTag());
            // Not executed immediately, so true means the change is queued, not yet applied.
            ft.commitAllowingStateLoss();

            return true;
        }

        return false;
    }

    /**
     * Remove all fragments.
     *
     * @param fragmentManager FragmentManager &emdash; the current {@link FragmentManager}.
     * @param containerId     int &emdash; the id of the container that will be changed.
     * @param position        int &emdash; the position of the current fragment.
     */
    public static void removeAll(FragmentManager fragmentManager,
                                 int containerId, int position) {
        // Runs position + 1 passes (position 2 gives 3 passes). A negative position does nothing.
        while (position >= 0) {
            Fragment fragment = fragmentManager.findFragmentById(containerId);

            if (fragment != null) {
                fragmentManager.beginTransaction().remove(fragment)
                        .commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
            }

            position--;
        }
    }

    /**
     * Return a fragment from the FragmentManager
     *
     * @param fragmentManager FragmentManager &emdash; the current
     *                        {@link FragmentManager}.
     * @param fragmentClass   Class&lt;T&gt; &emdash; the class of the returned fragment.
     * @param containerId     int &emdash; the container id (id of the frame
     *                        layout).
     * @param <T>             the type that extends {@link BaseFragment}.
     * @return T &emdash; the fragment identified by the containerID.
     */
    public static <T extends BaseFragment> T findFragmentById(
            FragmentManager fragmentManager,
            int containerId,
            Class<T> fragmentClass) {
        Fragment fragment = fragmentManager.findFragmentById(containerId);

        if (fragment != null) {
            return (T) fragment;
        }

        return null;
    }

    /**
     * Replace the current fragment in the specified container with the new one.
     * Don't remove the fragment.
     *
     * @param fragmentManager  FragmentManager &emdash; the current {@link FragmentManager}.
     * @param containerId      int &emdash; the container id (id of the frame layout).
     * @param fragment         BaseFragment &emdash; the new fragment that will be added.
     * @param animationOptions int &emdash; the current animation options
     */
    public static void replace(FragmentManager fragmentManager,
                               int containerId,
                               BaseFragment fragment, int animationOptions) {
        // Works on an empty container too. replace drops whatever is in containerId before adding.
        // Option values other than SIDE or REVERSE keep the default transitions.
        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (animationOptions == SIDE_ANIMATIONS) {
            ft.setCustomAnimations(R.anim.slide_in_right,
                    android.R.anim.fade_out, android.R.anim.fade_in,
                    R.anim.slide_out_left);
        } else if (animationOptions == REVERSE_ANIMATIONS) {
            ft.setCustomAnimations(R.anim.slide_in_left,
                    android.R.anim.fade_out, android.R.anim.fade_in,
                    R.anim.slide_out_right);
        }

        ft.replace(containerId, fragment, fragment.getLocalTag());
        ft.commitAllowingStateLoss();
    }

    /**
     * Add a new fragment in the specified container.
     *
     * @param fragmentManager FragmentManager &emdash; the current {@link FragmentManager}.
     * @param containerId     int &emdash; the container id (id of the frame layout).
     * @param fragment        BaseFragment &emdash; the new fragment that will be added.
     * @param animate         boolean &emdash; if there will be added some animations
     *                        when adding the fragment.
     */
    public static void add(FragmentManager fragmentManager, int containerId,
                           BaseFragment fragment, boolean animate) {
        // Exit animation 0 means only the incoming fragment animates. add stacks on top of any
        // fragment already in the container.
        if (animate) {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, 0)
                    .add(containerId, fragment, fragment.getLocalTag())
                    .commitAllowingStateLoss();
        } else {
            fragmentManager.beginTransaction()
                    .add(containerId, fragment, fragment.getLocalTag())
                    .commitAllowingStateLoss();
        }
    }

    /**
     * Returns true if the specified container has the specific local tag
     *
     * @param fragmentManager FragmentManager &emdash; the current
     *                        {@link FragmentManager}.
     * @param containerId     int &emdash; the container id (id of the frame layout).
     * @param tag             String &emdash; the given tag.
     * @return boolean &emdash; if the fragment in the container has the given tag.
     */
    public static boolean checkFragmentContainerByTag(
            FragmentManager fragmentManager,
            int containerId, String tag) {
        // A null manager returns false instead of throwing.
        if (fragmentManager == null) {
            return false;
        }

        Fragment fragment = fragmentManager.findFragmentById(containerId);

        // Assumes the fragment in the container is a BaseFragment, or the cast throws
        // ClassCastException. A null local tag throws on equals.
        return fragment != null
                && ((BaseFragment) fragment).getLocalTag().equals(tag);
    }
}
