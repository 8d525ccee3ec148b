/*
 * Carries a text response body with the status code and message stored by the base class.
 */
package net.welrora.os.mobile.android.data.servicetools.backend.entities;

public class EasyHttpResponse extends EasyHttpBaseResponse {
	public String content;
	
	public EasyHttpResponse(String content, int status_code, String status_message){
		super(status_code, status_message);
		this.content = content;
	}
}
