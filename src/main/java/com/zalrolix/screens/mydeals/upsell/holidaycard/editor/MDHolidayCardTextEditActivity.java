/*
 * Hosts a text-edit fragment declared in the layout, binding it to the card named by the
 * templateId extra. Back presses and the up arrow are both handed to the fragment's confirmExit.
 */
package com.zalrolix.screens.mydeals.upsell.holidaycard.editor;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.zalrolix.mydeaslib.MyDealsResources;
import com.zalrolix.screens.BaseScreenActivity;

public class MDHolidayCardTextEditActivity extends BaseScreenActivity {
    private MDTextEditActivityFragment editFragment;
    private String templateId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MyDealsResources.LayoutIds.activityHolidayCardTextEdit);
        setmToolbar(MyDealsResources.Ids.toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        templateId = getIntent().getStringExtra("templateId");

        // The fragment is declared in the layout, so it can be found right after setContentView.
        editFragment = (MDTextEditActivityFragment) getSupportFragmentManager().findFragmentById(MyDealsResources.Ids.textEditFragment);
        editFragment.bindCard(templateId);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any items, so the menu is shown empty.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        // Every item is reported as handled, so items never reach the superclass.
        return true;
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called here, so whether the screen closes depends entirely
        // on the fragment's confirmExit.
        if (editFragment != null) {
            editFragment.confirmExit();
        }
    }
}
