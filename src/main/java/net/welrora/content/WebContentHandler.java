/*
 * Base for paginated content handlers whose subclasses must supply getPage.
 */
package net.welrora.content;

public abstract class WebContentHandler<T> implements IPaginableContentHandler<T> {

	protected WebContentHandler() {}

	@Override
	public abstract T[] getPage(int page, int pageSize);

}
