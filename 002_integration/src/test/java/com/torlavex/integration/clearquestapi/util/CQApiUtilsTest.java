/*
 * Exercises each CQApiUtils job against a small properties-file record store that every test
 * rebuilds in a fresh temporary folder before logging in as the store's admin account. The store
 * holds two database folders, of which the account may open only SAMPL. SAMPL defines a Defect
 * type with a mandatory Headline and Severity, a choice list, an Owner that references the users
 * type, three Defect records and one public query. Tests check the values CQApiUtils returns and,
 * through record(), what it wrote to disk. logOut ends the session after each test.
 */
package com.torlavex.integration.clearquestapi.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.rational.wvcm.stp.cq.CqAttachment;
import com.ibm.rational.wvcm.stp.cq.CqRecord;
import com.ibm.rational.wvcm.stp.cq.CqUserDb;
import com.torlavex.integration.CQRecordAttribute;
import com.torlavex.integration.CQStateAction;
import com.torlavex.integration.clearquestapi.messages.CqMessages;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.wvcm.WvcmException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each job of CQApiUtils that the CQ adapter (006) and the CQ configuration UI (007) call, against
 * the record-server stand-in (stubs/cqlib) on a small store written to a temporary folder.
 */
public class CQApiUtilsTest {
	private static final String DB = "cq.userdb:local/SAMPL";
	private static final String TYPE = "cq.record:Defect@local/SAMPL";
	private static final String D1 = "cq.record:Defect/SAMPL00000001@local/SAMPL";
	private static final String D2 = "cq.record:Defect/SAMPL00000002@local/SAMPL";

	/**
	 * JUnit deletes the folder after each test, so a record written by one test never reaches
	 * another.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File root;
	private CQApiUtils cq;

	@Before
	public void writeStoreAndLogIn() throws Exception {
		root = tmp.newFolder("cq");
		// Account file: the password line lets the login below succeed, and the databases line
		// limits the account to SAMPL, which is why the OTHER folder never shows up.
		write("local/users.properties", "user.admin.password=secret", "user.admin.databases=SAMPL");
		write("local/OTHER/types/Task.properties", "fields=Title");
		write("local/SAMPL/types/users.properties", "fields=fullname");
		write("local/SAMPL/records/users/jdoe.properties", "fullname=Jane Doe");
		// The fields line omits State and LastModified, which the records still carry. Actions are
		// declared as Submit, Modify, Open, Close, so the state-action list the tests index has
		// Open at position 2, moving Submitted to Opened.
		write("local/SAMPL/types/Defect.properties",
				"fields=Headline,Severity,Owner,Notes_Log,ChangeId,Attachments",
				"field.Headline.required=MANDATORY", "field.Severity.choices=1-High,2-Low",
				"field.Severity.required=MANDATORY", "field.Owner.type=RESOURCE", "field.Owner.reference=users",
				"field.Notes_Log.type=MULTILINE_STRING", "field.Attachments.type=ATTACHMENT_LIST",
				"states=Submitted,Opened,Closed", "actions=Submit,Modify,Open,Close",
				"action.Submit.type=SUBMIT", "action.Modify.type=MODIFY",
				"action.Open.type=CHANGE_STATE", "action.Open.source=Submitted", "action.Open.destination=Opened",
				"action.Close.type=CHANGE_STATE", "action.Close.source=Opened", "action.Close.destination=Closed");
		// Records 1 and 3 carry a ChangeId and count as mapped, while record 2 has none. Only
		// record 2 is Submitted, the state the New query filters on.
		write("local/SAMPL/records/Defect/SAMPL00000001.properties", "State=Opened",
				"LastModified=2024-01-01 10:00:00", "Headline=Crash", "Severity=1-High", "Owner=jdoe",
				"Notes_Log=first", "ChangeId=CR1");
		write("local/SAMPL/records/Defect/SAMPL00000002.properties", "State=Submitted",
				"LastModified=2024-02-01 10:00:00", "Headline=Typo", "Severity=2-Low");
		write("local/SAMPL/records/Defect/SAMPL00000003.properties", "State=Opened",
				"LastModified=2024-03-01 10:00:00", "Headline=Slow", "Severity=2-Low", "ChangeId=CR3");
		write("local/SAMPL/queries/New.properties", "recordType=Defect", "filter.1=State IS_EQUAL Submitted");
		// Points the client library at this store before the login on the next line; logOut clears
		// the property again.
		System.setProperty("cq.standin.dir", root.getPath());
		cq = new CQApiUtils("admin", "secret");
	}

	@After
	public void logOut() throws Exception {
		// Ends the session that writeStoreAndLogIn opened; it runs after every test, whether it
		// passed or failed.
		cq.terminateProvider();
		System.clearProperty("cq.standin.dir");
	}

	/**
	 * Writes the lines as a UTF-8 file below the store root and creates parent folders first, so a
	 * path such as local/SAMPL/types/X.properties can be given in one call.
	 */
	private void write(String path, String... lines) throws IOException {
		File f = new File(root, path);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
	}

