/*
 * Shows a BaseFragment in a container through FragmentLauncher, which builds a transaction that
 * hides the current primary navigation fragment and either shows an existing fragment of the same
 * class or adds the new one. FragmentLauncher.commit only builds the transaction; the showFragment
 * methods call commit on it, which any other caller must also do.
 */
package com.pelvobex.lib.util.android;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelvobex.lib.AppResources.AnimIds;
import com.pelvobex.lib.AppResources.ViewIds;
import com.pelvobex.lib.screens.BaseFragment;

public class FragmentUtils {

    /**
     * Always adds the given fragment, tagged with its class simple name, in the default container.
     */
    public static void showFragment(FragmentManager manager, BaseFragment fragment) {
        FragmentLauncher launcher = new FragmentLauncher(fragment);
        launcher.setTag(fragment.getClass().getSimpleName());
        launcher.setReuseExisting(false);
        FragmentTransaction transaction = launcher.commit(manager);
        transaction.commit();
    }

    /**
     * With reuseExisting true, a fragment already tagged with this class simple name is shown
     * instead of the new one.
     */
    public static void showFragment(FragmentManager manager, BaseFragment fragment, boolean reuseExisting) {
        FragmentLauncher launcher = new FragmentLauncher(fragment);
        launcher.setTag(fragment.getClass().getSimpleName());
        launcher.setReuseExisting(reuseExisting);
        FragmentTransaction transaction = launcher.commit(manager);
        transaction.commit();
    }

    /**
     * Places the fragment in container id; reuse stays off.
     */
    public static void showFragment(FragmentManager manager, BaseFragment fragment, int id) {
        FragmentLauncher launcher = new FragmentLauncher(fragment, id);
        launcher.setTag(fragment.getClass().getSimpleName());
        FragmentTransaction transaction = launcher.commit(manager);
        transaction.commit();
    }

    public static class FragmentLauncher {
        /**
         * replace, addToBackStack and animate keep these defaults because this class has no setter
         * for them.
         */
        private int containerId = ViewIds.fragment_container;
        private String tag = null;
        private boolean replace = true;
        private boolean addToBackStack = true;
        private BaseFragment fragment;
        private boolean animate = true;
        private boolean fragmentExists = false;
        private boolean reuseExisting = false;

        public FragmentLauncher(BaseFragment fragment) {
            this.fragment = fragment;
        }

        public FragmentLauncher(BaseFragment fragment, int id) {
            this.containerId = id;
            this.fragment = fragment;
        }

        public FragmentLauncher setTag(String tag) {
            this.tag = tag;
            return this;
        }
        public FragmentLauncher setReuseExisting (boolean reuse) {
            this.reuseExisting = reuse;
            return this;
        }
        /**
         * Returns the built transaction without committing it.
         */
        public FragmentTransaction commit(FragmentManager manager) {
            FragmentTransaction transaction = manager.beginTransaction();
            final Fragment activeFragment = manager.getPrimaryNavigationFragment();
            // The lookup uses the class simple name rather than tag; showFragment sets tag to that
            // same name, so the two agree.
            final Fragment existingFragment = manager.findFragmentByTag(fragment.getClass().getSimpleName());
            fragmentExists = existingFragment != null;

            // Animations are set only when a fragment is being added or replaced, not when an
            // existing one is reused.
            if (!fragmentExists  || !reuseExisting) {
                if (animate) {
                    transaction.setCustomAnimations(
                            AnimIds.fragment_enter,
                            AnimIds.fragment_exit,
                            AnimIds.fragment_enter,
                            AnimIds.fragment_exit);
                } else {
                    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
                }
            }

            // If the active fragment is also the one reused below, the later show in this
            // transaction leaves it visible.
            if (activeFragment != null) {
                transaction.hide(activeFragment);
            }

            if (fragmentExists && reuseExisting) {
                // it exists and we want to use it
                if (!existingFragment.isHidden()) {
                    transaction.hide(existingFragment);
                }
                transaction.show(existingFragment);
                transaction.setPrimaryNavigationFragment(existingFragment);
            } else {

                // Replace is used only when the fragment is already added; a fresh fragment is
                // always added.
                if (replace && fragment.isAdded()) {
                    transaction.replace(containerId, fragment, tag);
                } else {
                    transaction.add(containerId, fragment, tag);
                }
                if (addToBackStack) {
                    // tag also names the back stack entry, so back undoes this transaction.
                    transaction.addToBackStack(tag);
                }
                transaction.show(fragment);
                transaction.setPrimaryNavigationFragment(fragment);
            }

            return transaction;
        }
    }
}
