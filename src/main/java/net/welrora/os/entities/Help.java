/*
 * Help entry whose key field is its key, with a hash, title, help text and download URL.
 */
package net.welrora.os.entities;

import net.welrora.business.entities.IEntity;

public class Help implements IEntity {

	public String key = null;
	public String hash = null;
	public String title = null;
	public String help = null;
	public String downloadUrl = null;
	
	@Override
	public String getKey() {
		return key;
	}
}
