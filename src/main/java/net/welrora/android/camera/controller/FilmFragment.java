package net.welrora.android.camera.controller;

import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import net.welrora.android.camera.monitors.DeviceHealthMonitor;

import uy.ibirapita.os.android.R;

/**
 * This class manages the video recording from the camera.
 * It uses a {@link MediaRecorder} with a {@link Camera}.
 */
public class FilmFragment extends WelroraCameraBaseFragment{
	private File video;
	private CameraState state;
	private ImageView filmStart;
	private ImageView filmStop;
	private MediaRecorder mMediaRecorder;
	private TextView timeTextView;
	private Timer lowSpaceTimer = new Timer();
	
	private CountDownTimer recordingTimer;
	
	/**
	 * Maximum recording time, in seconds
	 */
	private long maxRecordingTimeSeconds = 60 * 100 - 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_main_film, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	
		filmStart = (ImageView) activity.findViewById(R.id.button_film_start);
		filmStop = (ImageView) activity.findViewById(R.id.button_film_stop);
		filmStop.setVisibility(View.GONE);
		timeTextView = (TextView) activity.findViewById(R.id.time_text_view);
		state = CameraState.ready;
		setListenerToButtons();
	}

	@Override
	public void onPause() {
		super.onPause();
		
		// A recording in progress ends as the stop button ends it: the video is kept and the
		// buttons and timer go back to ready.
		if(state.equals(CameraState.recording) && mMediaRecorder != null) filmStop.performClick();
		// if we are using MediaRecorder, release it first
		releaseMediaRecorder();
	}

	/**
	 * The low-space check started in onActivityCreated stops with the view, so it no longer holds
	 * the activity or finishes it.
	 */
	@Override
	public void onDestroyView() {
		lowSpaceTimer.cancel();
		super.onDestroyView();
	}
	
	/**
	 * Safe to call twice: after the first call the recorder is null and the second does nothing.
	 */
	private void releaseMediaRecorder() {
		if (mMediaRecorder != null) {
			mMediaRecorder.reset();   // clear recorder configuration
			mMediaRecorder.release(); // release the recorder object
			mMediaRecorder = null;
			// The camera was unlocked for the recorder in prepareVideoRecorder, so it must be
			// locked again before the preview can use it.
			mPreview.getCamera().lock();             // lock camera for later use
		}
	}
	
	/**
	 * Returns false and releases the recorder if prepare fails; the MediaRecorder calls must stay
	 * in this order or they throw IllegalStateException.
	 */
	private boolean prepareVideoRecorder(){
		mMediaRecorder = new MediaRecorder();

		// Step 1: Unlock and set camera to MediaRecorder
		androidCamera.unlock();
		mMediaRecorder.setCamera(androidCamera);

		// Step 2: Set sources
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		// Step 3: Set a CamcorderProfile
		CamcorderProfile profile = null;
		
		// Tries 480p first, then 720p, then 1080p, falling back to QUALITY_HIGH, so smaller files
		// are preferred.
		if (CamcorderProfile.hasProfile(camId, CamcorderProfile.QUALITY_480P)) {
			profile = CamcorderProfile.get(camId,
					CamcorderProfile.QUALITY_480P);
		} else if (CamcorderProfile.hasProfile(camId, CamcorderProfile.QUALITY_720P)) {
			profile = CamcorderProfile.get(camId,
					CamcorderProfile.QUALITY_720P);
		} else if (CamcorderProfile.hasProfile(camId, CamcorderProfile.QUALITY_1080P)) {
			profile = CamcorderProfile.get(camId,
					CamcorderProfile.QUALITY_1080P);
		} else if (CamcorderProfile.hasProfile(camId, CamcorderProfile.QUALITY_HIGH)) {
			profile = CamcorderProfile.get(camId, CamcorderProfile.QUALITY_HIGH);
		}

		if (profile != null) {
			mMediaRecorder.setProfile(profile);
		} else {
			Toast.makeText(getActivity().getApplicationContext(),
					"Error: no CamcorderProfile", Toast.LENGTH_LONG).show();
			Log.e("cam_test", "Error: no CamcorderProfile");
		}
		Camera.CameraInfo info =
				new Camera.CameraInfo();
		Camera.getCameraInfo(mPreview.getCameraId(), info);
		int rotation = getActivity().getWindowManager().getDefaultDisplay()
				.getRotation();
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_0: degrees = 0; break;
		case Surface.ROTATION_90: degrees = 90; break;
		case Surface.ROTATION_180: degrees = 180; break;
		case Surface.ROTATION_270: degrees = 270; break;
		}

		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// front camera uses the 90/270 rotations swapped
			int frontDegrees;
			switch (rotation) {
			case Surface.ROTATION_0: frontDegrees = 0; break;
			case Surface.ROTATION_90: frontDegrees = 270; break;
			case Surface.ROTATION_180: frontDegrees = 180; break;
			case Surface.ROTATION_270: frontDegrees = 90; break;
			// Reached only if getRotation returns a value outside the four constants.
			default: frontDegrees = degrees; break;
			}
			// Example: orientation 270 with ROTATION_90 gives (270 + 270) % 360 = 180.
			result = (info.orientation + frontDegrees) % 360;
			// device-specific workaround
			if(Build.PRODUCT.startsWith("TC80RA1")) result = (360-result) % 360;
			else result = (360 - result + 180) % 360;
		} else {  // back-facing
			// Example: orientation 90 with ROTATION_90 gives (90 - 90 + 360) % 360 = 0; adding 360
			// keeps the result non-negative.
			result = (info.orientation - degrees + 360) % 360;
		}
		mMediaRecorder.setOrientationHint(result);

		// Step 4: Set output file
		mMediaRecorder.setOutputFile(getOutputMediaFile().toString());

		// Step 5: Set the preview output
		mMediaRecorder
		.setPreviewDisplay(mPreview.getHolder().getSurface());

		// Step 6: Prepare configured MediaRecorder
		try {
			mMediaRecorder.prepare();
		} catch (IllegalStateException e) {
			Log.d(TAG,
					"IllegalStateException preparing MediaRecorder: "
							+ e.getMessage());
			releaseMediaRecorder();
			return false;
		} catch (IOException e) {
			Log.d(TAG,
					"IOException preparing MediaRecorder: " + e.getMessage());
			releaseMediaRecorder();
			return false;
		}
		return true;
	}
	
	private File getOutputMediaFile(){

	    video = new File(imageRoot, getFileName() + ".mp4");
	    Log.d("cameratest", video.getAbsolutePath());
	  
	    return video;
	}

	/**
	 * Also starts a once-a-second low-space check; any earlier timer is cancelled first so only
	 * one check runs at a time.
	 */
	protected void setListenerToButtons() {
		if(lowSpaceTimer != null) {
			lowSpaceTimer.cancel();
			this.lowSpaceTimer = new Timer();
		}
		// Runs on a timer thread, not the UI thread; when space runs low it stops any recording
		// and closes the activity.
		this.lowSpaceTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				if(DeviceHealthMonitor.isLowSpace()) {
					if(state.equals(CameraState.recording)){
						try {
							mMediaRecorder.stop();  // stop the recording
							releaseMediaRecorder(); // release the MediaRecorder object
							mPreview.getCamera().lock();         // take camera access back from MediaRecorder
							Uri contentUri = FileProvider.getUriForFile(activity, "uy.ibirapita.os.android.FileProvider", video);
							activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));
						} catch(Exception e) {
							// A failed stop leaves an unusable file, so it is deleted.
							video.delete();
							releaseMediaRecorder(); // release the MediaRecorder object
						}
					}
					activity.finish();
				}
			}
		}, 0L, 1000L);
		View.OnClickListener listener = new View.OnClickListener() {


			public void onClick(View view) {
				if(state.equals(CameraState.ready)){
					if(DeviceHealthMonitor.isLowSpace()) {
						Toast.makeText(getActivity(), "No se puede grabar video por falta de espacio.",
							Toast.LENGTH_LONG).show();
	  					return;
					}
					// initialize video camera
					if (prepareVideoRecorder()) {
						// Camera is available and unlocked, MediaRecorder is prepared,
						// now you can start recording
						mMediaRecorder.start();

						if (recordingTimer != null) {
							recordingTimer.cancel();
						}

						// Counts down from the maximum, so elapsed time is the maximum minus what
						// is left.
						recordingTimer = new CountDownTimer(maxRecordingTimeSeconds * 1000, 1000) {
							public void onTick(long millisUntilFinished) {
								// Example: 5999000 - 5874000 ms left = 125 s, shown as 02:05.
								long time = (maxRecordingTimeSeconds*1000 - millisUntilFinished) / 1000;
								long minutes = time / 60;
								long seconds = time % 60;
								// Each value is zero-padded to two digits.
								timeTextView.setText((minutes > 9? "" : "0") + minutes + ":" + (seconds > 9? "" : "0") + seconds);
							}

							public void onFinish() {
								// Shown when the countdown ends; the recording itself keeps going
								// until stopped.
								timeTextView.setText("99:59");
							}
						};

						recordingTimer.start();
					} else {
						// prepare didn't work, release the camera; nothing records, so the
						// buttons stay ready
						releaseMediaRecorder();
						return;
					}
					// inform the user that recording has started
					state = CameraState.recording;
					switchCamera.setEnabled(false);
					switchCamera.setAlpha(0.3f);
					// set to gone the start button
					filmStart.setVisibility(View.GONE);
					filmStop.setVisibility(View.VISIBLE);
				}else{
					if(state.equals(CameraState.recording)){
						try{
							// stop recording, release the camera and lock it again
							mMediaRecorder.stop();  // stop the recording
							if(recordingTimer != null){
								recordingTimer.cancel();
							}
							timeTextView.setText("00:00");
							releaseMediaRecorder(); // release the MediaRecorder object
							mPreview.getCamera().lock();         // take camera access back from MediaRecorder
							Uri contentUri = FileProvider.getUriForFile(activity, "uy.ibirapita.os.android.FileProvider", video);
							activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri));
						}catch(Exception e){
							// A stop that fails means the file holds no usable video, so it is
							// removed.
							video.delete();
							releaseMediaRecorder(); // release the MediaRecorder object
						}
						// inform the user that recording has stopped
						state = CameraState.ready;
						switchCamera.setEnabled(true);
						switchCamera.setAlpha(1f);
						// set to visible the start button
						filmStart.setVisibility(View.VISIBLE);
						filmStop.setVisibility(View.GONE);
					}
				}
			}
		};
		filmStart.setOnClickListener(listener);
		filmStop.setOnClickListener(listener);
	}

	@Override
	public String getDirId(){
		return "welrora.camera.video_directory";
	}
	
	@Override
	protected boolean isVideo() {
		return true;
	}
}
