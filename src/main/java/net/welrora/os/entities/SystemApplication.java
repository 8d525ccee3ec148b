/*
 * System application entity keyed by its application id, with title, version name and code, hash
 * and download URL.
 */
package net.welrora.os.entities;

import net.welrora.business.entities.IEntity;

public class SystemApplication implements IEntity {
	
	public String hash = null;
	public String title = null;
	public String applicationId = null;	
	public String applicationVersionName = null;	
	public String applicationVersionCode = null;
	public String downloadUrl = null;
	
	@Override
	public String getKey() {
		return applicationId;
	}
}
