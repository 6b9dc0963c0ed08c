/*
 * Tests JKTable through its Swing components, with every test method run on the event thread by
 * EnHiloSwing. Fuente answers with rows 0..total-1 and records the arguments of its last getData,
 * so tests assert on what the table asked for. The helpers build tables, click paginator links and
 * header menu items by their text, and pump events when layout must settle. The cases cover paging
 * arithmetic at the defaults of 15 rows per page and 10 links, filtering, sorting from the header
 * menu, column visibility, renderers and widths, popup items and shortcuts, selection, and
 * settings that wait for the next draw.
 */
package com.melnetro.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.melnetro.table.datasource.JKDataSource;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.SecondaryLoop;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.extension.InvocationInterceptor;
import org.junit.jupiter.api.extension.ReflectiveInvocationContext;

@ExtendWith(JKTableTest.EnHiloSwing.class)
class JKTableTest {

	/** Runs each test on the event thread, where Swing code belongs. */
	static class EnHiloSwing implements InvocationInterceptor {
		/**
		 * invokeAndWait blocks until the test body has run on the event thread; the throwable is
		 * carried out through the array because the Runnable cannot throw it, then rethrown so
		 * JUnit reports the failure.
		 */
		@Override
		public void interceptTestMethod(Invocation<Void> invocation, ReflectiveInvocationContext<Method> context, ExtensionContext extension) throws Throwable {
			Throwable[] error = new Throwable[1];
			SwingUtilities.invokeAndWait(() -> {
				try {
					invocation.proceed();
				} catch (Throwable t) {
					error[0] = t;
				}
			});
			if (error[0] != null) {
				throw error[0];
			}
		}
	}

	/**
	 * Row bean whose getId and getNombre let the table read the columns "id" and "nombre".
	 */
	public static class Fila {
		private final int id;

		public Fila(int id) {
			this.id = id;
		}

		public int getId() {
			return id;
		}

		public String getNombre() {
			return "nombre" + id;
		}
	}

	/** Caller's data source: rows 0..total-1, recording what it was last asked. */
	static class Fuente implements JKDataSource<Fila> {
		/**
		 * total drives count() and which rows exist; filtrados is returned for every filtered
		 * count, whatever filter or attribs are passed.
		 */
		int total;
		int filtrados;
		/**
		 * Stays -1 until the first getData, so a test can tell that no page was fetched.
		 */
		int from = -1;
		int to;
		String filter;
		List<String> attribs;
		String columnSorted;
		boolean asc;

		Fuente(int total) {
			this.total = total;
		}

		public int count() {
			return total;
		}

		public int count(String filter, List<String> attribs) {
			return filtrados;
		}

		public List<Fila> getData(int from, int to, String columnSorted, boolean asc) {
			// Unfiltered calls record a null filter and null attribs, which shows when the table
			// has dropped the filter.
			return getData(from, to, null, null, columnSorted, asc);
		}

		public List<Fila> getData(int from, int to, String filter, List<String> attribs, String columnSorted, boolean asc) {
			this.from = from;
			this.to = to;
			this.filter = filter;
			this.attribs = attribs;
			this.columnSorted = columnSorted;
			this.asc = asc;
			List<Fila> filas = new ArrayList<>();
			// Stops at total, so the last page of 200 asked as 195..210 yields rows 195 to 199.
			for (int i = from; i < to && i < total; i++) {
				filas.add(new Fila(i));
			}
			return filas;
		}
	}

	/**
	 * JUnit Jupiter makes a new instance per test by default, so tests may change total and
	 * filtrados without affecting each other.
	 */
	private final Fuente fuente = new Fuente(200);
	private final JKColumn id = new JKColumn("Id", "id");
	private final JKColumn nombre = new JKColumn("Nombre", "nombre");
	private JFrame frame;

	@AfterEach
	void cerrar() throws Exception {
		// EnHiloSwing only wraps test methods, so disposal is sent to the event thread here.
		SwingUtilities.invokeAndWait(() -> {
			if (frame != null) {
				frame.dispose();
			}
		});
	}

	/**
	 * Adds columns without drawing; nothing is fetched and no column appears until draw.
	 */
	private JKTable<Fila> tabla(JKColumn... columnas) {
		JKTable<Fila> tabla = new JKTable<>(fuente);
		for (JKColumn columna : columnas) {
			tabla.addColumn(columna);
		}
		return tabla;
	}

