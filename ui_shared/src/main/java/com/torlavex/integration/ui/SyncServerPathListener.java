package com.torlavex.integration.ui;

import com.torlavex.integration.service.AppPathService;

import java.io.File;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * Points the application path of a configuration web app at the sync server web app beside it
 * (<parent of this web app>/TlogicIntegration), whose WEB-INF/conf the servlets edit. The log
 * files (WEB-INF/logs) and the settings in WEB-INF/conf/config.properties are then the sync
 * server's. Nothing is set when the web app is not unpacked.
 */
public class SyncServerPathListener implements ServletContextListener {

	public void contextInitialized(ServletContextEvent event) {
		String realPath = event.getServletContext().getRealPath("/");
		if (realPath != null) {
			File parent = new File(realPath).getParentFile();
			AppPathService.setWebAppPath(new File(parent, "TlogicIntegration").getPath());
		}
	}

	public void contextDestroyed(ServletContextEvent event) {
	}
}
