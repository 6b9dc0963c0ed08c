/*
 * Shows paged records from a JKDataSource as a JTable, with a filter field above it and a
 * JKPaginator below. draw is the central step: it rebuilds the header menu and collects the
 * visible columns. It then has the paginator refresh from the record count, filtered or not, loads
 * the current page's slice sorted by columnSorted and asc, installs a new JKModelo, and applies
 * column renderers and widths. Pressing Enter in the filter, clicking a page or arrow, and each
 * header menu action all call draw again. The constructor never calls draw, so the caller adds
 * columns and then makes the first call.
 */
package com.melnetro.table;

import com.melnetro.table.datasource.JKDataSource;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

@SuppressWarnings({ "unchecked", "serial" })
public class JKTable<T> extends JPanel{
	
	// Where the header was last right-clicked; the sort actions resolve their column from this
	// point later, when a menu item is chosen.
	private int x=0;
	private int y=0;
	private JScrollPane scrollPane;
	private JTable table;
	private JTextField textField;
	private List<JKColumn> columns;
	private JKDataSource<T> dataSource;
	private JKPaginator paginator;
	// Attribute and direction handed to dataSource.getData; the attribute stays null until a sort
	// is chosen.
	private String columnSorted;
	private boolean asc;
	private JPopupMenu popupMenuHeader;
	private JPopupMenu popupMenu;
	// Source of both the right-click menu entries and the keyboard shortcuts.
	private List<JKPopupMenuItem> menuItems;

	public JKTable(JKDataSource<T> dataSource){
		this.dataSource=dataSource;
		initCompoentes();
	}
	
