/*
 * Result holder for an image request: the decoded bitmap, plus the status and completion state
 * that the base response class keeps.
 */
package net.welrora.data.servicetools.utils;

import net.welrora.images.IBitmap;

public class WelroraHttpImageResponse extends WelroraHttpBaseResponse {
	private IBitmap	content;

	public WelroraHttpImageResponse() {
		super();
	}

	public WelroraHttpImageResponse(IBitmap content, int statusCode) {
		super(statusCode);

		this.content = content;
	}

	public IBitmap getContent() {
		return content;
	}

	public void setContent(IBitmap content) {
		this.content = content;
	}
}
