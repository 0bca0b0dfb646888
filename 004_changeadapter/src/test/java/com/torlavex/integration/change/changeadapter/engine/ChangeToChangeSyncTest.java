/*
 * Drives a Change-to-Change link end to end: GenericChangeSyncInterfaceImpl on db1, with
 * ChangeSyncAdapter on db2, both in one ChangeServer. setUpWebApp builds a temporary web app once
 * for the class. Each test then calls startServer with the CRs for each database and writeLink
 * with the password to put in the link template. After that it calls run(link) one or more times
 * and checks CR property files, the link's log, the run-time files and the rewritten template.
 * Edits between runs are made as bob through ChangeServiceWrapper, bracketed by settle() so each
 * edit and each run falls in a later second. The tests expect result 7 from each completed run and
 * 8 from the run whose login fails.
 */
package com.torlavex.integration.change.changeadapter.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torlavex.integration.ChangeServiceStub.AdminNote;
import com.torlavex.integration.ChangeServiceStub.Attribute;
import com.torlavex.integration.changeapi.ChangeServiceWrapper;
import com.torlavex.integration.changegeneric.engine.GenericChangeSyncInterfaceImpl;
import com.torlavex.integration.changeserver.ChangeServer;
import com.torlavex.integration.common.SyncDaemonConfig;
import com.torlavex.integration.common.WorkEntry;
import com.torlavex.integration.service.AppPathService;
import com.torlavex.integration.util.CMSPasswordManager;
import com.torlavex.integration.util.LastSyncTimeProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs a Change-to-Change link as the sync server does (a WorkEntry for the link file, init, run
 * on a thread named after the link) against a Change stand-in holding two databases: db1 is the
 * engine's Change side, db2 the adapter's.
 */
public class ChangeToChangeSyncTest {

	/**
	 * Shared by all tests in the class; link files, logs and run-timer files of earlier tests stay
	 * in it.
	 */
	private static File webapp;
	/**
	 * Counts links across tests; together with nanoTime it keeps link names, and the files named
	 * after them, apart in the shared web app.
	 */
	private static int linkCount;

	/**
	 * Per-test server data folder, created fresh by startServer.
	 */
	private File data;
	private ChangeServer server;
	/**
	 * Single-thread executor, created on the first run of a test and shut down after it; its
	 * thread carries the link's name.
	 */
	private ExecutorService executor;
	private String url;
	/**
	 * Names the link's files, its log under WEB-INF/logs and its RunTimer properties.
	 */
	private String linkName;

	@BeforeClass
	public static void setUpWebApp() throws IOException {
		webapp = Files.createTempDirectory("syncwebapp").toFile();
		// Static setting that the synchronizer, the adapter and LastSyncTimeProperties resolve
		// their paths from.
		AppPathService.setWebAppPath(webapp.getPath());
		// the war ships the RunTimer folders
		new File(webapp, "WEB-INF/conf/RunTimer/changechangeadapter").mkdirs();
		// Backslashes are turned into slashes because Properties loading treats a backslash as an
		// escape and would garble a Windows path.
		write(new File(webapp, "WEB-INF/conf/etc/sync_server.properties"),
				"attachment.download.location=" + new File(webapp, "downloads").getPath().replace('\\', '/') + "\n");
	}

	@After
	public void stopServer() {
		// Both guards cover tests that fail before a server or an executor was created.
		if (server != null) {
			server.stop();
		}
		if (executor != null) {
			executor.shutdownNow();
		}
	}