	/**
	 * Reads a Defect record straight from disk, so assertions check what CQApiUtils persisted
	 * rather than what it reports back.
	 */
	private Properties record(String id) throws IOException {
		Properties p = new Properties();
		p.load(Files.newBufferedReader(new File(root, "local/SAMPL/records/Defect/" + id + ".properties").toPath(),
				StandardCharsets.UTF_8));
		return p;
	}

	private static CQRecordAttribute attr(String name, String value) {
		CQRecordAttribute a = new CQRecordAttribute();
		a.setAttrStringName(name);
		a.setStringValue(value);
		return a;
	}

	/**
	 * Copies into an ArrayList, because Arrays.asList on its own is a fixed-size view.
	 */
	private static List<CQRecordAttribute> attrs(CQRecordAttribute... a) {
		return new ArrayList<CQRecordAttribute>(Arrays.asList(a));
	}

	@Test
	public void wrongPasswordIsRefusedWithTheCodesMessage() {
		try {
			new CQApiUtils("admin", "wrong");
			fail("a wrong password was accepted");
		} catch (Exception e) {
			// The message must equal the badCredentials bundle text exactly, so any other
			// exception fails the test.
			assertEquals(CqMessages.getString("badCredentials"), e.getMessage());
		}
	}

	@Test
	public void listsOnlyTheUserDatabasesTheUserMayOpen() throws Exception {
		// Only SAMPL comes back: OTHER exists on disk but is absent from the account's databases
		// line.
		assertEquals(Arrays.asList(DB), cq.getUserDbListAsString());
		assertEquals(DB, cq.getUserDbList().get(0).stpLocation().toString());
	}

	@Test
	public void listsRecordTypes() throws Exception {
		// Task lives in OTHER and is absent; users counts as a record type of SAMPL next to
		// Defect.
		assertEquals(Arrays.asList("Defect", "users"), cq.getRecordTypes(DB));
	}

	@Test
	public void listsFieldDefinitionsWithTypeAndTypeNamedIds() {
		Map<String, CQRecordAttribute> byId = new HashMap<String, CQRecordAttribute>();
		for (CQRecordAttribute a : cq.getAllFieldsForDb(DB))
			byId.put(a.getAttrStringId(), a);
		// Field ids take the form cq.field:<type>/<field>@<db>, so Owner of Defect gives the key
		// looked up here.
		CQRecordAttribute owner = byId.get("cq.field:Defect/Owner@local/SAMPL");
		assertEquals("Owner", owner.getName());
		assertEquals("RESOURCE", owner.getAttrType());
		// State is listed even though the fields line omits it, and users/fullname shows that
		// fields of every type in the database are returned.
		assertTrue(byId.containsKey("cq.field:Defect/State@local/SAMPL"));
		assertTrue(byId.containsKey("cq.field:users/fullname@local/SAMPL"));
	}

	@Test
	public void listsStates() {
		List<String> states = new ArrayList<String>();
		for (CQRecordAttribute a : cq.getAllStates(DB))
			states.add(a.getName());
		// The states come back in the order of the schema's states line.
		assertEquals(Arrays.asList("Submitted", "Opened", "Closed"), states);
	}

	@Test
	public void listsModifyActionsAndStateActions() throws Exception {
		// Lower-case defect still matches the Defect type, and Modify is the only action of type
		// MODIFY.
		assertEquals(Arrays.asList("Modify"), cq.getModifyActions(DB, "defect"));
		CQStateAction open = cq.getStateActions(TYPE).get(2);
		assertEquals("Open", open.getName());
		assertTrue(open.isLegalActionForState("Submitted") && open.canTransitionToState("Opened"));
	}

	@Test
	public void listsPublicQueries() {
		assertEquals(Arrays.asList("cq.query:Public Queries/New@local/SAMPL"), cq.getAllQueriesAsString(DB));
	}

