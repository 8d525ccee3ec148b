/*
 * Content handler whose content is a list of application infos that subclasses must supply.
 */
package net.welrora.os.content.handlers;

import java.util.ArrayList;

import net.welrora.content.IContentHandler;

public abstract class ParentApplicationsHandler implements IContentHandler<IApplicationInfo> {

	// #region Methods

	@Override
	public abstract ArrayList<IApplicationInfo> getContent();

	// #endregion
}
