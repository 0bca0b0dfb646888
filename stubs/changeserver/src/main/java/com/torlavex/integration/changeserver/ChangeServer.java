/*
 * Stand-in for the Change server (not the product): answers the SOAP operations the project's
 * ChangeServiceStub sends to http://localhost:<port>/webservices/ChangeService, on the records in
 * a folder of plain files (see Store for the layout). Requests may be plain SOAP 1.1/1.2 or MTOM;
 * the body element is the operation (namespace NS), its child elements the unqualified request
 * fields, and the reply is <operation>Response in the same form. Errors are SOAP faults whose
 * detail element names the fault (LoginFault, SyntaxFault, ModifyFault, PartialModifyFault,
 * CreateFault, DcmNotEnabledFault).
 *
 * Start: java -jar changeserver-standin-1.0.jar <port> <folder>
 */
package com.torlavex.integration.changeserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import org.apache.axiom.attachments.Attachments;
import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNamespace;
import org.apache.axiom.om.OMNode;
import org.apache.axiom.om.OMOutputFormat;
import org.apache.axiom.om.OMText;
import org.apache.axiom.om.OMXMLBuilderFactory;
import org.apache.axiom.soap.SOAPEnvelope;
import org.apache.axiom.soap.SOAPFactory;
import org.apache.axiom.soap.SOAPFault;
import org.apache.axiom.soap.SOAPFaultReason;
import org.apache.axiom.soap.SOAPFaultText;
import org.apache.axiom.soap.SOAPModelBuilder;
import org.apache.axiom.soap.SOAPVersion;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.torlavex.integration.changeserver.Store.Database;

public class ChangeServer implements HttpHandler {

	/** Namespace of the operation elements and fault details (the one ChangeServiceStub uses). */
	public static final String NS = "urn:torlavex:integration:changeservice";
	public static final String PATH = "/webservices/ChangeService";
	/** How times read in the string form of a time attribute. */
	private static final String STRING_TIME = "MM/dd/yyyy HH:mm:ss";
	/** Attributes no client writes: the server keeps them. */
	private static final List<String> READ_ONLY = Arrays.asList("problem_number", "create_time", "modify_time",
			"cvtype", "crstatus");

	private final Store store;
	private final Map<String, String[]> sessions = new ConcurrentHashMap<String, String[]>();
	private HttpServer http;
	private String baseUrl;

	/** An error answered as a SOAP fault; name is the detail element, null for a plain fault. */
	static class Fault extends Exception {
		final String name;

		Fault(String name, String message) {
			super(message);
			this.name = name;
		}
	}

	public static void main(String[] args) throws IOException {
		if (args.length != 2) {
			System.err.println("usage: java -jar changeserver-standin-1.0.jar <port> <data folder>");
			System.exit(2);
		}
		File folder = new File(args[1]);
		if (!new File(folder, "users.txt").isFile()) {
			System.err.println("no users.txt in " + folder.getAbsolutePath());
			System.exit(2);
		}
		int port = new ChangeServer(folder).start(Integer.parseInt(args[0]));
		System.out.println("Change server stand-in: http://localhost:" + port + PATH + " on "
				+ folder.getAbsolutePath());
	}

	public ChangeServer(File folder) {
		this.store = new Store(folder);
	}

	/** Serves on localhost; port 0 takes a free one. Returns the port. */
	public int start(int port) throws IOException {
		// small SOAP replies go out at once, without Nagle delays
		System.setProperty("sun.net.httpserver.nodelay", "true");
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext(PATH, this);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		baseUrl = "http://localhost:" + http.getAddress().getPort();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
	}

	// ------------------------------------------------------------------ SOAP over HTTP

