/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package javax.wvcm;

/** A failure reported by the record server. */
public class WvcmException extends Exception {
	private static final long serialVersionUID = 1L;

	public enum ReasonCode {
		NOT_FOUND, WRITE_FAILED, UNAUTHORIZED, FORBIDDEN, ILLEGAL_ARGUMENT, PROPERTY_NOT_DEFINED_FOR_RESOURCE
	}

	private final transient Resource resource;
	private final ReasonCode reasonCode;

	public WvcmException(String message, Resource resource, ReasonCode reasonCode) {
		super(message);
		this.resource = resource;
		this.reasonCode = reasonCode;
	}

	public WvcmException(String message, ReasonCode reasonCode) {
		this(message, null, reasonCode);
	}

	public Resource getResource() {
		return resource;
	}

	public ReasonCode getReasonCode() {
		return reasonCode;
	}
}
