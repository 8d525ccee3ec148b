package net.welrora.data.servicetools.utils;

/**
 * The body of the response as text; null until a response is handled.
 */
public class WelroraHttpResponse extends WelroraHttpBaseResponse {
	private String	content;

	public WelroraHttpResponse() {
		super();
	}

	public String getContent() {
		return content;
	}

	/**
	 * Setting the content does not mark the request done; only the base setters do.
	 */
	public void setContent(String content) {
		this.content = content;
	}
}