	/** Two databases with the same schema: db1 with DCM (crids DB1#n), db2 without. */
	private void startServer(String db1Crs, String db2Crs) throws IOException {
		data = Files.createTempDirectory("changedata").toFile();
		// sync is the account both templates log in with, in the admin role; bob makes the manual
		// edits between runs.
		write(new File(data, "users.txt"), "sync | sync123 | admin,user\nbob | bob123 | user\n");
		for (String db : new String[] { "db1", "db2" }) {
			File dir = new File(data, db);
			write(new File(dir, "database.properties"), "name=/changedb/" + db + "\n"
					+ (db.equals("db1") ? "dcm.enabled=true\ndcm.id=DB1\ndcm.delimiter=#\n" : "dcm.enabled=false\n"));
			StringBuilder attrs = new StringBuilder();
			// Every plain attribute is a string whose label equals its name.
			for (String a : new String[] { "problem_number", "crstatus", "problem_synopsis", "priority", "resolver",
					"submitter", "modifiable_in", "oslc_url", "partner_id", "partner_url" }) {
				attrs.append(a).append(" | string | string | ").append(a).append('\n');
			}
			attrs.append("problem_description | text | textarea | Description\n_COMMENTS | text | textarea | Comments\n"
					+ "create_time | time | date | Created\nmodify_time | time | date | Modified\n");
			write(new File(dir, "attributes.txt"), attrs.toString());
			write(new File(dir, "states.txt"), "START_HERE | start | Start | s\nentered | initial | Entered | e\n"
					+ "assigned | intermediate | Assigned | a\nresolved | terminal | Resolved | r\n");
			// START_HERE -> assigned lets a CR be created directly in assigned, as the first test
			// needs; resolved -> assigned allows reopening.
			write(new File(dir, "transitions.txt"), "START_HERE -> entered\nSTART_HERE -> assigned\n"
					+ "entered -> assigned\nassigned -> resolved\nresolved -> assigned\n");
		}
		writeCrs(new File(data, "db1"), db1Crs);
		writeCrs(new File(data, "db2"), db2Crs);
		server = new ChangeServer(data);
		// The base URL has no endpoint path: login() appends it, and the engine template writes it
		// with a trailing slash.
		url = "http://localhost:" + server.start(0);
	}

	/** crs: "number;key=value;key=value|number;..." */
	private static void writeCrs(File db, String crs) throws IOException {
		if (crs == null) {
			return;
		}
		for (String cr : crs.split("\\|")) {
			String[] parts = cr.split(";");
			StringBuilder props = new StringBuilder("create_time=2024-01-15 09:30:00\nmodify_time=2024-01-15 09:30:00\n");
			for (int i = 1; i < parts.length; i++) {
				props.append(parts[i]).append('\n');
			}
			write(new File(db, "crs/" + parts[0] + "/cr.properties"), props.toString());
		}
	}

