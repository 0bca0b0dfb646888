/*
 * Runs a Change-to-CQ synchronizer from start to finish against two local servers: a ChangeServer
 * over a temporary folder holding one database, and a CQ record store in a temporary folder named
 * by a system property. setUpWebApp makes one web app folder for the whole class. Each test calls
 * startServers first, which writes one CR and one Defect and copies the four sample configuration
 * files under a name of its own. The test then calls run() once or twice and checks the CR and
 * Defect files, the attachments and the link's log. Runs expected to fail assert result 8, and the
 * others assert 7.
 */
package com.torlavex.integration.change.cqadapter.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torlavex.integration.CQRecordAttribute;
import com.torlavex.integration.CQStateAction;
import com.torlavex.integration.ChangeServiceStub.Attribute;
import com.torlavex.integration.changeapi.ChangeServiceWrapper;
import com.torlavex.integration.changegeneric.engine.GenericChangeSyncInterfaceImpl;
import com.torlavex.integration.changeserver.ChangeServer;
import com.torlavex.integration.clearquestapi.util.CQApiUtils;
import com.torlavex.integration.common.SyncDaemonConfig;
import com.torlavex.integration.common.WorkEntry;
import com.torlavex.integration.service.AppPathService;
import com.torlavex.integration.util.LastSyncTimeProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the sample Change-to-CQ synchronizer the war ships (its link, template, adapter link and
 * adapter template, copied from 009_gui) as the sync server does: a WorkEntry for the link file,
 * init, run on a thread named after the link. Its Change side is a Change stand-in started here,
 * its CQ side the record-server stand-in on a folder written here.
 */
public class ChangeToCqSyncTest {

	/**
	 * This path is relative to the working directory, so the tests expect to run from this
	 * module's folder, with the sibling module beside it.
	 */
	private static final String SAMPLE = "../009_gui/src/main/webapp/WEB-INF/conf/";
	private static final String TYPE = "cq.record:Defect@local/SAMPL";
	/**
	 * The locator of Defect 1. defectLoc swaps its eight-digit number to address other Defects.
	 */
	private static final String D1 = "cq.record:Defect/SAMPL00000001@local/SAMPL";
	private static File webapp;
	/**
	 * A static counter shared by every test in the class. Each test's files, logs and last sync
	 * time get a new name in the one shared web app folder.
	 */
	private static int links;

	private File changeData, cqData;
	private ChangeServer server;
	private ExecutorService executor;
	private String name;

	@BeforeClass
	public static void setUpWebApp() throws IOException {
		webapp = Files.createTempDirectory("cqsyncwebapp").toFile();
		// The sync code resolves its WEB-INF paths through AppPathService, so this must be set
		// before any run.
		AppPathService.setWebAppPath(webapp.getPath());
		new File(webapp, "WEB-INF/conf/RunTimer/cqchangeadapter").mkdirs();
		// Properties files treat a backslash as an escape, so Windows separators are turned into
		// slashes to keep the path intact.
		write(new File(webapp, "WEB-INF/conf/etc/sync_server.properties"),
				"attachment.download.location=" + new File(webapp, "downloads").getPath().replace('\\', '/') + "\n");
	}

	@After
	public void stop() {
		// The null checks cover tests that failed before startServers or run() created these
		// objects.
		if (server != null) {
			server.stop();
		}
		if (executor != null) {
			executor.shutdownNow();
		}
	}

