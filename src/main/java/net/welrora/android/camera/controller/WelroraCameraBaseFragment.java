/*
 * Base for the capture fragments: it builds a CameraPreview into R.id.camera_preview, wires the
 * camera-switch and zoom buttons, and names output files. onAttach stores the activity. Then
 * onActivityCreated sets imageRoot to DCIM/Camera, creates the preview for the static camId and
 * caches its Camera. Switching cameras stops the preview and asks the host activity, through
 * OnButtonClickListener, to rebuild the fragment with the next id. onResume reuses or recreates
 * the preview and enables zoom only when the camera reports a nonzero maximum zoom.
 */
package net.welrora.android.camera.controller;

import android.app.Activity;
import android.app.Fragment;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;

import uy.ibirapita.os.android.R;

public abstract class WelroraCameraBaseFragment extends Fragment {


	protected Activity activity;
	protected Camera androidCamera;
	protected ToggleButton switchCamera;
	protected LinearLayout myGallery;
	/**
	 * Static, so the id picked on one fragment carries over to the next fragment the activity
	 * builds.
	 */
	protected static int camId;
	protected CameraPreview mPreview;
	protected ListView mListView;
	private ImageView zoomIn;
	private ImageView zoomOut;
	protected final static String TAG = "welrora-camera";
	/**
	 * Static target directory, also used by FilmFragment for its video files.
	 */
	protected static File imageRoot;
	protected static String defaultAppDirectoryName = "welrora-camera";
	private Timer t = new Timer();
	/**
	 * Replaced by the camera's own maximum as soon as a preview exists.
	 */
	private int maxZoom = 100;
	/**
	 * Current zoom level, kept between 0 and maxZoom and starting at 0 for each new fragment.
	 */
	private int zoom = 0;
	/**
	 * Kept so onDestroyView can remove exactly this listener from the activity's button.
	 */
	private ViewTreeObserver.OnGlobalLayoutListener checkedListener;


	public String getDirId() {
		return "welrora.camera.directory";
	}

	protected boolean isVideo() {
		return false;
	}

	/**
	 * Gives day-month-year_hourminutesecond, then "_" and the hashCode of that same text, which
	 * may be negative. Two calls within the same second therefore give the same name.
	 */
	protected String getFileName(){
		String now = new SimpleDateFormat("dd-MM-yyyy_HHmmss").format(new Date());

		return now  + "_" + now.hashCode();
	}

