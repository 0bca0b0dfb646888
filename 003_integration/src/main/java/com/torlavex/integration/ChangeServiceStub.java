/*
 * Wraps every operation of the Change service behind a typed method that hands its request bean to
 * one generic call. The call sets the SOAP action to urn:<operation>. toXml then marshals the
 * bean, turning DataHandler fields into MTOM binary parts, the reply's body element is
 * unmarshalled into the response class, and fault() turns a fault's detail name into a checked
 * exception. All beans share one JAXB context, built lazily from the nested classes and kept for
 * every instance. Each instance owns a ServiceClient whose action is rewritten per call and whose
 * transport is cleaned up after every call. Abstract @XmlTransient bases hold shared fields such
 * as token and crid, and the concrete request, response, data and fault beans extend them.
 */
package com.torlavex.integration;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import javax.activation.DataHandler;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.attachment.AttachmentMarshaller;
import javax.xml.namespace.QName;

import org.apache.axiom.om.OMAbstractFactory;
import org.apache.axiom.om.OMDocument;
import org.apache.axiom.om.OMElement;
import org.apache.axiom.om.OMNode;
import org.apache.axiom.soap.SOAP11Constants;
import org.apache.axis2.AxisFault;
import org.apache.axis2.addressing.EndpointReference;
import org.apache.axis2.client.Options;
import org.apache.axis2.client.ServiceClient;
import org.apache.axis2.client.Stub;

/**
 * Client of the Change server's SOAP service at <server>/webservices/ChangeService. Each
 * operation sends its request bean as the body element named after the operation (service
 * namespace NS, child elements unqualified) and reads the body element of the reply into the
 * response bean; both directions go through one JAXB mapping. A SOAP fault whose detail element
 * is named after one of the faults below is thrown as the matching com.torlavex.integration
 * exception, any other fault as AxisFault.
 */
public class ChangeServiceStub extends Stub {

    /** Namespace of the operation elements and of the fault detail elements. */
    public static final String NS = "urn:torlavex:integration:changeservice";

    /**
     * Shared by every stub instance and built on first use in context(). A JAXBContext is
     * thread-safe, while each call creates its own marshaller or unmarshaller from it.
     */
    private static JAXBContext context;

    /**
     * Only the endpoint and SOAP 1.1 are fixed here; the action differs per operation and is set
     * in call() before each send.
     */
    public ChangeServiceStub(String targetEndpoint) throws AxisFault {
        _serviceClient = new ServiceClient();
        Options options = _serviceClient.getOptions();
        options.setTo(new EndpointReference(targetEndpoint));
        options.setSoapVersionURI(SOAP11Constants.SOAP_ENVELOPE_NAMESPACE_URI);
    }

    private static synchronized JAXBContext context() throws JAXBException {
        if (context == null) {
            java.util.List<Class<?>> beans = new java.util.ArrayList<Class<?>>();
            for (Class<?> c : ChangeServiceStub.class.getDeclaredClasses()) {
                if (!java.lang.reflect.Modifier.isAbstract(c.getModifiers())) beans.add(c);
            }
            context = JAXBContext.newInstance(beans.toArray(new Class<?>[beans.size()]));
        }
        return context;
    }

    /**
     * Sends one request and returns the response bean. E1 and E2 are the faults the operation
     * declares (RuntimeException when it declares fewer); a fault named otherwise stays an
     * AxisFault.
     */
    private <R, E1 extends Exception, E2 extends Exception> R call(String operation, Object request,
            Class<R> responseType, Class<E1> fault1, Class<E2> fault2) throws RemoteException, E1, E2 {
        try {
            // The login operation, for example, is sent with action urn:login. The option stays on
            // the client's options, so it is rewritten on every call.
            _serviceClient.getOptions().setAction("urn:" + operation);
            // Blocks until the reply arrives and returns the first element of its SOAP body.
            OMElement response = _serviceClient.sendReceive(toXml(operation, request));
            // Unmarshalling with an explicit type does not require the reply element to be
            // registered as a root, which none of these beans is; getValue strips the JAXBElement
            // wrapper.
            return context().createUnmarshaller()
                    .unmarshal(response.getXMLStreamReaderWithoutCaching(), responseType).getValue();
        } catch (AxisFault f) {
            // A fault without detail, or with a detail name fault() does not know, gives null
            // here. No isInstance check accepts null, so the AxisFault itself is rethrown.
            Exception e = f.getDetail() == null ? null : fault(f.getDetail().getLocalName(), f);
            // The declared faults are tested in order, fault1 then fault2. The cast keeps the
            // checked type the operation declares.
            if (fault1.isInstance(e)) throw fault1.cast(e);
            if (fault2.isInstance(e)) throw fault2.cast(e);
            throw f;
        } catch (JAXBException e) {
            throw new AxisFault("Cannot map the " + operation + " message: " + e, e);
        } finally {
            // Runs after success, a fault or a mapping error alike, releasing this call's
            // transport before the client sends again.
            _serviceClient.cleanupTransport();
        }
    }

