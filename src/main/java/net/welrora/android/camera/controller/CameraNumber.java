/*
 * Two labels for a camera choice: the frontal one or the back one.
 */
package net.welrora.android.camera.controller;

public enum CameraNumber{
	frontal,
	back;
}