	public void onPause() {
		super.onPause();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// On restore nothing is built here, so switchCamera and the zoom buttons stay null and
		// onResume creates the preview instead.
		if(savedInstanceState != null) return;
		// Create an instance of Camera
		imageRoot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		mPreview = new CameraPreview(getActivity(), getActivity()
				.getWindowManager().getDefaultDisplay().getRotation(), camId, isVideo());

		FrameLayout cameraPreview = (FrameLayout) activity
				.findViewById(R.id.camera_preview);
		cameraPreview.addView(mPreview);
		androidCamera = mPreview.getCamera();
		maxZoom = mPreview.getCamera().getParameters().getMaxZoom();

		switchCamera = (ToggleButton) activity.findViewById(R.id.switch_cam);

		switchCamera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Cycles through the ids: with two cameras 0 goes to 1 and 1 goes back to 0, and
				// with one camera the id stays 0.
				if(Camera.getNumberOfCameras()>1 && camId < Camera.getNumberOfCameras() - 1){
					camId ++;
				}else{
					camId = 0;
				}
				// The camera is stopped first so the fragment the activity builds next can open
				// the chosen id.
				mPreview.stopCamera();
				((OnButtonClickListener)activity).switchCameraId(camId);
			}
		});
		switchCamera.setTextOff("");
		switchCamera.setTextOn("");
		zoomIn = (ImageView) activity.findViewById(R.id.zoom_in);
		zoomIn.setSoundEffectsEnabled(false);
		zoomOut = (ImageView) activity.findViewById(R.id.zoom_out);
		zoomOut.setSoundEffectsEnabled(false);
		zoomIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomIn();
			}
		});
		zoomOut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				zoomOut();
			}
		});

		this.setCamId(camId);
		// Re-applied after every layout, because a ToggleButton flips its own checked state on
		// click. The button belongs to the activity, so onDestroyView removes the listener.
		WelroraCameraBaseFragment.this.switchCamera.setChecked(camId==0);
		switchCamera.getViewTreeObserver().addOnGlobalLayoutListener( checkedListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				WelroraCameraBaseFragment.this.switchCamera.setChecked(camId==0);
			}
		});
	}

	@Override
	public void onDestroyView() {
		// switchCamera is null when onActivityCreated returned early on restore.
		if(switchCamera != null) switchCamera.getViewTreeObserver().removeOnGlobalLayoutListener(checkedListener);
		super.onDestroyView();
	}

	protected void restart() {
		if(androidCamera != null) {
			androidCamera.stopPreview();
			androidCamera.startPreview();
		}
	}

	@Override
	public void onResume() {
		// The camera from an existing preview is reused. Without one, a new preview is added, but
		// androidCamera stays null, so the zoom setup below is skipped on that pass.
		if(mPreview != null) {
			androidCamera = mPreview.getCamera();
		}
		if(androidCamera == null) {
			mPreview = new CameraPreview(activity, activity.getWindowManager()
					.getDefaultDisplay().getRotation(), camId, isVideo());
			FrameLayout cameraPreview = (FrameLayout) this.activity.findViewById(R.id.camera_preview);
			cameraPreview.addView(mPreview);
		}
		// Any failure while reading camera parameters leaves the buttons as they were.
		try {
			if(androidCamera != null){
				maxZoom = mPreview.getCamera().getParameters().getMaxZoom();
				// A maximum of 0 means the camera cannot zoom, so both buttons are disabled and
				// dimmed to 0.3.
				if(maxZoom != 0){
					if(switchCamera != null) {
						switchCamera.setChecked(true);
					}
					if(zoomIn != null) {
						zoomIn.setEnabled(true);
					}
					if(zoomIn != null) {
						zoomIn.setAlpha(1f);
					}
					if(zoomOut != null) {
						zoomOut.setEnabled(true);
					}
					if(zoomOut != null) {
						zoomOut.setAlpha(1f);
					}

				}else{
					if(switchCamera != null) {
						switchCamera.setChecked(false);
					}
					if(zoomIn != null) {
						zoomIn.setEnabled(false);
					}
					if(zoomIn != null) {
						zoomIn.setAlpha(0.3f);
					}
					if(zoomOut != null) {
						zoomOut.setEnabled(false);
					}
					if(zoomOut != null) {
						zoomOut.setAlpha(0.3f);
					}
				}
			}
		} catch(Exception e) {
		}
		super.onResume();
	}

	/**
	 * Writes the static field shared by every instance.
	 */
	public void setCamId(int camId){
		this.camId = camId;
	}

	/**
	 * Steps up by a fifth of the maximum, clamped at the top: with maxZoom 99 the step is 19,
	 * giving 0, 19, 38, 57, 76, 95, 99. A maximum below 5 makes the step 0.
	 */
	public void zoomIn(){
		maxZoom = mPreview.getCamera().getParameters().getMaxZoom();
		zoom += (maxZoom / 5);
		if(zoom > maxZoom){
			zoom = maxZoom;
		}
		updateZoom();
	}

	/**
	 * Same step as zoomIn, clamped at 0.
	 */
	public void zoomOut(){
		maxZoom = mPreview.getCamera().getParameters().getMaxZoom();
		zoom -= (maxZoom / 5);
		if(zoom < 0){
			zoom = 0;
		}
		updateZoom();
	}

	public void updateZoom(){
		Log.d("cameratest", "zoom: " + zoom +"/"+maxZoom);
		mPreview.getCamera().getParameters().setZoom(zoom);
		// The zoom takes effect only once the changed parameters are written back with
		// setParameters.
		Camera.Parameters params = mPreview.getCamera().getParameters();
		params.setZoom(zoom);
		mPreview.getCamera().setParameters(params);

	}

}
