package net.welrora.content;

/**
 * Interface for paginating content
 * @params <T> - handler type. 
 *
 */
public interface IPaginableContentHandler<T> {
	
	/**
	 * Gets a page of content <T>
	 * @param page - page index
	 * @param pageSize - page size in items
	 * @return T[]
	 */
	public T[] getPage(int page, int pageSize);
	/**
	 * The filter overloads take the same page index and size as the overloads without a filter.
	 */
	public T[] getPage(String filter, int page, int pageSize);
	
	/**
	 * Check if the handler has a page of content
	 * @param page - page index
	 * @param pageSize - page size in items
	 */
	public boolean hasPage(int page, int pageSize); 
	public boolean hasPage(String filter, int page, int pageSize);

}
