package almacen.basedatos.gestor;

import gestores.configuracion.Gestor_Configuracion;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import utilidad.Traza;

/**
 * Base de datos propia de la aplicación (Derby embebido) en la carpeta BD de la ruta de la
 * aplicación. Las tablas F_RLC y F_RNT se crean con esquema.sql si no existen.
 */
public class Seguimiento {

	private static Connection getConexion() throws SQLException, IOException {
		String ruta = Gestor_Configuracion.getAppPath() + File.separator + "BD";
		Connection con = DriverManager.getConnection("jdbc:derby:" + ruta + ";create=true");
		if (!con.getMetaData().getTables(null, "APP", "F_RLC", null).next()) {
			try (InputStream is = Seguimiento.class.getResourceAsStream("esquema.sql"); Statement st = con.createStatement()) {
				for (String sentencia : new String(is.readAllBytes(), StandardCharsets.UTF_8).split(";"))
					if (sentencia.trim().length() > 0)
						st.executeUpdate(sentencia.trim());
			}
		}
		return con;
	}

	/** Ejecuta la consulta y devuelve sus filas, legibles tras cerrar la conexión; null si falla. */
	public static ResultSet getRowSet(String sql) {
		try (Connection con = getConexion(); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			CachedRowSet filas = RowSetProvider.newFactory().createCachedRowSet();
			filas.populate(rs);
			return filas;
		} catch (Exception e) {
			Traza.error(e);
			return null;
		}
	}

	public static boolean executeSQL(String sql) {
		try (Connection con = getConexion(); Statement st = con.createStatement()) {
			st.executeUpdate(sql);
			return true;
		} catch (Exception e) {
			Traza.error(e);
			return false;
		}
	}
}