	@Test
	public void findsMappedRecordsChangedSinceATime() throws Exception {
		// The cut-off falls after record 1's LastModified and before record 3's, so of the two
		// mapped records only record 3 counts as changed.
		java.util.Date since = new SimpleDateFormat("yyyy-MM-dd").parse("2024-01-15");
		HashMap<String, List<CQRecordAttribute>> changed = cq.getModifiedRecords(TYPE, "ChangeId", "LastModified",
				since, Arrays.asList("Headline"));
		assertEquals(Arrays.asList("cq.record:Defect/SAMPL00000003@local/SAMPL"), new ArrayList<String>(changed.keySet()));
		List<CQRecordAttribute> row = changed.values().iterator().next();
		// Each row holds the requested fields in order, followed by an attribute named
		// lastModified.
		assertEquals("Slow", row.get(0).getStringValue());
		assertEquals("lastModified", row.get(1).getName());

		// A null time drops the date filter, so both mapped records (1 and 3) come back; record 2
		// is still excluded because it lacks a ChangeId.
		assertEquals(2, cq.getModifiedRecords(TYPE, "ChangeId", "LastModified", null, Arrays.asList("Owner")).size());
		assertEquals("jdoe", cq.getModifiedRecords(TYPE, "ChangeId", "LastModified", null, Arrays.asList("Owner"))
				.get(D1).get(0).getStringValue());
	}

	@Test
	public void findsUnmappedRecordsThroughAPublicQuery() {
		HashMap<String, List<CQRecordAttribute>> found = cq.getNewRecords(TYPE, "cq.query:Public Queries/New@local/SAMPL",
				"ChangeId", Arrays.asList("Headline"));
		// The New query keeps Submitted records, which is record 2 alone, and record 2 has no
		// ChangeId.
		assertEquals(Arrays.asList(D2), new ArrayList<String>(found.keySet()));
		assertEquals("Typo", found.get(D2).get(0).getStringValue());
	}

