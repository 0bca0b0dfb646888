/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package javax.wvcm;

/** A logged-in session with the record server. */
public interface Provider {
	void terminate() throws WvcmException;
}
