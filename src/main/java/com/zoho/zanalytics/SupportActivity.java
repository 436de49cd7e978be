/*
 * Hosts the support screens. It picks a bug-report or feedback fragment from the launching
 * intent's "type" extra and hands data, image picking and navigation to the SupportModel
 * singleton. The model gets this activity on create and is told before every finish. The activity
 * also finishes when the screen orientation changes and whenever saved state is restored, so it
 * never rebuilds from saved state.
 */
package com.zoho.zanalytics;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zoho.zanalytics.databinding.SupportLayoutBinding;

public class SupportActivity extends AppCompatActivity{
	SupportLayoutBinding binding;
	ReportBug reportBugFragment;
	Feedback feedbackFragment;
	OtherDetails otherDetailsFragment;
	int orientation;

	@Override
	public void finish() {
		SupportModel.getInstance().onActivityFinished();
		super.finish();
	}

	@Override
	public boolean onSupportNavigateUp() {
		// The Up button uses the same interception rules as the Back button.
		onBackPressed();
		return super.onSupportNavigateUp();
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// A result for request 101 chains into the image chooser under request 1. That chooser's
		// result, if it has data, is handed to the model as picked images, and request 23 is
		// passed straight to the model.
		if (requestCode == 101) {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.INTERNAL_CONTENT_URI);
			intent.setType("image/*");
			// setType clears the data URI and this line replaces the pick action, so the chooser
			// receives a GET_CONTENT request for any image.
			intent.setAction("android.intent.action.GET_CONTENT");
			// Multiple selection is requested only on API 18 and above.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
				intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
			}
			Intent ifIntent = Intent.createChooser(intent, "Select Picture");
			startActivityForResult(ifIntent, 1);
		}
		if (requestCode == 1) {
			if(data != null) {
				SupportModel.getInstance().handlePickedImages(data);
			}
		}
		if (requestCode == 23) {
			SupportModel.getInstance().handleActivityResult(resultCode, data);

		}
	}
	
	@Override
	public void onBackPressed() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.sentiment_frame);
		// OtherDetails always hands back navigation to the model, and ReportBug does so only when
		// the model asks; in either branch the model is then marked as back-pressed.
		if (fragment instanceof OtherDetails || (fragment instanceof ReportBug && SupportModel.getInstance().shouldInterceptBack())) {
			SupportModel.getInstance().handleBackNavigation();
		} else {
			super.onBackPressed();
		}
        SupportModel.getInstance().setBackPressed(true);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (SupportModel.getInstance().supportStatus != null) {
			// Forwards the night-mode part of the new configuration to the status listener; any
			// other value is ignored.
			switch (newConfig.uiMode & Configuration.UI_MODE_NIGHT_MASK) {
				case Configuration.UI_MODE_NIGHT_UNDEFINED:
					SupportModel.getInstance().supportStatus.onUiModeChanged(Configuration.UI_MODE_NIGHT_UNDEFINED);
					break;
				case Configuration.UI_MODE_NIGHT_NO:
					SupportModel.getInstance().supportStatus.onUiModeChanged(Configuration.UI_MODE_NIGHT_NO);
					break;
				case Configuration.UI_MODE_NIGHT_YES:
					SupportModel.getInstance().supportStatus.onUiModeChanged(Configuration.UI_MODE_NIGHT_YES);
					break;
			}
		}

		// Compared with the orientation recorded in onCreate; a change closes the screen instead
		// of re-laying it out.
		if(orientation != newConfig.orientation){
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be applied before super.onCreate and inflation for its styles to take
		// effect; -1 means keep the manifest theme.
		if (SupportModel.getInstance().themeId != -1) {
			setTheme(SupportModel.getInstance().themeId);
		}
		super.onCreate(savedInstanceState);
		binding = (SupportLayoutBinding) DataBindingUtil.setContentView( this, R.layout.support_layout );

		// Fragments are added only on a fresh start. Type 0 gets ReportBug, type 1 (also the
		// default when the extra is missing) gets Feedback, and other values add nothing.
		if (savedInstanceState == null) {
			Intent intent = getIntent();
			int type = intent.getIntExtra("type", 1);
			switch (type) {
				case 0 :
					reportBugFragment = new ReportBug();
					FragmentTransaction bugFt = getSupportFragmentManager().beginTransaction();
					bugFt.p(R.id.sentiment_frame, reportBugFragment );
					bugFt.j();
					break;
				case 1 :
					feedbackFragment = new Feedback();
					FragmentTransaction feedbackFt = getSupportFragmentManager().beginTransaction();
					feedbackFt.p(R.id.sentiment_frame, feedbackFragment );
					feedbackFt.j();
					break;
			}
		}

		// The model's data is reset only when the launcher has not marked it as already present.
		if (!getIntent().getBooleanExtra("isAlreadyPresent", false)){
			SupportModel.getInstance().initializeData();
		}

		SupportModel.getInstance().setActivity(this);
		orientation = getResources().getConfiguration().orientation;
	}

	@Override
	protected void onDestroy() {
        super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 101: {
				// Any denied permission under request 101 closes the activity, but only if this
				// instance created the bug-report fragment.
				for (int i = 0, len = permissions.length; i < len; i++) {
					String permission = permissions[i];
					if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
						if (reportBugFragment != null)
							finish();
					}
				}
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restored instances close right away, so the model never pairs with a rebuilt activity.
		finish();
	}
}
