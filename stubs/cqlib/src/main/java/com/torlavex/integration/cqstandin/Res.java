/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package com.torlavex.integration.cqstandin;

import com.ibm.rational.wvcm.stp.StpException;
import com.ibm.rational.wvcm.stp.StpLocation;
import com.ibm.rational.wvcm.stp.StpProvider;
import com.ibm.rational.wvcm.stp.StpResource;

import javax.wvcm.PropertyRequestItem.PropertyName;
import javax.wvcm.PropertyRequestItem.PropertyRequest;
import javax.wvcm.Resource;
import javax.wvcm.WvcmException;

/**
 * A proxy: a location in a provider. Every getter reads the files when called, so what was
 * requested does not matter; doReadProperties checks the resource is there and gives a new proxy.
 */
abstract class Res implements StpResource {
	final StandinProvider provider;
	Loc loc;

	Res(StandinProvider provider, Loc loc) {
		this.provider = provider;
		this.loc = loc;
	}

	/** Throws NOT_FOUND (or FORBIDDEN) unless the resource is there for this provider. */
	abstract void check() throws WvcmException;

	/** A new proxy of the same kind and location. */
	abstract Res fresh();

	public Resource doReadProperties(PropertyRequest request) throws WvcmException {
		check();
		return fresh();
	}

	/** The value of a property by name; null when this kind has no such property. */
	Object property(String name) throws WvcmException {
		return null;
	}

	@SuppressWarnings("unchecked")
	public <T> T getProperty(PropertyName<T> name) throws WvcmException {
		if (name.equals(USER_FRIENDLY_LOCATION))
			return (T) getUserFriendlyLocation();
		if (name.equals(DISPLAY_NAME))
			return (T) getDisplayName();
		Object v = property(name.getName());
		if (v == null)
			throw new WvcmException("No property " + name + " for " + loc, this,
					WvcmException.ReasonCode.PROPERTY_NOT_DEFINED_FOR_RESOURCE);
		return (T) v;
	}

	public <T> void setProperty(PropertyName<T> name, T value) {
		throw new UnsupportedOperationException("Property " + name + " of " + loc + " cannot be set");
	}

	public StpLocation stpLocation() {
		return loc;
	}

	public StpLocation getUserFriendlyLocation() {
		return loc;
	}

	public void modifyLocation(StpLocation location) {
		loc = (Loc) location;
	}

	public StpProvider stpProvider() {
		return provider;
	}

	public StpException getResourceError() throws WvcmException {
		return null;
	}

	public String getDisplayName() throws WvcmException {
		check();
		return loc.lastSegment();
	}

	@Override
	public String toString() {
		return loc.toString();
	}

	@Override
	public boolean equals(Object o) {
		return o != null && o.getClass() == getClass() && ((Res) o).loc.equals(loc);
	}

	@Override
	public int hashCode() {
		return loc.hashCode();
	}
}
