/*
 * Tests the configuration servlet of the Change adapter web app from start to finish. setUp builds
 * a fresh web app folder through WebAppsFixture, writes an attribute filter into its conf folder,
 * and starts a ChangeServer over a data folder holding one user and two databases. servlet() then
 * initialises a new servlet against that folder, so setUp must run first. tearDown stops the
 * server and removes the folder. The tests create, list, open and delete synchronizer files, read
 * databases, roles, attributes and states from the server, save settings that a second servlet
 * reads back, and refuse paths outside the configuration folder.
 */
package com.torlavex.integration.change.changeadapter.ui.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.torlavex.integration.ui.WebAppsFixture.read;
import static com.torlavex.integration.ui.WebAppsFixture.write;

import com.torlavex.integration.change.changeadapter.ui.client.AttributeDefinitionsTO;
import com.torlavex.integration.change.changeadapter.ui.client.ChangeSyncAdapterLinkTO;
import com.torlavex.integration.change.changeadapter.ui.client.ChangeSyncAdapterTemplateTO;
import com.torlavex.integration.change.changeadapter.ui.client.CommonDataTO;
import com.torlavex.integration.change.changeadapter.ui.client.StateDefinitionsTO;
import com.torlavex.integration.change.cqadapter.ui.client.ChangeGenericSyncTO;
import com.torlavex.integration.change.cqadapter.ui.client.TLogicLinkTO;
import com.torlavex.integration.changeserver.ChangeServer;
import com.torlavex.integration.ui.WebAppsFixture;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The jobs of the Change-to-Change configuration servlet, run on a web app folder that sits beside
 * a TlogicIntegration folder (as the container deploys them) and against the Change stand-in.
 */
public class ChangeAdapterServiceImplTest {

	/**
	 * Owns the temporary web app folder. webapps and conf are its root and configuration folders,
	 * copied into fields so the tests can build paths from them.
	 */
	private WebAppsFixture apps;
	private File webapps;
	private File conf;
	private ChangeServer server;
	private String url;

	@Before
	public void setUp() throws IOException {
		apps = new WebAppsFixture("changechangeadapter");
		webapps = apps.webapps;
		conf = apps.conf;
		// ccs.attributes drops an attribute by its exact id (cvtype), and ccs.startswith drops
		// every id with the given prefix (_COMMENTS here).
		write(new File(conf, "etc/attributefilter.properties"), "ccs.attributes=cvtype\nccs.startswith=_\n");

		File data = new File(webapps, "changedata");
		// Each line reads user | password | roles, with the roles separated by commas, so
		// getAvailableRoles yields User then Admin in that order.
		write(new File(data, "users.txt"), "alice | secret | User,Admin\n");
		// Both databases get the same attributes, states and transitions, so getAvailableDatabases
		// has two names, dbA before dbB, to return.
		for (String db : new String[] { "dbA", "dbB" }) {
			write(new File(data, db + "/database.properties"), "name=" + db + "\n");
			// Each line reads id | type | widget | display name. After filtering, problem_synopsis
			// is the second entry, and its display name is Synopsis.
			write(new File(data, db + "/attributes.txt"), "problem_number | string | readonly | Problem Number\n"
					+ "problem_synopsis | string | textbox | Synopsis\ncvtype | string | readonly | Type\n"
					+ "_COMMENTS | text | textarea | Comments\next_id | string | textbox | External ID\n");
			// The first column is the state id and the third its display name, which is why the
			// first state reads back as entered / Entered.
			write(new File(data, db + "/states.txt"), "entered | active | Entered | new\nresolved | inactive | Resolved | done\n");
			write(new File(data, db + "/transitions.txt"), "START_HERE -> entered\nentered -> resolved\n");
		}
		server = new ChangeServer(data);
		// start(0) returns the port the server listens on. The getAvailableRoles call appends the
		// web service path to this base URL itself.
		url = "http://localhost:" + server.start(0);
	}

	@After
	public void tearDown() throws IOException {
		// The server reads its data from inside the web app folder, so it is stopped before
		// apps.delete removes that folder.
		server.stop();
		apps.delete();
	}

	/** A new servlet instance, as the container starts it in the changechangeadapter web app. */
	private ChangeAdapterServiceImpl servlet() throws Exception {
		// Every call returns a new instance, which lets savedSettingsAreReadBackByANewServlet
		// prove the values come from disk and not from one servlet's memory.
		return apps.init(new ChangeAdapterServiceImpl());
	}

