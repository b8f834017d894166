/*
 * A bookmark's name and textual OID, as the Bookmark dialog returns them.
 */
package com.kw;

public class BookmarkData {
	public String name;
	public String path;
	public BookmarkData(String name, String path){this.name=name;this.path=path;}

}