	@Test
	public void readsARecord() throws Exception {
		Map<String, String> values = new HashMap<String, String>();
		for (CQRecordAttribute a : cq.getAllAttributes(D1))
			values.put(a.getName(), a.getStringValue());
		assertEquals("Crash", values.get("Headline"));
		assertEquals("jdoe", values.get("Owner"));
		assertEquals("Opened", cq.getRecordState(D1));
		// Lower-case severity finds the Severity field, so field-name lookup ignores case.
		CQRecordAttribute sev = cq.getAttrDataForFieldName(D1, "severity");
		assertEquals("Severity", sev.getName());
		assertEquals("1-High", sev.getStringValue());
		// The LastModified text is expected back as a Date equal to the same time parsed here at
		// minute precision.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-01-01 10:00"),
				cq.getLastModifiedTime(D1).getTime());
	}

	@Test
	public void modifiesARecordAndLeavesOutRefusedFields() throws Exception {
		// Three changes: a valid Headline, a Severity outside the choice list, and State. Only the
		// Headline is written; the other two are left out and reported in the returned text.
		String err = cq.setAttributes(D1, "Modify", attrs(attr("Headline", "Crash on start"), attr("Severity", "9-Bogus"),
				attr("State", "Closed")));
		// invalidAttrFound formatted with an empty argument and trimmed leaves its fixed wording
		// to search for.
		assertTrue(err, err.contains(CqMessages.getString("invalidAttrFound", "").trim()));
		Properties p = record("SAMPL00000001");
		assertEquals("Crash on start", p.getProperty("Headline"));
		assertEquals("1-High", p.getProperty("Severity"));
		assertEquals("Opened", p.getProperty("State"));
		// History fields are tab-separated. The tail checked here is user, action, old state and
		// new state, which are both Opened because Modify keeps the state.
		assertTrue(p.getProperty("history.1").contains("\tadmin\tModify\tOpened\tOpened"));
		// The record's modified time is reset to the moment of the change, within the last minute.
		assertTrue(cq.getLastModifiedTime(D1).getTime().getTime() > System.currentTimeMillis() - 60000);
	}

	@Test
	public void createsARecordFillingMandatoryFieldsFromTheStateValues() throws Exception {
		HashMap<String, String> stateValues = new HashMap<String, String>();
		stateValues.put("Severity", "2-Low");
		CqUserDb db = cq.getUserDbList().get(0);
		// The action passed is Modify, yet the new record starts Submitted. Severity is mandatory
		// and missing from the attributes, so it is taken from stateValues.
		CqRecord rec = cq.createRecord(db, "Defect", "Modify", attrs(attr("Headline", "New one"), attr("ChangeId", "CR9")),
				stateValues);
		// The new record gets the next free number after the three stored records: 4.
		assertEquals("cq.record:Defect/SAMPL00000004@local/SAMPL", rec.stpLocation().toString());
		Properties p = record("SAMPL00000004");
		assertEquals("Submitted", p.getProperty("State"));
		assertEquals("2-Low", p.getProperty("Severity"));
		assertEquals("CR9", p.getProperty("ChangeId"));
	}

	@Test
	public void createRefusesARecordWithoutItsMandatoryFieldsOrWithARefusedValue() throws Exception {
		try {
			// Neither Headline nor Severity is given, and there are no stateValues to fill them.
			cq.createRecord(cq.getUserDbList().get(0), "Defect", "Modify", attrs(attr("ChangeId", "CR9")), null);
			fail("created without Headline and Severity");
		} catch (WvcmException e) {
			// The error names the missing Headline field in quotes.
			assertTrue(e.getMessage(), e.getMessage().contains("'CqRecord.Headline'"));
		}
		// A refused create writes no record file.
		assertFalse(new File(root, "local/SAMPL/records/Defect/SAMPL00000004.properties").exists());

		// an Owner that is no user: the record is not delivered without it
		try {
			// Owner must name a record of the users type, and nobody names none, so the create is
			// refused even though the mandatory fields are present.
			cq.createRecord(cq.getUserDbList().get(0), "Defect", "Modify", attrs(attr("Headline", "New one"),
					attr("Severity", "2-Low"), attr("Owner", "nobody")), null);
			fail("created without its Owner");
		} catch (WvcmException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("'CqRecord.Owner'"));
		}
		assertFalse(new File(root, "local/SAMPL/records/Defect/SAMPL00000004.properties").exists());
	}

	@Test
	public void changesStateThroughAnAction() throws Exception {
		CQStateAction open = cq.getStateActions(TYPE).get(2);
		// Open is legal from Submitted, record 2's state, and moves it to Opened both through the
		// API and on disk.
		cq.doAction(D2, open.getAction());
		assertEquals("Opened", cq.getRecordState(D2));
		assertEquals("Opened", record("SAMPL00000002").getProperty("State"));
		try {
			// Running Open again must fail, since Opened is not its source state, and must leave
			// the state unchanged.
			cq.doAction(D2, open.getAction());
			fail("Open ran in state Opened");
		} catch (WvcmException e) {
			assertEquals("Opened", cq.getRecordState(D2));
		}
	}

	@Test
	public void addsToTheNotes() throws Exception {
		String notes = cq.getAttrDataForFieldName(D1, "Notes_Log").getStringValue();
		// Appends a line after CRLF to the current text; an empty string back means no field was
		// refused.
		assertEquals("", cq.setAttributes(D1, "Modify", attrs(attr("Notes_Log", notes + "\r\nsecond"))));
		assertEquals("first\r\nsecond", cq.getAttrDataForFieldName(D1, "Notes_Log").getStringValue());
	}

	@Test
	public void uploadsAndDownloadsAnAttachment() throws Exception {
		// A record's attachment folder is its location with /Attachments inserted before the
		// database part.
		List<String> folders = cq.getAttachmentFolder(cq.getRecordFromId(D1));
		assertEquals(Arrays.asList("cq.record:Defect/SAMPL00000001/Attachments@local/SAMPL"), folders);
		File src = tmp.newFile("trace.txt");
		Files.write(src.toPath(), "stack trace".getBytes(StandardCharsets.UTF_8));
		// The name and description arguments are ignored here: the listed name comes from the
		// uploaded file.
		cq.uploadAttachment(D1, folders.get(0), "ignored", "ignored", src);

		List<CqAttachment> atts = cq.listAttachments(folders.get(0));
		assertEquals(1, atts.size());
		assertEquals("trace.txt", atts.get(0).getFileName());
		assertNotNull(atts.get(0).getLastModified());
		File dest = new File(tmp.newFolder("down"), "trace.txt");
		// getAttachment returns the absolute path of the file it wrote.
		assertEquals(dest.getAbsolutePath(), cq.getAttachment(atts.get(0).stpLocation().toString(), dest.getPath()));
		assertEquals("stack trace", new String(Files.readAllBytes(dest.toPath()), StandardCharsets.UTF_8));
	}
}
