/*
 * Opens the camera with the given id in the constructor, sets its display orientation from the
 * display rotation, and registers itself as the callback of its own surface holder. From then on
 * the surface events drive the preview. Creation starts it, a change restarts it on the new
 * surface, and destruction stops and releases the camera through stopCamera.
 */
package net.welrora.android.camera.controller;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Opens a camera and shows its preview on this surface. The camera is released when the surface
 * goes away, after which getCamera() returns null.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private static final String TAG = "welrora-camera";
	private Camera camera;
	private int cameraId;

	/**
	 * rotation is the display's Surface.ROTATION_* value; isVideo tells the camera it will record.
	 */
	public CameraPreview(Context context, int rotation, int cameraId, boolean isVideo) {
		super(context);
		this.cameraId = cameraId;
		camera = Camera.open(cameraId);

		Camera.Parameters parameters = camera.getParameters();
		parameters.setRecordingHint(isVideo);
		camera.setParameters(parameters);

		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		// Rotation counts quarter turns, so ROTATION_90 (1) gives 90 degrees. A front camera
		// mirrors its image, so its angle is negated: with sensor orientation 270 and 90 degrees,
		// (270+90)%360=0 and (360-0)%360=0. A back camera with orientation 90 and 90 degrees gives
		// (90-90+360)%360=0.
		int degrees = rotation * 90;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
			camera.setDisplayOrientation((360 - (info.orientation + degrees) % 360) % 360);
		else
			camera.setDisplayOrientation((info.orientation - degrees + 360) % 360);

		getHolder().addCallback(this);
	}

	public Camera getCamera() {
		return camera;
	}

	public int getCameraId() {
		return cameraId;
	}

	public void stopCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			// Setting the field to null makes a second stopCamera call do nothing, and makes
			// surfaceChanged skip a released camera.
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera != null) {
			camera.stopPreview();
			startPreview(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		stopCamera();
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			Log.d(TAG, "Error setting camera preview: " + e.getMessage());
		}
	}
}
