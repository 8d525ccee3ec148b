package net.welrora.content;

import java.util.ArrayList;

/**
 * Interface for accessing all the content in the device
 * @params <T> - handler type. 
 *
 */
public interface IContentHandler<T> {

	public ArrayList<T> getContent();
}
