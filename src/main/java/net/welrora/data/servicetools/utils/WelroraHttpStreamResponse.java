/*
 * Result holder for a stream request: an InputStream body, which the client fills from an
 * in-memory byte array, plus the base class's status state.
 */
package net.welrora.data.servicetools.utils;

import java.io.InputStream;

public class WelroraHttpStreamResponse extends WelroraHttpBaseResponse {
	private InputStream	content;

	public WelroraHttpStreamResponse() {
		super();
	}

	public WelroraHttpStreamResponse(InputStream inputStream, int statusCode) {
		super(statusCode);

		setContent(inputStream);
	}

	public InputStream getContent() {
		return content;
	}

	public void setContent(InputStream content) {
		this.content = content;
	}
}
