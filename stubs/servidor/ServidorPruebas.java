/*
 * Stand-in for the remote server the program talks to (access check, sending and receiving of
 * messages), for trying the program on this machine. Plain HTTP on a local port (JDK
 * com.sun.net.httpserver). It keeps what it receives in <carpeta>/recibidos and serves for
 * download the files that a tester puts in <carpeta>/descargas; it computes nothing.
 *
 *   java -cp wincreta.jar servidor.ServidorPruebas <puerto> <carpeta> [autorizaciones]
 *
 * autorizaciones: the authorisation numbers it lists, separated by '/' (01234567 by default).
 */
package servidor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class ServidorPruebas {

	public static final String ACCESO = "/servletns/ProxyAccesoWinSuite";
	public static final String DN = "CN=SERVIDOR DE PRUEBAS,O=PRUEBAS,C=ES";

	private final HttpServer servidor;
	private final File recibidos;
	private final File descargas;
	private final String autorizaciones;
	private final String base;
	private int transmision = 1000;
	private final Map<String, File> pendientes = new HashMap<String, File>();

	public ServidorPruebas(int puerto, File carpeta, String autorizaciones) throws IOException {
		this.recibidos = new File(carpeta, "recibidos");
		this.descargas = new File(carpeta, "descargas");
		recibidos.mkdirs();
		descargas.mkdirs();
		this.autorizaciones = autorizaciones;
		servidor = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		base = "http://localhost:" + servidor.getAddress().getPort();
		servidor.createContext("/", this::atender);
		servidor.start();
	}

	public int getPuerto() {
		return servidor.getAddress().getPort();
	}

	public void parar() {
		servidor.stop(0);
	}

	private synchronized void atender(HttpExchange ex) throws IOException {
		String ruta = ex.getRequestURI().getPath();
		Map<String, String> p = parametros(ex.getRequestURI().getRawQuery());
		byte[] respuesta;
		if (ruta.equals(ACCESO)) {
			respuesta = datos("URL_INFORED", "/infored", "DN", DN, "PERFIL_USUARIO", "AUTORIZADO", "AUTORIZACION", autorizaciones);
		} else if (ruta.equals("/infored") && "ERED".equals(p.get("TIPO"))) {
			respuesta = datos("URL_SERVIDOR", base + "/descarga", "PENDIENTES_DESCARGA", String.valueOf(ficheros().length),
					"URL_CONFIRMACION", base + "/confirmacion");
		} else if (ruta.equals("/infored")) {
			respuesta = datos("ID_TRANSMISION", String.valueOf(++transmision), "URL_SERVIDOR", base + "/subida",
					"URL_CONFIRMACION", base + "/confirmacion", "DN", DN);
		} else if (ruta.equals("/subida")) {
			respuesta = recibir(ex.getRequestBody().readAllBytes());
		} else if (ruta.equals("/descarga")) {
			respuesta = descargar();
		} else if (ruta.equals("/confirmacion")) {
			File f = pendientes.remove(p.get("IDT"));
			respuesta = (f != null && f.delete() ? "&&&CORRECTO" : "&&&ERROR=Transmisión desconocida: " + p.get("IDT"))
					.getBytes(StandardCharsets.ISO_8859_1);
		} else {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "text/html");
		ex.sendResponseHeaders(200, respuesta.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(respuesta);
		}
	}

	/** Guarda el fichero enviado (los datos tras DATOS_FICHERO=, en Base64 y comprimidos) y devuelve el acuse. */
	private byte[] recibir(byte[] cuerpo) throws IOException {
		String texto = new String(cuerpo, StandardCharsets.ISO_8859_1);
		int i = texto.indexOf("DATOS_FICHERO=");
		if (i < 0)
			return "&&&RETORNO=0&&&TXT=Petición sin DATOS_FICHERO".getBytes(StandardCharsets.ISO_8859_1);
		Map<String, String> p = parametros(texto.substring(0, i));
		byte[] datos = Arrays.copyOfRange(cuerpo, i + "DATOS_FICHERO=".length(), cuerpo.length);
		try {
			datos = new GZIPInputStream(new ByteArrayInputStream(Base64.getMimeDecoder().decode(datos))).readAllBytes();
		} catch (IllegalArgumentException | IOException e) {
			// se guarda tal cual
		}
		String nombre = new File(p.getOrDefault("NOMBRE_FICHERO", "fichero")).getName();
		Files.write(new File(recibidos, p.get("ID_TRANSMISION") + "_" + nombre).toPath(), datos);
		return ("&&&RETORNO=1&&&TXT=Recibido el fichero " + nombre + " (" + datos.length + " bytes)"
				+ "\nIdentificador de transmisión: " + p.get("ID_TRANSMISION") + "\n").getBytes(StandardCharsets.ISO_8859_1);
	}

	private byte[] descargar() throws IOException {
		File[] ficheros = ficheros();
		if (ficheros.length == 0)
			return "&&&NO_HAY_FICHEROS".getBytes(StandardCharsets.ISO_8859_1);
		File f = ficheros[0];
		String idt = null;
		for (Map.Entry<String, File> e : pendientes.entrySet())
			if (e.getValue().equals(f))
				idt = e.getKey();
		if (idt == null) {
			idt = String.valueOf(++transmision);
			pendientes.put(idt, f);
		}
		byte[] cabecera = ("&&&HAY_MAS=" + (ficheros.length - 1) + "&&&ID_TRANSMISION=" + idt + "&&&NOMBRE_FICHERO="
				+ f.getName() + "&&&FICHERO=").getBytes(StandardCharsets.ISO_8859_1);
		byte[] contenido = Files.readAllBytes(f.toPath());
		byte[] respuesta = Arrays.copyOf(cabecera, cabecera.length + contenido.length);
		System.arraycopy(contenido, 0, respuesta, cabecera.length, contenido.length);
		return respuesta;
	}

	private File[] ficheros() {
		File[] ficheros = descargas.listFiles(File::isFile);
		Arrays.sort(ficheros);
		return ficheros;
	}

	private static byte[] datos(String... claveValor) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 1 < claveValor.length; i += 2)
			sb.append("&&&").append(claveValor[i]).append('=').append(claveValor[i + 1]);
		return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
	}

	private static Map<String, String> parametros(String consulta) {
		Map<String, String> p = new HashMap<String, String>();
		if (consulta != null)
			for (String par : consulta.split("&")) {
				int i = par.indexOf('=');
				if (i > 0)
					p.put(par.substring(0, i), URLDecoder.decode(par.substring(i + 1), StandardCharsets.ISO_8859_1));
			}
		return p;
	}

	public static void main(String[] args) throws IOException {
		int puerto = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
		File carpeta = new File(args.length > 1 ? args[1] : "servidor");
		ServidorPruebas s = new ServidorPruebas(puerto, carpeta, args.length > 2 ? args[2] : "01234567");
		System.out.println("Servidor de pruebas en http://localhost:" + s.getPuerto() + " (descargas: "
				+ s.descargas.getAbsolutePath() + ", recibidos: " + s.recibidos.getAbsolutePath() + ")");
	}
}
