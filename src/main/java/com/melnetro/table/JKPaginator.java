/*
 * Splits a record count into numbered page buttons and shows a bounded window of them between
 * first, back-fast and back arrows and next, forward-fast and last arrows. refresh rebuilds every
 * page and arrow from a total and carries the selection over by its index. Each click handler
 * moves pageActual and then calls JKTable.draw, which calls refresh again and reads getPageActual
 * to fetch the matching rows. repintar lays out the visible buttons around pageActual.
 */
package com.melnetro.table;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class JKPaginator extends JPanel{
	
	/**
	 * Records per page: it divides the total in refresh, and through getRows it sizes the slice
	 * JKTable requests.
	 */
	private int rows;
	/**
	 * Upper bound on the page buttons repintar shows at once, arrows not counted.
	 */
	private int paginatorMaxPages;
	/**
	 * Page step for the double arrows; a jump that would leave the range is ignored, not clamped.
	 */
	private int fast;
	private JKPage[] pages;
	/**
	 * Selected page; its getNumber is used as a zero-based index into pages.
	 */
	private JKPage pageActual;
	private JKPage flechaIni;
	private JKPage flechaPrevFast;
	private JKPage flechaPrev;
	private JKPage flechaFin;
	private JKPage flechaNextFast;
	private JKPage flechaNext;

	public JKPaginator(int rows, int paginatorMaxPages, int fast){
		this.rows=rows;
		this.paginatorMaxPages=paginatorMaxPages;
		this.fast=fast;
	}
		
	/**
	 * With totalData of zero or less it only clears the panel and keeps the previous pages and
	 * selection.
	 */
	public void refresh(double totalData, JKTable tabla){
		this.removeAll();
		revalidate();
		if(totalData>0){
			// A partial last page gets its own button: 31 records at 15 rows gives 2.07, which
			// rounds up to 3 pages.
			double total =totalData/rows;
			total=Math.ceil(total);
			int cantidad =(int)total;
			pages =new JKPage[cantidad];
			for(int i=0 ;i<total;i++){
				pages[i]=new JKPage(i+1,i,i);
			}
			
			// The first refresh picks page 0. Later ones map the old selection onto the new array
			// by index, falling back to page 0 when the data shrank, for example index 4 after the
			// total drops to 3 pages.
			if(pageActual==null&&pages!=null && pages.length>0 && pages[0]!=null){
				pageActual = pages[0];
				pageActual.setFont(pageActual.getFont().deriveFont(Font.BOLD));
			}else{
				if(pageActual.getNumber()<pages.length){
					pageActual = pages[pageActual.getNumber()];
				}else{
					pageActual = pages[0];	
				}
				pageActual.setFont(pageActual.getFont().deriveFont(Font.BOLD));
			}
						
			//Creando flechas
			flechaIni = new JKPage(0,0,0);
			flechaIni.setToolTipText("Ir a la primera pagina");
			flechaIni.setText("");
			flechaIni.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/com/melnetro/table/img/arrow-first.gif"))));
			// Every handler keeps this order: unbold, move pageActual, bold, then draw, because
			// JKTable.draw reads getPageActual to decide which rows to load.
			flechaIni.addMouseListener(new MouseAdapter(){
				@Override
				public void mouseClicked(MouseEvent e) {
					pageActual.setFont(pageActual.getFont().deriveFont(Font.PLAIN));
					pageActual = pages[0];
					pageActual.setFont(pageActual.getFont().deriveFont(Font.BOLD));
					tabla.draw();
					repintar();
				}
			});
			flechaPrevFast= new JKPage(0,0,0);
			flechaPrevFast.setToolTipText("Regresa "+fast+" paginas");
			flechaPrevFast.setText("");
			flechaPrevFast.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/com/melnetro/table/img/arrow-fr.gif"))));
			flechaPrevFast.addMouseListener(new MouseAdapter(){
				@Override
				public void mouseClicked(MouseEvent e) {
					// From index 2 with fast 3 the target would be -1, so the click does nothing
					// instead of going to the first page.
					if((pageActual.getNumber()-fast)>=0){
						pageActual.setFont(pageActual.getFont().deriveFont(Font.PLAIN));
						pageActual = pages[pageActual.getNumber()-fast];
						pageActual.setFont(pageActual.getFont().deriveFont(Font.BOLD));
						tabla.draw();
						repintar();
					}
				}
			});
			flechaPrev = new JKPage(0,0,0);
			flechaPrev.setToolTipText("Regresa 1 pagina");
			flechaPrev.setText("");
			flechaPrev.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/com/melnetro/table/img/arrow-previous.gif"))));
			flechaPrev.addMouseListener(new MouseAdapter(){
				@Override
				public void mouseClicked(MouseEvent e) {
					if((pageActual.getNumber()-1)>=0){
						pageActual.setFont(pageActual.getFont().deriveFont(Font.PLAIN));
						pageActual = pages[pageActual.getNumber()-1];
						pageActual.setFont(pageActual.getFont().deriveFont(Font.BOLD));
						tabla.draw();
						repintar();
					}
				}
			});
			flechaFin = new JKPage(0,0,0);
			flechaFin.setText("");
			flechaFin.setToolTipText("Ir a la ultima pagina ("+pages.length+")");
			flechaFin.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/com/melnetro/table/img/arrow-last.gif"))));
			flechaFin.addMouseListener(new MouseAdapter(){
				@Override
				public void mouseClicked(MouseEvent e) {
					if(pageActual!=null){
						pageActual.setFont(pageActual.getFont().deriveFont(Font.PLAIN));
						pageActual = pages[pages.length-1];
						pageActual.setFont(pageActual.getFont().deriveFont(Font.BOLD));
						tabla.draw();
						repintar();
					}
				}
			});
			flechaNextFast = new JKPage(0,0,0);
			flechaNextFast.setToolTipText("Avanza "+fast+" paginas");
			flechaNextFast.setText("");
			flechaNextFast.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/com/melnetro/table/img/arrow-ff.gif"))));
			flechaNextFast.addMouseListener(new MouseAdapter(){
				@Override
				public void mouseClicked(MouseEvent e) {
					// With 10 pages, index 8 plus fast 3 is 11, which is not below 10, so the
					// click is ignored.
					if((pageActual.getNumber()+fast)<pages.length){
						pageActual.setFont(pageActual.getFont().deriveFont(Font.PLAIN));
						pageActual = pages[pageActual.getNumber()+fast];
						pageActual.setFont(pageActual.getFont().deriveFont(Font.BOLD));
						tabla.draw();
						repintar();
					}
				}
			});
			flechaNext = new JKPage(0,0,0);
			flechaNext.setToolTipText("Avanza 1 pagina");
			flechaNext.setText("");
			flechaNext.setIcon(new ImageIcon(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/com/melnetro/table/img/arrow-next.gif"))));
			flechaNext.addMouseListener(new MouseAdapter(){
				@Override
				public void mouseClicked(MouseEvent e) {
					if((pageActual.getNumber()+1)<pages.length){
						pageActual.setFont(pageActual.getFont().deriveFont(Font.PLAIN));
						pageActual = pages[pageActual.getNumber()+1];
						pageActual.setFont(pageActual.getFont().deriveFont(Font.BOLD));
						tabla.draw();
						repintar();
					}
				}
			});
			
			//Agregando mouse listeners
			for(int i=0 ;i<pages.length;i++){
				final JKPage page = pages[i];
				page.addMouseListener(new MouseAdapter(){
					@Override
					public void mouseClicked(MouseEvent e) {
						pageActual.setFont(pageActual.getFont().deriveFont(Font.PLAIN));
						pageActual = page;
						pageActual.setFont(pageActual.getFont().deriveFont(Font.BOLD));
						tabla.draw();
						repintar();
					}
				});
			}
			
			repintar();
		}
	}
	
	/**
	 * In the first half of the range it keeps up to half the window at or before the current page
	 * and fills the rest after it; in the second half it reserves half minus one after it and
	 * fills backward. With 20 pages and a window of 10, index 3 shows 0 to 9, index 12 shows 7 to
	 * 16 and index 15 shows 10 to 19.
	 */
	private void repintar() {
		this.removeAll();
		if(pages!=null){
			int mitad = pages.length/2;
			int cantidad=0;
			if(pageActual!=null){
				if(pageActual.getNumber()<=mitad){
					for(int i=pageActual.getNumber();i>=0&&cantidad<(paginatorMaxPages/2)+1;i--){
						cantidad++;
						// Inserting at position 0 while walking down keeps the buttons in
						// ascending order.
						this.add(pages[i],0);
					}
					for(int i=pageActual.getNumber()+1;i<pages.length&&cantidad<paginatorMaxPages;i++){
						cantidad++;
						this.add(pages[i]);
					}
				}else{
					for(int i=pageActual.getNumber()+1;i<pages.length&&cantidad<(paginatorMaxPages/2)-1;i++){
						cantidad++;
						this.add(pages[i]);
					}
					for(int i=pageActual.getNumber();i>=0&&cantidad<paginatorMaxPages;i--){
						cantidad++;
						this.add(pages[i],0);
					}
				}
			}
			// Each insert at 0 pushes the previous one right, giving first, back-fast, back before
			// the pages.
			this.add(flechaPrev,0);
			this.add(flechaPrevFast,0);
			this.add(flechaIni,0);
			this.add(flechaNext);
			this.add(flechaNextFast);
			this.add(flechaFin);
		}
		revalidate();
		// Queues a full paint on the event thread behind the revalidate above.
		SwingUtilities.invokeLater(new Runnable() {
			
			@Override
			public void run() {
				paintAll(getGraphics());
			}
		});
	}

	public JKPage[] getPages() {
		return pages;
	}

	public void setPages(JKPage[] pages) {
		this.pages = pages;
	}

	public int getPaginatorMaxPages() {
		return paginatorMaxPages;
	}

	public void setPaginatorMaxPages(int paginatorMaxPages) {
		this.paginatorMaxPages = paginatorMaxPages;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getFast() {
		return fast;
	}

	public void setFast(int fast) {
		this.fast = fast;
	}

	public JKPage getPageActual() {
		// Hands out a placeholder before any data exists, so JKTable.draw can read getNumber
		// without a null check.
		if(pageActual==null){
			pageActual= new JKPage(0,0,0);
		}
		return pageActual;
	}

	public void setPageActual(JKPage pageActual) {
		this.pageActual = pageActual;
	}
	
}
