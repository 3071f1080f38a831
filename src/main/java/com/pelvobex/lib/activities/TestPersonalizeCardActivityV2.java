/*
 * Test screen that hosts TestPersonalizeCardFragmentV2 in a fragment container. It passes activity
 * results, Back presses and select-photo requests to that fragment. The fragment is found or
 * created in onCreate, so the other methods can rely on it being non-null.
 */
package com.pelvobex.lib.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.pelvobex.lib.AppResources;

/**
 * Test class for Select photos v2;
 */
public class TestPersonalizeCardActivityV2 extends AppCompatActivity {

    private TestPersonalizeCardFragmentV2 fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activityTestPersonalizeCardV2);

        initFragment();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its request code, and the fragment decides what to
        // handle.
        fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the Back press first; true means it consumed it and the activity stays
        // open.
        if(fragment.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    private void initFragment() {
        // When state is being restored, the fragment manager already holds the fragment.
        fragment = (TestPersonalizeCardFragmentV2) getSupportFragmentManager()
                .findFragmentById(AppResources.ViewIds.fragmentContainer);
        if (fragment == null) {
            fragment = new TestPersonalizeCardFragmentV2();
        }
        // This runs on first creation and on restore alike, so the commit must handle a fragment
        // that is already attached.
        commitFragment();
    }

    private void commitFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // A restored fragment is already in the manager, and adding it again would fail, so it is
        // only shown.
        if(fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(AppResources.ViewIds.fragmentContainer, fragment);
        }
        // A commit after state has been saved throws IllegalStateException. It is caught so the
        // screen does not crash, and that transaction is then dropped.
        try {
            transaction.commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void showSelectPhoto() {
        fragment.showSelectPhoto();
    }
}
