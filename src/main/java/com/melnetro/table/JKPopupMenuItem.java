/*
 * Holds one popup-menu entry for JKTable: a label, an optional icon, the action to run, and a
 * shortcut made of a key code plus Alt, Control and Shift flags. JKTable runs the same runnable
 * from a menu click or from a key press that matches the key and all three flags.
 */
package com.melnetro.table;

import javax.swing.ImageIcon;

public class JKPopupMenuItem {

	private String name;
	/**
	 * Compared with KeyEvent.getKeyCode; the two-argument constructor leaves it at 0.
	 */
	private int key;
	private ImageIcon icon;
	private Runnable runnable;
	/**
	 * Modifier flags must match exactly: with only controlPresed set, Ctrl plus the key fires, but
	 * Ctrl plus Shift plus the key does not.
	 */
	private boolean controlPresed;
	private boolean shiftPresed;
	private boolean altPresed;
	
	/**
	 * Instancia nuevo item del menu de popup
	 * @param name
	 * @param runnable
	 */
	public JKPopupMenuItem(String name, Runnable runnable){
		this.name=name;
		this.runnable=runnable;
		shiftPresed=false;
		controlPresed=false;
		altPresed=false;
	}
	
	/**
	 * Instancia nuevo item a la tabla para agregar al menu de popup
	 * @param name
	 * @param key
	 * @param runnable
	 */
	public JKPopupMenuItem(String name, int key, Runnable runnable){
		this.name=name;
		this.key=key;
		this.runnable=runnable;
		shiftPresed=false;
		controlPresed=false;
		altPresed=false;
	}
	
	public boolean isAltPresed() {
		return altPresed;
	}

	public void setAltPresed(boolean altPresed) {
		this.altPresed = altPresed;
	}

	public boolean isControlPresed() {
		return controlPresed;
	}

	public void setControlPresed(boolean controlPresed) {
		this.controlPresed = controlPresed;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Runnable getRunnable() {
		return runnable;
	}

	public void setRunnable(Runnable runnable) {
		this.runnable = runnable;
	}

	public boolean isShiftPresed() {
		return shiftPresed;
	}

	public void setShiftPresed(boolean shiftPresed) {
		this.shiftPresed = shiftPresed;
	}

	public ImageIcon getIcon() {
		return icon;
	}

	public void setIcon(ImageIcon icon) {
		this.icon = icon;
	}
}