	/**
	 * Writes a link, its template (with a clear password, as a user would), adapter link and
	 * adapter template, and a value mapping, in the WEB-INF/conf layout; returns the link file.
	 */
	private File writeLink(String changePassword) throws IOException {
		// Prefix counter plus nanoTime gives a name no earlier test in this class has used.
		linkName = "c2c" + (++linkCount) + "_" + System.nanoTime();
		File conf = new File(webapp, "WEB-INF/conf");
		String templ = "changechangeadapter/" + linkName + "_template.xml";
		String adLink = "changechangeadapter/adapterlinks/" + linkName + "_adapter_link.xml";
		String adTempl = "changechangeadapter/adaptertemplates/" + linkName + "_adapter_template.xml";
		File link = new File(conf, "Links/changechangeadapter/" + linkName + ".xml");
		// The link puts the engine on db1, turns on an empty migrate query and autoMigrate, and
		// sets the sync period to one hour.
		write(link, "<TLogicLink version=\"1.0\"><linkName>" + linkName + "</linkName>"
				+ "<synchronizer>com.torlavex.integration.changegeneric.engine.GenericChangeSyncInterfaceImpl</synchronizer>"
				+ "<launchMethod>0</launchMethod><template>" + templ + "</template>"
				+ "<syncadapterlinkfile>" + adLink + "</syncadapterlinkfile><syncadaptertemplatefile>" + adTempl
				+ "</syncadaptertemplatefile><syncadapter name=\"Rational Change for Change Interface\" provider=\"IBM\">"
				+ ChangeSyncAdapter.class.getName() + "</syncadapter><synergyDB>/changedb/db1</synergyDB>"
				+ "<changemigratequery enabled=\"true\"></changemigratequery><section><syncTime>1</syncTime>"
				+ "<syncTimeUnit>Hours</syncTimeUnit><autoMigrate>true</autoMigrate><name>Options</name></section></TLogicLink>");
		// The same three states map one-to-one in both directions.
		StringBuilder states = new StringBuilder();
		for (String s : new String[] { "entered", "assigned", "resolved" }) {
			states.append("<statemap><changestate stateid=\"" + s + "\" statename=\"" + s + "\"/><syncadapterstate stateid=\""
					+ s + "\" statename=\"" + s + "\"/><syncstate>on</syncstate></statemap>");
		}
		// The template holds the password only in clear form, as a user writes it; the first run
		// is expected to encrypt it into changeserverpassword. The default submitter sync applies
		// to CRs created in db1, because submitter flows only from Change to adapter. The resolver
		// flows only back to Change, and partner_id and partner_url carry each side's id and URL.
		write(new File(conf, "Templates/" + templ), "<changegenericsync name=\"Rational Generic Change Synchronizer\" "
				+ "version=\"1.0\" changeversion=\"4.7\"><changeserver><changeservername>" + url + "/</changeservername>"
				+ "<changeserveruserid>sync</changeserveruserid><changeserverrole>admin</changeserverrole>"
				+ "<changeserverpassword></changeserverpassword><changeserverclearpassword>" + changePassword
				+ "</changeserverclearpassword></changeserver>"
				+ "<changesubmitstate><changestate stateid=\"entered\" statename=\"Entered\"/></changesubmitstate>"
				+ "<adaptersubmitstate><syncadapterstate stateid=\"entered\" statename=\"Entered\"/></adaptersubmitstate>"
				+ "<dateformat>MM/dd/yyyy HH:mm:ss</dateformat><syncattachment>true</syncattachment>"
				+ "<synccommenthistory>true</synccommenthistory><syncstatus>true</syncstatus><syncsynergytasks>false</syncsynergytasks>"
				+ "<defaultchangevalues><attrvalues><field attrid=\"submitter\" attrname=\"Submitter\" value=\"sync\"/></attrvalues></defaultchangevalues>"
				+ "<idmapping><changeattr attrid=\"partner_id\" attrname=\"Partner\"/><syncadapterattr attrid=\"partner_id\" attrname=\"Partner\"/></idmapping>"
				+ "<urlmapping><changeattr attrid=\"partner_url\" attrname=\"URL\"/><syncadapterattr attrid=\"partner_url\" attrname=\"URL\"/></urlmapping>"
				+ "<changetosyncadapterstatemap>" + states + "</changetosyncadapterstatemap>"
				+ "<syncadaptertochangestatemap>" + states + "</syncadaptertochangestatemap><attributemapping>"
				+ attrmap("problem_synopsis", "on") + attrmap("problem_description", "on") + attrmap("priority", "on")
				+ attrmap("resolver", "adaptertochange") + attrmap("submitter", "changetoadapter") + "</attributemapping></changegenericsync>");
		write(new File(conf, "Templates/" + adLink), "<changesyncadapterlink version=\"1.0\"><synergyDB>/changedb/db2</synergyDB>"
				+ "<changemigratequery enabled=\"true\"></changemigratequery></changesyncadapterlink>");
		// The adapter template is stored already encrypted, under whatever key is active when
		// writeLink runs; that is why the key test sets its property first.
		write(new File(conf, "Templates/" + adTempl), "<changesyncadaptertemplate name=\"x\" version=\"1.0\" changeversion=\"4.7\">"
				+ "<changeserver><changeservertimezone></changeservertimezone><changeservertimezoneid></changeservertimezoneid>"
				+ "<changeservername>" + url + "</changeservername><changeserveruserid>sync</changeserveruserid>"
				+ "<changeserverrole>admin</changeserverrole><changeserverpassword>" + new CMSPasswordManager().encrypt("sync123")
				+ "</changeserverpassword><changeserverclearpassword></changeserverclearpassword></changeserver>"
				+ "<defaultchangevalues><attrvalues/></defaultchangevalues></changesyncadaptertemplate>");
		// Maps priority high on the Change side to P1 on the adapter side, and back.
		write(new File(conf, "Mapping/changechangeadapter/" + linkName + ".xml"), "<attrValueMap><valuePair changeAttrId=\"priority\" "
				+ "adapterAttrId=\"priority\" changeAttrValue=\"high\" adapterAttrValue=\"P1\"/></attrValueMap>");
		return link;
	}

	/**
	 * direction is on for both ways, or changetoadapter or adaptertochange for one way only.
	 */
	private static String attrmap(String attr, String direction) {
		return "<attrmap><changeattr attrid=\"" + attr + "\" attrname=\"" + attr + "\"/><syncadapterattr attrid=\"" + attr
				+ "\" attrname=\"" + attr + "\"/><syncstate>" + direction + "</syncstate></attrmap>";
	}