    /**
     * No declared faults: both slots get RuntimeException, so the generic throws clause adds no
     * checked exception.
     */
    private <R> R call(String operation, Object request, Class<R> responseType) throws RemoteException {
        return call(operation, request, responseType, RuntimeException.class, RuntimeException.class);
    }

    /**
     * One declared fault; the second slot is filled with RuntimeException in the same way.
     */
    private <R, E1 extends Exception> R call(String operation, Object request, Class<R> responseType,
            Class<E1> fault1) throws RemoteException, E1 {
        return call(operation, request, responseType, fault1, RuntimeException.class);
    }

    /** The bean as the body element; DataHandler values become MTOM parts (xop:Include). */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private static OMElement toXml(String operation, Object bean) throws JAXBException {
        // Content ids collected during marshalling, each mapped to its DataHandler, until the tree
        // walk below removes them.
        final Map<String, DataHandler> parts = new HashMap<String, DataHandler>();
        Marshaller m = context().createMarshaller();
        m.setAttachmentMarshaller(new AttachmentMarshaller() {
            // Declaring an XOP package makes the marshaller hand DataHandler values to
            // addMtomAttachment instead of writing them as base64 text.
            public boolean isXOPPackage() { return true; }
            public String addMtomAttachment(DataHandler data, String ns, String name) {
                // The id is random, of the form <uuid>@changeservice; the returned cid: href is
                // written into the xop:Include element that JAXB emits in place of the data.
                String cid = UUID.randomUUID() + "@changeservice";
                parts.put(cid, data);
                return "cid:" + cid;
            }
            public String addMtomAttachment(byte[] data, int offset, int length, String mime, String ns, String name) {
                // Returning null tells JAXB to inline the bytes as base64.
                return null;
            }
            public String addSwaRefAttachment(DataHandler data) { return null; }
        });
        // Marshalling goes into an Axiom document through its SAX result, which yields the
        // OMElement that sendReceive takes.
        OMDocument doc = OMAbstractFactory.getOMFactory().createOMDocument();
        // The JAXBElement wrapper names the root after the operation in namespace NS. A Login bean
        // therefore becomes element login in urn:torlavex:integration:changeservice, since the
        // bean classes carry no root-element annotation.
        m.marshal(new JAXBElement(new QName(NS, operation), bean.getClass(), bean), doc.getSAXResult());
        OMElement root = doc.getOMDocumentElement();
        // The loop stops as soon as every collected part has been placed, so a message without
        // DataHandler values is not walked at all.
        for (Iterator<OMNode> it = root.getDescendants(false); !parts.isEmpty() && it.hasNext();) {
            OMNode n = it.next();
            // Matched by local name alone, whatever prefix the Include element was written with.
            if (n instanceof OMElement && "Include".equals(((OMElement) n).getLocalName())) {
                OMElement parent = (OMElement) n.getParent();
                String href = ((OMElement) n).getAttributeValue(new QName("href"));
                // The Include element is replaced by a text node built with optimize set to true
                // and holding the DataHandler, which Axiom can send as a binary MIME part.
                parent.removeChildren();
                // href.substring(4) drops the cid: prefix, so cid:abc@changeservice gives the key
                // abc@changeservice. The remove also shrinks the map that ends the loop.
                parent.addChild(parent.getOMFactory().createOMText(parts.remove(href.substring(4)), true));
                // The tree changed under the iterator, so the walk restarts from the root.
                it = root.getDescendants(false);
            }
        }
        return root;
    }

    /**
     * Builds the exception named by the detail element, with the AxisFault's message and the
     * AxisFault as cause. The detail's content is not read, and each exception gets an empty
     * fault-message bean. Unknown names give null.
     */
    private static Exception fault(String name, AxisFault f) {
        String msg = f.getMessage();
        if ("LoginFault".equals(name)) {
            // Fully qualified because the nested LoginFault bean shadows the package's exception
            // of the same simple name; the unqualified new LoginFault() on the next line is that
            // bean.
            com.torlavex.integration.LoginFault e = new com.torlavex.integration.LoginFault(msg, f);
            e.setFaultMessage(new LoginFault());
            return e;
        } else if ("SyntaxFault".equals(name)) {
            com.torlavex.integration.SyntaxFault e = new com.torlavex.integration.SyntaxFault(msg, f);
            e.setFaultMessage(new SyntaxFault());
            return e;
        } else if ("ModifyFault".equals(name)) {
            com.torlavex.integration.ModifyFault e = new com.torlavex.integration.ModifyFault(msg, f);
            e.setFaultMessage(new ModifyFault());
            return e;
        } else if ("PartialModifyFault".equals(name)) {
            com.torlavex.integration.PartialModifyFault e = new com.torlavex.integration.PartialModifyFault(msg, f);
            e.setFaultMessage(new PartialModifyFault());
            return e;
        } else if ("CreateFault".equals(name)) {
            com.torlavex.integration.CreateFault e = new com.torlavex.integration.CreateFault(msg, f);
            e.setFaultMessage(new CreateFault());
            return e;
        } else if ("NoMatchFault".equals(name)) {
            com.torlavex.integration.NoMatchFault e = new com.torlavex.integration.NoMatchFault(msg, f);
            e.setFaultMessage(new NoMatchFault());
            return e;
        } else if ("DcmNotEnabledFault".equals(name)) {
            com.torlavex.integration.DcmNotEnabledFault e = new com.torlavex.integration.DcmNotEnabledFault(msg, f);
            e.setFaultMessage(new DcmNotEnabledFault());
            return e;
        }
        return null;
    }

