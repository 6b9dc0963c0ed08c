package com.melnetro.table.datasource;

import java.util.List;

/**
 * Where a JKTable gets its rows, written by the caller and handed to the JKTable constructor.
 * from..to is one page of rows, to exclusive. columnSorted is the attrib to sort by (null for no
 * order) and asc its direction. filter is the text typed by the user, to be matched on attribs,
 * the attribs of the visible columns.
 */
public interface JKDataSource<T> {

	public int count();

	public int count(String filter, List<String> attribs);

	public List<T> getData(int from, int to, String columnSorted, boolean asc);

	public List<T> getData(int from, int to, String filter, List<String> attribs, String columnSorted, boolean asc);
}
