/*
 * Shows the photo layout and, when its photo button is tapped, takes a picture with the camera of
 * mPreview. The picture callback writes the JPEG bytes to a new file in imageRoot and asks the
 * media scanner to index it. It then restarts the preview so another picture can be taken.
 */
package net.welrora.android.camera.controller;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;

import uy.ibirapita.os.android.R;

/**
 * This class takes photos from the camera into the same folder as the videos.
 */
public class CameraFragment extends WelroraCameraBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_main_photo, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The button is looked up through the activity after super.onActivityCreated has run, so
		// the layout inflated in onCreateView is attached by then.
		ImageView takePhoto = (ImageView) activity.findViewById(R.id.button_photo);
		takePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only the JPEG callback is given, so the shutter and raw callbacks are null.
				mPreview.getCamera().takePicture(null, null, new Camera.PictureCallback() {
					@Override
					public void onPictureTaken(byte[] data, Camera camera) {
						savePhoto(data);
						// The preview stops after a picture; it starts again for the next one.
						camera.startPreview();
					}
				});
			}
		});
	}

	private void savePhoto(byte[] data) {
		// The photo is named by getFileName plus ".jpg" and goes into imageRoot, the folder shared
		// with the videos.
		File photo = new File(imageRoot, getFileName() + ".jpg");
		try {
			// mkdirs creates imageRoot the first time it is used; if the folder already exists it
			// returns false without throwing.
			imageRoot.mkdirs();
			FileOutputStream out = new FileOutputStream(photo);
			out.write(data);
			out.close();
			activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
					FileProvider.getUriForFile(activity, "uy.ibirapita.os.android.FileProvider", photo)));
		} catch (Exception e) {
			Log.d(TAG, "Error saving photo: " + e.getMessage());
			// A failure in writing or in the broadcast deletes the file, so a partial or
			// unannounced photo is not left behind.
			photo.delete();
		}
	}
}