	public void handle(HttpExchange ex) throws IOException {
		try {
			if (!"POST".equals(ex.getRequestMethod())) {
				reply(ex, 405, "text/plain", "SOAP requests are POSTed here\n".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String contentType = ex.getRequestHeaders().getFirst("Content-Type");
			boolean mtom = contentType != null && contentType.toLowerCase(Locale.ROOT).startsWith("multipart/related");
			InputStream in = ex.getRequestBody();
			SOAPModelBuilder builder = mtom
					? OMXMLBuilderFactory.createSOAPModelBuilder(new Attachments(in, contentType))
					: OMXMLBuilderFactory.createSOAPModelBuilder(in, charset(contentType));
			SOAPEnvelope request = builder.getSOAPEnvelope();
			SOAPVersion version = request.getVersion();
			boolean soap11 = version == SOAPVersion.SOAP11;
			SOAPFactory f = soap11 ? OMAbstractFactory.getSOAP11Factory() : OMAbstractFactory.getSOAP12Factory();
			OMNamespace ns = f.createOMNamespace(NS, "ns");
			OMElement operation = request.getBody().getFirstElement();
			SOAPEnvelope response = f.getDefaultEnvelope();
			int status = 200;
			try {
				if (operation == null) throw new Fault(null, "empty SOAP body");
				OMElement result = f.createOMElement(operation.getLocalName() + "Response", ns);
				synchronized (this) {
					operation(operation, result);
				}
				response.getBody().addChild(result);
			} catch (Exception failure) {
				Fault fault = failure instanceof Fault ? (Fault) failure : new Fault(null, String.valueOf(failure));
				status = 500;
				SOAPFault sf = f.createSOAPFault(response.getBody());
				f.createSOAPFaultCode(sf).setValue(version.getReceiverFaultCode());
				SOAPFaultReason reason = f.createSOAPFaultReason(sf);
				if (soap11) {
					reason.setText(fault.getMessage());
				} else {
					SOAPFaultText text = f.createSOAPFaultText(reason);
					text.setLang("en");
					text.setText(fault.getMessage());
				}
				if (fault.name != null) f.createSOAPFaultDetail(sf).addChild(f.createOMElement(fault.name, ns));
			}
			OMOutputFormat format = new OMOutputFormat();
			format.setSOAP11(soap11);
			format.setCharSetEncoding("UTF-8");
			format.setDoOptimize(mtom);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			response.serialize(out, format);
			reply(ex, status, mtom ? format.getContentType()
					: (soap11 ? "text/xml" : "application/soap+xml") + "; charset=UTF-8", out.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static String charset(String contentType) {
		if (contentType == null) return null;
		for (String p : contentType.split(";")) {
			if (p.trim().toLowerCase(Locale.ROOT).startsWith("charset=")) {
				return p.trim().substring(8).replace("\"", "");
			}
		}
		return null;
	}

	private static void reply(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	// ------------------------------------------------------------------ operations

	private void operation(OMElement req, OMElement resp) throws Fault, IOException {
		String op = req.getLocalName();
		if (op.equals("getLoginInfo")) {
			OMElement info = add(resp, "loginInfo");
			OMElement roles = add(info, "loginRoles");
			for (String role : store.roles()) {
				add(roles, "string", role);
			}
			OMElement dbs = add(info, "databases");
			for (Database db : store.databases()) {
				add(add(dbs, "databaseInfo"), "name", db.name);
			}
			return;
		}
		if (op.equals("login")) {
			Database db = store.database(text(req, "database"));
			String user = text(req, "username"), role = text(req, "role");
			if (db == null) throw new Fault("LoginFault", "unknown database '" + text(req, "database") + "'");
			for (String[] u : store.users()) {
				if (u[0].equals(user) && u[1].equals(text(req, "password"))) {
					if (!Arrays.asList(u).subList(2, u.length).contains(role)) {
						throw new Fault("LoginFault", "user '" + user + "' has no role '" + role + "'");
					}
					String token = UUID.randomUUID().toString();
					sessions.put(token, new String[] { user, role, db.dir.getPath() });
					add(resp, "token", token);
					return;
				}
			}
			throw new Fault("LoginFault", "wrong user name or password for '" + user + "'");
		}
		String[] session = sessions.get(String.valueOf(text(req, "token")));
		if (session == null) throw new Fault(null, "not logged in (unknown token)");
		String user = session[0];
		Database db = new Database(new File(session[2]));
		if (!db.dir.isDirectory()) throw new Fault(null, "the database folder " + db.dir + " is gone");
		String pn;
		Map<String, String> cr;
		List<String> errors = new ArrayList<String>();
		switch (op) {
		case "getAttributeDefs": {
			OMElement defs = add(resp, "attributeDefinitions");
			for (Map.Entry<String, String[]> a : db.attributes.entrySet()) {
				OMElement def = add(defs, "attributeDefinition");
				add(def, "name", a.getKey());
				add(def, "label", a.getValue()[2]);
				add(def, "type", a.getValue()[0]);
				add(def, "webtype", a.getValue()[1]);
			}
			break;
		}
		case "getAllStateDefs": {
			OMElement defs = add(resp, "stateDefinitions");
			for (String[] s : db.states) {
				OMElement def = add(defs, "stateDefinition");
				add(def, "name", s[0]);
				add(def, "label", Store.field(s, 2, s[0]));
				add(def, "description", Store.field(s, 3, ""));
				add(def, "stateType", Store.field(s, 1, "normal"));
			}
			break;
		}
		case "query": {
			Query query;
			try {
				query = new Query(text(req, "queryString"), name -> typeOf(db, name));
			} catch (Query.SyntaxException e) {
				throw new Fault("SyntaxFault", e.getMessage());
			}
			List<String> names = strings(req, "attributeNames");
			OMElement crs = add(resp, "changeRequests");
			for (String n : db.problemNumbers()) {
				Map<String, String> view = view(db, n);
				if (query.matches(view)) {
					OMElement c = add(crs, "changeRequest");
					add(c, "crid", db.crid(n));
					addAttributes(add(c, "attributes"), db, view, names);
				}
			}
			break;
		}
		case "getAttributes":
			pn = problemNumber(db, text(req, "crid"), null);
			addAttributes(add(resp, "attributes"), db, view(db, pn), strings(req, "attributeNames"));
			break;
		case "setAttributes": {
			pn = problemNumber(db, text(req, "crid"), "ModifyFault");
			cr = db.cr(pn);
			int applied = apply(db, cr, children(child(req, "attributes"), "attribute"), errors, false);
			if (applied > 0) touch(db, pn, cr);
			if (!errors.isEmpty()) {
				throw new Fault(applied > 0 ? "PartialModifyFault" : "ModifyFault", String.join("; ", errors));
			}
			break;
		}
		case "submit": {
			String to = text(req, "toState");
			boolean submitStates = db.transitions.stream().anyMatch(t -> t.startsWith("START_HERE->"));
			if (!db.isState(to) || submitStates && !db.transitions.contains("START_HERE->" + to)) {
				throw new Fault("CreateFault", "'" + to + "' is not a submit state of " + db.name);
			}
			cr = new TreeMap<String, String>();
			List<OMElement> attributes = children(child(req, "initialAttributes"), "attribute");
			apply(db, cr, attributes, errors, true);
			if (!errors.isEmpty()) throw new Fault("CreateFault", String.join("; ", errors));
			Date now = new Date(System.currentTimeMillis() / 1000 * 1000);
			cr.put("crstatus", to);
			cr.put("create_time", Store.formatTime(now));
			cr.put("modify_time", Store.formatTime(now));
			pn = db.nextProblemNumber();
			db.saveCr(pn, cr);
			db.appendLog(pn, now, "transition", user, "Submit to " + to, value(attributes, "_COMMENTS"));
			add(resp, "newCrid", db.crid(pn));
			break;
		}
		case "transition": {
			pn = problemNumber(db, text(req, "crid"), "ModifyFault");
			cr = db.cr(pn);
			String from = cr.get("crstatus"), to = text(req, "toState");
			if (!db.isState(to) || !db.transitions.contains(from + "->" + to)) {
				throw new Fault("ModifyFault", "no transition from '" + from + "' to '" + to + "' in " + db.name);
			}
			List<OMElement> attributes = children(child(req, "attributes"), "attribute");
			apply(db, cr, attributes, errors, true);
			if (!errors.isEmpty()) throw new Fault("ModifyFault", String.join("; ", errors));
			cr.put("crstatus", to);
			db.appendLog(pn, touch(db, pn, cr), "transition", user, "Transition to " + to,
					value(attributes, "_COMMENTS"));
			break;
		}
		case "getTransitionLog": {
			pn = problemNumber(db, text(req, "crid"), null);
			OMElement entries = add(resp, "logEntries");
			for (String[] e : db.log(pn)) {
				Date time = Store.parseTime(e[0]);
				String type = Store.field(e, 1, "");
				if (time == null || !type.equals("transition") && !type.equals("note")) continue;
				OMElement entry = add(entries, "logEntry");
				add(entry, "type", type);
				add(entry, "timestamp", xsdTime(time));
				add(entry, "summary", Store.field(e, 3, null));
				add(entry, "text", Store.field(e, 4, null));
				add(entry, "userDisplayName", Store.field(e, 2, null));
			}
			break;
		}
		case "addAdminNotes": {
			pn = problemNumber(db, text(req, "crid"), "ModifyFault");
			cr = db.cr(pn);
			for (OMElement note : children(child(req, "adminNotes"), "adminNote")) {
				String time = text(note, "timestamp"), noteUser = text(note, "userDisplayName");
				db.appendLog(pn, time == null ? new Date() : parseXsdTime(time), "note",
						noteUser == null ? user : noteUser, "Admin note", text(note, "text"));
			}
			touch(db, pn, cr);
			break;
		}
		case "listAttachments": {
			pn = problemNumber(db, text(req, "crid"), null);
			OMElement list = add(resp, "attachments");
			for (String[] a : db.attachments(pn)) {
				OMElement d = add(list, "attachment");
				add(d, "id", pn + "-" + a[0]);
				add(d, "label", Store.field(a, 2, ""));
				add(d, "description", Store.field(a, 3, ""));
				Date time = Store.parseTime(Store.field(a, 1, ""));
				add(d, "relateTime", xsdTime(time == null ? new Date(0) : time));
			}
			break;
		}
		case "uploadAttachment": {
			pn = problemNumber(db, text(req, "toCrid"), "CreateFault");
			String label = String.valueOf(text(req, "attachmentName")).replaceAll(".*[/\\\\]", "").replace('|', '_');
			OMElement contents = child(req, "attachment");
			if (contents == null || label.isEmpty() || label.equals("..") || label.equals(".")) {
				throw new Fault("CreateFault", "an attachment needs a file name and contents");
			}
			List<String[]> list = db.attachments(pn);
			int number = 1;
			for (String[] a : list) {
				number = Math.max(number, Integer.parseInt(a[0]) + 1);
			}
			File file = db.attachmentFile(pn, String.valueOf(number), label);
			file.getParentFile().mkdirs();
			Files.write(file.toPath(), bytes(contents));
			cr = db.cr(pn);
			Date now = touch(db, pn, cr);
			list.add(new String[] { String.valueOf(number), Store.formatTime(now), label,
					String.valueOf(text(req, "description") == null ? "" : text(req, "description")) });
			db.saveAttachments(pn, list);
			break;
		}
		case "downloadAttachment":
		case "deleteAttachment": {
			String id = String.valueOf(text(req, "attachmentId"));
			String[] a = null;
			pn = id.contains("-") ? db.problemNumber(id.substring(0, id.indexOf('-'))) : null;
			List<String[]> list = pn == null ? new ArrayList<String[]>() : db.attachments(pn);
			for (String[] x : list) {
				if (id.equals(pn + "-" + x[0])) a = x;
			}
			String fault = op.equals("deleteAttachment") ? "ModifyFault" : null;
			if (a == null) throw new Fault(fault, "no attachment '" + id + "' in " + db.name);
			File file = db.attachmentFile(pn, a[0], a[2]);
			if (op.equals("downloadAttachment")) {
				if (!file.isFile()) throw new Fault(null, "the contents of attachment " + id + " are missing: " + file);
				add(resp, "attachmentContents").addChild(
						resp.getOMFactory().createOMText(new DataHandler(new FileDataSource(file)), true));
			} else {
				file.delete();
				list.remove(a);
				db.saveAttachments(pn, list);
				touch(db, pn, db.cr(pn));
			}
			break;
		}
		case "getTokenlessShowFormUrl":
			pn = problemNumber(db, text(req, "crid"), null);
			add(resp, "showUrl", baseUrl + "/change/showForm?db=" + encode(db.name) + "&crid=" + encode(db.crid(pn)));
			break;
		case "getDcmId":
		case "getDcmDelimiter":
			if (!db.dcm) throw new Fault("DcmNotEnabledFault", "DCM is not enabled in " + db.name);
			add(resp, op.equals("getDcmId") ? "dcmId" : "dcmDelimiter", op.equals("getDcmId") ? db.dcmId : db.delimiter);
			break;
		case "getAssociatedTasks": {
			pn = problemNumber(db, text(req, "crid"), null);
			List<String> names = strings(req, "attributeNames");
			OMElement tasks = add(resp, "tasks");
			for (String name : db.tasks(pn)) {
				Map<String, String> task = db.task(name);
				if (task == null) continue;
				task.put("displayname", name);
				task.putIfAbsent("oslc_url", baseUrl + "/oslc/" + encode(db.dir.getName()) + "/task/" + encode(name));
				OMElement list = add(add(tasks, "task"), "attributes");
				for (String n : names) {
					if (task.get(n) != null) addAttribute(list, n, "string", task.get(n));
				}
			}
			break;
		}
		case "associateTask": {
			pn = problemNumber(db, text(req, "crid"), "ModifyFault");
			String name = text(req, "taskId");
			if (db.task(name) == null) throw new Fault("ModifyFault", "no task '" + name + "' in " + db.name);
			List<String> tasks = db.tasks(pn);
			if (!tasks.contains(name)) {
				tasks.add(name);
				db.saveTasks(pn, tasks);
				touch(db, pn, db.cr(pn));
			}
			break;
		}
		default:
			throw new Fault(null, "the Change server stand-in does not serve '" + op + "'");
		}
	}

	/** The problem number of crid, or the named fault when the database has no such CR. */
	private static String problemNumber(Database db, String crid, String fault) throws Fault {
		String pn = db.problemNumber(crid);
		if (pn == null) throw new Fault(fault, "no change request '" + crid + "' in " + db.name);
		return pn;
	}

	/** A CR's stored attributes plus the ones the server derives. */
	private Map<String, String> view(Database db, String pn) throws IOException {
		Map<String, String> view = db.cr(pn);
		view.put("problem_number", pn);
		view.put("cvtype", "problem");
		view.putIfAbsent("oslc_url", baseUrl + "/oslc/" + encode(db.dir.getName()) + "/" + pn);
		if (db.dcm) view.putIfAbsent("modifiable_in", db.dcmId);
		return view;
	}

	private static String typeOf(Database db, String name) {
		String type = db.type(name);
		if (type != null) return type;
		if (name.equals("create_time") || name.equals("modify_time")) return "time";
		return Arrays.asList("problem_number", "cvtype", "crstatus", "oslc_url", "modifiable_in").contains(name)
				? "string" : null;
	}

	/**
	 * Writes the given attribute values into cr. crstatus and _COMMENTS are left to submit and
	 * transition (inTransition true) or refused (false). Returns how many were applied; the refused
	 * ones are described in errors.
	 */
	private static int apply(Database db, Map<String, String> cr, List<OMElement> attributes, List<String> errors,
			boolean inTransition) {
		int applied = 0;
		for (OMElement a : attributes) {
			String name = text(a, "name");
			if (inTransition && ("crstatus".equals(name) || "_COMMENTS".equals(name))) continue;
			String type = db.type(name);
			if (type == null || READ_ONLY.contains(name) || "_COMMENTS".equals(name)) {
				errors.add(type == null ? "unknown attribute '" + name + "'" : "'" + name + "' cannot be set here");
				continue;
			}
			try {
				String value = storedValue(type, a);
				if (value == null) {
					cr.remove(name);
				} else {
					cr.put(name, value);
				}
				applied++;
			} catch (IllegalArgumentException e) {
				errors.add("'" + name + "': " + e.getMessage());
			}
		}
		return applied;
	}

	/** The file form of an attribute value sent by a client; null clears the attribute. */
	private static String storedValue(String type, OMElement a) {
		String s = text(a, "stringValue"), b = text(a, "booleanValue"), t = text(a, "dateTimeValue");
		if (type.equals("time")) {
			if (t != null && !t.trim().isEmpty()) return Store.formatTime(parseXsdTime(t));
			if (s == null || s.trim().isEmpty()) return null;
			Date d = Store.parseTime(s);
			if (d == null) throw new IllegalArgumentException("cannot read the time '" + s + "'");
			return Store.formatTime(d);
		}
		if (type.equals("boolean")) {
			String v = b != null ? b.trim() : s;
			return v == null || v.isEmpty() ? null : String.valueOf(v.equalsIgnoreCase("true") || v.equals("1"));
		}
		return s == null || s.isEmpty() ? null : s;
	}

	/** The string value of the named attribute in a request list, or null. */
	private static String value(List<OMElement> attributes, String name) {
		for (OMElement a : attributes) {
			if (name.equals(text(a, "name"))) return text(a, "stringValue");
		}
		return null;
	}

	/** Moves modify_time on (at least a second past the last one) and saves the CR. Returns the new time. */
	private static Date touch(Database db, String pn, Map<String, String> cr) throws IOException {
		Date now = new Date(System.currentTimeMillis() / 1000 * 1000);
		Date last = Store.parseTime(cr.get("modify_time"));
		if (last != null && !now.after(last)) now = new Date(last.getTime() + 1000);
		cr.put("modify_time", Store.formatTime(now));
		db.saveCr(pn, cr);
		return now;
	}

	private static void addAttributes(OMElement list, Database db, Map<String, String> values, List<String> names) {
		for (String name : names) {
			String v = values.get(name);
			if (v != null && !v.isEmpty()) addAttribute(list, name, typeOf(db, name), v);
		}
	}

	/** One attribute: stringValue always, dateTimeValue for times, booleanValue for booleans. */
	private static void addAttribute(OMElement list, String name, String type, String value) {
		OMElement a = add(list, "attribute");
		add(a, "name", name);
		Date time = "time".equals(type) ? Store.parseTime(value) : null;
		if (time != null) {
			add(a, "stringValue", new SimpleDateFormat(STRING_TIME).format(time));
			add(a, "dateTimeValue", xsdTime(time));
		} else if ("boolean".equals(type)) {
			String b = String.valueOf(value.equalsIgnoreCase("true") || value.equals("1"));
			add(a, "stringValue", b);
			add(a, "booleanValue", b);
		} else {
			add(a, "stringValue", value);
		}
	}

	// ------------------------------------------------------------------ XML helpers

	private static OMElement child(OMElement parent, String name) {
		if (parent == null) return null;
		for (Iterator<OMElement> it = parent.getChildElements(); it.hasNext();) {
			OMElement c = it.next();
			if (c.getLocalName().equals(name)) return c;
		}
		return null;
	}

	private static List<OMElement> children(OMElement parent, String name) {
		List<OMElement> list = new ArrayList<OMElement>();
		if (parent != null) {
			for (Iterator<OMElement> it = parent.getChildElements(); it.hasNext();) {
				OMElement c = it.next();
				if (c.getLocalName().equals(name)) list.add(c);
			}
		}
		return list;
	}

	private static String text(OMElement parent, String name) {
		OMElement c = child(parent, name);
		return c == null ? null : c.getText();
	}

	/** The strings of an ArrayOfString field. */
	private static List<String> strings(OMElement parent, String name) {
		List<String> list = new ArrayList<String>();
		for (OMElement s : children(child(parent, name), "string")) {
			list.add(s.getText());
		}
		return list;
	}

	private static OMElement add(OMElement parent, String name) {
		OMElement e = parent.getOMFactory().createOMElement(name, null);
		parent.addChild(e);
		return e;
	}

	private static void add(OMElement parent, String name, String text) {
		if (text != null) add(parent, name).setText(text);
	}

	/** The bytes of a base64Binary field, inline or an MTOM part. */
	private static byte[] bytes(OMElement e) throws IOException {
		for (Iterator<OMNode> it = e.getChildren(); it.hasNext();) {
			OMNode n = it.next();
			if (n instanceof OMText && ((OMText) n).isBinary()) {
				try (InputStream in = ((OMText) n).getDataHandler().getInputStream()) {
					return in.readAllBytes();
				}
			}
		}
		return Base64.getMimeDecoder().decode(e.getText().trim());
	}

	private static String xsdTime(Date d) {
		GregorianCalendar c = new GregorianCalendar();
		c.setTime(d);
		return datatypes().newXMLGregorianCalendar(c).toXMLFormat();
	}

	private static Date parseXsdTime(String s) {
		return datatypes().newXMLGregorianCalendar(s.trim()).toGregorianCalendar().getTime();
	}

	private static DatatypeFactory datatypes() {
		try {
			return DatatypeFactory.newInstance();
		} catch (DatatypeConfigurationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