	/** The Change server (/changedb/db1, DCM id DB1) with one CR, and the CQ store with one Defect. */
	private void startServers(String cr, String defect) throws IOException {
		changeData = Files.createTempDirectory("changedata").toFile();
		// change() logs in with this user, its password and the admin role.
		write(new File(changeData, "users.txt"), "sync | sync123 | admin,user\n");
		File db = new File(changeData, "db1");
		// With DCM enabled, CR ids take the form id, delimiter, number, so CR 1 is addressed as
		// DB1#1.
		write(new File(db, "database.properties"), "name=/changedb/db1\ndcm.enabled=true\ndcm.id=DB1\ndcm.delimiter=#\n");
		StringBuilder attrs = new StringBuilder("problem_description | text | textarea | d\nkeyword | uptext | textarea | k\n"
				+ "create_time | time | date | c\nmodify_time | time | date | m\n");
		// The remaining attributes are plain strings, including cq_id and cq_url, which the sync
		// writes back to a CR once it is paired.
		for (String a : "problem_number,crstatus,problem_synopsis,priority,severity,modifiable_in,oslc_url,cq_id,cq_url".split(",")) {
			attrs.append(a).append(" | string | string | ").append(a).append('\n');
		}
		write(new File(db, "attributes.txt"), attrs.toString());
		write(new File(db, "states.txt"), "START_HERE | start | s | s\nentered | initial | e | e\nassigned | intermediate | a | a\n"
				+ "resolved | intermediate | r | r\nconcluded | terminal | c | c\n");
		// resolved can move back to assigned, so a CR can leave resolved again.
		write(new File(db, "transitions.txt"), "START_HERE -> entered\nentered -> assigned\nassigned -> resolved\n"
				+ "resolved -> concluded\nresolved -> assigned\n");
		// CR 1 gets fixed create and modify times, followed by the test's own properties. settle
		// reads modify_time from this file.
		write(new File(db, "crs/1/cr.properties"), "create_time=2024-01-15 09:30:00\nmodify_time=2024-01-15 09:30:00\n" + cr);
		server = new ChangeServer(changeData);
		int port = server.start(0);

		cqData = Files.createTempDirectory("cqdata").toFile();
		// Set before any CQ access, so that both CQApiUtils and the synchronizer open this store.
		System.setProperty("cq.standin.dir", cqData.getPath());
		// Logs in as admin with password admin, which matches the cqDbPassword in the sample
		// adapter template that a later test replaces.
		write(new File(cqData, "local/users.properties"), "user.admin.password=admin\nuser.admin.databases=SAMPL\n");
		// Headline is mandatory and at most 40 characters, which the refused-value test exceeds.
		// Each CHANGE_STATE action moves one source state to one destination state, for example
		// Open moves Submitted to Opened.
		write(new File(cqData, "local/SAMPL/types/Defect.properties"),
				"fields=Headline,Description,Severity,Notes_Log,ChangeId,ChangeURL,Attachments\nfield.Headline.required=MANDATORY\n"
				+ "field.Headline.maxLength=40\n"
				+ "field.Description.type=MULTILINE_STRING\nfield.Severity.choices=2-Major,3-Average\nfield.Severity.required=MANDATORY\n"
				+ "field.Notes_Log.type=MULTILINE_STRING\nfield.Attachments.type=ATTACHMENT_LIST\n"
				+ "states=Submitted,Opened,Resolved,Closed\nactions=Submit,Modify,Open,Resolve,Close\naction.Submit.type=SUBMIT\n"
				+ "action.Modify.type=MODIFY\naction.Open.type=CHANGE_STATE\naction.Open.source=Submitted\naction.Open.destination=Opened\n"
				+ "action.Resolve.type=CHANGE_STATE\naction.Resolve.source=Opened\naction.Resolve.destination=Resolved\n"
				+ "action.Close.type=CHANGE_STATE\naction.Close.source=Resolved\naction.Close.destination=Closed\n");
		// The public query that selects Submitted Defects, which is how Defect 1 reaches the
		// Change side.
		write(new File(cqData, "local/SAMPL/queries/SubmittedDefects.properties"), "recordType=Defect\nfilter.1=State IS_EQUAL Submitted\n");
		write(new File(cqData, "local/SAMPL/records/Defect/SAMPL00000001.properties"), "LastModified=2024-01-15 09:30:00.000\n" + defect);

		// the four sample files, their names made the test's own, the Change server at the stand-in's port
		name = "cqsample" + (++links);
		File conf = new File(webapp, "WEB-INF/conf");
		for (String f : new String[] { "Links/cqchangeadapter/cqchange_sample_link.xml", "Templates/cqchangeadapter/cqchange_sample_template.xml",
				"Templates/cqchangeadapter/adapterlinks/cqchange_sample_cqadapter_link.xml",
				"Templates/cqchangeadapter/adaptertemplates/cqchange_sample_cqadapter_template.xml" }) {
			// Both the file names and the contents are renamed, so the four files refer to each
			// other under the new name. The sample server URL is pointed at this test's port.
			write(new File(conf, f.replace("cqchange_sample", name)), read(new File(SAMPLE + f)).replace("cqchange_sample", name)
					.replace("http://localhost:8180", "http://localhost:" + port));
		}
	}