    // ------------------------------------------------------------------ operations

    public GetLoginInfoResponse getLoginInfo(GetLoginInfo r) throws RemoteException {
        // No fault is declared, so any SOAP fault reaches the caller as an AxisFault.
        return call("getLoginInfo", r, GetLoginInfoResponse.class);
    }
    public LoginResponse login(Login r) throws RemoteException, com.torlavex.integration.LoginFault {
        // The token in the response is what the token field of later TokenRequest beans carries;
        // Login itself sends none.
        return call("login", r, LoginResponse.class, com.torlavex.integration.LoginFault.class);
    }
    public TransitionResponse transition(Transition r) throws RemoteException, com.torlavex.integration.ModifyFault {
        return call("transition", r, TransitionResponse.class, com.torlavex.integration.ModifyFault.class);
    }
    public GetAttributesResponse getAttributes(GetAttributes r) throws RemoteException {
        return call("getAttributes", r, GetAttributesResponse.class);
    }
    /**
     * The operation name is plural while the response class, GetAssociatedTaskResponse, is
     * singular. The operation string, not the class name, decides the element name and the action.
     */
    public GetAssociatedTaskResponse getAssociatedTasks(GetAssociatedTasks r) throws RemoteException {
        return call("getAssociatedTasks", r, GetAssociatedTaskResponse.class);
    }
    public RelateResponse relate(Relate r) throws RemoteException, com.torlavex.integration.ModifyFault {
        return call("relate", r, RelateResponse.class, com.torlavex.integration.ModifyFault.class);
    }
    public UnrelateResponse unrelate(Unrelate r) throws RemoteException, com.torlavex.integration.ModifyFault {
        return call("unrelate", r, UnrelateResponse.class, com.torlavex.integration.ModifyFault.class);
    }
    public SetAttributesResponse setAttributes(SetAttributes r) throws RemoteException,
            com.torlavex.integration.ModifyFault, com.torlavex.integration.PartialModifyFault {
        // Two declared faults, tested ModifyFault first and then PartialModifyFault.
        return call("setAttributes", r, SetAttributesResponse.class, com.torlavex.integration.ModifyFault.class,
                com.torlavex.integration.PartialModifyFault.class);
    }
    public GetListboxEntriesResponse getListboxEntries(GetListboxEntries r) throws RemoteException,
            com.torlavex.integration.NoMatchFault {
        // The listbox, lifecycle and required-attribute lookups all declare NoMatchFault.
        return call("getListboxEntries", r, GetListboxEntriesResponse.class, com.torlavex.integration.NoMatchFault.class);
    }
    public GetValueListboxEntriesResponse getValueListboxEntries(GetValueListboxEntries r) throws RemoteException,
            com.torlavex.integration.NoMatchFault {
        return call("getValueListboxEntries", r, GetValueListboxEntriesResponse.class,
                com.torlavex.integration.NoMatchFault.class);
    }
    public GetSubmitStatesForLifecycleResponse getSubmitStatesForLifecycle(GetSubmitStatesForLifecycle r)
            throws RemoteException, com.torlavex.integration.NoMatchFault {
        return call("getSubmitStatesForLifecycle", r, GetSubmitStatesForLifecycleResponse.class,
                com.torlavex.integration.NoMatchFault.class);
    }
    public GetStateDefsForLifecycleResponse getStateDefsForLifecycle(GetStateDefsForLifecycle r)
            throws RemoteException, com.torlavex.integration.NoMatchFault {
        return call("getStateDefsForLifecycle", r, GetStateDefsForLifecycleResponse.class,
                com.torlavex.integration.NoMatchFault.class);
    }
    public GetRelatedFromResponse getRelatedFrom(GetRelatedFrom r) throws RemoteException {
        return call("getRelatedFrom", r, GetRelatedFromResponse.class);
    }
    public GetRelatedToResponse getRelatedTo(GetRelatedTo r) throws RemoteException {
        return call("getRelatedTo", r, GetRelatedToResponse.class);
    }
    public CreateAssociatedTaskResponse createAssociatedTask(CreateAssociatedTask r) throws RemoteException,
            com.torlavex.integration.CreateFault {
        return call("createAssociatedTask", r, CreateAssociatedTaskResponse.class,
                com.torlavex.integration.CreateFault.class);
    }
    public SubmitResponse submit(Submit r) throws RemoteException, com.torlavex.integration.CreateFault {
        // The new change request's id comes back as newCrid. submit, createAssociatedTask and
        // uploadAttachment declare CreateFault.
        return call("submit", r, SubmitResponse.class, com.torlavex.integration.CreateFault.class);
    }
    public DownloadAttachmentResponse downloadAttachment(DownloadAttachment r) throws RemoteException {
        // No fault is declared; the contents come back in a DataHandler field of the response.
        return call("downloadAttachment", r, DownloadAttachmentResponse.class);
    }
    public DeleteAttachmentResponse deleteAttachment(DeleteAttachment r) throws RemoteException,
            com.torlavex.integration.ModifyFault {
        return call("deleteAttachment", r, DeleteAttachmentResponse.class, com.torlavex.integration.ModifyFault.class);
    }
    public GetRequiredAttributesForSubmitResponse getRequiredAttributesForSubmit(GetRequiredAttributesForSubmit r)
            throws RemoteException, com.torlavex.integration.NoMatchFault {
        return call("getRequiredAttributesForSubmit", r, GetRequiredAttributesForSubmitResponse.class,
                com.torlavex.integration.NoMatchFault.class);
    }
    public GetRequiredAttributesForTransitionResponse getRequiredAttributesForTransition(
            GetRequiredAttributesForTransition r) throws RemoteException, com.torlavex.integration.NoMatchFault {
        return call("getRequiredAttributesForTransition", r, GetRequiredAttributesForTransitionResponse.class,
                com.torlavex.integration.NoMatchFault.class);
    }
    public QueryResponse query(Query r) throws RemoteException, com.torlavex.integration.SyntaxFault {
        // query is the only operation that declares SyntaxFault.
        return call("query", r, QueryResponse.class, com.torlavex.integration.SyntaxFault.class);
    }
    public DisassociateTaskResponse disassociateTask(DisassociateTask r) throws RemoteException,
            com.torlavex.integration.ModifyFault {
        return call("disassociateTask", r, DisassociateTaskResponse.class, com.torlavex.integration.ModifyFault.class);
    }
    public ListAttachmentsResponse listAttachments(ListAttachments r) throws RemoteException {
        return call("listAttachments", r, ListAttachmentsResponse.class);
    }
    public GetNextStatesResponse getNextStates(GetNextStates r) throws RemoteException {
        return call("getNextStates", r, GetNextStatesResponse.class);
    }
    public GetLifecyclesResponse getLifecycles(GetLifecycles r) throws RemoteException {
        return call("getLifecycles", r, GetLifecyclesResponse.class);
    }
    public AssociateTaskResponse associateTask(AssociateTask r) throws RemoteException,
            com.torlavex.integration.ModifyFault {
        return call("associateTask", r, AssociateTaskResponse.class, com.torlavex.integration.ModifyFault.class);
    }
    public UploadAttachmentResponse uploadAttachment(UploadAttachment r) throws RemoteException,
            com.torlavex.integration.CreateFault {
        // The request's DataHandler is turned into an MTOM part by toXml before sending.
        return call("uploadAttachment", r, UploadAttachmentResponse.class, com.torlavex.integration.CreateFault.class);
    }
    public GetAllStateDefsResponse getAllStateDefs(GetAllStateDefs r) throws RemoteException {
        return call("getAllStateDefs", r, GetAllStateDefsResponse.class);
    }
    public GetAllSubmitStatesResponse getAllSubmitStates(GetAllSubmitStates r) throws RemoteException {
        return call("getAllSubmitStates", r, GetAllSubmitStatesResponse.class);
    }
    public GetAttributeDefsResponse getAttributeDefs(GetAttributeDefs r) throws RemoteException {
        return call("getAttributeDefs", r, GetAttributeDefsResponse.class);
    }
    public GetTokenlessShowFormUrlResponse getTokenlessShowFormUrl(GetTokenlessShowFormUrl r) throws RemoteException {
        return call("getTokenlessShowFormUrl", r, GetTokenlessShowFormUrlResponse.class);
    }
    public GetTransitionLogResponse getTransitionLog(GetTransitionLog r) throws RemoteException {
        return call("getTransitionLog", r, GetTransitionLogResponse.class);
    }
    public AddAdminNotesResponse addAdminNotes(AddAdminNotes r) throws RemoteException,
            com.torlavex.integration.ModifyFault {
        return call("addAdminNotes", r, AddAdminNotesResponse.class, com.torlavex.integration.ModifyFault.class);
    }
    public GetDcmDelimiterResponse getDcmDelimiter(GetDcmDelimiter r) throws RemoteException,
            com.torlavex.integration.DcmNotEnabledFault {
        // Both DCM operations declare DcmNotEnabledFault.
        return call("getDcmDelimiter", r, GetDcmDelimiterResponse.class,
                com.torlavex.integration.DcmNotEnabledFault.class);
    }
    public GetDcmIdResponse getDcmId(GetDcmId r) throws RemoteException, com.torlavex.integration.DcmNotEnabledFault {
        return call("getDcmId", r, GetDcmIdResponse.class, com.torlavex.integration.DcmNotEnabledFault.class);
    }