	private void initCompoentes(){
		menuItems = new ArrayList<JKPopupMenuItem>();
		this.setLayout(new BorderLayout());
		columns = new ArrayList<JKColumn>();
		popupMenu = new JPopupMenu();
		popupMenuHeader = new JPopupMenu();
		table = new JTable();
		table.addKeyListener(new KeyAdapter(){
			@Override
			public void keyPressed(KeyEvent e) {
				// Only the first item whose key and all three modifiers match runs.
				for(int i=0;i<menuItems.size();i++){
					JKPopupMenuItem popupItem = menuItems.get(i);
					if(e.getKeyCode()==popupItem.getKey() && e.isAltDown()==popupItem.isAltPresed() && e.isControlDown()==popupItem.isControlPresed() && e.isShiftDown()==popupItem.isShiftPresed()){
						popupItem.getRunnable().run();
						break;
					}
				}
			}
		});
		table.setComponentPopupMenu(popupMenu);
		table.getTableHeader().setReorderingAllowed(false);
		table.getTableHeader().addMouseListener(new MouseAdapter(){
			@Override
			public void mouseClicked(MouseEvent e) {
				// isPopupTrigger is reported on press or on release depending on the platform, so
				// button 3 is also accepted here.
				if(e.isPopupTrigger() || e.getButton()==MouseEvent.BUTTON3){
					x=e.getX();
					y=e.getY();
					popupMenuHeader.show(table.getTableHeader(),e.getX(),e.getY());
				}
			}
		});
		scrollPane = new JScrollPane(table);
		textField= new JTextField();
		textField.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				draw();
			}
		});
		this.add(textField,BorderLayout.NORTH);
		this.add(scrollPane, BorderLayout.CENTER);
		// Defaults of 15 rows, 10 page buttons and a step of 3; setMaxRows, setMaxPages and
		// setFast replace them for the next draw.
		paginator = new JKPaginator(15, 10, 3);
		this.add(paginator,BorderLayout.SOUTH);
	}
	
	public void draw(){
		// Rebuilt on every draw so the check icons follow the current column visibility.
		popupMenuHeader.removeAll();
		JMenuItem menuOrdenarAsc = new JMenuItem("Ordenar Ascendente");
		menuOrdenarAsc.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// The index is looked up in the installed model's column list rather than in
				// columns, which also holds hidden ones.
				int numColumna =table.columnAtPoint(new Point(x,y));
				if(numColumna>=0){
					JKColumn columna = ((JKModelo)table.getModel()).getColumns().get(numColumna);
					columnSorted=columna.getAttrib();
					asc=true;
					draw();
				}
			}
		});
		JMenuItem menuOrdenarDesc = new JMenuItem("Ordenar Descendente");
		menuOrdenarDesc.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				int numColumna =table.columnAtPoint(new Point(x,y));
				if(numColumna>=0){
					JKColumn columna = ((JKModelo)table.getModel()).getColumns().get(numColumna);
					columnSorted=columna.getAttrib();
					asc=false;
					draw();
				}
			}
		});
		popupMenuHeader.add(menuOrdenarAsc);
		popupMenuHeader.add(menuOrdenarDesc);
		JMenu menuColumnas = new JMenu("Columnas");
		for(int i=0;i<columns.size();i++){
			final JKColumn column = columns.get(i);
			JMenuItem menuItem = new JMenuItem(column.getTitle());
			if(column.isVisible()){
				menuItem.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/com/melnetro/table/img/chulito.png"))));
			}
			menuColumnas.add(menuItem);
			menuItem.addActionListener(new ActionListener(){
				@Override
				public void actionPerformed(ActionEvent e) {
					// Refuses to hide the column only when the table has a single column.
					if(columns.size()==1&&column.isVisible()){
						return ;
					}
					column.setVisible(!column.isVisible());
					draw();
				}
			});
		}
		popupMenuHeader.add(menuColumnas);
		
		List<JKColumn> visibleColumns = new ArrayList<JKColumn>();
		for(int i=0;i<columns.size();i++){
			JKColumn column = columns.get(i);
			if(column.isVisible()){
				visibleColumns.add(column);
			}
		}
		// Text made only of spaces counts as blank and uses the unfiltered calls; otherwise the
		// trimmed text and the visible attributes are passed as well.
		if(textField.getText().trim().length()==0){
			paginator.refresh(dataSource.count(), this);
			// refresh runs first so the selected page is valid for the new count; page index 2
			// with 15 rows then asks for 30 and 45.
			JKModelo modelo = new JKModelo(dataSource.getData(paginator.getPageActual().getNumber()*paginator.getRows(), paginator.getPageActual().getNumber()*paginator.getRows()+paginator.getRows(), columnSorted, asc),visibleColumns);
			table.setModel(modelo);
		}else{
			List<String> attribs = new ArrayList<String>();
			for(int i=0;i<columns.size();i++){
				JKColumn column = columns.get(i);
				if(column.isVisible()){
					attribs.add(column.getAttrib());
				}
			}
			paginator.refresh(dataSource.count(textField.getText().trim(), attribs), this);
			JKModelo modelo = new JKModelo(dataSource.getData(paginator.getPageActual().getNumber()*paginator.getRows(), (paginator.getPageActual().getNumber()*paginator.getRows())+paginator.getRows(),textField.getText().trim(), attribs, columnSorted, asc),visibleColumns);
			table.setModel(modelo);
		}
		
		// Column model index i is taken to match position i in visibleColumns, since the model was
		// built from that list; -1 leaves that setting at the JTable default.
		for(int i=0;i<visibleColumns.size();i++){
			JKColumn column = visibleColumns.get(i);
			
			if(column.getRender()!=null){
				table.getColumnModel().getColumn(i).setCellRenderer(column.getRender());
			}
			if(column.getWidth()!=-1){
				table.getColumnModel().getColumn(i).setPreferredWidth(column.getWidth());
			}
			if(column.getMaxWidth()!=-1){
				table.getColumnModel().getColumn(i).setMaxWidth(column.getMaxWidth());
			}
			if(column.getMinWidth()!=-1){
				table.getColumnModel().getColumn(i).setMinWidth(column.getMinWidth());
			}
		}
	}
	
	// Takes effect at the next draw.
	public void setMaxRows(int rows){
		paginator.setRows(rows);
	}
	
	public void setMaxPages(int pages){
		paginator.setPaginatorMaxPages(pages);
	}
	
	public void setFast(int fast){
		paginator.setFast(fast);
	}
	
	public void addColumn(JKColumn column){
		columns.add(column);
	}
	
	public boolean removeColumn(JKColumn column){
		return columns.remove(column);
	}

	public T getSelectedObject(){
		JKModelo modelo =(JKModelo)table.getModel();
		// The selected row is used directly as an index into the current page's data list, not as
		// a record number across pages.
		return (T) modelo.getData().get(table.getSelectedRow());
	}
	
	public List<T> getSelectedObjects(){
		List<T> list = new ArrayList<T>();
		JKModelo modelo = (JKModelo)table.getModel();
		int[] selectedRows =table.getSelectedRows();
		if(selectedRows!=null){
			for(int i=0;i<selectedRows.length;i++){
				int row = selectedRows[i];
				list.add((T) modelo.getData().get(row));
			}
		}
		return list;
	}

	public JKDataSource<T> getDataSource() {
		return dataSource;
	}

	public void setDataSource(JKDataSource<T> dataSource) {
		this.dataSource = dataSource;
	}
	
	// Recreated from scratch so the menu order follows menuItems.
	private void drawPopupMenu(){
		popupMenu.removeAll();
		for(int i=0;i<menuItems.size();i++){
			final JKPopupMenuItem popupItem = menuItems.get(i);
			JMenuItem item = new JMenuItem(popupItem.getName());
			if(popupItem.getIcon()!=null){
				item.setIcon(popupItem.getIcon());
			}
			item.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					popupItem.getRunnable().run();
				}
			});
			popupMenu.add(item);
		}
	}
	
	public void addPopupMenuItem(JKPopupMenuItem menuItem){
		menuItems.add(menuItem);
		drawPopupMenu();
	}
	
	public void removePopupMenuItem(JKPopupMenuItem menuItem){
		menuItems.remove(menuItem);
		drawPopupMenu();
	}
	
	public JPopupMenu getPopupMenu(){
		return popupMenu;
	}
	
	public JPopupMenu getPopupMenuHeader() {
		return popupMenuHeader;
	}
	
	public JTable getTable() {
		return table;
	}
	
	public JTextField getTextField() {
		return textField;
	}

}