	/** Runs the link once as the sync server's executor does; returns the synchronizer. */
	private GenericChangeSyncInterfaceImpl run() throws Exception {
		if (executor == null) {
			// One executor per test, kept across that test's runs. Its thread is named after the
			// link, as on the sync server.
			executor = Executors.newSingleThreadExecutor(r -> new Thread(r, name + "_link"));
		}
		File link = new File(webapp, "WEB-INF/conf/Links/cqchangeadapter/" + name + "_link.xml");
		WorkEntry entry = new WorkEntry(name + "_link", link.getCanonicalPath(), GenericChangeSyncInterfaceImpl.class.getName(),
				true, 300, LastSyncTimeProperties.createPropertiesFile(name + "_link"));
		GenericChangeSyncInterfaceImpl sync = new GenericChangeSyncInterfaceImpl();
		// init must come before the synchronizer is submitted. get waits up to 60 seconds and
		// rethrows any failure of the run.
		sync.init(new SyncDaemonConfig(), entry);
		executor.submit(sync).get(60, TimeUnit.SECONDS);
		return sync;
	}

	private String log() throws IOException {
		// Each link writes its own log file. read gives an empty string if the file is missing.
		return read(new File(webapp, "WEB-INF/logs/" + name + "_link.log"));
	}

	private Properties cr(int number) throws IOException {
		// A missing CR file gives empty Properties, so every getProperty call on it returns null.
		return props(new File(changeData, "db1/crs/" + number + "/cr.properties"));
	}

	private Properties defect(int number) throws IOException {
		// The number is zero-padded to eight digits: defect(2) reads SAMPL00000002.properties.
		return props(new File(cqData, String.format("local/SAMPL/records/Defect/SAMPL%08d.properties", number)));
	}

	private static String defectLoc(int number) {
		return D1.replace("00000001", String.format("%08d", number));
	}

	/** The names of the files attached to a Defect, in the store. */
	private String attachments(int number) {
		StringBuilder names = new StringBuilder();
		// Each subfolder of Attachments holds one attached file. Its names are appended as, for
		// example, [console.txt]. A missing folder gives null and an empty result.
		File[] ids = new File(cqData, String.format("local/SAMPL/attachments/Defect/SAMPL%08d/Attachments", number)).listFiles(File::isDirectory);
		for (int i = 0; ids != null && i < ids.length; i++) {
			names.append(Arrays.toString(ids[i].list()));
		}
		return names.toString();
	}

	private ChangeServiceWrapper change() throws Exception {
		// Takes the changeservername element from the template (the (?s) flag lets .* cross lines)
		// and appends the web service path.
		ChangeServiceWrapper w = new ChangeServiceWrapper(read(new File(webapp, "WEB-INF/conf/Templates/cqchangeadapter/"
				+ name + "_template.xml")).replaceAll("(?s).*<changeservername>([^<]*)<.*", "$1") + "/webservices/ChangeService");
		// Logs in to the database by its full name, with the user, password and role written by
		// startServers.
		w.login("/changedb/db1", "sync", "sync123", "admin");
		return w;
	}

	private static Attribute attr(String name, String value) {
		Attribute a = new Attribute();
		a.setName(name);
		a.setStringValue(value);
		return a;
	}

	private static CQRecordAttribute field(String name, String value) {
		CQRecordAttribute a = new CQRecordAttribute();
		a.setAttrStringName(name);
		a.setStringValue(value);
		return a;
	}

	/**
	 * Change keeps times in whole seconds and moves a CR's modify_time at least a second on per
	 * change: wait until the clock has passed every modify_time, so a later edit or run is later.
	 */
	private void settle() throws Exception {
		// Example: if the latest modify_time is 10:00:05 and the clock reads 10:00:05.300, the
		// method sleeps 700 ms. The times carry no zone, so they are parsed in the local one.
		long latest = 0;
		for (String cr : new File(changeData, "db1/crs").list()) {
			latest = Math.max(latest, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(cr(Integer.parseInt(cr))
					.getProperty("modify_time")).getTime());
		}
		Thread.sleep(Math.max(0, latest + 1000 - System.currentTimeMillis()));
	}

