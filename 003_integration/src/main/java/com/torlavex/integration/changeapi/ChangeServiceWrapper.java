/*
 * Sends change-request operations to a SOAP change service through the generated stub, and every
 * request carries one session token. The constructor reads a timeout from the web application's
 * config.properties and applies it, with MTOM, to the stub's client. After that, login stores the
 * token that later requests carry. Every operation other than login and getLoginInfo throws
 * NotLoggedInException before building a request if no token exists. The DCM delimiter and id are
 * fetched on first use after a login and then served from fields until the next login. Java lists
 * are copied into the stub's array wrapper types before sending.
 */
package com.torlavex.integration.changeapi;

import com.torlavex.integration.ChangeServiceStub;
import com.torlavex.integration.ChangeServiceStub.AddAdminNotes;
import com.torlavex.integration.ChangeServiceStub.AdminNote;
import com.torlavex.integration.ChangeServiceStub.ArrayOfAdminNote;
import com.torlavex.integration.ChangeServiceStub.ArrayOfAttribute;
import com.torlavex.integration.ChangeServiceStub.ArrayOfString;
import com.torlavex.integration.ChangeServiceStub.ArrayOfTransitionLogEntry;
import com.torlavex.integration.ChangeServiceStub.AssociateTask;
import com.torlavex.integration.ChangeServiceStub.AttachmentDetail;
import com.torlavex.integration.ChangeServiceStub.Attribute;
import com.torlavex.integration.ChangeServiceStub.AttributeDefinition;
import com.torlavex.integration.ChangeServiceStub.ChangeRequest;
import com.torlavex.integration.ChangeServiceStub.CreateAssociatedTask;
import com.torlavex.integration.ChangeServiceStub.DeleteAttachment;
import com.torlavex.integration.ChangeServiceStub.DisassociateTask;
import com.torlavex.integration.ChangeServiceStub.DownloadAttachment;
import com.torlavex.integration.ChangeServiceStub.GetAllStateDefs;
import com.torlavex.integration.ChangeServiceStub.GetAllSubmitStates;
import com.torlavex.integration.ChangeServiceStub.GetAssociatedTasks;
import com.torlavex.integration.ChangeServiceStub.GetAttributeDefs;
import com.torlavex.integration.ChangeServiceStub.GetAttributes;
import com.torlavex.integration.ChangeServiceStub.GetDcmDelimiter;
import com.torlavex.integration.ChangeServiceStub.GetDcmId;
import com.torlavex.integration.ChangeServiceStub.GetLifecycles;
import com.torlavex.integration.ChangeServiceStub.GetListboxEntries;
import com.torlavex.integration.ChangeServiceStub.GetLoginInfo;
import com.torlavex.integration.ChangeServiceStub.GetNextStates;
import com.torlavex.integration.ChangeServiceStub.GetRelatedFrom;
import com.torlavex.integration.ChangeServiceStub.GetRelatedTo;
import com.torlavex.integration.ChangeServiceStub.GetRequiredAttributesForSubmit;
import com.torlavex.integration.ChangeServiceStub.GetRequiredAttributesForTransition;
import com.torlavex.integration.ChangeServiceStub.GetStateDefsForLifecycle;
import com.torlavex.integration.ChangeServiceStub.GetSubmitStatesForLifecycle;
import com.torlavex.integration.ChangeServiceStub.GetTokenlessShowFormUrl;
import com.torlavex.integration.ChangeServiceStub.GetTransitionLog;
import com.torlavex.integration.ChangeServiceStub.GetValueListboxEntries;
import com.torlavex.integration.ChangeServiceStub.ListAttachments;
import com.torlavex.integration.ChangeServiceStub.ListAttachmentsResponse;
import com.torlavex.integration.ChangeServiceStub.ListboxEntry;
import com.torlavex.integration.ChangeServiceStub.Login;
import com.torlavex.integration.ChangeServiceStub.LoginInfo;
import com.torlavex.integration.ChangeServiceStub.Query;
import com.torlavex.integration.ChangeServiceStub.Relate;
import com.torlavex.integration.ChangeServiceStub.SetAttributes;
import com.torlavex.integration.ChangeServiceStub.StateDefinition;
import com.torlavex.integration.ChangeServiceStub.Submit;
import com.torlavex.integration.ChangeServiceStub.Task;
import com.torlavex.integration.ChangeServiceStub.Transition;
import com.torlavex.integration.ChangeServiceStub.Unrelate;
import com.torlavex.integration.ChangeServiceStub.UploadAttachment;
import com.torlavex.integration.CreateFault;
import com.torlavex.integration.DcmNotEnabledFault;
import com.torlavex.integration.LoginFault;
import com.torlavex.integration.ModifyFault;
import com.torlavex.integration.NoMatchFault;
import com.torlavex.integration.PartialModifyFault;
import com.torlavex.integration.SyntaxFault;
import com.torlavex.integration.service.AppPathService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;

