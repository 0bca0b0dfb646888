/*
 * Lazily creates one shared asynchronous proxy for the adapter RPC service, bound to the
 * "changeadapter" path under the module base URL, and returns that same proxy on every later call.
 */
package com.torlavex.integration.change.changeadapter.ui.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.ServiceDefTarget;

public class ChangeAdapterServiceLocator 
{
    private static IChangeAdapterServiceAsync service;

    public static IChangeAdapterServiceAsync getChangeAdapterService()
    {
        if (service == null)
        {
            service = (IChangeAdapterServiceAsync) GWT.create(IChangeAdapterService.class);
            ServiceDefTarget endPoint = (ServiceDefTarget) service;
            endPoint.setServiceEntryPoint(GWT.getModuleBaseURL() + "changeadapter");
        }
        return service;
    }
}
