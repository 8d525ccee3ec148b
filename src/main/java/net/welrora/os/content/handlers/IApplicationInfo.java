/*
 * Read-only view of an application: its identifier and its display name.
 */
package net.welrora.os.content.handlers;

public interface IApplicationInfo {

	// #region Properties
	
	public String getApplicationId();
	public String getName();

	// #endregion
	
}
