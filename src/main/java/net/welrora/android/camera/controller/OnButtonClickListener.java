/*
 * Callbacks a host activity offers so a fragment can ask for another capture mode or camera id.
 */
package net.welrora.android.camera.controller;

public interface OnButtonClickListener {
	public void switchCameraMode(int type);
	public void switchCameraId(int camId);
}
