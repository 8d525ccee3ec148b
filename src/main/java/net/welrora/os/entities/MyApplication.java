/*
 * Application entity keyed by its package name; the no-argument constructor leaves the package
 * null.
 */
package net.welrora.os.entities;

import net.welrora.business.entities.IEntity;

public class MyApplication implements IEntity {

	public MyApplication(){

	}
	 
	public MyApplication (String pkg){
		this.appPackage = pkg;
	}
	
	public String appPackage;
	
	@Override
	public String getKey() {
		return appPackage;
	}

}
