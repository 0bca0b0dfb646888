/*
 * Exercises CQAdapterServiceImpl against real files and servers. setUp builds a web app folder
 * with an attribute filter and starts a ChangeServer over text files for one user and one
 * database, dbA. It also points the cq.standin.dir system property at a folder of CQ users, record
 * types and a query. Each test gets a new servlet from servlet(), and tearDown undoes everything
 * setUp started, so no state carries between tests. The tests create, list, open and delete
 * synchronizers, read Change and CQ metadata, and save settings that a second servlet reads back.
 */
package com.torlavex.integration.change.cqadapter.ui.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.torlavex.integration.ui.WebAppsFixture.read;
import static com.torlavex.integration.ui.WebAppsFixture.write;

import com.torlavex.integration.change.cqadapter.ui.client.AttributeDefinitionsTO;
import com.torlavex.integration.change.cqadapter.ui.client.CQSyncAdapterLinkTO;
import com.torlavex.integration.change.cqadapter.ui.client.CQSyncAdapterTemplateTO;
import com.torlavex.integration.change.cqadapter.ui.client.ChangeGenericSyncTO;
import com.torlavex.integration.change.cqadapter.ui.client.CommonDataTO;
import com.torlavex.integration.change.cqadapter.ui.client.StateDefinitionsTO;
import com.torlavex.integration.change.cqadapter.ui.client.TLogicLinkTO;
import com.torlavex.integration.changeserver.ChangeServer;
import com.torlavex.integration.ui.WebAppsFixture;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of the Change-to-CQ configuration servlet, run on a web app folder that sits beside a
 * TlogicIntegration folder, against the Change stand-in and the CQ library stand-in.
 */
public class CQAdapterServiceImplTest {

	/**
	 * The CQ location as cq.userdb:<connection>/<database>, with connection local and database
	 * SAMPL matching the folders written under cqdata in setUp.
	 */
	private static final String DB = "cq.userdb:local/SAMPL";

	private WebAppsFixture apps;
	private File webapps;
	private ChangeServer server;
	private String url;

	@Before
	public void setUp() throws IOException {
		apps = new WebAppsFixture("cqchangeadapter");
		webapps = apps.webapps;
		// Filtering out cvtype is why the Change attributes read in
		// readsDatabasesRolesAttributesAndStatesFromChangeServer leave cvtype out.
		write(new File(apps.conf, "etc/attributefilter.properties"), "ccs.attributes=cvtype\n");

		File change = new File(webapps, "changedata");
		// The name, password and role here are the alice, secret and User passed to the Change
		// calls in the tests.
		write(new File(change, "users.txt"), "alice | secret | User\n");
		write(new File(change, "dbA/database.properties"), "name=dbA\n");
		// The labels sort Severity before Synopsis because e comes before y, so after cvtype is
		// filtered out the expected ID order is severity, problem_synopsis.
		write(new File(change, "dbA/attributes.txt"), "problem_synopsis | string | textbox | Synopsis\n"
				+ "cvtype | string | readonly | Type\nseverity | string | listbox | Severity\n");
		// Entered is the first state, which the state test checks by name.
		write(new File(change, "dbA/states.txt"), "entered | active | Entered | new\nresolved | inactive | Resolved | done\n");
		write(new File(change, "dbA/transitions.txt"), "START_HERE -> entered\nentered -> resolved\n");
		server = new ChangeServer(change);
		// The port that start returns goes into the URL, so no test depends on a fixed port.
		url = "http://localhost:" + server.start(0);

		File cq = new File(webapps, "cqdata");
		// This must be set before any servlet is created in a test, and tearDown clears it so it
		// does not leak into other test classes.
		System.setProperty("cq.standin.dir", cq.getPath());
		// The admin login with password admin sees only SAMPL, which gives the single user
		// database the CQ test expects.
		write(new File(cq, "local/users.properties"), "user.admin.password=admin\nuser.admin.databases=SAMPL\n");
		// Modify is the only action of type MODIFY, so getModifyActions returns just Modify;
		// ChangeId is the field the save test maps IDs to.
		write(new File(cq, "local/SAMPL/types/Defect.properties"), "fields=Headline,Severity,ChangeId\n"
				+ "states=Submitted,Closed\nactions=Submit,Modify,Close\naction.Submit.type=SUBMIT\naction.Modify.type=MODIFY\n"
				+ "action.Close.type=CHANGE_STATE\naction.Close.source=Submitted\naction.Close.destination=Closed\n");
		// A second record type whose field fullname must not show up among the Defect attributes.
		write(new File(cq, "local/SAMPL/types/users.properties"), "fields=fullname\n");
		// The Open query on Defect is listed by getAllQueries as cq.query:Public
		// Queries/Open@local/SAMPL.
		write(new File(cq, "local/SAMPL/queries/Open.properties"), "recordType=Defect\nfilter.1=State IS_EQUAL Submitted\n");
	}

