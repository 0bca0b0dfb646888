/*
 * Exercises each operation of ChangeServiceWrapper against a ChangeServer that start() launches on
 * a free port over a fresh temporary folder of text files. start() writes the users, two databases
 * with the same schema (db1 with DCM on, db2 without), two CRs and a task in db1, and the web
 * app's config.properties. It then points AppPathService at that web app before any wrapper is
 * built, and starts the server. stop() shuts the server down after every test. Tests log in
 * through login(db), call the wrapper, and check both the returned stub objects and the files the
 * server writes, which read() loads back.
 */
package com.torlavex.integration.changeapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.torlavex.integration.ChangeServiceStub.AdminNote;
import com.torlavex.integration.ChangeServiceStub.AttachmentDetail;
import com.torlavex.integration.ChangeServiceStub.Attribute;
import com.torlavex.integration.ChangeServiceStub.ChangeRequest;
import com.torlavex.integration.ChangeServiceStub.LoginInfo;
import com.torlavex.integration.ChangeServiceStub.Task;
import com.torlavex.integration.ChangeServiceStub.TransitionLogEntry;
import com.torlavex.integration.ChangeServiceStub.TransitionLogEntryType;
import com.torlavex.integration.CreateFault;
import com.torlavex.integration.LoginFault;
import com.torlavex.integration.ModifyFault;
import com.torlavex.integration.PartialModifyFault;
import com.torlavex.integration.SyntaxFault;
import com.torlavex.integration.changeserver.ChangeServer;
import com.torlavex.integration.service.AppPathService;

/**
 * Each job of the Change web-service client, through ChangeServiceWrapper as the adapters and UIs
 * make it (server URL + /webservices/ChangeService), against the stand-in Change server on a free
 * port with data written here.
 */
public class ChangeServiceWrapperTest {

	/**
	 * Each test gets its own folder, so CRs, attachments and log files that one test creates never
	 * leak into the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Root of the server's data tree; start() recreates it for every test.
	 */
	private File data;
	private ChangeServer server;
	/**
	 * Full endpoint URL with the port chosen at start; every wrapper in this class is built from
	 * it.
	 */
	private String url;

	@Before
	public void start() throws Exception {
		data = tmp.newFolder("change");
		// Each line is name | password | roles. alice holds developer and admin, bob only user, so
		// bob asking for admin must fail; getLoginRoles is expected to report developer, admin,
		// user in that order.
		write("users.txt", "alice | pw1 | developer,admin\nbob | pw2 | user\n");
		// db.equals("db1") writes dcm.enabled=true only for db1. That gives db1 crids like DB1#1
		// and makes db2 use bare numbers, with null DCM id and delimiter.
		for (String db : new String[] { "db1", "db2" }) {
			write(db + "/database.properties", "name=/changedb/" + db + "\ndcm.enabled=" + db.equals("db1")
					+ "\ndcm.id=DB1\ndcm.delimiter=#\n");
			// Columns are name | type | webtype | label; getAttributeDefs keeps this order, so
			// index 0 is crstatus and index 2 is blocker.
			write(db + "/attributes.txt", "crstatus | string | listbox | Status\nproblem_synopsis | string | string | Synopsis\n"
					+ "blocker | boolean | toggle | Blocker\ndue_date | time | date | Due\nmodify_time | time | date | Modified\n"
					+ "partner_id | string | string | Partner\n_COMMENTS | text | textarea | Comments\n");
			// entered carries no label, which is why the label check uses index 1 (assigned) and
			// the state-type check index 2 (concluded).
			write(db + "/states.txt", "entered | initial\nassigned | intermediate | Assigned\nconcluded | terminal\n");
			// Only entered can follow START_HERE, so it is the only submit state, and there is no
			// way back from assigned to entered.
			write(db + "/transitions.txt", "START_HERE -> entered\nentered -> assigned\nassigned -> concluded\n");
		}
		// CR 1 has no partner_id and was created exactly at the lower bound of the second query's
		// window.
		write("db1/crs/1/cr.properties", "crstatus=entered\nproblem_synopsis=first\ncreate_time=2024-01-10 08:00:00\n"
				+ "modify_time=2024-01-10 08:00:00\n");
		// CR 2 has partner_id 7 and a modify_time equal to the first query's lower bound, so >=
		// must keep it.
		write("db1/crs/2/cr.properties", "crstatus=assigned\nproblem_synopsis=second\npartner_id=7\n"
				+ "create_time=2024-01-20 08:00:00\nmodify_time=2024-01-20 09:00:00\n");
		// The task file is named with the full DCM id, which the tasks test later associates with
		// CR 2.
		write("db1/tasks/DB1#5.properties", "task_synopsis=fix it\n");
		// the wrapper reads its call timeout from the web app's config.properties
		write("webapp/WEB-INF/conf/config.properties", "changeApiTimeout=30\n");
		// This is a static setting that has to be in place before any ChangeServiceWrapper is
		// constructed, because the wrapper reads its timeout from this web app's config.
		AppPathService.setWebAppPath(new File(data, "webapp").getPath());
		server = new ChangeServer(data);
		// start(0) lets the server pick a free port and returns it; the endpoint path is appended
		// as the adapters and UIs do.
		url = "http://localhost:" + server.start(0) + "/webservices/ChangeService";
	}