	/** The header menu only opens on a table that is on screen. */
	private JKTable<Fila> tablaEnVentana() {
		JKTable<Fila> tabla = tabla(id, nombre);
		frame = new JFrame();
		frame.add(tabla);
		frame.setSize(500, 400);
		frame.setVisible(true);
		tabla.draw();
		return tabla;
	}

	private static void clic(Component c, int boton, int x) {
		// One click at (x, 5) with the given button, dispatched straight to the component instead
		// of through the event queue.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, 0, 0, x, 5, 1, false, boton));
	}

	private static List<Component> paginador(JKTable<?> tabla) {
		// Expects JKTable to use a BorderLayout with its JKPaginator in the south.
		return Arrays.asList(((JKPaginator) ((BorderLayout) tabla.getLayout()).getLayoutComponent(BorderLayout.SOUTH)).getComponents());
	}

	/** Page links as shown, the current one in brackets. */
	private static String enlaces(JKTable<?> tabla) {
		StringBuilder texto = new StringBuilder();
		for (Component c : paginador(tabla)) {
			JKPage page = (JKPage) c;
			// Arrows carry no text, only a tooltip, so only numbered links are listed.
			if (!page.getText().isEmpty()) {
				texto.append(page.getFont().isBold() ? "[" + page.getText() + "] " : page.getText() + " ");
			}
		}
		return texto.toString().trim();
	}

	/** The link with that text, or the arrow with that tooltip. */
	private static void ir(JKTable<?> tabla, String enlace) {
		for (Component c : paginador(tabla)) {
			JKPage page = (JKPage) c;
			if (enlace.equals(page.getText()) || enlace.equals(page.getToolTipText())) {
				clic(page, MouseEvent.BUTTON1, 1);
				return;
			}
		}
		throw new AssertionError("sin enlace " + enlace);
	}

	/** Keeps handling events, the window's first resize and queued layout among them, for half a second. */
	private static void esperarEventos() {
		// Sleeping here would stall the event thread the test runs on; the secondary loop keeps
		// dispatching until the timer exits it after 500 ms.
		SecondaryLoop espera = Toolkit.getDefaultToolkit().getSystemEventQueue().createSecondaryLoop();
		Timer timer = new Timer(500, e -> espera.exit());
		timer.setRepeats(false);
		timer.start();
		espera.enter();
	}

	private static JMenuItem item(JPopupMenu menu, String texto) {
		for (Component c : menu.getComponents()) {
			if (texto.equals(((JMenuItem) c).getText())) {
				return (JMenuItem) c;
			}
		}
		throw new AssertionError("sin item " + texto);
	}

	private static JMenuItem columna(JKTable<?> tabla, String titulo) {
		// Column toggles sit in the Columnas submenu of the header popup.
		return item(((JMenu) item(tabla.getPopupMenuHeader(), "Columnas")).getPopupMenu(), titulo);
	}

	private static void ordenar(JKTable<?> tabla, int columna, String orden) {
		// Right click two pixels inside the header cell of the given view column, which the table
		// uses to choose the column to sort.
		clic(tabla.getTable().getTableHeader(), MouseEvent.BUTTON3, tabla.getTable().getTableHeader().getHeaderRect(columna).x + 2);
		item(tabla.getPopupMenuHeader(), orden).doClick();
	}

	@Test
	void muestraUnaPaginaTrasDraw() {
		JKTable<Fila> tabla = tabla(id, nombre);
		JTable table = tabla.getTable();
		assertEquals(0, table.getColumnCount());
		assertEquals(-1, fuente.from);

		tabla.draw();
		assertEquals("Id", table.getColumnModel().getColumn(0).getHeaderValue());
		assertEquals("Nombre", table.getColumnModel().getColumn(1).getHeaderValue());
		// Fifteen rows per page by default, fetched as 0..15.
		assertEquals(15, table.getRowCount());
		assertEquals(Arrays.asList(0, 15), Arrays.asList(fuente.from, fuente.to));
		// Cells come through the getters: row 14 holds Fila 14 and "nombre14".
		assertEquals(14, table.getValueAt(14, 0));
		assertEquals("nombre14", table.getValueAt(14, 1));
	}

