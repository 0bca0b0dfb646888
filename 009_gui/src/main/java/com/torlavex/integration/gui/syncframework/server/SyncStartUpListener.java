package com.torlavex.integration.gui.syncframework.server;

import com.torlavex.integration.service.AppPathService;
import com.torlavex.integration.service.SyncStartUpService;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Starts the sync server with the web application: sets the web application path, then
 * registers the links and starts those launched on startup; stops them when the application
 * stops.
 */
public class SyncStartUpListener implements ServletContextListener {

	public void contextInitialized(ServletContextEvent event) {
		AppPathService.setWebAppPath(event.getServletContext().getRealPath("/"));
		SyncStartUpService.init();
	}

	public void contextDestroyed(ServletContextEvent event) {
		SyncStartUpService.stop();
	}
}
