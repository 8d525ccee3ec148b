/*
 * Message entity keyed by its hash, with title, text, image URL, external link and its text, and
 * from/to date strings.
 */
package net.welrora.os.entities;

import net.welrora.business.entities.IEntity;

public class Message implements IEntity{
	
	public String hash = null;
	public String title = null;
	public String text = null;
	public String imageUrl = null;
	public String externalUrl = null;
	public String externalUrlText = null;
	public String fromDate = null;
	public String toDate = null;

	@Override
	public String getKey() {
		return hash;
	}
	
	
}
