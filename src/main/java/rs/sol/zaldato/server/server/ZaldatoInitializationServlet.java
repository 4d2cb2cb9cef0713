/*
 * Configures the server with the resource named by the servlet's init parameter and can resolve a
 * default application, which is stored in a static field of ZaldatoServiceServlet for the
 * no-argument readApplication. Any failure is logged and rethrown, so the servlet fails to
 * initialize. If configuration has already run, configure returns at once.
 */
package rs.sol.zaldato.server.server;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.guiconfiguration.components.GUIApplicationComponent;

@SuppressWarnings("serial")
public class ZaldatoInitializationServlet extends HttpServlet {

	@Override
	public void init() throws ServletException {
		try {
			String config = this.getServletConfig().getInitParameter("zaldato-config");
			ZaldatoConfiguration.getInstance().configure(config);
			final String appName = this.getServletConfig().getInitParameter("zaldato-application");
			if (appName != null) {
				// The application lookup runs through TransactionRunner.execute rather than being
				// called directly, and its result becomes the default application.
				ZaldatoServiceServlet.defaultApplication = new TransactionRunner<GUIApplicationComponent>() {
					@Override
					public GUIApplicationComponent run() throws Exception {
						return ZaldatoServiceServlet.findApplication(appName);
					}
				}.execute();
			}
		} catch (Exception e) {
			logger.error(e.getMessage(), e);
			throw new RuntimeException(e);
		}
	}

	private static Logger logger = Logger.getLogger(ZaldatoInitializationServlet.class);
}