	@Test
	public void createsListsOpensAndDeletesSynchronizer() throws Exception {
		ChangeAdapterServiceImpl servlet = servlet();
		// Returns the path of the new link file. Creating it also writes the template, adapter
		// link and adapter template that are counted below.
		String link = servlet.createSynchronizer("My sync");
		assertTrue(new File(link).isFile());

		String[] links = servlet.getLinkFiles();
		assertEquals(1, links.length);
		// getLinkFiles lists canonical paths, so the returned path is made canonical before the
		// comparison.
		assertEquals(new File(link).getCanonicalPath(), links[0]);
		assertEquals(1, servlet.getTemplateFiles().length);
		assertEquals(1, servlet.getAdapterLinkFiles().length);
		assertEquals(1, servlet.getAdapterTemplateFiles().length);

		// Takes the link's path and loads the link, template, adapter link and adapter template
		// objects together, plus the server time zone data.
		CommonDataTO data = servlet.getCommonDataObject(links[0]);
		assertEquals("My sync", data.getLinkObject().getLinkName());
		assertEquals("Hours", data.getLinkObject().getSection().getSyncTimeUnit());
		assertEquals(servlet.getTemplateFiles()[0], data.templateName);
		assertEquals("MM/dd/yyyy HH:mm:ss", data.getTemplateObject().getDateformat());
		// the UI reads these without checks
		assertTrue(data.getTemplateObject().getAttributemapping().getAttrmap().isEmpty());
		assertTrue(data.getTemplateObject().getDefaultchangevalues().getAttrvalues().getField().isEmpty());
		assertEquals("", data.getAdapterLinkObject().getSynergyDB());
		assertEquals("", data.getAdapterTemplateObject().getChangeserver().getChangeserverpassword());
		assertEquals(TimeZone.getDefault().getID(), data.getServerTimeZoneID());
		// Each time zone entry is the prefix ZONE_ID followed by the zone id. The entries are
		// joined so that one contains check covers the whole list.
		assertTrue(String.join(",", data.getTimeZones()).contains("ZONE_ID" + TimeZone.getDefault().getID()));

		// Deleting returns the text Success, after which the link no longer appears in the list.
		assertEquals("Success", servlet.deleteSynchronizer(links[0]));
		assertEquals(0, servlet.getLinkFiles().length);

		// two synchronizers created in the same second get files of their own
		String one = servlet.createSynchronizer("One"), two = servlet.createSynchronizer("Two");
		assertNotEquals(one, two);
		assertEquals(2, servlet.getLinkFiles().length);
	}

	@Test
	public void readsDatabasesRolesAttributesAndStatesFromChangeServer() throws Exception {
		ChangeAdapterServiceImpl servlet = servlet();
		assertArrayEquals(new String[] { "dbA", "dbB" }, servlet.getAvailableDatabases(url));
		assertArrayEquals(new String[] { "User", "Admin" }, servlet.getAvailableRoles(url + "/webservices/ChangeService"));

		// The arguments are the server URL, the database, the user name, the password and the
		// role.
		AttributeDefinitionsTO attrs = servlet.getAllAttributes(url, "dbB", "alice", "secret", "User");
		List<String> ids = new ArrayList<String>();
		// The definitions come back as a list of Object, so each element is cast to read its id.
		for (Object o : attrs.getAttributeDefinitions()) {
			ids.add(((AttributeDefinitionsTO.AttributeDefinitionTO) o).getAttrId());
		}
		// cvtype and _COMMENTS are filtered out by etc/attributefilter.properties
		assertEquals("[problem_number, problem_synopsis, ext_id]", ids.toString());
		assertEquals("Synopsis", ((AttributeDefinitionsTO.AttributeDefinitionTO) attrs.getAttributeDefinitions().get(1)).getAttrName());

		StateDefinitionsTO states = servlet.getAllStates(url, "dbA", "alice", "secret", "User");
		// States keep the order of states.txt, so element 0 is entered.
		StateDefinitionsTO.StateDefinitionTO first = (StateDefinitionsTO.StateDefinitionTO) states.getStateDefinitions().get(0);
		assertEquals("entered", first.getStateId());
		assertEquals("Entered", first.getStateName());

		// a wrong password gives null, which the UI reports as "unable to log in"
		assertNull(servlet.getAllAttributes(url, "dbA", "alice", "wrong", "User"));
		assertNull(servlet.getAllStates(url, "dbA", "alice", "wrong", "User"));
	}