	@After
	public void tearDown() throws IOException {
		// The server is stopped and the property cleared before the folder is deleted, which
		// undoes setUp in reverse order.
		server.stop();
		System.clearProperty("cq.standin.dir");
		apps.delete();
	}

	/** A new servlet instance, as the container starts it in the cqchangeadapter web app. */
	private CQAdapterServiceImpl servlet() throws Exception {
		// apps.init readies the servlet as the container would, so each call gives a fresh
		// instance that shares only files on disk.
		return apps.init(new CQAdapterServiceImpl());
	}

	@Test
	public void createsListsOpensAndDeletesSynchronizer() throws Exception {
		CQAdapterServiceImpl servlet = servlet();
		// createSynchronizer returns the link file path, which is compared in canonical form
		// because getLinkFiles lists canonical paths.
		String link = servlet.createSynchronizer("My CQ sync");
		String[] links = servlet.getLinkFiles();
		assertEquals(1, links.length);
		assertEquals(new File(link).getCanonicalPath(), links[0]);
		// Each synchronizer brings its own template, adapter link and adapter template file, one
		// of each.
		assertEquals(1, servlet.getTemplateFiles().length);
		assertEquals(1, servlet.getAdapterLinkFiles().length);
		assertEquals(1, servlet.getAdapterTemplateFiles().length);

		CommonDataTO data = servlet.getCommonDataObject(links[0]);
		assertEquals("My CQ sync", data.getLinkObject().getLinkName());
		assertTrue(data.getTemplateObject().getChangetosyncadapterstatemap().getStatemap().isEmpty());
		// A new synchronizer starts with the migrate query enabled, CQ version 7.1, and empty
		// state maps and default values.
		assertTrue(data.getAdapterLinkObject().getCqmigratequery().isEnabled());
		assertEquals("7.1", data.getAdapterTemplateObject().getCqversion());
		assertTrue(data.getAdapterTemplateObject().getDefaultcqvalues().getAttrvalues().getField().isEmpty());
		assertEquals(TimeZone.getDefault().getID(), data.getServerTimeZoneID());
		// Each time zone entry carries the prefix ZONE_ID before the zone ID, so the server's own
		// zone is looked for with that prefix.
		assertTrue(String.join(",", data.getTimeZones()).contains("ZONE_ID" + TimeZone.getDefault().getID()));

		// Deleting returns the text Success and removes the link from the listing.
		assertEquals("Success", servlet.deleteSynchronizer(links[0]));
		assertEquals(0, servlet.getLinkFiles().length);

		// two synchronizers created in the same second get files of their own
		String one = servlet.createSynchronizer("One"), two = servlet.createSynchronizer("Two");
		assertNotEquals(one, two);
		// Both links are listed, so the second create did not overwrite the first file.
		assertEquals(2, servlet.getLinkFiles().length);
	}

	@Test
	public void readsDatabasesRolesAttributesAndStatesFromChangeServer() throws Exception {
		CQAdapterServiceImpl servlet = servlet();
		// Databases and roles need only the URL, with no login.
		assertArrayEquals(new String[] { "dbA" }, servlet.getAvailableDatabases(url));
		assertArrayEquals(new String[] { "User" }, servlet.getAvailableRoles(url));
		AttributeDefinitionsTO attrs = servlet.getAllChangeAttributes(url, "dbA", "alice", "secret", "User");
		// filtered (cvtype) and sorted by label
		assertEquals("[severity, problem_synopsis]", ids(attrs).toString());
		StateDefinitionsTO states = servlet.getAllChangeStates(url, "dbA", "alice", "secret", "User");
		assertEquals("Entered", ((StateDefinitionsTO.StateDefinitionTO) states.getStateDefinitions().get(0)).getStateName());
		// A wrong password gives null rather than an exception.
		assertNull(servlet.getAllChangeAttributes(url, "dbA", "alice", "wrong", "User"));
	}