    // ------------------------------------------------------------------ beans (fields are the XML elements)

    /** Every bean maps its fields, so a class holds only the accessors its callers use. */
    @XmlTransient @XmlAccessorType(XmlAccessType.FIELD)
    public static abstract class Bean { }

    /** A request carrying the login token. */
    @XmlTransient
    public static abstract class TokenRequest extends Bean {
        protected String token;
        public void setToken(String v) { token = v; }
    }

    /** A request about one change request. */
    @XmlTransient
    public static abstract class CrRequest extends TokenRequest {
        protected String crid;
        public void setCrid(String v) { crid = v; }
    }

    /** A request about one change request that names the attributes to return. */
    @XmlTransient
    public static abstract class CrNamesRequest extends CrRequest {
        /**
         * The attributes the reply should contain, sent as repeated string elements.
         */
        protected ArrayOfString attributeNames;
        public void setAttributeNames(ArrayOfString v) { attributeNames = v; }
    }

    /** A request about one change request that carries attribute values. */
    @XmlTransient
    public static abstract class CrAttributesRequest extends CrRequest {
        protected ArrayOfAttribute attributes;
        public void setAttributes(ArrayOfAttribute v) { attributes = v; }
    }

    /**
     * Shared body of Relate and Unrelate: two crids and a relationship name.
     */
    @XmlTransient
    public static abstract class RelateRequest extends TokenRequest {
        /**
         * One declaration gives three elements: fromCrid, toCrid and relationship.
         */
        protected String fromCrid, toCrid, relationship;
        public void setFromCrid(String v) { fromCrid = v; }
        public void setToCrid(String v) { toCrid = v; }
        public void setRelationship(String v) { relationship = v; }
    }