	/**
	 * Runs the link once as the sync server's executor does (on the link's own thread, which names
	 * its log); returns the synchronizer.
	 */
	private GenericChangeSyncInterfaceImpl run(File link) throws Exception {
		if (executor == null) {
			// The thread's name is the link's name, which the javadoc above ties to the log file
			// name; a fresh executor per test picks up that test's link name.
			executor = Executors.newSingleThreadExecutor(r -> new Thread(r, linkName));
		}
		WorkEntry entry = new WorkEntry(linkName, link.getCanonicalPath(), GenericChangeSyncInterfaceImpl.class.getName(),
				false, 3600, LastSyncTimeProperties.createPropertiesFile(linkName));
		GenericChangeSyncInterfaceImpl sync = new GenericChangeSyncInterfaceImpl();
		// init reads the link from the WorkEntry and must come before the synchronizer is
		// submitted as a task.
		sync.init(new SyncDaemonConfig(), entry);
		// Blocks for up to 60 seconds; a failure inside the run surfaces here as an
		// ExecutionException, and an overrun as a TimeoutException.
		executor.submit(sync).get(60, TimeUnit.SECONDS);
		return sync;
	}

	/**
	 * Returns empty Properties when the CR file is missing, so callers get null for any key
	 * instead of an exception.
	 */
	private Properties cr(String db, int number) throws IOException {
		Properties p = new Properties();
		File f = new File(data, db + "/crs/" + number + "/cr.properties");
		if (f.isFile()) {
			try (InputStream in = new FileInputStream(f)) {
				p.load(in);
			}
		}
		return p;
	}

	private String file(String path) throws IOException {
		File f = new File(path);
		// A missing file reads as an empty string, so checks on a log that was never written fail
		// on content, not on I/O.
		return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
	}

	private String nextRunTime() throws IOException {
		// An empty string means no next run time was written.
		return LastSyncTimeProperties.load(webapp + "/WEB-INF/conf/RunTimer/changechangeadapter/" + linkName + ".properties")
				.getProperty("NextRunTime", "");
	}

	private String log() throws IOException {
		return file(webapp + "/WEB-INF/logs/" + linkName + ".log");
	}

	/**
	 * Works as bob in the user role, apart from the sync account the link uses.
	 */
	private ChangeServiceWrapper login(String db) throws Exception {
		ChangeServiceWrapper w = new ChangeServiceWrapper(url + "/webservices/ChangeService");
		w.login("/changedb/" + db, "bob", "bob123", "user");
		return w;
	}

	private static Attribute attr(String name, String value) {
		Attribute a = new Attribute();
		a.setName(name);
		a.setStringValue(value);
		return a;
	}

	/**
	 * The stand-in keeps times in seconds and moves a CR's modify_time at least one second on per
	 * change: wait until the clock has passed every modify_time, so that a later edit or run is
	 * seen as later.
	 */
	private void settle() throws Exception {
		// Every folder under crs is taken to be a CR number.
		long latest = 0;
		for (String db : new String[] { "db1", "db2" }) {
			File[] crs = new File(data, db + "/crs").listFiles();
			for (int i = 0; crs != null && i < crs.length; i++) {
				String time = cr(db, Integer.parseInt(crs[i].getName())).getProperty("modify_time");
				latest = Math.max(latest, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime());
			}
		}
		// Sleeps until one second past the latest modify_time. If the latest is 10:00:05.000 and
		// the clock reads 10:00:05.300, it waits 700 ms; CR times already in the past give zero.
		Thread.sleep(Math.max(0, latest + 1000 - System.currentTimeMillis()));
	}