import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;

/**
 * Wraps the generated ChangeServiceStub: keeps the login token and fills it
 * into every request, and caches the DCM delimiter and id per login.
 */
public class ChangeServiceWrapper {
	/**
	 * The generated client, created once in the constructor; every remote call goes through it.
	 */
	private ChangeServiceStub css;
	/**
	 * Session token from the last successful login, written only by login. Null means not logged
	 * in, which each guarded operation checks first.
	 */
	private String token = null;
	/**
	 * Cached server answers for the DCM delimiter and id, valid only for the current token.
	 */
	private String dcmDelim = null;
	private String dcmId = null;
	/**
	 * These flags record whether a DCM value was actually fetched, so a null answer from the
	 * server is also served from the cache instead of being asked for again.
	 */
	private boolean dcmDelimChecked = false;
	private boolean dcmIdChecked = false;
	
	public ChangeServiceWrapper(String endpointReference) throws AxisFault {
		
		Options opts = new Options();
		
		// The default timeout is five minutes (5 * 60 * 1000 = 300000 ms), kept when the config
		// file is missing or cannot be read.
		long changeApiTimeout = 5 * 60 * 1000;
		FileInputStream in = null;
		// get the timeout from app config
		try {
			Properties p = new Properties();
			// Builds <webapp>/WEB-INF/conf/config.properties using the platform's file separator.
			String webappPath = AppPathService.getWebAppPath();
			String fileSep = System.getProperty("file.separator");
			String pathStr = webappPath + fileSep + "WEB-INF"
					+ fileSep + "conf" + fileSep + "config.properties";
			
			in = new FileInputStream(pathStr);
			if (in != null) {
				p.load(in);
				if (p.containsKey("changeApiTimeout")) {
					String timeoutStr = p.getProperty("changeApiTimeout", "");
					if (timeoutStr != null) {
						// The property is in seconds, so "120" becomes 120000 ms. An empty or
						// non-numeric value makes parseLong throw and falls back to the default.
						changeApiTimeout = Long.parseLong(timeoutStr) * 1000;
					}
				}
			}
		} catch (IOException e) {
		} catch (NumberFormatException e) {
			// A bad number restores the five-minute default, while a missing file (IOException)
			// simply leaves the default in place.
			changeApiTimeout = 5 * 60 * 1000;
		} finally {
			// The stream is closed in finally so it is released even when loading or parsing
			// fails; errors from close are ignored.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) { }
			}
		}
		ServiceClient sc = new ServiceClient();
		EndpointReference er = new EndpointReference(endpointReference);
		opts.setTo(er);
		opts.setProperty("enableMTOM", "true");
		opts.setTimeOutInMilliSeconds(changeApiTimeout);
		sc.setOptions(opts);
		
		// The stub is built from the same endpoint address that was passed to the constructor.
		this.css = new ChangeServiceStub(endpointReference);
		