    /**
     * Shared body of AssociateTask and DisassociateTask: the crid plus the task id.
     */
    @XmlTransient
    public static abstract class TaskRequest extends CrRequest {
        protected String taskId;
        public void setTaskId(String v) { taskId = v; }
    }

    /**
     * Download and delete identify the attachment by attachmentId alone, without a crid.
     */
    @XmlTransient
    public static abstract class AttachmentRequest extends TokenRequest {
        protected String attachmentId;
        public void setAttachmentId(String v) { attachmentId = v; }
    }

    /**
     * Submit and the required-attribute lookups are keyed by a target state.
     */
    @XmlTransient
    public static abstract class ToStateRequest extends TokenRequest {
        protected String toState;
        public void setToState(String v) { toState = v; }
    }

    /**
     * Shared by the lifecycle-filtered lookups of submit states and state definitions.
     */
    @XmlTransient
    public static abstract class LifecycleRequest extends TokenRequest {
        protected String lifecycle;
        public void setLifecycle(String v) { lifecycle = v; }
    }

    /**
     * The related lookups send the crid, the attribute names and the relationship to follow.
     */
    @XmlTransient
    public static abstract class RelatedRequest extends CrNamesRequest {
        protected String relationship;
        public void setRelationship(String v) { relationship = v; }
    }

    // requests

    public static class GetLoginInfo extends Bean { }

    /**
     * Like GetLoginInfo, Login carries no token; LoginResponse returns one.
     */
    public static class Login extends Bean {
        protected String database, username, password, role;
        public void setDatabase(String v) { database = v; }
        public void setUsername(String v) { username = v; }
        public void setPassword(String v) { password = v; }
        public void setRole(String v) { role = v; }
    }

    /**
     * toState is declared here because the class extends CrAttributesRequest, not ToStateRequest;
     * it travels with token, crid and attributes.
     */
    public static class Transition extends CrAttributesRequest {
        protected String toState;
        public void setToState(String v) { toState = v; }
    }

    public static class GetAttributes extends CrNamesRequest { }
    public static class GetAssociatedTasks extends CrNamesRequest { }
    public static class Relate extends RelateRequest { }
    public static class Unrelate extends RelateRequest { }
    public static class SetAttributes extends CrAttributesRequest { }
    public static class CreateAssociatedTask extends CrAttributesRequest { }

    /**
     * The element is listboxName here and valueListboxName in the next bean, so the two beans are
     * not interchangeable.
     */
    public static class GetListboxEntries extends TokenRequest {
        protected String listboxName;
        public void setListboxName(String v) { listboxName = v; }
    }

    public static class GetValueListboxEntries extends TokenRequest {
        protected String valueListboxName;
        public void setValueListboxName(String v) { valueListboxName = v; }
    }

    public static class GetSubmitStatesForLifecycle extends LifecycleRequest { }
    public static class GetStateDefsForLifecycle extends LifecycleRequest { }
    public static class GetRelatedFrom extends RelatedRequest { }
    public static class GetRelatedTo extends RelatedRequest { }

    /**
     * Inherits toState; initialAttributes are the values sent along with the submit.
     */
    public static class Submit extends ToStateRequest {
        protected ArrayOfAttribute initialAttributes;
        public void setInitialAttributes(ArrayOfAttribute v) { initialAttributes = v; }
    }

