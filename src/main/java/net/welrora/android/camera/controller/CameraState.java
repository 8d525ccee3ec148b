/*
 * States a capture screen can be in: ready, recording or preparing.
 */
package net.welrora.android.camera.controller;

public enum CameraState {
	
	ready,
	recording,
	preparing;
	
}