	@Test
	public void readsUserDatabasesRecordTypesQueriesActionsAttributesAndStatesFromCq() throws Exception {
		CQAdapterServiceImpl servlet = servlet();
		assertEquals("[" + DB + "]", servlet.getAvailableCqUserDatabases("admin", "admin").toString());
		// A wrong CQ password gives an empty list rather than an exception.
		assertTrue(servlet.getAvailableCqUserDatabases("admin", "wrong").isEmpty());
		assertEquals("[Defect, users]", servlet.getRecordTypes(DB, "admin", "admin").toString());
		assertEquals("[cq.query:Public Queries/Open@local/SAMPL]", servlet.getAllQueries(DB, "admin", "admin").toString());
		assertEquals("[Modify]", servlet.getModifyActions(DB, "admin", "admin", "Defect").toString());

		AttributeDefinitionsTO attrs = servlet.getAllCqAttributes("local", "SAMPL", "admin", "admin", "Defect");
		List<String> names = new ArrayList<String>();
		for (Object o : attrs.getAttributeDefinitions()) {
			names.add(((AttributeDefinitionsTO.AttributeDefinitionTO) o).getAttrName());
		}
		// State is expected beside the three declared fields even though it is not listed in
		// fields=; the message shows the whole list if the check fails.
		assertTrue(names.toString(), names.containsAll(List.of("ChangeId", "Headline", "Severity", "State")));
		assertFalse(names.contains("fullname"));
		StateDefinitionsTO states = servlet.getAllCqStates("local", "SAMPL", "admin", "admin");
		// Submitted is the first CQ state, compared by ID.
		assertEquals("Submitted", ((StateDefinitionsTO.StateDefinitionTO) states.getStateDefinitions().get(0)).getStateId());
	}

	@Test
	public void savedSettingsAreReadBackByANewServlet() throws Exception {
		CQAdapterServiceImpl servlet = servlet();
		// The canonical path is kept so that the same key opens the synchronizer again later.
		String link = new File(servlet.createSynchronizer("Before")).getCanonicalPath();
		CommonDataTO data = servlet.getCommonDataObject(link);

		TLogicLinkTO linkTO = data.getLinkObject();
		linkTO.setLinkName("After");
		linkTO.setSynergyDB("dbA");
		linkTO.getSection().setSyncTimeUnit("Minutes");
		// Each update method returns an empty string when it succeeds.
		assertEquals("", servlet.updateLinkObject(linkTO));

		ChangeGenericSyncTO template = data.getTemplateObject();
		template.getChangeserver().setChangeservername(url);
		template.getChangeserver().setChangeserverpassword("secret");
		// The adapter side of the ID mapping is the CQ field ChangeId.
		ChangeGenericSyncTO.IdmappingTO.SyncadapterattrTO id = new ChangeGenericSyncTO.IdmappingTO.SyncadapterattrTO();
		id.setAttrid("ChangeId");
		template.getIdmapping().setSyncadapterattr(id);
		assertEquals("", servlet.updateTemplateObject(template));

		CQSyncAdapterLinkTO adapterLink = data.getAdapterLinkObject();
		// The migrate query value names the Open query at local/SAMPL.
		adapterLink.getCqmigratequery().setValue("Open@local/SAMPL");
		assertEquals("", servlet.updateAdapterLinkObject(adapterLink));

		CQSyncAdapterTemplateTO adapterTemplate = data.getAdapterTemplateObject();
		adapterTemplate.getCQserver().setConnectionName("local");
		adapterTemplate.getCQserver().setCqDbName("SAMPL");
		adapterTemplate.getCQserver().setCQserverpassword("admin");
		adapterTemplate.getCQserver().setCqRecordType("Defect");
		assertEquals("", servlet.updateAdapterTemplateObject(adapterTemplate));

		// The Change password must not appear as plain element text in the template file, yet it
		// is read back as secret below.
		assertFalse(read(new File(linkTO.getAbsTemplateFile())).contains(">secret<"));
		// A new servlet has to read everything from the saved files, not from the first instance's
		// objects.
		CommonDataTO again = servlet().getCommonDataObject(link);
		assertEquals("After", again.getLinkObject().getLinkName());
		assertEquals("Minutes", again.getLinkObject().getSection().getSyncTimeUnit());
		assertEquals("secret", again.getTemplateObject().getChangeserver().getChangeserverpassword());
		assertEquals("ChangeId", again.getTemplateObject().getIdmapping().getSyncadapterattr().getAttrid());
		assertEquals("Open@local/SAMPL", again.getAdapterLinkObject().getCqmigratequery().getValue());
		assertEquals("Defect", again.getAdapterTemplateObject().getCQserver().getCqRecordType());
		assertEquals("admin", again.getAdapterTemplateObject().getCQserver().getCQserverpassword());
		// a save keeps the version the adapter template was created with
		assertEquals("1.0", again.getAdapterTemplateObject().getVersion());
	}

	/**
	 * Collects attribute IDs in list order, so the assertion on them also checks the sort order.
	 */
	private static List<String> ids(AttributeDefinitionsTO attrs) {
		List<String> ids = new ArrayList<String>();
		for (Object o : attrs.getAttributeDefinitions()) {
			ids.add(((AttributeDefinitionsTO.AttributeDefinitionTO) o).getAttrId());
		}
		return ids;
	}
}
