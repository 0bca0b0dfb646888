/*
 * Creates the asynchronous service proxy with GWT.create on first use, points it at the module
 * base URL plus cqadapter, and returns that same cached instance on every later call.
 */
package com.torlavex.integration.change.cqadapter.ui.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.ServiceDefTarget;

public class ChangeAdapterServiceLocator {

	private static IChangeAdapterServiceAsync service;
	
	public static IChangeAdapterServiceAsync getChangeAdapterService() {
		if(service == null) {
			service = (IChangeAdapterServiceAsync)GWT.create(IChangeAdapterService.class);
			ServiceDefTarget templateService = (ServiceDefTarget)service;
			templateService.setServiceEntryPoint(GWT.getModuleBaseURL() + "cqadapter");
		}
		return service;
	}
}
