/*
 * Serves the host page of an application. It resolves the application by name, gathers its
 * doctype, title, module script path, stylesheet URLs and favicon into an ApplicationData, and
 * stores that on the request. It then forwards the request to the application JSP, which renders
 * the page from this data.
 */
package rs.sol.zaldato.server.server;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import rs.sol.zaldato.server.builtindomains.builtindatatypes.File;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.components.GUIApplicationComponent;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class ApplicationServlet extends AbstractSupportServlet {

	/**
	 * Carries page values from doGet to the JSP, which fetches them with read from the same
	 * request attribute.
	 */
	public static class ApplicationData {
		public static final String REQUEST_ATTRIBUTE_NAME = "ApplicationData";
		public String doctype;
		public String name;
		public String module;
		public String title;
		public String favicon;
		public List<String> css = new ArrayList<String>();
		public void write(HttpServletRequest request) {
			request.setAttribute(REQUEST_ATTRIBUTE_NAME, this);
		}
		public static ApplicationData read(HttpServletRequest request) {
			return (ApplicationData) request.getAttribute(REQUEST_ATTRIBUTE_NAME);
		}
	}

	private String applicationName;
	private String moduleName;

	public ApplicationServlet() {
		super(false);
	}

	/**
	 * A name request parameter overrides the configured ApplicationName.
	 */
	protected String getApplicationName(HttpServletRequest request) {
		String name = request.getParameter("name");
		return (name == null) ? applicationName : name;
	}

	@Override
	public void init(ServletConfig config) throws ServletException {
		super.init(config);
		applicationName = config.getInitParameter("ApplicationName");
		moduleName = config.getInitParameter("ModuleName");
	}

	/**
	 * "~" marks the module folder; with module App, "~/style.css" becomes "App/style.css".
	 */
	private String replaceWithModuleName(String url) {
		return url.replace("~", moduleName);
	}

	@Override
	protected void doGet(HttpServletRequest request, final HttpServletResponse response) throws ServletException, IOException {
		String appName = getApplicationName(request);
		GUIApplicationComponent application = GUIApplicationComponent.findByName(appName);
		ApplicationData ad = new ApplicationData();
		ad.doctype = Text.stringValue(application.doctype);
		ad.name = appName;
		// For module App this gives App/App.nocache.js.
		ad.module = moduleName + "/" + moduleName + ".nocache.js";
		ad.title = Text.stringValue(application.title);
		for (Text t : application.cssURLs.read()) {
			ad.css.add(replaceWithModuleName(Text.stringValue(t)));
		}
		// Probes cssFile1, cssFile2 and so on until a slot does not exist. Slots that exist but
		// hold no file are skipped without ending the loop.
		for (int i = 1; ; i++) {
			ISlot slot = application.getSlot("cssFile" + i);
			if (slot == null) break;
			if (slot.val() != null) {
				ad.css.add(FileService.makeURL((File) slot.val()));
			}
		}
		// A favicon URL text wins over an uploaded favicon file. With neither, favicon stays null.
		if (Text.stringValue(application.favIconURL) != null) {
			ad.favicon = replaceWithModuleName(Text.stringValue(application.favIconURL));
		} else if (application.favIcon.val() != null) {
			ad.favicon = FileService.makeURL(application.favIcon.val());
		}
		ad.write(request);
		request.getRequestDispatcher("/WEB-INF/application.jsp").forward(request, response);
	}

}