    public static class DownloadAttachment extends AttachmentRequest { }
    public static class DeleteAttachment extends AttachmentRequest { }
    public static class GetRequiredAttributesForSubmit extends ToStateRequest { }

    /**
     * Carries both ends of the transition: fromState here and toState inherited.
     */
    public static class GetRequiredAttributesForTransition extends ToStateRequest {
        protected String fromState;
        public void setFromState(String v) { fromState = v; }
    }

    /**
     * Has its own attributeNames because it extends TokenRequest, not CrNamesRequest, and so sends
     * no crid.
     */
    public static class Query extends TokenRequest {
        protected String queryString;
        protected ArrayOfString attributeNames;
        public void setQueryString(String v) { queryString = v; }
        public void setAttributeNames(ArrayOfString v) { attributeNames = v; }
    }

    public static class AssociateTask extends TaskRequest { }
    public static class DisassociateTask extends TaskRequest { }
    public static class ListAttachments extends CrRequest { }
    public static class GetNextStates extends CrRequest { }
    public static class GetTokenlessShowFormUrl extends CrRequest { }
    public static class GetTransitionLog extends CrRequest { }
    public static class GetLifecycles extends TokenRequest { }
    public static class GetAllStateDefs extends TokenRequest { }
    public static class GetAllSubmitStates extends TokenRequest { }
    public static class GetAttributeDefs extends TokenRequest { }
    public static class GetDcmDelimiter extends TokenRequest { }
    public static class GetDcmId extends TokenRequest { }

    /**
     * The attachment field is the DataHandler that toXml replaces with an MTOM part; toCrid names
     * the target change request.
     */
    public static class UploadAttachment extends TokenRequest {
        protected String toCrid, attachmentName, description;
        protected DataHandler attachment;
        public void setToCrid(String v) { toCrid = v; }
        public void setAttachmentName(String v) { attachmentName = v; }
        public void setDescription(String v) { description = v; }
        public void setAttachment(DataHandler v) { attachment = v; }
    }

    /**
     * Notes travel as ArrayOfAdminNote, each note with its text, timestamp and userDisplayName.
     */
    public static class AddAdminNotes extends CrRequest {
        protected ArrayOfAdminNote adminNotes;
        public void setAdminNotes(ArrayOfAdminNote v) { adminNotes = v; }
    }

    // responses

    public static class GetLoginInfoResponse extends Bean {
        /**
         * Holds the login roles and databases offered by the server.
         */
        protected LoginInfo loginInfo;
        public LoginInfo getLoginInfo() { return loginInfo; }
    }

    public static class LoginResponse extends Bean {
        /**
         * The token to set on later TokenRequest beans.
         */
        protected String token;
        public String getToken() { return token; }
    }

    public static class GetAttributesResponse extends Bean {
        protected ArrayOfAttribute attributes;
        public ArrayOfAttribute getAttributes() { return attributes; }
    }

    public static class GetAssociatedTaskResponse extends Bean {
        protected ArrayOfTask tasks;
        public ArrayOfTask getTasks() { return tasks; }
    }

    /**
     * Shared body of the two listbox replies; the subclasses give each operation its own response
     * class to unmarshal into.
     */
    @XmlTransient
    public static abstract class ListboxEntriesResponse extends Bean {
        protected ArrayOfListboxEntry listboxEntries;
        public ArrayOfListboxEntry getListboxEntries() { return listboxEntries; }
    }
    public static class GetListboxEntriesResponse extends ListboxEntriesResponse { }
    public static class GetValueListboxEntriesResponse extends ListboxEntriesResponse { }

    /**
     * Submit states, from the lifecycle-filtered lookup or from the lookup of all states.
     */
    @XmlTransient
    public static abstract class SubmitStatesResponse extends Bean {
        protected ArrayOfString submitStates;
        public ArrayOfString getSubmitStates() { return submitStates; }
    }
    public static class GetSubmitStatesForLifecycleResponse extends SubmitStatesResponse { }
    public static class GetAllSubmitStatesResponse extends SubmitStatesResponse { }

    @XmlTransient
    public static abstract class StateDefinitionsResponse extends Bean {
        protected ArrayOfStateDefinition stateDefinitions;
        public ArrayOfStateDefinition getStateDefinitions() { return stateDefinitions; }
    }
    public static class GetStateDefsForLifecycleResponse extends StateDefinitionsResponse { }
    public static class GetAllStateDefsResponse extends StateDefinitionsResponse { }

    /**
     * query and both related lookups return change requests, each a crid with its attributes.
     */
    @XmlTransient
    public static abstract class ChangeRequestsResponse extends Bean {
        protected ArrayOfChangeRequest changeRequests;
        public ArrayOfChangeRequest getChangeRequests() { return changeRequests; }
    }
    public static class GetRelatedFromResponse extends ChangeRequestsResponse { }
    public static class GetRelatedToResponse extends ChangeRequestsResponse { }
    public static class QueryResponse extends ChangeRequestsResponse { }

