/*
 * Carries a response body as an InputStream, plus the status code and message kept by the base
 * class.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.entities;

import java.io.InputStream;

public class EasyHttpStreamResponse extends EasyHttpBaseResponse {

	public InputStream content;
	
	public EasyHttpStreamResponse(InputStream content, int status_code,
			String status_message) {
		super(status_code, status_message);
		
		this.content = content;
	}

}
