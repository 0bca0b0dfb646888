/*
 * Runs the sync server once for the whole class on a temporary web application folder. The folder
 * holds a properties file, the installed synchronizer descriptors copied from the module's webapp
 * and two link files that use CountingSync. The start listener and the admin servlet get
 * dynamic-proxy servlet objects, and each test calls the servlet methods directly. State carries
 * from test to test, so name order matters: cc sorts between c and d, and h needs the e-mail
 * settings saved by e.
 */
package com.torlavex.integration.gui.syncframework.server;

import static org.junit.Assert.*;

import com.torlavex.integration.gui.client.LinkObject;
import com.torlavex.integration.gui.client.SynchronizerInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.BooleanSupplier;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The sync server as the web application joins it: the start listener, SyncStartUpService and
 * the admin servlet, on a web application folder made here. The tests run in name order.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SyncServerAdminTest {
	private static Path webapp;
	private static ServletContextEvent event;
	private static SyncFrameworkAdminRemoteImpl admin;
	private static SyncStartUpListener listener = new SyncStartUpListener();

	/**
	 * The link name comes from the file name (alpha.xml gives alpha) and label becomes the link's
	 * label. Launch 1 starts the link with the server and 0 leaves it Not Started, as test a
	 * shows.
	 */
	private static void link(String file, String label, String cls, int launch, String time, String unit) throws Exception {
		Path p = webapp.resolve("WEB-INF/conf/Links/test/" + file);
		Files.createDirectories(p.getParent());
		Files.write(p, ("<TLogicLink><linkName>" + label + "</linkName><synchronizer>" + cls
				+ "</synchronizer><launchMethod>" + launch + "</launchMethod><section><syncTime>" + time
				+ "</syncTime><syncTimeUnit>" + unit + "</syncTimeUnit></section></TLogicLink>").getBytes());
	}

	@BeforeClass
	public static void startWebApp() throws Exception {
		webapp = Files.createTempDirectory("TlogicIntegration");
		Files.createDirectories(webapp.resolve("admin"));
		Files.createDirectories(webapp.resolve("WEB-INF/conf/etc"));
		Files.write(webapp.resolve("WEB-INF/conf/etc/sync_server.properties"), "stop.attempt.interval=1\n".getBytes());
		Path installed = Files.createDirectories(webapp.resolve("WEB-INF/conf/InstalledSynchronizers"));
		// The path is relative to the working directory, so the tests must run from the module
		// folder; without that folder listFiles gives null and the loop fails. Test g expects
		// exactly two descriptors.
		for (File f : new File("src/main/webapp/WEB-INF/conf/InstalledSynchronizers").listFiles())
			Files.copy(f.toPath(), installed.resolve(f.getName()));
		link("alpha.xml", "Alpha link", CountingSync.class.getName(), 1, "1", "Seconds");
		link("beta.xml", "Beta link", CountingSync.class.getName(), 0, "2", "Minutes");

		final String root = webapp.toString(); // no trailing separator, as Jetty gives for a folder named without one
		// getRealPath("/") answers the folder itself, as the leading slash is dropped; every other
		// ServletContext method answers null.
		final ServletContext ctx = (ServletContext) Proxy.newProxyInstance(SyncServerAdminTest.class.getClassLoader(),
				new Class[] { ServletContext.class }, (proxy, m, args) ->
				m.getName().equals("getRealPath") ? root + ((String) args[0]).substring(1) : null);
		event = new ServletContextEvent(ctx);
		// The listener runs before the servlet's init, so SyncStartUpService is already started
		// when the servlet first answers.
		listener.contextInitialized(event);
		admin = new SyncFrameworkAdminRemoteImpl();
		admin.init((ServletConfig) Proxy.newProxyInstance(SyncServerAdminTest.class.getClassLoader(),
				new Class[] { ServletConfig.class }, (proxy, m, args) ->
				m.getName().equals("getServletContext") ? ctx : m.getName().equals("getServletName") ? "syncadmin" : null));
	}

	@AfterClass
	public static void stopWebApp() {
		listener.contextDestroyed(event);
	}

	/**
	 * Polls up to 100 times, 100 ms apart (about ten seconds), then asserts once more, so a
	 * condition that turns true late still passes.
	 */
	private static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 100 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Asks the servlet for a fresh list on each call; null when no link has that name.
	 */
	private static LinkObject find(String name) {
		for (LinkObject l : admin.getLinkFileList())
			if (l.getName().equals(name)) return l;
		return null;
	}

	@Test
	public void a_startRegistersLinksAndRunsStartupOnesOnTheirInterval() throws Exception {
		// A 1 second interval with launch 1 must give at least two runs, and beta with launch 0
		// none; 2 Minutes gives a frequency of 120 seconds.
		await(() -> CountingSync.runs("alpha") >= 2);
		assertEquals(0, CountingSync.runs("beta"));
		LinkObject alpha = find("alpha"), beta = find("beta");
		assertEquals("Alpha link", alpha.getLabel());
		assertEquals(1, alpha.getSyncFrequency());
		assertEquals("Started", alpha.getStatus());
		assertEquals(120, beta.getSyncFrequency());
		assertEquals("Not Started", beta.getStatus());
		assertTrue(new String(Files.readAllBytes(webapp.resolve("WEB-INF/logs/alpha.log"))).contains("run of alpha"));
		// isDebugEnabled is not set
		assertEquals(Level.INFO, Logger.getRootLogger().getLevel());
	}

	@Test
	public void b_oneLinkStoppedAndStarted() throws Exception {
		assertTrue(admin.CallSyncFrameworktoStop("alpha").startsWith("Synchronizer stopped at"));
		assertEquals("Not Started", admin.getStatus("alpha"));
		// The pause lets a run already under way finish before counting. 1500 ms is longer than
		// alpha's 1 second interval, so any run still scheduled would raise the count.
		Thread.sleep(300);
		int runs = CountingSync.runs("alpha");
		Thread.sleep(1500);
		assertEquals(runs, CountingSync.runs("alpha"));
		admin.CallSyncFrameworktoStart("alpha");
		await(() -> CountingSync.runs("alpha") > runs);
	}

	@Test
	public void c_restartRunsAllLinksAgainAndKeepsTheRescans() throws Exception {
		int alpha = CountingSync.runs("alpha"), beta = CountingSync.runs("beta");
		assertTrue(admin.CallSyncFrameworktoRestart());
		// the daemons that stop() interrupted run again
		await(() -> CountingSync.runs("alpha") > alpha + 1 && CountingSync.runs("beta") > beta);
		// Reads SyncStartUpService's private static scheduler by reflection, so renaming that
		// field breaks this test; the restart must leave it running.
		Field f = com.torlavex.integration.service.SyncStartUpService.class.getDeclaredField("scheduler");
		f.setAccessible(true);
		assertFalse(((ScheduledExecutorService) f.get(null)).isShutdown());
	}

	@Test
	public void cc_stopAllLeavesEachLinkStartableAlone() throws Exception {
		assertTrue(admin.CallSyncFrameworktoStop());
		assertEquals("Not Started", find("alpha").getStatus());
		int runs = CountingSync.runs("alpha");
		admin.CallSyncFrameworktoStart("alpha");
		await(() -> CountingSync.runs("alpha") > runs);
		// the run has ended, so the next test's stop does not meet a run in progress
		await(() -> "Started".equals(admin.getStatus("alpha")));
	}

	@Test
	public void d_logShownCopiedAndDeleted() throws Exception {
		admin.CallSyncFrameworktoStop("alpha");
		assertTrue(admin.getLogContentsAsString("alpha.log").contains("run of alpha"));
		// createTempLog answers a name relative to the admin folder; clearLogContents takes the
		// link name and removes the log file.
		String copy = admin.createTempLog("alpha.log");
		assertTrue(new String(Files.readAllBytes(webapp.resolve("admin").resolve(copy))).contains("run of alpha"));
		assertEquals("The log alpha has been deleted.", admin.clearLogContents("alpha"));
		assertFalse(Files.exists(webapp.resolve("WEB-INF/logs/alpha.log")));
		assertTrue(admin.clearTempLogs());
		// a running link logs again after its log is deleted
		admin.CallSyncFrameworktoStart("alpha");
		await(() -> admin.getLogContentsAsString("alpha.log").contains("run of alpha"));
		admin.clearLogContents("alpha");
		await(() -> admin.getLogContentsAsString("alpha.log").contains("run of alpha"));
	}

	@Test
	public void e_emailSettingsSavedAndShown() throws Exception {
		// Turns notification on with localhost as host, which h relies on for its mail. A
		// properties file escapes a space in a key with a backslash, hence Enable\ Email.
		assertTrue(admin.saveEmailNotificationInfo("true", "localhost", "sync@localhost", "admin@localhost"));
		assertEquals("true", admin.getEmailEnabled());
		assertEquals("localhost", admin.getEmailServer());
		assertEquals("sync@localhost", admin.getFromEmail());
		assertEquals("admin@localhost", admin.getToEmails());
		assertTrue(new String(Files.readAllBytes(webapp.resolve("WEB-INF/conf/config.properties"))).contains("Enable\\ Email=true"));
	}

	@Test
	public void f_debugLoggingSwitched() {
		// The switch sets the root log4j level (true gives DEBUG, false INFO), and getDebugLogging
		// answers the same value as text.
		assertTrue(admin.setDebugLogging(true));
		assertEquals("true", admin.getDebugLogging());
		assertEquals(Level.DEBUG, Logger.getRootLogger().getLevel());
		assertTrue(admin.setDebugLogging(false));
		assertEquals("false", admin.getDebugLogging());
		assertEquals(Level.INFO, Logger.getRootLogger().getLevel());
	}

	@Test
	public void g_installedSynchronizersListed() {
		SynchronizerInfo[] infos = admin.getInstalledSynchronizerInfo();
		assertEquals(2, infos.length);
		StringBuilder urls = new StringBuilder();
		for (SynchronizerInfo i : infos) urls.append(i.getAdminUrl());
		assertTrue(urls.toString().contains("/changechangeadapter/"));
		assertTrue(urls.toString().contains("/cqchangeadapter/"));
	}

	@Test
	public void h_failingRunMailsItsErrors() throws Exception {
		final StringBuilder mail = new StringBuilder();
		// Port 0 takes a free port, and the test relies on mail.smtp.port sending the server's
		// mail there.
		try (ServerSocket sink = new ServerSocket(0)) {
			System.setProperty("mail.smtp.port", String.valueOf(sink.getLocalPort()));
			// A minimal SMTP listener for one connection. It greets with 220, answers 250 to each
			// command and 354 to DATA, keeps the message lines up to the lone dot, and stops after
			// QUIT with 221.
			Thread smtp = new Thread(() -> {
				try (Socket s = sink.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.US_ASCII));
					OutputStream out = s.getOutputStream();
					out.write("220 sink\r\n".getBytes());
					boolean data = false;
					for (String line; (line = in.readLine()) != null;) {
						if (data) {
							if (line.equals(".")) { data = false; out.write("250 ok\r\n".getBytes()); }
							else synchronized (mail) { mail.append(line).append('\n'); }
						} else if (line.toUpperCase().startsWith("DATA")) { data = true; out.write("354 go\r\n".getBytes()); }
						else if (line.toUpperCase().startsWith("QUIT")) { out.write("221 bye\r\n".getBytes()); break; }
						else out.write("250 ok\r\n".getBytes());
					}
				} catch (Exception e) { }
			});
			smtp.start();
			// e-mail is on (saved above); a link whose synchronizer class is missing fails
			link("gamma.xml", "Gamma link", "com.example.MissingSync", 1, "1", "Hours");
			// The restart makes the server read gamma.xml, and the failing run's mail must arrive
			// within the 10 seconds that join waits.
			admin.CallSyncFrameworktoRestart();
			smtp.join(10000);
		}
		// mail is filled on the listener thread, so it is read under the same lock.
		synchronized (mail) {
			assertTrue(mail.toString(), mail.toString().contains("Subject: Synchronization Error: gamma"));
			assertTrue(mail.toString().contains("com.example.MissingSync"));
		}
	}
}
