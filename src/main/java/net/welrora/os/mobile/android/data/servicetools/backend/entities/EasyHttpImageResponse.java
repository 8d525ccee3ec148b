/*
 * Pairs a decoded Bitmap body with the HTTP status code and message kept by the base class.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.entities;

import android.graphics.Bitmap;

public class EasyHttpImageResponse extends EasyHttpBaseResponse{
	public Bitmap content;

	public EasyHttpImageResponse(Bitmap content, int status_code,
			String status_message) {
		super(status_code, status_message);
		this.content = content;
	}
}