	@After
	public void stop() {
		server.stop();
	}

	private void write(String path, String text) throws Exception {
		File f = new File(data, path);
		// CR, task and attachment paths are nested, so missing parent folders are created first.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Loads a file from the server's data tree as UTF-8, to check what the server persisted.
	 */
	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(data, path).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Every test except loginInfoAndLogin works as alice in the developer role against the given
	 * database.
	 */
	private ChangeServiceWrapper login(String db) throws Exception {
		ChangeServiceWrapper w = new ChangeServiceWrapper(url);
		w.login("/changedb/" + db, "alice", "pw1", "developer");
		return w;
	}

	/**
	 * Builds a string-valued attribute; a null value is used to remove the attribute from a CR.
	 */
	private static Attribute attr(String name, String value) {
		Attribute a = new Attribute();
		a.setName(name);
		a.setStringValue(value);
		return a;
	}

	/**
	 * Linear search by name that returns null when the attribute is absent, so a null result shows
	 * the server left it out.
	 */
	private static String value(Attribute[] attrs, String name) {
		for (Attribute a : attrs) {
			if (a.getName().equals(name)) return a.getStringValue();
		}
		return null;
	}

	@Test
	public void loginInfoAndLogin() throws Exception {
		ChangeServiceWrapper w = new ChangeServiceWrapper(url);
		// getLoginInfo needs no token, while getAttributeDefs below must throw
		// NotLoggedInException until login succeeds.
		LoginInfo info = w.getLoginInfo();
		assertEquals(Arrays.asList("developer", "admin", "user"), Arrays.asList(info.getLoginRoles().getString()));
		assertEquals("/changedb/db2", info.getDatabases().getDatabaseInfo()[1].getName());
		try {
			w.getAttributeDefs();
			fail("no token yet");
		} catch (NotLoggedInException expected) {
		}
		// A wrong password and a role the user does not hold both end in LoginFault carrying a
		// fault message.
		for (String[] bad : new String[][] { { "alice", "wrong", "developer" }, { "bob", "pw2", "admin" } }) {
			try {
				w.login("/changedb/db1", bad[0], bad[1], bad[2]);
				fail("login must fail for " + Arrays.toString(bad));
			} catch (LoginFault expected) {
				assertNotNull(expected.getFaultMessage());
			}
		}
		// The same wrapper can still log in after failed attempts.
		w.login("/changedb/db1", "bob", "pw2", "user");
		assertEquals("crstatus", w.getAttributeDefs()[0].getName());
	}

	@Test
	public void attributeAndStateDefinitions() throws Exception {
		ChangeServiceWrapper w = login("db1");
		assertEquals("boolean", w.getAttributeDefs()[2].getType());
		assertEquals("toggle", w.getAttributeDefs()[2].getWebtype());
		assertEquals("Assigned", w.getAllStateDefs()[1].getLabel());
		assertEquals("terminal", w.getAllStateDefs()[2].getStateType());
	}

	@Test
	public void queries() throws Exception {
		ChangeServiceWrapper w = login("db1");
		List<String> names = Arrays.asList("modify_time", "problem_number", "modifiable_in", "partner_id");
		// All three conditions must hold: only CR 2 has partner_id, and its modify_time equals the
		// bound, so exactly one CR matches.
		ChangeRequest[] crs = w.query("((cvtype='problem') and (has_attr('partner_id')) and "
				+ "(modify_time >= time('01/20/2024 09:00:00')) )", names);
		assertEquals(1, crs.length);
		assertEquals("DB1#2", crs[0].getCrid());
		Attribute[] attrs = crs[0].getAttributes().getAttribute();
		assertEquals("7", value(attrs, "partner_id"));
		// modifiable_in is not in attributes.txt but comes back as db1's DCM id.
		assertEquals("DB1", value(attrs, "modifiable_in"));
		// Index 0 is modify_time, the first requested name, so values follow the order of the
		// request.
		Calendar modified = attrs[0].getDateTimeValue();
		assertEquals("2024-01-20 09:00:00", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(modified.getTime()));
		// and binds tighter than or; the window is half-open
		crs = w.query("cvtype='problem' and not has_attr('partner_id') and (create_time >= "
				+ "time('01/10/2024 08:00:00')) and (create_time < time('01/20/2024 08:00:00'))", names);
		// CR 1 was created at the inclusive lower bound and has no partner_id; CR 2 is excluded,
		// both by its partner_id and by its create_time equalling the exclusive upper bound.
		assertEquals(1, crs.length);
		assertEquals("DB1#1", crs[0].getCrid());
		// With and binding tighter this reads p=1 or (p=2 and assigned), and both CRs match. Had
		// or bound tighter, only CR 2 would match and the length would be 1.
		assertEquals(2, w.query("problem_number='1' or problem_number='2' and crstatus='assigned'", names).length);
		assertEquals("DB1#1", w.query("( problem_number='1' )", names)[0].getCrid());
		// A missing right-hand value, an unbalanced parenthesis, an unparsable time and an unknown
		// attribute must each raise SyntaxFault.
		for (String bad : new String[] { "crstatus = ", "(crstatus='entered'", "modify_time >= time('yesterday')",
				"no_such_attr='x'" }) {
			try {
				w.query(bad, names);
				fail("SyntaxFault expected for " + bad);
			} catch (SyntaxFault expected) {
			}
		}
	}

	@Test
	public void getAndSetAttributes() throws Exception {
		ChangeServiceWrapper w = login("db1");
		Attribute blocker = new Attribute();
		blocker.setName("blocker");
		blocker.setBooleanValue(true);
		Attribute due = new Attribute();
		due.setName("due_date");
		// Calendar months start at zero, so month 2 is March, which matches the 03/01 value
		// asserted below.
		due.setDateTimeValue(new Calendar.Builder().setDate(2024, 2, 1).setTimeOfDay(17, 0, 0).build());
		w.setAttributes("DB1#1", Arrays.asList(attr("problem_synopsis", "changed"), blocker, due,
				attr("partner_id", "99")));
		// Setting a null value removes partner_id from the CR file, as the file check below
		// confirms.
		w.setAttributes("DB1#1", Collections.singletonList(attr("partner_id", null)));
		// partner_id is now gone and is simply left out of the result, while oslc_url is supplied
		// even though it is not defined; four attributes come back, in request order.
		Attribute[] attrs = w.getAttributes("DB1#1", Arrays.asList("blocker", "problem_synopsis", "due_date",
				"partner_id", "oslc_url"));
		assertEquals(Arrays.asList("blocker", "problem_synopsis", "due_date", "oslc_url"),
				Arrays.asList(attrs[0].getName(), attrs[1].getName(), attrs[2].getName(), attrs[3].getName()));
		assertTrue(attrs[0].getBooleanValue());
		assertEquals("changed", attrs[1].getStringValue());
		// Time values are returned as text in MM/dd/yyyy HH:mm:ss, while the file stores them as
		// yyyy-MM-dd HH:mm:ss.
		assertEquals("03/01/2024 17:00:00", attrs[2].getStringValue());
		String file = read("db1/crs/1/cr.properties");
		assertTrue(file, file.contains("due_date=2024-03-01 17:00:00") && !file.contains("partner_id"));
		// two writes within a second still move modify_time on
		Calendar first = w.getAttributes("1", Collections.singletonList("modify_time"))[0].getDateTimeValue();
		w.setAttributes("1", Collections.singletonList(attr("problem_synopsis", "again")));
		Calendar second = w.getAttributes("1", Collections.singletonList("modify_time"))[0].getDateTimeValue();
		assertTrue(second.after(first));
		try {
			// One unknown attribute among valid ones yields PartialModifyFault rather than a plain
			// success.
			w.setAttributes("DB1#1", Arrays.asList(attr("problem_synopsis", "x"), attr("unknown", "y")));
			fail();
		} catch (PartialModifyFault expected) {
		}
		try {
			w.setAttributes("DB1#1", Collections.singletonList(attr("crstatus", "concluded")));
			fail("crstatus moves only by transition");
		} catch (ModifyFault expected) {
		}
	}

	@Test
	public void submit() throws Exception {
		ChangeServiceWrapper w = login("db1");
		// db1 already holds CRs 1 and 2, so the new CR gets number 3 with the DCM prefix; the
		// empty partner_id is not stored.
		String crid = w.submit("entered", Arrays.asList(attr("problem_synopsis", "new one"), attr("partner_id", "")));
		assertEquals("DB1#3", crid);
		ChangeRequest[] found = w.query("( problem_number='3' )", Arrays.asList("crstatus", "partner_id"));
		// The crid is trimmed before comparing; only crstatus comes back, because partner_id was
		// never saved.
		assertEquals(crid, found[0].getCrid().trim());
		assertEquals(1, found[0].getAttributes().getAttribute().length);
		assertTrue(read("db1/crs/3/cr.properties").contains("problem_synopsis=new one"));
		try {
			// assigned does not follow START_HERE, so creating a CR in it raises CreateFault.
			w.submit("assigned", Collections.<Attribute>emptyList());
			fail("assigned is no submit state");
		} catch (CreateFault expected) {
		}
		// db2 has no CRs and no DCM, so its first submit returns the bare number 1.
		assertEquals("1", login("db2").submit("entered", Collections.<Attribute>emptyList()));
	}

	@Test
	public void transitionAndNotesInTheLog() throws Exception {
		ChangeServiceWrapper w = login("db1");
		// The _COMMENTS value becomes the text of the transition's log entry.
		w.transition("DB1#1", "assigned", Arrays.asList(attr("crstatus", "assigned"), attr("_COMMENTS", "take it")));
		try {
			// The transitions file has no step from assigned back to entered; the failed attempt
			// adds nothing to the log.
			w.transition("DB1#1", "entered", new ArrayList<Attribute>());
			fail("no transition assigned -> entered");
		} catch (ModifyFault expected) {
		}
		AdminNote note = new AdminNote();
		note.setText("line one\nline two");
		note.setTimestamp(Calendar.getInstance());
		note.setUserDisplayName("bob");
		w.addAdminNotes("DB1#1", Collections.singletonList(note));
		TransitionLogEntry[] log = w.getTransitionLog("DB1#1").getLogEntry();
		// The log holds only the successful transition and then the note, in the order they
		// happened; the transition is recorded under the logged-in user and the note under its
		// given display name.
		assertEquals(2, log.length);
		assertTrue(TransitionLogEntryType.transition == log[0].getType());
		assertTrue(log[0].getSummary().indexOf("assigned") >= 0);
		assertEquals("take it", log[0].getText());
		assertEquals("alice", log[0].getUserDisplayName());
		assertTrue(TransitionLogEntryType.note == log[1].getType());
		assertEquals("line one\nline two", log[1].getText());
		assertEquals("assigned", w.getAttributes("DB1#1", Collections.singletonList("crstatus"))[0].getStringValue());
		// The note is written to the CR's log.txt as a pipe-separated line with its type and user.
		assertTrue(read("db1/crs/1/log.txt").contains("| note | bob |"));
	}

	@Test
	public void attachments() throws Exception {
		ChangeServiceWrapper w = login("db1");
		// A CR with no attachments yields null, not an empty array.
		assertNull(w.listAttachments("DB1#2"));
		File file = tmp.newFile("report.bin");
		byte[] content = new byte[3000];
		// The cast wraps every 256 values, so the 3000 bytes cover every byte value and test a
		// binary round trip.
		for (int i = 0; i < content.length; i++) content[i] = (byte) i;
		Files.write(file.toPath(), content);
		w.uploadAttachment("DB1#2", "report.bin", "the report", file);
		AttachmentDetail[] list = w.listAttachments("DB1#2");
		assertEquals("report.bin", list[0].getLabel());
		assertEquals("the report", list[0].getDescription());
		assertNotNull(list[0].getRelateTime().getTime());
		try (InputStream in = w.downloadAttachment(list[0].getId()).getInputStream()) {
			assertArrayEquals(content, in.readAllBytes());
		}
		// The server stores the upload as attachments/<id>_<label>; the first attachment gets id
		// 1.
		assertTrue(new File(data, "db1/crs/2/attachments/1_report.bin").isFile());
		w.deleteAttachment(list[0].getId());
		assertNull(w.listAttachments("DB1#2"));
		try {
			// CR 9 does not exist, so the upload fails with CreateFault.
			w.uploadAttachment("DB1#9", "x.txt", "", file);
			fail("no CR 9");
		} catch (CreateFault expected) {
		}
	}

	@Test
	public void dcmAndShowFormUrl() throws Exception {
		ChangeServiceWrapper w = login("db1");
		assertEquals("DB1", w.getDcmId());
		assertEquals("#", w.getDcmDelimiter());
		// The form URL points at the same local server and needs no login token.
		assertTrue(w.getTokenlessShowFormUrl("DB1#2").startsWith("http://localhost:"));
		ChangeServiceWrapper w2 = login("db2");
		// DCM is off in db2, so both DCM values are null.
		assertNull(w2.getDcmId());
		assertNull(w2.getDcmDelimiter());
	}

	@Test
	public void tasks() throws Exception {
		ChangeServiceWrapper w = login("db1");
		List<String> names = Arrays.asList("displayname", "oslc_url", "task_synopsis");
		// Before any association the result is null, not an empty array.
		assertNull(w.getAssociatedTasks("DB1#2", names));
		w.associateTask("DB1#2", "DB1#5");
		Task[] tasks = w.getAssociatedTasks("DB1#2", names);
		// displayname carries the task's full id, and task_synopsis comes from the task's
		// properties file.
		assertEquals("DB1#5", value(tasks[0].getAttributes().getAttribute(), "displayname"));
		assertEquals("fix it", value(tasks[0].getAttributes().getAttribute(), "task_synopsis"));
		assertNotNull(value(tasks[0].getAttributes().getAttribute(), "oslc_url"));
		// The association is persisted as one task id per line in the CR's tasks.txt.
		assertEquals("DB1#5\n", read("db1/crs/2/tasks.txt"));
		try {
			// No properties file exists for DB1#6, so the association fails with ModifyFault.
			w.associateTask("DB1#2", "DB1#6");
			fail("no task DB1#6");
		} catch (ModifyFault expected) {
		}
	}
}