    /**
     * Only the id of the created task comes back.
     */
    public static class CreateAssociatedTaskResponse extends Bean {
        protected String newTaskId;
        public String getNewTaskId() { return newTaskId; }
    }

    public static class SubmitResponse extends Bean {
        protected String newCrid;
        public String getNewCrid() { return newCrid; }
    }

    public static class DownloadAttachmentResponse extends Bean {
        protected DataHandler attachmentContents;
        public DataHandler getAttachmentContents() { return attachmentContents; }
    }

    @XmlTransient
    public static abstract class RequiredAttributesResponse extends Bean {
        protected ArrayOfString requiredAttributes;
        public ArrayOfString getRequiredAttributes() { return requiredAttributes; }
    }
    public static class GetRequiredAttributesForSubmitResponse extends RequiredAttributesResponse { }
    public static class GetRequiredAttributesForTransitionResponse extends RequiredAttributesResponse { }

    public static class ListAttachmentsResponse extends Bean {
        protected ArrayOfAttachmentDetail attachments;
        public ArrayOfAttachmentDetail getAttachments() { return attachments; }
    }

    public static class GetNextStatesResponse extends Bean {
        protected ArrayOfString nextStates;
        public ArrayOfString getNextStates() { return nextStates; }
    }

    public static class GetLifecyclesResponse extends Bean {
        protected ArrayOfString lifecycles;
        public ArrayOfString getLifecycles() { return lifecycles; }
    }

    public static class GetAttributeDefsResponse extends Bean {
        protected ArrayOfAttributeDefinition attributeDefinitions;
        public ArrayOfAttributeDefinition getAttributeDefinitions() { return attributeDefinitions; }
    }

    public static class GetTokenlessShowFormUrlResponse extends Bean {
        protected String showUrl;
        public String getShowUrl() { return showUrl; }
    }

    public static class GetTransitionLogResponse extends Bean {
        protected ArrayOfTransitionLogEntry logEntries;
        public ArrayOfTransitionLogEntry getLogEntries() { return logEntries; }
    }

    public static class GetDcmDelimiterResponse extends Bean {
        protected String dcmDelimiter;
        public String getDcmDelimiter() { return dcmDelimiter; }
    }

    public static class GetDcmIdResponse extends Bean {
        protected String dcmId;
        public String getDcmId() { return dcmId; }
    }

    /**
     * Operations that return nothing still need an empty bean, because call() always unmarshals
     * the reply element into the response class.
     */
    public static class AddAdminNotesResponse extends Bean { }
    public static class TransitionResponse extends Bean { }
    public static class RelateResponse extends Bean { }
    public static class UnrelateResponse extends Bean { }
    public static class SetAttributesResponse extends Bean { }
    public static class DeleteAttachmentResponse extends Bean { }
    public static class DisassociateTaskResponse extends Bean { }
    public static class AssociateTaskResponse extends Bean { }
    public static class UploadAttachmentResponse extends Bean { }
    public static class IsDcmEnabledResponse extends Bean { }

    // data types

    public static class ArrayOfString extends Bean {
        /**
         * An array field maps to repeated elements named after the field, so {"a","b"} travels as
         * two string elements holding a and b.
         */
        protected String[] string;
        public String[] getString() { return string; }
        public void setString(String[] v) { string = v; }
    }

    public static class ArrayOfAttribute extends Bean {
        /**
         * Repeated attribute elements, each read into an Attribute bean.
         */
        protected Attribute[] attribute;
        public Attribute[] getAttribute() { return attribute; }
        public void setAttribute(Attribute[] v) { attribute = v; }
    }

    public static class ArrayOfAdminNote extends Bean {
        protected AdminNote[] adminNote;
        public void setAdminNote(AdminNote[] v) { adminNote = v; }
    }

    public static class ArrayOfTransitionLogEntry extends Bean {
        /**
         * The elements are named logEntry, after the field, and not after the entry class.
         */
        protected TransitionLogEntry[] logEntry;
        public TransitionLogEntry[] getLogEntry() { return logEntry; }
    }

    public static class ArrayOfTask extends Bean {
        protected Task[] task;
        public Task[] getTask() { return task; }
    }

    public static class ArrayOfListboxEntry extends Bean {
        protected ListboxEntry[] listboxEntry;
        public ListboxEntry[] getListboxEntry() { return listboxEntry; }
    }

    public static class ArrayOfStateDefinition extends Bean {
        protected StateDefinition[] stateDefinition;
        public StateDefinition[] getStateDefinition() { return stateDefinition; }
    }

    public static class ArrayOfChangeRequest extends Bean {
        protected ChangeRequest[] changeRequest;
        public ChangeRequest[] getChangeRequest() { return changeRequest; }
    }

    public static class ArrayOfAttachmentDetail extends Bean {
        /**
         * Elements named attachment, each read into an AttachmentDetail.
         */
        protected AttachmentDetail[] attachment;
        public AttachmentDetail[] getAttachment() { return attachment; }
    }

    public static class ArrayOfAttributeDefinition extends Bean {
        protected AttributeDefinition[] attributeDefinition;
        public AttributeDefinition[] getAttributeDefinition() { return attributeDefinition; }
    }

