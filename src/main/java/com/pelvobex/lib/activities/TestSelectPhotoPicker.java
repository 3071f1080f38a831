/*
 * Hosts TestSelectPhotoPickerFragment in the gg container. It passes every activity result to that
 * fragment and ignores back presses while the fragment is animating.
 */
package com.pelvobex.lib.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.pelvobex.lib.R;

public class TestSelectPhotoPicker extends AppCompatActivity {
	
	private TestSelectPhotoPickerFragment photoFragment;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bq);
		initFragment();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		photoFragment.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onBackPressed() {
		if(photoFragment.isAnimating()) return;
		super.onBackPressed();
	}
	
	private void initFragment(){
		// After the activity is recreated, the fragment manager already holds this fragment, so it
		// is reused instead of adding a second copy.
		photoFragment = (TestSelectPhotoPickerFragment) getSupportFragmentManager().findFragmentById(R.id.gg);
		if(photoFragment == null) photoFragment = new TestSelectPhotoPickerFragment();
		commitFragment();
	}
	private void commitFragment(){
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		if(photoFragment.isAdded()) t.show(photoFragment);
		else{
			t.add(R.id.gg, photoFragment);
		}

		// commit throws IllegalStateException once the activity's state is saved. The exception is
		// only printed, and the fragment is not shown in that case.
		try{
    		 t.commit();
    	 }catch(IllegalStateException e){
    		 e.printStackTrace();
    	 }
	}
}