	@Test
	void paginaConEnlacesYFlechas() {
		JKTable<Fila> tabla = tabla(id, nombre);
		tabla.draw();
		// 200 rows at 15 per page make 14 pages, 13 full and one of 5, of which 10 links show.
		assertEquals("[1] 2 3 4 5 6 7 8 9 10", enlaces(tabla));
		List<String> orden = new ArrayList<>();
		for (Component c : paginador(tabla)) {
			orden.add(((JKPage) c).getText().isEmpty() ? ((JKPage) c).getToolTipText() : "n");
		}
		assertEquals("Ir a la primera pagina,Regresa 3 paginas,Regresa 1 pagina,n,n,n,n,n,n,n,n,n,n,"
				+ "Avanza 1 pagina,Avanza 3 paginas,Ir a la ultima pagina (14)", String.join(",", orden));

		// Page 5 starts at 4*15 = 60; three forward reach page 8 at 105.
		ir(tabla, "5");
		assertEquals(60, fuente.from);
		ir(tabla, "Avanza 3 paginas");
		assertEquals(105, fuente.from);
		ir(tabla, "Regresa 3 paginas");
		assertEquals(60, fuente.from);
		ir(tabla, "Avanza 1 pagina");
		assertEquals(75, fuente.from);
		ir(tabla, "Regresa 1 pagina");
		assertEquals(60, fuente.from);
		ir(tabla, "Ir a la ultima pagina (14)");
		// Page 14 is asked as 195..210 without cutting to to the total, and the window of links
		// ends at the last page.
		assertEquals(Arrays.asList(195, 210), Arrays.asList(fuente.from, fuente.to));
		assertEquals("5 6 7 8 9 10 11 12 13 [14]", enlaces(tabla));
		ir(tabla, "Ir a la primera pagina");
		assertEquals(0, fuente.from);
		assertEquals("[1] 2 3 4 5 6 7 8 9 10", enlaces(tabla));
	}

	@Test
	void ventanaDeEnlacesAlrededorDeLaPaginaActual() {
		// 300 rows make 20 pages.
		fuente.total = 300;
		JKTable<Fila> tabla = tabla(id, nombre);
		tabla.draw();
		ir(tabla, "9");
		// The window puts five links before the current page and four after: page 9 gives 4..13
		// and page 16 gives 11..20.
		assertEquals("4 5 6 7 8 [9] 10 11 12 13", enlaces(tabla));
		ir(tabla, "Ir a la ultima pagina (20)");
		ir(tabla, "16");
		assertEquals("11 12 13 14 15 [16] 17 18 19 20", enlaces(tabla));
	}

	@Test
	void saltoQueNoCabeNoHaceNada() {
		JKTable<Fila> tabla = tabla(id, nombre);
		tabla.draw();
		// Resetting from shows whether a jump fetched anything; going back from page 1 fetches
		// nothing.
		fuente.from = -1;
		ir(tabla, "Regresa 3 paginas");
		ir(tabla, "Regresa 1 pagina");
		assertEquals(-1, fuente.from);
		ir(tabla, "Ir a la ultima pagina (14)");
		ir(tabla, "Regresa 1 pagina");
		fuente.from = -1;
		// From page 13, three forward would pass page 14, so nothing is fetched and 13 stays
		// current.
		ir(tabla, "Avanza 3 paginas");
		assertEquals(-1, fuente.from);
		assertEquals("5 6 7 8 9 10 11 12 [13] 14", enlaces(tabla));
		ir(tabla, "Avanza 1 pagina");
		fuente.from = -1;
		// From the last page, one more forward is ignored as well.
		ir(tabla, "Avanza 1 pagina");
		assertEquals(-1, fuente.from);
	}

	@Test
	void filtraPorLasColumnasVisibles() {
		// With Nombre hidden, only id is sent as an attrib to match.
		nombre.setVisible(false);
		JKTable<Fila> tabla = tabla(id, nombre);
		tabla.draw();
		ir(tabla, "5");
		fuente.filtrados = 100;
		// The text is trimmed, so " 7 " filters by "7".
		tabla.getTextField().setText(" 7 ");
		tabla.getTextField().postActionEvent();
		assertEquals("7", fuente.filter);
		assertEquals(Arrays.asList("id"), fuente.attribs);
		// 100 filtered rows make 7 pages, so page 5 is kept and fetched again at 60.
		assertEquals(60, fuente.from);
		assertEquals("1 2 3 4 [5] 6 7", enlaces(tabla));

		fuente.filtrados = 40;
		tabla.getTextField().postActionEvent();
		// 40 rows make 3 pages; page 5 no longer exists, so the table returns to page 1 at 0.
		assertEquals(0, fuente.from);
		assertEquals("[1] 2 3", enlaces(tabla));

		tabla.getTextField().setText("  ");
		tabla.getTextField().postActionEvent();
		// Blank text drops the filter and the full 14 pages come back.
		assertNull(fuente.filter);
		assertEquals("[1] 2 3 4 5 6 7 8 9 10", enlaces(tabla));
	}

