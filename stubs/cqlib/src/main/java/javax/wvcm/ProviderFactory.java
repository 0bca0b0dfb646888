/*
 * Stand-in for the record-server client library (not the real library): only the members the
 * project calls, backed by the local folder named by the system property cq.standin.dir.
 */
package javax.wvcm;

import java.lang.reflect.InvocationTargetException;

/** Opens providers. */
public final class ProviderFactory {
	private ProviderFactory() {
	}

	/** Asks the provider for the credentials of a login. */
	public interface Callback {
		/** The credentials the caller gives. */
		interface Authentication {
			String loginName();

			String password();
		}

		/**
		 * Called with attempt 0 first; called again with attempt 1, 2 … while the credentials
		 * given are refused. Anything thrown here ends the login.
		 */
		Authentication getAuthentication(String realm, int attempt);
	}

	/**
	 * Opens a provider and logs in through the callback. A refused login, or anything thrown by the
	 * callback, comes as an InvocationTargetException whose target is an StpException.
	 */
	public static Provider createProvider(String providerClassName, Callback callback)
			throws InvocationTargetException {
		return new com.torlavex.integration.cqstandin.StandinProvider(callback);
	}
}
