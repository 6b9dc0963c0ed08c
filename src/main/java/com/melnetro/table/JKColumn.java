package com.melnetro.table;

import javax.swing.table.TableCellRenderer;

/**
 * Column of a JKTable. title is the header text and attrib the property of the row object shown in
 * it, read through its getter. Widths of -1 are not set, and a null render keeps the default one.
 */
public class JKColumn {

	private String title;
	private String attrib;
	private boolean visible;
	private TableCellRenderer render;
	private int width;
	private int maxWidth;
	private int minWidth;

	public JKColumn(String title, String attrib){
		this.title=title;
		this.attrib=attrib;
		visible=true;
		width=-1;
		maxWidth=-1;
		minWidth=-1;
	}

	public String getTitle() {
		return title;
	}

	public String getAttrib() {
		return attrib;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public TableCellRenderer getRender() {
		return render;
	}

	public void setRender(TableCellRenderer render) {
		this.render = render;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public int getMinWidth() {
		return minWidth;
	}

	public void setMinWidth(int minWidth) {
		this.minWidth = minWidth;
	}
}