    public static class ArrayOfDatabaseInfo extends Bean {
        protected DatabaseInfo[] databaseInfo;
        public DatabaseInfo[] getDatabaseInfo() { return databaseInfo; }
    }

    /** One attribute value: stringValue always, plus dateTimeValue or booleanValue by type. */
    public static class Attribute extends Bean {
        /**
         * One declaration gives two elements: name and stringValue.
         */
        protected String name, stringValue;
        /** Null (left out of the message) until set, so a boolean attribute can be sent without a value. */
        protected Boolean booleanValue;
        /**
         * Stays null unless the message carries a dateTimeValue element.
         */
        protected Calendar dateTimeValue;
        public String getName() { return name; }
        public void setName(String v) { name = v; }
        public String getStringValue() { return stringValue; }
        public void setStringValue(String v) { stringValue = v; }
        /**
         * A missing booleanValue reads as false.
         */
        public boolean getBooleanValue() { return booleanValue != null && booleanValue; }
        /**
         * Autoboxes the value, so once set the element is always sent, even for false.
         */
        public void setBooleanValue(boolean v) { booleanValue = v; }
        public Calendar getDateTimeValue() { return dateTimeValue; }
        public void setDateTimeValue(Calendar v) { dateTimeValue = v; }
    }

    /** A change request as a query returns it: its crid and the attributes asked for. */
    public static class ChangeRequest extends Bean {
        protected String crid;
        protected ArrayOfAttribute attributes;
        public String getCrid() { return crid; }
        public ArrayOfAttribute getAttributes() { return attributes; }
    }

    /**
     * A task is read only as its attributes; the bean has no id field.
     */
    public static class Task extends Bean {
        protected ArrayOfAttribute attributes;
        public ArrayOfAttribute getAttributes() { return attributes; }
    }

    /**
     * The text is the only field that can be read back; the timestamp and display name are only
     * set for sending.
     */
    public static class AdminNote extends Bean {
        protected String text, userDisplayName;
        protected Calendar timestamp;
        public String getText() { return text; }
        public void setText(String v) { text = v; }
        public void setTimestamp(Calendar v) { timestamp = v; }
        public void setUserDisplayName(String v) { userDisplayName = v; }
    }

    /** Callers compare types by reference, which the enum constants allow. */
    public enum TransitionLogEntryType { transition, note }

    public static class TransitionLogEntry extends Bean {
        /**
         * JAXB maps enum constants by name, so the lower-case constants match the XML values
         * transition and note.
         */
        protected TransitionLogEntryType type;
        protected Calendar timestamp;
        protected String summary, text, userDisplayName;
        public TransitionLogEntryType getType() { return type; }
        public Calendar getTimestamp() { return timestamp; }
        public String getSummary() { return summary; }
        public String getText() { return text; }
        public String getUserDisplayName() { return userDisplayName; }
    }

    /**
     * Four fields read from listAttachments replies: id, label, description and relateTime.
     */
    public static class AttachmentDetail extends Bean {
        protected String id, label, description;
        protected Calendar relateTime;
        public String getId() { return id; }
        public String getLabel() { return label; }
        public String getDescription() { return description; }
        public Calendar getRelateTime() { return relateTime; }
    }

    /**
     * Attribute definition fields, all kept as plain strings, including type and webtype.
     */
    public static class AttributeDefinition extends Bean {
        protected String name, label, type, webtype;
        public String getName() { return name; }
        public String getLabel() { return label; }
        public String getType() { return type; }
        public String getWebtype() { return webtype; }
    }

    public static class StateDefinition extends Bean {
        protected String name, label, description, stateType;
        public String getName() { return name; }
        public String getLabel() { return label; }
        public String getDescription() { return description; }
        public String getStateType() { return stateType; }
    }

    /**
     * The bean has no fields, so any content of an entry is dropped and only the number of entries
     * survives the mapping.
     */
    public static class ListboxEntry extends Bean { }

    /**
     * The login choices: roles as strings, and databases known only by name.
     */
    public static class LoginInfo extends Bean {
        protected ArrayOfString loginRoles;
        protected ArrayOfDatabaseInfo databases;
        public ArrayOfString getLoginRoles() { return loginRoles; }
        public ArrayOfDatabaseInfo getDatabases() { return databases; }
    }

    public static class DatabaseInfo extends Bean {
        protected String name;
        public String getName() { return name; }
    }

    // fault messages (the detail elements of the faults)

    public static class LoginFault extends Bean { }
    /**
     * Empty fault-message beans that fault() attaches to the exceptions it builds; they share
     * simple names with the package's exceptions, which is why fault() qualifies the exception
     * classes.
     */
    public static class NoMatchFault extends Bean { }
    public static class SyntaxFault extends Bean { }
    public static class ModifyFault extends Bean { }
    public static class CreateFault extends Bean { }
    public static class DcmNotEnabledFault extends Bean { }
    public static class PartialModifyFault extends Bean { }
}
