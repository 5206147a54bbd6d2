/*
 * Wraps a log4j Logger behind static methods so that any class can log through the shared logger
 * field. init must run first, since that field is null until then. init archives the previous log
 * file under the name stored in its first line, copying it into the folder given by the
 * FicheroLogs configuration parameter. It then starts a new log whose first line is a fresh name
 * from horaYFechaLog and attaches appenders that write to that same file.
 */
package utilidad;

import gestores.configuracion.Gestor_Configuracion;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.log4j.Appender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class Traza {

	/**
	 * Each entry shows an ISO 8601 timestamp, the calling method, class and line, then the
	 * message.
	 */
	static String			PATTERN = "[%d{ISO8601}] (%M [%C:%L]) - %m%n";
	static Logger			logger;
	static File				fileAppender;
	static Appender			appender;

	/**
	 * An existing file is renamed, in the working directory, to the name on its first line. It is
	 * then copied byte by byte into the logs folder, and the renamed copy is deleted. Failures in
	 * any of these steps propagate as IOException.
	 */
	public static void init(String appenderName, Object object)
			throws IOException {
		fileAppender = new File(appenderName);
		if (fileAppender.exists()) {
			BufferedReader br = new BufferedReader(new FileReader(
					fileAppender));
			String primeraLinea = br.readLine();
			br.close();
			fileAppender.renameTo(new File(primeraLinea));
			File outFile = new File(Gestor_Configuracion.getParam("FicheroLogs")
					+ System.getProperty("file.separator") + primeraLinea);
			FileInputStream in = new FileInputStream(primeraLinea);
			FileOutputStream out = new FileOutputStream(outFile);
			int c;
			while ((c = in.read()) != -1)
				out.write(c);
			in.close();
			out.close();
			File temp = new File(primeraLinea);
			if (temp.exists()) {
				temp.delete();
			}
		}
		// The old file has been renamed away, so this starts a new one whose first line is the
		// archive name the next init will use.
		PrintWriter pw = new PrintWriter(new FileWriter(fileAppender, true));
		pw.println(horaYFechaLog());
		pw.close();
		logger = Logger.getLogger(object.getClass());
		PatternLayout pattern = new PatternLayout(PATTERN);
		RollingFileAppender rollingFileAppender = new RollingFileAppender();
		rollingFileAppender.setFile(fileAppender.getAbsolutePath());
		logger.removeAllAppenders();
		logger.addAppender(rollingFileAppender);
		// Both appenders point at the same file; turning additivity off keeps entries out of the
		// appenders of parent loggers.
		logger.setAdditivity(false);
		appender = new FileAppender(pattern, appenderName);
		appender.setName(appenderName);
		logger = Logger.getLogger(object.getClass());
		logger.addAppender(appender);
	}

	public static FileAppender getFileAppender() {
		return (FileAppender) appender;
	}

	public static void debug(String msg) {
		logger.debug(msg);
	}

	public static void info(String msg) {
		logger.info(msg);
	}

	public static void warn(String msg) {
		logger.warn(msg);
	}

	public static void error(String msg) {
		logger.error(msg);
	}

	public static void error(String[] msg) {
		for (int i = 0; i < msg.length; i++) {
			logger.error(msg[i]);
		}
	}

	/**
	 * Logs each stack frame as a separate error entry; the exception's type and message are not
	 * logged.
	 */
	public static void error(Exception e) {
		StackTraceElement[] ste = e.getStackTrace();
		String[] msg = new String[ste.length];
		for (int i = 0; i < ste.length; i++)
			msg[i] = ste[i].toString();
		error(msg);
	}

	public static void fatal(String msg) {
		logger.fatal(msg);
	}

	public static boolean isDebugEnabled() {
		return logger.isDebugEnabled();
	}

	public static boolean isInfoEnabled() {
		return logger.isInfoEnabled();
	}

	/**
	 * Returns a name in the form yyyyMMdd_HHmmss.log from the current clock. Each field after the
	 * year goes through Comun.rellenaPorIzquierda with width 2 and '0'.
	 */
	public static String horaYFechaLog() {
		StringBuffer sb = new StringBuffer(20);
		GregorianCalendar dateFile = new GregorianCalendar();

		sb.append(dateFile.get(Calendar.YEAR));
		sb.append(Comun.rellenaPorIzquierda(new Integer(dateFile.get(Calendar.MONTH)+1).toString(), 2, '0'));
		sb.append(Comun.rellenaPorIzquierda(new Integer(dateFile.get(Calendar.DAY_OF_MONTH)).toString(), 2, '0'));
		sb.append('_');
		sb.append(Comun.rellenaPorIzquierda(new Integer(dateFile.get(Calendar.HOUR_OF_DAY)).toString(), 2, '0'));
		sb.append(Comun.rellenaPorIzquierda(new Integer(dateFile.get(Calendar.MINUTE)).toString(), 2, '0'));
		sb.append(Comun.rellenaPorIzquierda(new Integer(
				dateFile.get(Calendar.SECOND)).toString(), 2, '0'));
		sb.append(".log");

		return sb.toString();
	}
}