	private static void write(File f, String text) throws IOException {
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void newChangeRequestsMigrateBothWaysWithMappedAttributesAndStates() throws Exception {
		// db1 CR 1 is in assigned with priority high; db2 already holds CR 1, so the CR migrated
		// into db2 becomes number 2.
		startServer("1;crstatus=assigned;problem_synopsis=Login fails;priority=high;resolver=ann;submitter=ann;problem_description=line1\\nline2",
				"1;crstatus=entered;problem_synopsis=Typo on about page;priority=P1;resolver=bob;submitter=bob");
		File link = writeLink("sync123");
		GenericChangeSyncInterfaceImpl sync = run(link);
		// The log is the failure message, so a wrong result shows what the run did.
		assertEquals(log(), 7, sync.getResult());

		Properties created = cr("db2", 2);
		assertEquals("Login fails", created.getProperty("problem_synopsis"));
		assertEquals("line1\nline2", created.getProperty("problem_description"));
		assertEquals("P1", created.getProperty("priority"));
		assertEquals("assigned", created.getProperty("crstatus"));
		// Each side's partner_id holds the other side's id: DB1#1 in db2's CR 2, and 2 in db1's CR
		// 1.
		assertEquals("DB1#1", created.getProperty("partner_id"));
		// resolver flows only from adapter to Change, so it is not copied into db2, while
		// submitter is.
		assertEquals(null, created.getProperty("resolver"));
		assertEquals("ann", created.getProperty("submitter"));
		assertEquals("2", cr("db1", 1).getProperty("partner_id"));

		Properties back = cr("db1", 2);
		assertEquals("Typo on about page", back.getProperty("problem_synopsis"));
		// P1 maps back to high; submitter is not mapped this way, so db1's default value sync
		// fills it.
		assertEquals("high", back.getProperty("priority"));
		assertEquals("bob", back.getProperty("resolver"));
		assertEquals("sync", back.getProperty("submitter"));
		assertEquals("entered", back.getProperty("crstatus"));
		assertEquals("1", back.getProperty("partner_id"));
		assertEquals("DB1#2", cr("db2", 1).getProperty("partner_id"));

		// the run's log, its last sync time and next run time; the clear password is now encrypted
		assertTrue(log(), log().contains("Synchronization done"));
		Properties times = LastSyncTimeProperties.load(new File(webapp, "WEB-INF/conf/SyncServer/" + linkName
				+ "_lastsynctime.properties").getPath());
		assertTrue(times.toString(), times.getProperty(LastSyncTimeProperties.LAST_SYNC_TIME, "").length() > 0);
		assertTrue(nextRunTime().length() > 0);
		String template = file(webapp + "/WEB-INF/conf/Templates/changechangeadapter/" + linkName + "_template.xml");
		// After the run the clear password is gone from the template and an encrypted one is in
		// its place.
		assertTrue(template, !template.contains("sync123") && template.contains("<changeserverpassword>"));
	}

	@Test
	public void theStoredPasswordTakesTheInstallationsKey() throws Exception {
		startServer("1;crstatus=entered;problem_synopsis=Login fails", null);
		// Set before writeLink, so both the adapter template and the encryption done during the
		// run use this key.
		System.setProperty("integration.password.key", "this site's own secret");
		try {
			File link = writeLink("sync123");
			assertEquals(log(), 7, run(link).getResult());
			String stored = file(webapp + "/WEB-INF/conf/Templates/changechangeadapter/" + linkName + "_template.xml")
					.replaceAll("(?s).*<changeserverpassword>([^<]*)<.*", "$1");
			assertEquals("sync123", new CMSPasswordManager().decrypt(stored));
			System.clearProperty("integration.password.key");
			// Without the installation's key the stored value no longer decrypts and yields null.
			assertEquals(null, new CMSPasswordManager().decrypt(stored));
		} finally {
			// Cleared again in finally so that later tests run with the default key even if an
			// assertion fails.
			System.clearProperty("integration.password.key");
		}
	}

	@Test
	public void aChangeOnEitherSideIsUpdatedOnTheOtherAtTheNextRun() throws Exception {
		startServer("1;crstatus=entered;problem_synopsis=Login fails;priority=high", null);
		File link = writeLink("sync123");
		// The first run copies db1 CR 1 into db2 as CR 1, since db2 starts empty.
		assertEquals(7, run(link).getResult());
		assertEquals("Login fails", cr("db2", 1).getProperty("problem_synopsis"));

		// settle before the edit makes it later than the first run, and settle after it makes the
		// next run later than the edit.
		settle();
		ChangeServiceWrapper db1 = login("db1");
		db1.setAttributes("DB1#1", Arrays.asList(attr("problem_synopsis", "Login fails on Firefox")));
		db1.transition("DB1#1", "assigned", Arrays.asList(attr("crstatus", "assigned")));
		settle();
		assertEquals(log(), 7, run(link).getResult());
		assertEquals("Login fails on Firefox", cr("db2", 1).getProperty("problem_synopsis"));
		assertEquals("assigned", cr("db2", 1).getProperty("crstatus"));

		settle();
		ChangeServiceWrapper db2 = login("db2");
		// db2 has no DCM, so its CR is addressed by the bare number; resolver is mapped
		// adapter-to-Change, so it reaches db1.
		db2.setAttributes("1", Arrays.asList(attr("problem_synopsis", "Login fails on every browser"), attr("resolver", "bob")));
		db2.transition("1", "resolved", Arrays.asList(attr("crstatus", "resolved")));
		settle();
		assertEquals(log(), 7, run(link).getResult());
		Properties cr = cr("db1", 1);
		assertEquals("Login fails on every browser", cr.getProperty("problem_synopsis"));
		assertEquals("bob", cr.getProperty("resolver"));
		assertEquals("resolved", cr.getProperty("crstatus"));
	}

	@Test
	public void notesAndAttachmentsTravel() throws Exception {
		startServer("1;crstatus=entered;problem_synopsis=Export drops a row", null);
		// A note in the CR's log.txt, written in the same pipe-separated layout the server uses.
		write(new File(data, "db1/crs/1/log.txt"), "2024-01-15 09:30:00 | note | ann | Admin note | Reproduced with 3 rows.\n");
		// An attachment index line, with its file stored as <id>_<label> next to it.
		write(new File(data, "db1/crs/1/attachments.txt"), "1 | 2024-01-15 09:30:00 | export.csv | Sample export\n");
		write(new File(data, "db1/crs/1/attachments/1_export.csv"), "a,b\n1,2\n");
		File link = writeLink("sync123");
		assertEquals(log(), 7, run(link).getResult());
		assertTrue(file(data + "/db2/crs/1/log.txt"), file(data + "/db2/crs/1/log.txt").contains("Reproduced with 3 rows."));
		assertTrue(file(data + "/db2/crs/1/attachments.txt").contains("export.csv"));

		settle();
		AdminNote note = new AdminNote();
		note.setText("Fixed in build 42.");
		note.setUserDisplayName("bob");
		// The note carries no timestamp, and the server still accepts it.
		login("db2").addAdminNotes("1", Collections.singletonList(note));
		File upload = new File(data, "fix.patch");
		write(upload, "--- a\n+++ b\n");
		login("db2").uploadAttachment("1", "fix.patch", "The fix", upload);
		settle();
		assertEquals(log(), 7, run(link).getResult());
		assertTrue(file(data + "/db1/crs/1/log.txt").contains("Fixed in build 42."));
		assertTrue(file(data + "/db1/crs/1/attachments.txt").contains("fix.patch"));
	}

	@Test
	public void anAttributeTheAdapterRefusesFailsTheCrAndTheStateStillMoves() throws Exception {
		startServer("1;crstatus=entered;problem_synopsis=Login fails;priority=high", null);
		File link = writeLink("sync123");
		assertEquals(log(), 7, run(link).getResult());
		// priority becomes a time in db2, so the next update of CR 1 is refused there
		File attrs = new File(data, "db2/attributes.txt");
		// Retypes priority in db2's own schema file while the server keeps running.
		write(attrs, file(attrs.getPath()).replace("priority | string", "priority | time"));
		settle();
		ChangeServiceWrapper db1 = login("db1");
		// low has no value mapping, so it is passed through unchanged and refused by the retyped
		// attribute.
		db1.setAttributes("DB1#1", Arrays.asList(attr("priority", "low")));
		db1.transition("DB1#1", "assigned", Arrays.asList(attr("crstatus", "assigned")));
		settle();
		assertEquals(log(), 7, run(link).getResult());
		assertTrue(log(), log().contains("Failed to synchronize Change Request DB1#1"));
		// The failed attribute update is logged against the CR, yet its status still moves to
		// assigned.
		assertEquals("assigned", cr("db2", 1).getProperty("crstatus"));
	}

	@Test
	public void aWrongPasswordEndsTheRunAsFailedWithTheReasonInTheLog() throws Exception {
		startServer("1;crstatus=entered;problem_synopsis=Login fails", null);
		// The clear password in the template is wrong, so the engine's login fails.
		File link = writeLink("wrong");
		assertEquals(8, run(link).getResult());
		assertTrue(log(), log().contains("Failed to log in to Rational Change"));
		// No CR is created in db2, so the empty Properties from cr() yields null.
		assertEquals(null, cr("db2", 1).getProperty("problem_synopsis"));
		// A next run time is still recorded after a failed run.
		assertTrue(nextRunTime().length() > 0);
	}
}
