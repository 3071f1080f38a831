/*
 * Bottom sheet that offers two import choices to the fragment that opened it. newInstance records
 * that fragment as the target with request code 100. setupDialog inflates the popup layout and
 * wires its rows. Each choice calls the target's onActivityResult directly and then dismisses the
 * sheet: the first row reports result 200 and the second 300, both with a null intent. The cancel
 * row dismisses without reporting anything.
 */
package com.pelvobex.cardslib.screens.contacts.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pelvobex.cardslib.AppResources;

public class ImportContactsPopupFragment extends BottomSheetDialogFragment {
  private RelativeLayout firstOptionRow;
  private RelativeLayout secondOptionRow;
  private RelativeLayout cancelRow;

  public static ImportContactsPopupFragment newInstance(Fragment fragment) {
    ImportContactsPopupFragment popup = new ImportContactsPopupFragment();
    // The option rows dereference getTargetFragment, so a target is required.
    popup.setTargetFragment(fragment, 100);
    return popup;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    return super.onCreateDialog(savedInstanceState);
  }

  @Override
  public void setupDialog(Dialog dialog, int style) {
    super.setupDialog(dialog, style);
    // The content view is set here rather than in onCreateView, whose override only delegates. The
    // rows are then bound once the dialog has its layout.
    final View view = View.inflate(this.getContext(), AppResources.Layout.importContactsPopup, null);
    dialog.setContentView(view);
    this.bindViews(view);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  public void bindViews(final View view) {
    this.firstOptionRow = view.findViewById(AppResources.Id.firstOptionRow);
    this.secondOptionRow = view.findViewById(AppResources.Id.secondOptionRow);
    this.cancelRow = view.findViewById(AppResources.Id.cancelRow);

    // The chosen option is reported to the target fragment with request code 100
    this.firstOptionRow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ImportContactsPopupFragment.this.getTargetFragment().onActivityResult(100, 200, null);
        ImportContactsPopupFragment.this.dismiss();
      }
    });

    this.secondOptionRow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ImportContactsPopupFragment.this.getTargetFragment().onActivityResult(100, 300, null);
        ImportContactsPopupFragment.this.dismiss();
      }
    });

    this.cancelRow.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ImportContactsPopupFragment.this.dismiss();
      }
    });
  }
}