	@Test
	public void savedSettingsAreReadBackByANewServlet() throws Exception {
		ChangeAdapterServiceImpl servlet = servlet();
		String link = servlet.createSynchronizer("Before");
		// Reads the objects back through the canonical path, as the list methods report it.
		CommonDataTO data = servlet.getCommonDataObject(new File(link).getCanonicalPath());

		TLogicLinkTO linkTO = data.getLinkObject();
		linkTO.setLinkName("After");
		linkTO.setLaunchMethod((short) 1);
		linkTO.setSynergyDB("dbA");
		linkTO.getSection().setSyncTime((short) 5);
		linkTO.getSection().setSyncTimeUnit("Minutes");
		// Each update method returns an empty string on success and a message otherwise, as
		// refusesFilesOutsideTheConfigurationFolder relies on.
		assertEquals("", servlet.updateLinkObject(linkTO));

		ChangeGenericSyncTO template = data.getTemplateObject();
		template.getChangeserver().setChangeservername(url);
		template.getChangeserver().setChangeserverpassword("secret");
		template.setSyncattachment(false);
		// A mapping needs both sides set; here the same attribute id is used on both sides, with
		// the sync state on.
		ChangeGenericSyncTO.AttributemappingTO.AttrmapTO map = new ChangeGenericSyncTO.AttributemappingTO.AttrmapTO();
		map.setChangeattr(new ChangeGenericSyncTO.AttributemappingTO.AttrmapTO.ChangeattrTO());
		map.getChangeattr().setAttrid("problem_synopsis");
		map.setSyncadapterattr(new ChangeGenericSyncTO.AttributemappingTO.AttrmapTO.SyncadapterattrTO());
		map.getSyncadapterattr().setAttrid("problem_synopsis");
		map.setSyncstate("on");
		template.getAttributemapping().getAttrmap().add(map);
		assertEquals("", servlet.updateTemplateObject(template));

		ChangeSyncAdapterLinkTO adapterLink = data.getAdapterLinkObject();
		adapterLink.setSynergyDB("dbB");
		adapterLink.getChangemigratequery().setValue("crstatus='entered'");
		assertEquals("", servlet.updateAdapterLinkObject(adapterLink));

		ChangeSyncAdapterTemplateTO adapterTemplate = data.getAdapterTemplateObject();
		adapterTemplate.getChangeserver().setChangeserverpassword("other");
		assertEquals("", servlet.updateAdapterTemplateObject(adapterTemplate));

		// passwords are stored encrypted
		String templateXml = read(new File(data.getLinkObject().getAbsTemplateFile()));
		assertFalse(templateXml.contains(">secret<"));

		// A second servlet re-reads all four files from disk, so each value below shows that it
		// was written out, not just held in memory.
		CommonDataTO again = servlet().getCommonDataObject(new File(link).getCanonicalPath());
		assertEquals("After", again.getLinkObject().getLinkName());
		assertEquals(1, again.getLinkObject().getLaunchMethod());
		assertEquals(5, again.getLinkObject().getSection().getSyncTime());
		assertEquals("dbA", again.getLinkObject().getSynergyDB());
		assertEquals(url, again.getTemplateObject().getChangeserver().getChangeservername());
		// The password that was stored encrypted reads back as the plain value that was set.
		assertEquals("secret", again.getTemplateObject().getChangeserver().getChangeserverpassword());
		assertFalse(again.getTemplateObject().isSyncattachment());
		assertEquals("problem_synopsis", ((ChangeGenericSyncTO.AttributemappingTO.AttrmapTO) again.getTemplateObject()
				.getAttributemapping().getAttrmap().get(0)).getSyncadapterattr().getAttrid());
		assertEquals("dbB", again.getAdapterLinkObject().getSynergyDB());
		assertEquals("crstatus='entered'", again.getAdapterLinkObject().getChangemigratequery().getValue());
		assertEquals("other", again.getAdapterTemplateObject().getChangeserver().getChangeserverpassword());
	}

	@Test
	public void refusesFilesOutsideTheConfigurationFolder() throws Exception {
		ChangeAdapterServiceImpl servlet = servlet();
		String link = servlet.createSynchronizer("Sync");
		TLogicLinkTO linkTO = servlet.getLinkObject(link);
		// The file lies in the web app root, outside the conf folder, so updateLinkObject must
		// refuse to write it.
		File outside = new File(webapps, "outside.xml");
		linkTO.setFile(outside.getPath());
		assertNotEquals("", servlet.updateLinkObject(linkTO));
		assertFalse(outside.exists());
		// A valid link file is copied there, so the null below comes from the path check and not
		// from a missing or unreadable file.
		Files.copy(new File(link).toPath(), outside.toPath());
		// The path is built from conf with .. segments. getLinkObject gives null for it.
		assertNull(servlet.getLinkObject(new File(conf, "../../../outside.xml").getPath()));
	}
}
