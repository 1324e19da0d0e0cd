package com.solrilix.health.bean.util;

/**
 * A list item implements this interface to tell which type it has
 * (e.g. section header or normal item).
 */
public interface IListItemType {

	public static final int ITEM = 0;
	public static final int SECTION = 1;

	/**
	 * Get the type of the list item.
	 * 
	 * @return The type of the list item.
	 */
	int getListItemType();
}
