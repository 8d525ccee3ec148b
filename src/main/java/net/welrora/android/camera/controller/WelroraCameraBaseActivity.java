/*
 * Hosts the capture screen and swaps a photo fragment and a video fragment into R.id.frame.
 * onCreate reads the "mode" extra, where 0 means CameraFragment and any other value means
 * FilmFragment, and passes it to switchCameraMode. switchCameraId stores the new id and rebuilds
 * the fragment in the current mode. camId and mode are static, so they outlive one activity
 * instance within the process.
 */
package net.welrora.android.camera.controller;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;

import uy.ibirapita.os.android.R;

public class WelroraCameraBaseActivity extends Activity implements OnButtonClickListener {
	private static int camId;
	private static int mode;
	public static WelroraCameraBaseActivity activityInstance;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.camera_main);
		super.onCreate(savedInstanceState);
		mode = 0;

		Bundle extras = getIntent().getExtras();
		if(extras!=null){
			// getInt gives 0 when the key is absent, which selects photo mode.
			mode = extras.getInt("mode");
		}
		switchCameraMode(mode);
		// make the activity instance globally available
		activityInstance = this;
	}

	@Override
	public void switchCameraMode(int mode) {
		WelroraCameraBaseFragment fragment;

		if(mode == 0){
			fragment = new CameraFragment();
		}else{
			fragment = new FilmFragment();
		}
		FragmentManager fragmentManager = getFragmentManager();

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.frame, fragment);
		transaction.addToBackStack(null);
		transaction.commit();
		WelroraCameraBaseActivity.mode = mode;
		// The commit runs later, so the new fragment already holds this id when its
		// onActivityCreated opens the camera.
		fragment.setCamId(camId);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	public void switchCameraId(int camId) {
		WelroraCameraBaseActivity.camId = camId;
		switchCameraMode(mode);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode){
			case KeyEvent.KEYCODE_BACK:
				// Back closes the whole activity instead of popping the fragment back stack.
				finish();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

}
