/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package javax.wvcm;

import java.util.List;

/** A mutable list of resources. */
public interface ResourceList<T> extends List<T> {
}