		// Timeout and MTOM are set on the stub's own service client, because that is the client
		// the stub's calls use. MTOM lets attachment content travel as binary parts rather than
		// inline base64.
		ServiceClient serviceClient = css._getServiceClient();
		Options options = serviceClient.getOptions();
		options.setTimeOutInMilliSeconds(changeApiTimeout);
		options.setProperty("enableMTOM", "true");
	}
	
	/**
	 * Asks the service about the current login without sending the token and without the
	 * not-logged-in check.
	 */
	public LoginInfo getLoginInfo() throws RemoteException {
		GetLoginInfo getLoginInfo = new GetLoginInfo();
		
		return css.getLoginInfo(getLoginInfo).getLoginInfo();
	}
	
	/**
	 * Logs in and keeps the returned token for all later calls. If the service throws, the
	 * previous token and caches stay as they were.
	 */
	public void login(String database, String username, String password, String role)
			throws LoginFault, RemoteException {
		Login login = new Login();
		login.setDatabase(database);
		login.setPassword(password);
		login.setRole(role);
		login.setUsername(username);
		this.token = css.login(login).getToken();
		// reset all variables that depend on token...
		dcmDelim = null;
		dcmId = null;
		dcmIdChecked = false;
		dcmDelimChecked = false;
	}
	
	/**
	 * Moves a change request to toState, sending the attributes with the transition. A null list
	 * throws NullPointerException at size(), and an empty list sends an empty array.
	 */
	public void transition(String crid, String toState, List<Attribute> attributes)
		throws NotLoggedInException, ModifyFault, RemoteException {
		if (this.token == null) throw new NotLoggedInException();
		Transition t = new Transition();
		t.setCrid(crid);
		t.setToken(this.token);
		t.setToState(toState);
		ArrayOfAttribute aoa = new ArrayOfAttribute();
		// Copies the list in order into the stub's array wrapper; the same copy pattern is
		// repeated in the other list-taking methods.
		Attribute[] attrs = new Attribute[attributes.size()];
		for (int i = 0; i < attrs.length; i++) {
			attrs[i] = attributes.get(i);
		}
		aoa.setAttribute(attrs);
		t.setAttributes(aoa);
		
		
		css.transition(t);
	}

	/**
	 * Fetches the named attributes of one change request, unwrapping the response through two
	 * wrapper levels down to a plain array.
	 */
	public Attribute[] getAttributes(String crid, List<String> attributeNames)
			throws NotLoggedInException, RemoteException {
		if (this.token == null) throw new NotLoggedInException();
		GetAttributes ga = new GetAttributes();
		
		ga.setCrid(crid);
		ga.setToken(this.token);
		ArrayOfString aos = new ArrayOfString();
		String[] attrNames = new String[attributeNames.size()];
		for (int i = 0; i < attrNames.length; i++) {
			attrNames[i] = attributeNames.get(i);
		}
		aos.setString(attrNames);
		ga.setAttributeNames(aos);
		
		return css.getAttributes(ga).getAttributes().getAttribute();
	}

	/**
	 * Returns the tasks associated with crid, each carrying the requested attribute names.
	 */
	public Task[] getAssociatedTasks(String crid, List<String> attributeNames)
			throws NotLoggedInException, RemoteException {
		if (this.token == null) throw new NotLoggedInException();
		GetAssociatedTasks gat = new GetAssociatedTasks();
		
		gat.setCrid(crid);
		gat.setToken(this.token);
		ArrayOfString aos = new ArrayOfString();
		String[] attrNames = new String[attributeNames.size()];
		for (int i = 0; i < attrNames.length; i++) {
			attrNames[i] = attributeNames.get(i);
		}
		aos.setString(attrNames);
		gat.setAttributeNames(aos);
		
		return css.getAssociatedTasks(gat).getTasks().getTask();
	}

	/**
	 * relate and unrelate take the same three values and differ only in the request type they
	 * send.
	 */
	public void relate(String fromCrid, String toCrid, String relationship)
			throws NotLoggedInException, ModifyFault, RemoteException {
		if (this.token == null) throw new NotLoggedInException();
		Relate r = new Relate();
		r.setFromCrid(fromCrid);
		r.setToCrid(toCrid);
		r.setRelationship(relationship);
		r.setToken(token);
		css.relate(r);
	}

	public void unrelate(String fromCrid, String toCrid, String relationship)
			throws NotLoggedInException, ModifyFault, RemoteException {
		if (this.token == null) throw new NotLoggedInException();
		Unrelate ul = new Unrelate();
		ul.setFromCrid(fromCrid);
		ul.setRelationship(relationship);
		ul.setToCrid(toCrid);
		ul.setToken(this.token);
		
		css.unrelate(ul);
	}

	/**
	 * toArray with a presized array gives the same result as the copy loops elsewhere. The service
	 * may answer with PartialModifyFault as well as ModifyFault.
	 */
	public void setAttributes(String crid, List<Attribute> attributes)
			throws NotLoggedInException, RemoteException, ModifyFault, PartialModifyFault {
		if (this.token == null) throw new NotLoggedInException();
		SetAttributes sa = new SetAttributes();
		sa.setCrid(crid);
		sa.setToken(this.token);
		ArrayOfAttribute aoa = new ArrayOfAttribute();
		aoa.setAttribute(attributes.toArray(new Attribute[attributes.size()]));
		sa.setAttributes(aoa);
		
		css.setAttributes(sa);
	}

	/**
	 * Lookup methods from here on pass a name plus the token and unwrap the nested response to an
	 * array. A NoMatchFault from the service propagates to the caller.
	 */
	public ListboxEntry[] getListboxEntries(String listboxName)
			throws NotLoggedInException, RemoteException, NoMatchFault {
		if (this.token == null) throw new NotLoggedInException();
		GetListboxEntries gle = new GetListboxEntries();
		gle.setListboxName(listboxName);
		gle.setToken(this.token);
		
		return css.getListboxEntries(gle).getListboxEntries().getListboxEntry();
	}

	public String[] getSubmitStatesForLifecycle(String lifecycle)
			throws NotLoggedInException, RemoteException, NoMatchFault {
		if (this.token == null) throw new NotLoggedInException();
		GetSubmitStatesForLifecycle gssfl = new GetSubmitStatesForLifecycle();
		gssfl.setToken(this.token);
		gssfl.setLifecycle(lifecycle);
		
		return css.getSubmitStatesForLifecycle(gssfl).getSubmitStates().getString();
	}

	public StateDefinition[] getStateDefsForLifecycle(String lifecycle)
			throws NotLoggedInException, RemoteException, NoMatchFault {
		if (this.token == null) throw new NotLoggedInException();
		GetStateDefsForLifecycle gsdfl = new GetStateDefsForLifecycle();
		gsdfl.setLifecycle(lifecycle);
		gsdfl.setToken(this.token);
		
		return css.getStateDefsForLifecycle(gsdfl).getStateDefinitions().getStateDefinition();
	}

	/**
	 * Returns change requests linked to crid by the named relationship. getRelatedTo builds the
	 * same request fields for a different operation.
	 */
	public ChangeRequest[] getRelatedFrom(String crid, String relationship,
			List<String> attributeNames) throws NotLoggedInException,
			RemoteException {
		if (this.token == null) throw new NotLoggedInException();
		GetRelatedFrom grf = new GetRelatedFrom();
		grf.setCrid(crid);
		grf.setToken(this.token);
		ArrayOfString aos = new ArrayOfString();
		String[] attrNames = new String[attributeNames.size()];
		for (int i = 0; i < attrNames.length; i++) {
			attrNames[i] = attributeNames.get(i);
		}
		aos.setString(attrNames);
		grf.setAttributeNames(aos);
		grf.setRelationship(relationship);
		
		return css.getRelatedFrom(grf).getChangeRequests().getChangeRequest();
	}

	/**
	 * Creates a task tied to crid with the given starting attributes and returns the new task's id
	 * from the response.
	 */
	public String createAssociatedTask(String crid,
			List<Attribute> initialAttributes) throws NotLoggedInException,
			RemoteException, CreateFault {
		if (this.token == null) throw new NotLoggedInException();
		CreateAssociatedTask cat = new CreateAssociatedTask();
		cat.setCrid(crid);
		cat.setToken(this.token);
		ArrayOfAttribute aoa = new ArrayOfAttribute();
		Attribute[] attrs = new Attribute[initialAttributes.size()];
		for (int i = 0; i < attrs.length; i++) {
			attrs[i] = initialAttributes.get(i);
		}
		aoa.setAttribute(attrs);
		cat.setAttributes(aoa);
		
		return css.createAssociatedTask(cat).getNewTaskId();
	}

	/**
	 * Creates a new change request directly in toState, with no existing crid, and returns the id
	 * the service assigns.
	 */
	public String submit(String toState, List<Attribute> initialAttributes)
			throws NotLoggedInException, RemoteException, CreateFault {
		if (this.token == null) throw new NotLoggedInException();
		Submit submit = new Submit();
		submit.setToken(this.token);
		submit.setToState(toState);
		ArrayOfAttribute aoa = new ArrayOfAttribute();
		Attribute[] attrs = new Attribute[initialAttributes.size()];
		for (int i = 0; i < attrs.length; i++) {
			attrs[i] = initialAttributes.get(i);
		}
		aoa.setAttribute(attrs);
		submit.setInitialAttributes(aoa);
		
		return css.submit(submit).getNewCrid();
	}

	/**
	 * Returns the attachment content as a DataHandler; with MTOM on, it arrives as a binary part.
	 */
	public DataHandler downloadAttachment(String attachmentId)
			throws NotLoggedInException, RemoteException {
		if (this.token == null) throw new NotLoggedInException();
		DownloadAttachment download = new DownloadAttachment();
		download.setToken(this.token);
		download.setAttachmentId(attachmentId);
		
		return css.downloadAttachment(download).getAttachmentContents();
	}

	/**
	 * Deletes by attachment id alone, with no crid. A ModifyFault from the service reaches the
	 * caller.
	 */
	public void deleteAttachment(String attachmentId)
			throws NotLoggedInException, RemoteException, ModifyFault {
		if (this.token == null) throw new NotLoggedInException();
		DeleteAttachment deleteAttachment = new DeleteAttachment();
		deleteAttachment.setAttachmentId(attachmentId);
		deleteAttachment.setToken(this.token);
		
		css.deleteAttachment(deleteAttachment);
	}

	public String[] getRequiredAttributesForSubmit(String toState)
			throws NotLoggedInException, RemoteException, NoMatchFault {
		if (this.token == null) throw new NotLoggedInException();
		GetRequiredAttributesForSubmit gras = new GetRequiredAttributesForSubmit();
		gras.setToken(this.token);
		gras.setToState(toState);
		
		return css.getRequiredAttributesForSubmit(gras).getRequiredAttributes().getString();
	}

	/**
	 * Runs queryString on the service and returns the matching change requests with the listed
	 * attributes. A malformed query surfaces as SyntaxFault.
	 */
	public ChangeRequest[] query(String queryString,
			List<String> attributeNames) throws NotLoggedInException,
			RemoteException, SyntaxFault {
		if (this.token == null) throw new NotLoggedInException();
		Query query = new Query();
		query.setQueryString(queryString);
		query.setToken(this.token);
		ArrayOfString aos = new ArrayOfString();
		String[] attrNames = new String[attributeNames.size()];
		for (int i = 0; i < attrNames.length; i++) {
			attrNames[i] = attributeNames.get(i);
		}
		aos.setString(attrNames);
		query.setAttributeNames(aos);
		
		return css.query(query).getChangeRequests().getChangeRequest();
	}

	public void disassociateTask(String crid, String taskId)
			throws NotLoggedInException, RemoteException, ModifyFault {
		if (this.token == null) throw new NotLoggedInException();
		DisassociateTask dt = new DisassociateTask();
		dt.setCrid(crid);
		dt.setTaskId(taskId);
		dt.setToken(this.token);
		
		css.disassociateTask(dt);
	}

	public ListboxEntry[] getValueListboxEntries(String valueListboxName)
			throws NotLoggedInException, RemoteException, NoMatchFault {
		if (this.token == null) throw new NotLoggedInException();
		GetValueListboxEntries gvles = new GetValueListboxEntries();
		gvles.setToken(this.token);
		gvles.setValueListboxName(valueListboxName);
		
		return css.getValueListboxEntries(gvles).getListboxEntries().getListboxEntry();
	}

	/**
	 * Returns null when the response's attachment array is null, and that array otherwise.
	 */
	public AttachmentDetail[] listAttachments(String crid)
			throws NotLoggedInException, RemoteException {
		if (this.token == null) throw new NotLoggedInException();
		ListAttachments la = new ListAttachments();
		la.setCrid(crid);
		la.setToken(this.token);
		
		ListAttachmentsResponse resp = css.listAttachments(la);
		if (resp.getAttachments().getAttachment() == null) {
			return null;
		}
		return resp.getAttachments().getAttachment();
	}

	/**
	 * Returns the states reported as next for crid, as plain strings.
	 */
	public String[] getNextStates(String crid) throws NotLoggedInException,
			RemoteException {
		if (this.token == null) throw new NotLoggedInException();
		GetNextStates gns = new GetNextStates();
		gns.setCrid(crid);
		gns.setToken(this.token);
		
		return css.getNextStates(gns).getNextStates().getString();
	}

	/**
	 * Takes a pair of states rather than a crid, so it can be asked before any transition is
	 * attempted.
	 */
	public String[] getRequiredAttributesForTransition(String fromState,
			String toState) throws NotLoggedInException, RemoteException,
			NoMatchFault {
		if (this.token == null) throw new NotLoggedInException();
		GetRequiredAttributesForTransition grat = new GetRequiredAttributesForTransition();
		grat.setFromState(fromState);
		grat.setToken(this.token);
		grat.setToState(toState);
		
		return css.getRequiredAttributesForTransition(grat).getRequiredAttributes().getString();
	}

	public String[] getLifecycles() throws NotLoggedInException, RemoteException {
		if (this.token == null) throw new NotLoggedInException();
		GetLifecycles gl = new GetLifecycles();
		gl.setToken(this.token);
		
		return css.getLifecycles(gl).getLifecycles().getString();
	}

	/**
	 * associateTask and disassociateTask link and unlink an existing task id with crid, using
	 * identical request fields.
	 */
	public void associateTask(String crid, String taskId)
			throws NotLoggedInException, RemoteException, ModifyFault {
		if (this.token == null) throw new NotLoggedInException();
		AssociateTask at = new AssociateTask();
		at.setCrid(crid);
		at.setTaskId(taskId);
		at.setToken(this.token);
		
		css.associateTask(at);
	}

	public ChangeRequest[] getRelatedTo(String crid, String relationship,
			List<String> attributeNames) throws NotLoggedInException,
			RemoteException {
		if (this.token == null) throw new NotLoggedInException();
		GetRelatedTo grt = new GetRelatedTo();
		grt.setCrid(crid);
		grt.setRelationship(relationship);
		grt.setToken(this.token);
		ArrayOfString aos = new ArrayOfString();
		String[] attrNames = new String[attributeNames.size()];
		for (int i = 0; i < attrNames.length; i++) {
			attrNames[i] = attributeNames.get(i);
		}
		aos.setString(attrNames);
		grt.setAttributeNames(aos);
		
		return css.getRelatedTo(grt).getChangeRequests().getChangeRequest();
	}

	/**
	 * The file is wrapped in a FileDataSource, so its bytes are read only when the stub streams
	 * the DataHandler, not here.
	 */
	public void uploadAttachment(String toCrid, String attachmentName,
			String description, File file) throws NotLoggedInException,
			RemoteException, CreateFault {
		if (this.token == null) throw new NotLoggedInException();
		UploadAttachment ua = new UploadAttachment();
		ua.setToCrid(toCrid);
		ua.setToken(this.token);
		ua.setAttachmentName(attachmentName);
		ua.setAttachment(new DataHandler(new FileDataSource(file)));
		ua.setDescription(description);
		
		css.uploadAttachment(ua);
	}

	/**
	 * The getAll variants send only the token, with no lifecycle or name filter.
	 */
	public StateDefinition[] getAllStateDefs() throws NotLoggedInException,
			RemoteException {
		if (this.token == null) throw new NotLoggedInException();
		GetAllStateDefs gasd = new GetAllStateDefs();
		gasd.setToken(this.token);
		
		return css.getAllStateDefs(gasd).getStateDefinitions().getStateDefinition();
	}

	public String[] getAllSubmitStates() throws NotLoggedInException,
			RemoteException {
		if (this.token == null) throw new NotLoggedInException();
		GetAllSubmitStates gass = new GetAllSubmitStates();
		gass.setToken(this.token);
		
		return css.getAllSubmitStates(gass).getSubmitStates().getString();
	}

	public AttributeDefinition[] getAttributeDefs()
			throws NotLoggedInException, RemoteException {
		if (this.token == null) throw new NotLoggedInException();
		GetAttributeDefs gad = new GetAttributeDefs();
		gad.setToken(this.token);
		
		return css.getAttributeDefs(gad).getAttributeDefinitions().getAttributeDefinition();
	}

	/**
	 * Returns the show-form URL for crid exactly as the service reports it.
	 */
	public String getTokenlessShowFormUrl(String crid)
			throws NotLoggedInException, RemoteException {
		if (this.token == null) throw new NotLoggedInException();
		GetTokenlessShowFormUrl gtsfu = new GetTokenlessShowFormUrl();
		gtsfu.setCrid(crid);
		gtsfu.setToken(this.token);
		
		return css.getTokenlessShowFormUrl(gtsfu).getShowUrl();
	}

	/**
	 * Returns the log wrapper object itself rather than an unwrapped array.
	 */
	public ArrayOfTransitionLogEntry getTransitionLog(String crid)
			throws NotLoggedInException, RemoteException {
		if (this.token == null) throw new NotLoggedInException();
		GetTransitionLog gtl = new GetTransitionLog();
		gtl.setCrid(crid);
		gtl.setToken(this.token);
		
		return css.getTransitionLog(gtl).getLogEntries();
	}

	/**
	 * Sends the notes in list order and returns the response object's toString() result rather
	 * than one of its fields.
	 */
	public String addAdminNotes(String crid, List<AdminNote> adminNotes)
			throws NotLoggedInException, ModifyFault, RemoteException {
		if (this.token == null) throw new NotLoggedInException();
		AddAdminNotes aan = new AddAdminNotes();
		aan.setCrid(crid);
		aan.setToken(this.token);
		ArrayOfAdminNote aoan = new ArrayOfAdminNote();
		AdminNote[] an = new AdminNote[adminNotes.size()];
		for (int i = 0; i < an.length; i++) {
			an[i] = adminNotes.get(i);
		}
		aoan.setAdminNote(an);
		aan.setAdminNotes(aoan);
		
		return css.addAdminNotes(aan).toString();
	}

	/**
	 * The first successful call after a login stores the delimiter and sets the flag. Later calls
	 * return the stored value, even null, without sending a request.
	 */
	public String getDcmDelimiter()
			throws NotLoggedInException, RemoteException {
		if (this.token == null) throw new NotLoggedInException();
		if (dcmDelimChecked) return dcmDelim;
		GetDcmDelimiter gdd = new GetDcmDelimiter();
		gdd.setToken(this.token);
		try {
			dcmDelim = css.getDcmDelimiter(gdd).getDcmDelimiter();
			dcmDelimChecked = true;
			return dcmDelim;
		} catch (DcmNotEnabledFault e) {
			return null;
		}
	}

	/**
	 * Follows the same caching and fault rules as getDcmDelimiter, applied to the DCM id.
	 */
	public String getDcmId() throws NotLoggedInException, RemoteException {
		if (this.token == null) throw new NotLoggedInException();
		if (dcmIdChecked) return dcmId;
		GetDcmId gdi = new GetDcmId();
		gdi.setToken(this.token);
		try {
			dcmId = css.getDcmId(gdi).getDcmId();
			dcmIdChecked = true;
			return dcmId;
		} catch (DcmNotEnabledFault e) {
			return null;
		}
	}
}
