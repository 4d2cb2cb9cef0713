/*
 * Runs the server configuration with the default resource when the web application starts and
 * dumps any transaction statistics when it stops; a configuration failure is only logged, so the
 * application still deploys.
 */
package rs.sol.zaldato.server.server;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.threadcache.TransactionStats;

public class ZaldatoInitializationContextListener implements ServletContextListener {

	private static Logger logger = Logger.getLogger(ZaldatoInitializationContextListener.class);

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		TransactionStats.INSTANCE.dumpStatsIfAny();
	}

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		try {
			ZaldatoConfiguration.getInstance().configure("zaldato-config.xml");
		} catch (Exception e) {
			logger.error("Could not configure ZaldaTo", e);
		}
	}

}
