package com.torlavex.integration.clearquestapi;

import com.ibm.rational.wvcm.stp.StpProvider;
import com.torlavex.integration.clearquestapi.util.CQApiUtils;

/**
 * Provides access to the IBM Rational ClearQuest database
 * through the IBM Rational ClearQuest API.
 *
 */
public class ClearQuestAPIWrapper {
	
	private StpProvider provider;
	
	public void login(String ID, String password) {
		// On failure the exception is printed, provider is cleared, and the failure is rethrown to the caller.
		try {
			provider = CQApiUtils.getProvider(ID, password);
		} catch (Exception e) {
			e.printStackTrace();
			provider = null;
			throw new IllegalStateException("ClearQuest login failed", e);
		}
	}

}