	private static Properties props(File f) throws IOException {
		Properties p = new Properties();
		// A missing file yields empty Properties instead of an error.
		if (f.isFile()) {
			try (InputStream in = new FileInputStream(f)) {
				p.load(in);
			}
		}
		return p;
	}

	private static String read(File f) throws IOException {
		return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : "";
	}

	private static void write(File f, String text) throws IOException {
		// Creates any missing parent folders, so the tests can write deep paths directly.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void newCrsAndNewRecordsMigrateWithFieldsStatesNotesAndAttachments() throws Exception {
		// The \\n inside the properties text loads as a real newline, which is why the Description
		// reads line1, newline, line2.
		startServers("crstatus=assigned\nproblem_synopsis=Login fails\nproblem_description=line1\\nline2\nkeyword=seen on test\n",
				"State=Submitted\nHeadline=Typo on about page\nSeverity=2-Major\nNotes_Log=First seen\n");
		// Each attachment line reads id | time | file name | description. The file itself is
		// stored as id_name.
		write(new File(changeData, "db1/crs/1/attachments.txt"), "1 | 2024-01-15 09:30:00 | export.csv | Sample export\n");
		write(new File(changeData, "db1/crs/1/attachments/1_export.csv"), "a,b\n1,2\n");
		// The CQ attachment sits in a subfolder of its own (a1), the layout that attachments()
		// reads.
		write(new File(cqData, "local/SAMPL/attachments/Defect/SAMPL00000001/Attachments/a1/console.txt"), "boom\n");
		GenericChangeSyncInterfaceImpl sync = run();
		// The log is the assertion message, so a failed run shows its reason.
		assertEquals(log(), 7, sync.getResult());

		// the CR became Defect 2, in the state mapped from its status, reached through the Open action
		Properties created = defect(2);
		assertEquals("Login fails", created.getProperty("Headline"));
		assertEquals("line1\nline2", created.getProperty("Description"));
		assertEquals("seen on test", created.getProperty("Notes_Log"));
		assertEquals("3-Average", created.getProperty("Severity"));
		assertEquals("Opened", created.getProperty("State"));
		assertEquals("DB1#1", created.getProperty("ChangeId"));
		assertTrue(attachments(2), attachments(2).contains("export.csv"));
		// Once paired, the CR holds the new Defect's locator in cq_id.
		assertEquals(defectLoc(2), cr(1).getProperty("cq_id"));

		// Defect 1, found by the public query, became CR 2
		Properties back = cr(2);
		assertEquals("Typo on about page", back.getProperty("problem_synopsis"));
		assertEquals("First seen", back.getProperty("keyword"));
		assertEquals("entered", back.getProperty("crstatus"));
		assertEquals("minor", back.getProperty("severity"));
		assertEquals(D1, back.getProperty("cq_id"));
		assertEquals("DB1#2", defect(1).getProperty("ChangeId"));
		assertTrue(read(new File(changeData, "db1/crs/2/attachments.txt")).contains("console.txt"));

		// the link's log and last sync time
		assertTrue(log(), log().contains("Synchronization done"));
		// The last sync time is stored under SyncServer, in a file named after the link.
		assertTrue(LastSyncTimeProperties.getLastSyncTime(new File(webapp, "WEB-INF/conf/SyncServer/" + name
				+ "_link_lastsynctime.properties").getPath()).length() > 0);
	}

