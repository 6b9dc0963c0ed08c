package com.melnetro.table;

import java.awt.Font;

import javax.swing.JLabel;

/**
 * Link of the paginator. label is the page number shown, number the page index that getNumber
 * gives and index its place among the paginator's pages. It starts plain; the paginator sets the
 * current page bold.
 */
@SuppressWarnings("serial")
public class JKPage extends JLabel{

	private int number;

	public JKPage(int label, int number, int index){
		super(String.valueOf(label));
		this.number=number;
		setFont(getFont().deriveFont(Font.PLAIN));
	}

	public int getNumber() {
		return number;
	}
}