	@Test
	void laTablaTomaElAnchoDeLosEnlacesNuevos() {
		// Filtered, 40 rows give 3 links; unfiltered, 400 rows give 27 pages, of which maxPages
		// lets 20 links show.
		fuente.total = 400;
		fuente.filtrados = 40;
		JKTable<Fila> tabla = tabla(id);
		tabla.setMaxPages(20);
		tabla.getTextField().setText("x");
		frame = new JFrame();
		frame.setLayout(new FlowLayout());
		frame.add(tabla);
		frame.setSize(900, 600);
		tabla.draw();
		frame.setVisible(true);
		esperarEventos();
		// Without the filter, 20 links make the paginator wider than the table around it.
		tabla.getTextField().setText("");
		tabla.getTextField().postActionEvent();
		esperarEventos();
		// FlowLayout gives the table its preferred size, so both match only if the wider paginator
		// triggered a new layout.
		assertEquals(tabla.getPreferredSize(), tabla.getSize());
	}

	@Test
	void ordenaDesdeElMenuDeLaCabecera() {
		JKTable<Fila> tabla = tablaEnVentana();
		// View column 1 is Nombre, so its attrib is sorted descending.
		ordenar(tabla, 1, "Ordenar Descendente");
		assertEquals(Arrays.asList("nombre", false), Arrays.asList(fuente.columnSorted, fuente.asc));
		ordenar(tabla, 0, "Ordenar Ascendente");
		assertEquals(Arrays.asList("id", true), Arrays.asList(fuente.columnSorted, fuente.asc));
	}

	@Test
	void ordenaLaColumnaBajoElPunteroConOtraOculta() {
		JKTable<Fila> tabla = tablaEnVentana();
		// Hiding Id makes Nombre view column 0, and sorting must follow that visible column rather
		// than the first in the list.
		columna(tabla, "Id").doClick();
		ordenar(tabla, 0, "Ordenar Descendente");
		assertEquals(Arrays.asList("nombre", false), Arrays.asList(fuente.columnSorted, fuente.asc));
	}

	@Test
	void muestraYOcultaColumnas() {
		JKTable<Fila> tabla = tabla(id, nombre);
		tabla.draw();
		// Visible columns carry an icon in the Columnas menu; the click hides Id and clears its
		// icon.
		assertNotNull(columna(tabla, "Id").getIcon());
		columna(tabla, "Id").doClick();
		assertEquals(1, tabla.getTable().getColumnCount());
		assertEquals("Nombre", tabla.getTable().getColumnName(0));
		assertNull(columna(tabla, "Id").getIcon());
		assertNotNull(columna(tabla, "Nombre").getIcon());
		columna(tabla, "Id").doClick();
		assertEquals(2, tabla.getTable().getColumnCount());

		JKTable<Fila> una = tabla(id);
		una.draw();
		// The last visible column is not hidden: the click leaves Id visible and on screen.
		columna(una, "Id").doClick();
		assertTrue(id.isVisible());
		assertEquals(1, una.getTable().getColumnCount());
	}

	@Test
	void aplicaRenderYAnchosEnCadaDraw() {
		DefaultTableCellRenderer render = new DefaultTableCellRenderer();
		id.setRender(render);
		id.setWidth(40);
		id.setMaxWidth(60);
		id.setMinWidth(30);
		JKTable<Fila> tabla = tabla(id, nombre);
		// Drawn twice to show that renderer and widths survive each rebuild of the columns.
		tabla.draw();
		tabla.draw();
		TableColumn columna = tabla.getTable().getColumnModel().getColumn(0);
		assertSame(render, columna.getCellRenderer());
		assertEquals(Arrays.asList(40, 60, 30), Arrays.asList(columna.getPreferredWidth(), columna.getMaxWidth(), columna.getMinWidth()));
		TableColumn otra = tabla.getTable().getColumnModel().getColumn(1);
		assertNull(otra.getCellRenderer());
		// Unset widths leave the TableColumn defaults, and Nombre gets no renderer.
		assertEquals(Arrays.asList(Integer.MAX_VALUE, 15), Arrays.asList(otra.getMaxWidth(), otra.getMinWidth()));
	}