	@Test
	public void fieldStateNoteAndAttachmentChangesTravelBothWaysAtTheNextRun() throws Exception {
		startServers("crstatus=entered\nproblem_synopsis=Login fails\n",
				"State=Submitted\nHeadline=Typo on about page\nSeverity=2-Major\n");
		// The first run pairs CR 1 with Defect 2 and Defect 1 with CR 2, which the edits below
		// rely on.
		assertEquals(log(), 7, run().getResult());
		assertEquals("Login fails", defect(2).getProperty("Headline"));
		assertEquals("DB1#2", defect(1).getProperty("ChangeId"));

		// CR 1 (paired with Defect 2) changes on the Change side
		settle();
		ChangeServiceWrapper change = change();
		change.setAttributes("DB1#1", Arrays.asList(attr("problem_synopsis", "Login fails on Firefox"), attr("keyword", "see log")));
		// The two transitions follow transitions.txt: entered to assigned, then assigned to
		// resolved.
		change.transition("DB1#1", "assigned", Arrays.asList(attr("crstatus", "assigned")));
		change.transition("DB1#1", "resolved", Arrays.asList(attr("crstatus", "resolved")));
		File patch = new File(changeData, "fix.patch");
		write(patch, "--- a\n+++ b\n");
		change.uploadAttachment("DB1#1", "fix.patch", "The fix", patch);
		// Defect 1 (paired with CR 2) changes on the CQ side, through a modify action and the Open action
		CQApiUtils cq = new CQApiUtils("admin", "admin");
		cq.setAttributes(D1, "Modify", Arrays.asList(field("Headline", "Typo on the about page"), field("Notes_Log", "fixed in 42")));
		// Searches the Defect type's state actions for Open and applies it to Defect 1, moving it
		// from Submitted to Opened.
		for (CQStateAction action : cq.getStateActions(TYPE)) {
			if (action.getName().equals("Open")) {
				cq.doAction(D1, action.getAction());
			}
		}
		File shot = new File(cqData, "screen.png");
		write(shot, "png");
		// Uploads into the record's first attachment folder.
		cq.uploadAttachment(D1, cq.getAttachmentFolder(cq.getRecordFromId(D1)).get(0), "screen.png", "", shot);
		// The provider is released before the synchronizer runs against the same store.
		cq.terminateProvider();
		settle();
		assertEquals(log(), 7, run().getResult());

		Properties defect = defect(2);
		assertEquals("Login fails on Firefox", defect.getProperty("Headline"));
		assertEquals("see log", defect.getProperty("Notes_Log"));
		assertEquals("Resolved", defect.getProperty("State"));
		assertTrue(attachments(2), attachments(2).contains("fix.patch"));
		Properties cr = cr(2);
		assertEquals("Typo on the about page", cr.getProperty("problem_synopsis"));
		assertEquals("fixed in 42", cr.getProperty("keyword"));
		assertEquals("assigned", cr.getProperty("crstatus"));
		assertTrue(read(new File(changeData, "db1/crs/2/attachments.txt")).contains("screen.png"));
	}

	@Test
	public void aValueCqRefusesFailsTheRunWithTheReasonInTheLog() throws Exception {
		startServers("crstatus=entered\nproblem_synopsis=Login fails\n", "State=Submitted\nHeadline=Typo\nSeverity=2-Major\n");
		assertEquals(log(), 7, run().getResult());
		settle();
		// The new synopsis is 42 characters long, two over Headline's maximum of 40, so CQ refuses
		// it.
		change().setAttributes("DB1#1", Arrays.asList(attr("problem_synopsis", "Login fails on every browser we have tried")));
		settle();
		assertEquals(log(), 8, run().getResult());
		assertTrue(log(), log().contains("takes at most 40 characters"));
		// The refused value leaves Defect 2's Headline at the one from the first run.
		assertEquals("Login fails", defect(2).getProperty("Headline"));
	}

	@Test
	public void aWrongCqPasswordFailsTheRunWithTheReasonInTheLog() throws Exception {
		startServers("crstatus=entered\nproblem_synopsis=Login fails\n", "State=Submitted\nHeadline=Typo\nSeverity=2-Major\n");
		File template = new File(webapp, "WEB-INF/conf/Templates/cqchangeadapter/adaptertemplates/" + name + "_cqadapter_template.xml");
		// Only the CQ password in this test's adapter template is changed, so the login fails on
		// the CQ side.
		write(template, read(template).replace("<cqDbPassword>admin<", "<cqDbPassword>wrong<"));
		assertEquals(8, run().getResult());
		assertTrue(log(), log().contains("refused the user name or password"));
		// Neither Defect 2 nor CR 2 was written, so their files are missing and both properties
		// read as null.
		assertEquals(null, defect(2).getProperty("Headline"));
		assertEquals(null, cr(2).getProperty("problem_synopsis"));
	}
}
