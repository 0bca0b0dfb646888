package com.torlavex.integration.ui;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

import javax.servlet.GenericServlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletException;

/**
 * For the tests of the configuration servlets: a temporary webapps folder holding the configuration
 * web app and, beside it, the sync server's TlogicIntegration/WEB-INF/conf with the link and
 * template folders of that app, as the container deploys them.
 */
public class WebAppsFixture {

	public final File webapps;
	public final File conf;
	private final ServletContext context;

	/** Makes the folders and starts the web app (its listener), as the container does first. */
	public WebAppsFixture(String app) throws IOException {
		webapps = Files.createTempDirectory("webapps").toFile();
		conf = new File(webapps, "TlogicIntegration/WEB-INF/conf");
		new File(conf, "Links/" + app).mkdirs();
		new File(conf, "Templates/" + app + "/adapterlinks").mkdirs();
		new File(conf, "Templates/" + app + "/adaptertemplates").mkdirs();
		new File(webapps, app).mkdirs();
		final String appPath = new File(webapps, app).getPath() + File.separator;
		context = (ServletContext) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ServletContext.class },
				(proxy, method, args) -> method.getName().equals("getRealPath") ? appPath : null);
		new SyncServerPathListener().contextInitialized(new ServletContextEvent(context));
	}

	/** Initialises a servlet of the web app as the container does. */
	public <T extends GenericServlet> T init(T servlet) throws ServletException {
		servlet.init((ServletConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { ServletConfig.class },
				(proxy, method, args) -> method.getName().equals("getServletContext") ? context : null));
		return servlet;
	}

	public void delete() throws IOException {
		Files.walk(webapps.toPath()).sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
	}

	public static void write(File f, String text) throws IOException {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	public static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}
}
