/*
 * Hosts one fragment at a time in a single container view, so subclasses only need to supply the
 * first fragment. On creation it plays a slide-up entry animation and lets subclasses stop setup
 * through onActivityCreate. Otherwise it inflates the layout and adds the createMainFragment
 * result to the container, but only if no fragment is there yet. The replace helpers later swap
 * other fragments into that same container id, with or without a back stack entry. Activity
 * results are forwarded to whichever fragment currently occupies it.
 */
package com.pelvobex.lib.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.pelvobex.lib.R;

public abstract class SingleSupportFragmentNoActionbarActivity extends NewBaseActivity {

  /**
   * Every transaction here targets this id, and getMainFragment looks it up, so the last fragment
   * replaced in counts as the main fragment.
   */
  public static final int CONTENT_ID = R.id.container;

  @Override protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    overridePendingTransition(R.anim.slide_in_up, R.anim.no_animation);

    // Returning false skips layout inflation and initial fragment setup entirely, so this class
    // sets no content view.
    boolean shouldContinue = onActivityCreate(savedInstanceState);

    if (shouldContinue) {
      // Hook that runs before the layout is inflated.
      beforeSetContentView();
      setContentView(R.layout.activity_single_fragment_no_actionbar);
      initMainContentFragment();
    }
  }

  /*
  Pass on the onActivityResult() flow to the main Fragment in this Activity
   */
  @Override protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // This is the fragment currently in the container, which after a replace is no longer the one
    // createMainFragment built.
    Fragment f = getMainFragment();
    if (f != null) {
      f.onActivityResult(requestCode, resultCode, data);
    }
  }

  protected abstract Fragment createMainFragment();

  protected Fragment getMainFragment() {
    return getSupportFragmentManager().findFragmentById(CONTENT_ID);
  }

  protected void beforeSetContentView() {

  }

  protected boolean onActivityCreate(final Bundle onSavedInstanceState) {
    return true;
  }

  protected void replaceFragmentAddToBackStack(Fragment fragment) {

    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    // The class name serves as both tag and back stack name, which findFragmentByTag and
    // popBackStackUntil depend on; two instances of one class share that name.
    ft.replace(CONTENT_ID, fragment, fragment.getClass().getName());
    ft.addToBackStack(fragment.getClass().getName());

    /*
     * Apply opening animation
     */
    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    ft.commit();
  }

  protected void replaceFragment(Fragment fragmentNew) {

    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.replace(CONTENT_ID, fragmentNew, fragmentNew.getClass().getName());

    /*
     * Apply opening animation
     */
    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
    ft.commit();
  }

  protected void replaceFragment(Fragment fragmentNew, boolean addToBackStack ,boolean shouldAnimateTransition) {
    // Defaults to a plain commit, which throws IllegalStateException if called after the
    // activity's state has been saved.
    replaceFragment(fragmentNew, addToBackStack, shouldAnimateTransition, false);
  }

  protected void replaceFragment(Fragment fragmentNew, boolean addToBackStack, boolean shouldAnimateTransition,
                                 boolean shouldAllowStateLoss) {

    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();

    if (shouldAnimateTransition) {
      ft.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_left,
                             R.anim.slide_in_right, R.anim.slide_out_right);
      // A null tag and null back stack name mean fragments added here cannot be found by class
      // name through findFragmentByTag or popBackStackUntil.
      ft.replace(CONTENT_ID, fragmentNew, null);
    } else {
      ft.replace(CONTENT_ID, fragmentNew, null);
      ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    }


    if (addToBackStack) {
      ft.addToBackStack(null);
    }

    if (shouldAllowStateLoss) {
      // Allows committing after onSaveInstanceState, at the cost of the transaction being lost if
      // the state is restored.
      ft.commitAllowingStateLoss();
    } else {
      ft.commit();
    }
  }

  protected Fragment findFragmentByTag(String tag) {
    FragmentManager fm = getSupportFragmentManager();
    return fm.findFragmentByTag(tag);
  }

  protected void popBackStackUntil(Fragment fragment) {
    FragmentManager fm = getSupportFragmentManager();
    // Flag 0 pops entries above the one named by the class name and keeps that entry. Only entries
    // from replaceFragmentAddToBackStack carry such a name; if none matches, nothing is popped.
    fm.popBackStackImmediate(fragment.getClass().getName(), 0);
  }

  private void initMainContentFragment() {
    FragmentManager fm = getSupportFragmentManager();
    Fragment fragment = fm.findFragmentById(CONTENT_ID);
    // After recreation the FragmentManager restores the previous fragment itself, so this check
    // avoids adding a duplicate.
    if (fragment == null) {
      fm.beginTransaction().add(CONTENT_ID, createMainFragment()).commit();
    }
  }
}
