/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package javax.wvcm;

/** A resource of the record server, reached through a proxy. */
public interface Resource {
	/** Reads the resource again; the result is a new proxy of the same kind, without pending edits. */
	Resource doReadProperties(PropertyRequestItem.PropertyRequest request) throws WvcmException;

	<T> T getProperty(PropertyRequestItem.PropertyName<T> name) throws WvcmException;

	<T> void setProperty(PropertyRequestItem.PropertyName<T> name, T value);
}
