/*
 * Wraps FragmentManager transactions for BaseFragment instances. TransactionBuilder records a
 * container id, replace-or-add, back stack and animation flags for one fragment. Its commit method
 * returns the configured but uncommitted transaction, and each static helper then commits it
 * itself. By default the fragment replaces the content of fragment_container and is added to the
 * back stack.
 */
package com.pelvobex.cardslib.util.android;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelvobex.cardslib.R;
import com.pelvobex.cardslib.screens.BaseFragment;

public class FragmentNavigation {

    /**
     * Replaces the content of the default container and adds the change to the back stack.
     * Allowing state loss lets the commit happen after state is saved, at the cost of that change
     * being lost on restore.
     */
    public static void addFragment(FragmentManager fragmentManager,
                                   BaseFragment frag) {
        new TransactionBuilder(frag)
                .setAnimate(false)
                .commit(fragmentManager)
                .commitAllowingStateLoss();
    }

    public static void replaceFragment(FragmentManager fragmentManager,
                                       BaseFragment frag) {
        new TransactionBuilder(frag)
                .commit(fragmentManager)
                .commitAllowingStateLoss();
    }

    /**
     * Uses the given container with the builder defaults, which means a replace with back stack.
     */
    public static void addFragment(FragmentManager fragmentManager,
                                   BaseFragment frag,
                                   int containerId) {
        new TransactionBuilder(frag, containerId)
                .commit(fragmentManager)
                .commitAllowingStateLoss();
    }

    /**
     * commitNow runs the transaction synchronously, and it is allowed only because the back stack
     * is turned off here; commitNow rejects transactions added to the back stack.
     */
    public static void addFragmentToBackStack(FragmentManager fragmentManager,
                                              BaseFragment fragment) {
        new TransactionBuilder(fragment)
                .setAddToBackStack(false)
                .commit(fragmentManager)
                .commitNow();
    }

    public static class TransactionBuilder {
        private int containerId = R.id.fragment_container;
        private String tag = null;

        /**
         * No setter changes this flag, so every transaction from this builder is a replace.
         */
        private boolean replace = true;
        private boolean addToBackStack = true;
        private boolean animate =true;

        private BaseFragment fragment;

        public TransactionBuilder(BaseFragment frag) {
            this.fragment = frag;
        }

        public TransactionBuilder(BaseFragment frag, int containerId) {
            this.containerId = containerId;
            this.fragment = frag;
        }

        public TransactionBuilder setAddToBackStack(boolean value) {
            this.addToBackStack = value;
            return this;
        }

        public TransactionBuilder setAnimate(boolean value) {
            this.animate = value;
            return this;
        }

        // Builds the transaction; the caller commits it.
        public FragmentTransaction commit(FragmentManager fragmentManager) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            if (replace) {
                transaction.replace(containerId, fragment, tag);
            } else {
                transaction.add(containerId, fragment, tag);
            }

            if (addToBackStack) {
                transaction.addToBackStack(null);
            }

            return transaction;
        }
    }
}
