package com.melnetro.table;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Model of one page of a JKTable: a row per object of data and a column per visible JKColumn, the
 * cell being the value of the column's attrib read through the row object's getter.
 */
@SuppressWarnings({ "rawtypes", "serial" })
public class JKModelo extends AbstractTableModel{

	private List data;
	private List<JKColumn> columns;

	public JKModelo(List data, List<JKColumn> columns){
		this.data=data;
		this.columns=columns;
	}

	@Override
	public int getRowCount() {
		return data.size();
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public String getColumnName(int column) {
		return columns.get(column).getTitle();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Object row = data.get(rowIndex);
		String attrib = columns.get(columnIndex).getAttrib();
		try {
			for(PropertyDescriptor property : Introspector.getBeanInfo(row.getClass()).getPropertyDescriptors()){
				if(property.getName().equals(attrib) && property.getReadMethod()!=null){
					return property.getReadMethod().invoke(row);
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("No se pudo leer "+attrib+" de "+row, e);
		}
		throw new IllegalArgumentException(row.getClass().getName()+" no tiene getter para "+attrib);
	}

	public List getData() {
		return data;
	}

	public List<JKColumn> getColumns() {
		return columns;
	}
}