	@Test
	void menuDeFilaSigueASusItems() {
		List<String> corridos = new ArrayList<>();
		JKTable<Fila> tabla = tabla(id, nombre);
		JKPopupMenuItem ver = new JKPopupMenuItem("Ver", () -> corridos.add("ver"));
		ImageIcon icono = new ImageIcon();
		ver.setIcon(icono);
		JKPopupMenuItem borrar = new JKPopupMenuItem("Borrar", () -> corridos.add("borrar"));
		tabla.addPopupMenuItem(ver);
		tabla.addPopupMenuItem(borrar);
		// Row popup items go into the table's component popup menu, icon included.
		JPopupMenu menu = tabla.getTable().getComponentPopupMenu();
		assertSame(icono, item(menu, "Ver").getIcon());
		item(menu, "Ver").doClick();
		tabla.removePopupMenuItem(ver);
		// Removing an item takes it out of that same menu.
		assertEquals(1, menu.getComponentCount());
		item(menu, "Borrar").doClick();
		assertEquals(Arrays.asList("ver", "borrar"), corridos);
	}

	@Test
	void atajoCorreElPrimerItemQueCoincide() {
		List<String> corridos = new ArrayList<>();
		JKTable<Fila> tabla = tabla(id, nombre);
		JKPopupMenuItem conCtrl = new JKPopupMenuItem("Ver", KeyEvent.VK_D, () -> corridos.add("ctrl"));
		conCtrl.setControlPresed(true);
		JKPopupMenuItem sinCtrl = new JKPopupMenuItem("Otro", KeyEvent.VK_D, () -> corridos.add("sin"));
		JKPopupMenuItem repetido = new JKPopupMenuItem("Repetido", KeyEvent.VK_D, () -> corridos.add("repetido"));
		repetido.setControlPresed(true);
		tabla.addPopupMenuItem(conCtrl);
		tabla.addPopupMenuItem(sinCtrl);
		tabla.addPopupMenuItem(repetido);
		JTable table = tabla.getTable();
		// Ctrl runs only the first Ctrl item, not the later one with the same key; Ctrl+Shift and
		// Alt match none; no modifier runs the item without Ctrl.
		for (int modificadores : new int[] { InputEvent.CTRL_DOWN_MASK, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, InputEvent.ALT_DOWN_MASK, 0 }) {
			// redispatchEvent hands the key event to the table directly, without it holding focus.
			KeyboardFocusManager.getCurrentKeyboardFocusManager().redispatchEvent(table, new KeyEvent(table, KeyEvent.KEY_PRESSED, 0, modificadores, KeyEvent.VK_D, KeyEvent.CHAR_UNDEFINED));
		}
		assertEquals(Arrays.asList("ctrl", "sin"), corridos);
	}

	@Test
	void daLosObjetosSeleccionadosDeLaPagina() {
		JKTable<Fila> tabla = tabla(id, nombre);
		tabla.draw();
		ir(tabla, "2");
		// Rows are relative to the page: page 2 starts at 15, so row 1 is Fila 16 and rows 3 and 4
		// are 18 and 19.
		tabla.getTable().setRowSelectionInterval(1, 1);
		assertEquals(16, tabla.getSelectedObject().getId());
		tabla.getTable().addRowSelectionInterval(3, 4);
		List<Integer> ids = new ArrayList<>();
		for (Fila fila : tabla.getSelectedObjects()) {
			ids.add(fila.getId());
		}
		assertEquals(Arrays.asList(16, 18, 19), ids);
	}

	@Test
	void ajustesValenEnElSiguienteDraw() {
		JKTable<Fila> tabla = tabla(id, nombre);
		tabla.draw();
		Fuente otra = new Fuente(300);
		// Setters do not redraw, so otra is not asked for anything until the next draw.
		tabla.setDataSource(otra);
		tabla.setMaxRows(20);
		tabla.setMaxPages(5);
		tabla.setFast(2);
		assertEquals(-1, otra.from);
		tabla.draw();
		// 20 rows per page and 5 links; arrows now jump 2 pages, from page 1 to 3 at 40.
		assertEquals(Arrays.asList(0, 20), Arrays.asList(otra.from, otra.to));
		assertEquals("[1] 2 3 4 5", enlaces(tabla));
		ir(tabla, "Avanza 2 paginas");
		assertEquals(40, otra.from);
	}
}
