/*
 * Error the download task throws when the install step returns false; call() logs only its
 * message.
 */
package net.welrora.os.mobile.android.business.components.Installer;

import net.welrora.common.exceptions.WelroraException;

public class ContentNotFound extends WelroraException {
	 private static final long serialVersionUID = 6953056143566148911L;
	public ContentNotFound(){
		 super();
	 }
	
	 public ContentNotFound( String s ){
		 super( s );
	 }
}
