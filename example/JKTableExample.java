/*
 * Builds a Swing window with a JKTable over 200 generated people, backed by an in-memory
 * JKDataSource. The table calls count and getData with a page range, the filter text, the visible
 * attribs and the sort attrib. filtrar narrows the list, and pagina sorts a copy and cuts out the
 * range. main does all Swing work on the event thread, adding columns and a Ctrl+D popup item
 * before draw and then placing the table in a frame.
 */
import com.melnetro.table.JKColumn;
import com.melnetro.table.JKPopupMenuItem;
import com.melnetro.table.JKTable;
import com.melnetro.table.datasource.JKDataSource;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Example of a JKTable over 200 made-up people. The data source below is the caller's part: the
 * library asks it for counts and pages, and it filters, sorts and slices its own list.
 */
public class JKTableExample {

	public static class Persona {
		private int id;
		private String nombre;
		private String ciudad;

		public Persona(int id, String nombre, String ciudad){
			this.id=id;
			this.nombre=nombre;
			this.ciudad=ciudad;
		}

		public int getId() {
			return id;
		}

		public String getNombre() {
			return nombre;
		}

		public String getCiudad() {
			return ciudad;
		}
	}

	static class PersonaDataSource implements JKDataSource<Persona> {
		private List<Persona> personas = new ArrayList<Persona>();

		PersonaDataSource(){
			String[] nombres = {"Ana", "Luis", "Marta", "Jorge", "Sofia", "Pedro", "Lucia", "Diego"};
			String[] ciudades = {"Bogota", "Lima", "Quito", "Madrid", "Santiago"};
			for(int i=1;i<=200;i++){
				// Names and cities cycle with i: i=1 gives "Luis 1" in Lima, and i=8 gives "Ana 8"
				// in Madrid.
				personas.add(new Persona(i, nombres[i%nombres.length]+" "+i, ciudades[i%ciudades.length]));
			}
		}

		/**
		 * Maps a column attrib to its property; any attrib other than id and nombre falls through
		 * to the city.
		 */
		private static Comparable<?> valor(Persona p, String attrib){
			switch(attrib){
			case "id": return p.getId();
			case "nombre": return p.getNombre();
			default: return p.getCiudad();
			}
		}

		private List<Persona> filtrar(String filter, List<String> attribs){
			List<Persona> list = new ArrayList<Persona>();
			for(Persona p : personas){
				for(String attrib : attribs){
					// Case-insensitive substring match on the value as text, so filter "1" matches
					// id 10 and "Luis 1"; the break keeps a person from being added once per
					// matching attrib.
					if(String.valueOf(valor(p, attrib)).toLowerCase().contains(filter.toLowerCase())){
						list.add(p);
						break;
					}
				}
			}
			return list;
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		private List<Persona> pagina(List<Persona> list, int from, int to, String columnSorted, boolean asc){
			// Sorting a copy keeps personas in creation order for later calls; sorting in place
			// would reorder the unfiltered source too.
			list = new ArrayList<Persona>(list);
			if(columnSorted!=null){
				// The raw Comparable cast lets int and String values share one comparator, and
				// descending order is just its reversal.
				Comparator<Persona> orden = Comparator.comparing(p -> (Comparable) valor(p, columnSorted));
				list.sort(asc ? orden : orden.reversed());
			}
			// A page starting past the end yields an empty list, and to is cut to the size: from
			// 195 and to 210 over 200 rows gives five people.
			if(from>=list.size()){
				return new ArrayList<Persona>();
			}
			return list.subList(from, Math.min(to, list.size()));
		}

		public int count(){
			return personas.size();
		}

		public int count(String filter, List<String> attribs){
			return filtrar(filter, attribs).size();
		}

		public List<Persona> getData(int from, int to, String columnSorted, boolean asc){
			return pagina(personas, from, to, columnSorted, asc);
		}

		public List<Persona> getData(int from, int to, String filter, List<String> attribs, String columnSorted, boolean asc){
			return pagina(filtrar(filter, attribs), from, to, columnSorted, asc);
		}
	}

	public static void main(String[] args){
		SwingUtilities.invokeLater(new Runnable(){
			@Override
			public void run() {
				// Columns, renderer and popup items are set before draw, which builds the view
				// from them.
				final JKTable<Persona> tabla = new JKTable<Persona>(new PersonaDataSource());
				JKColumn id = new JKColumn("Id", "id");
				DefaultTableCellRenderer centrado = new DefaultTableCellRenderer();
				centrado.setHorizontalAlignment(SwingConstants.CENTER);
				// Id is centered and kept narrow, at 50 preferred and 80 at most.
				id.setRender(centrado);
				id.setWidth(50);
				id.setMaxWidth(80);
				tabla.addColumn(id);
				tabla.addColumn(new JKColumn("Nombre", "nombre"));
				tabla.addColumn(new JKColumn("Ciudad", "ciudad"));
				// Runs on Ctrl+D or from the row popup, listing the selected rows of the current
				// page.
				JKPopupMenuItem ver = new JKPopupMenuItem("Ver seleccion (Ctrl+D)", KeyEvent.VK_D, new Runnable(){
					@Override
					public void run() {
						StringBuilder texto = new StringBuilder();
						for(Persona p : tabla.getSelectedObjects()){
							texto.append(p.getId()).append(" ").append(p.getNombre()).append(", ").append(p.getCiudad()).append("\n");
						}
						JOptionPane.showMessageDialog(tabla, texto.length()==0 ? "Ninguna fila seleccionada" : texto.toString());
					}
				});
				ver.setControlPresed(true);
				tabla.addPopupMenuItem(ver);
				tabla.draw();

				JFrame frame = new JFrame("JKTable");
				frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
				frame.add(tabla);
				frame.setSize(600, 400);
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
			}
		});
	}
}
