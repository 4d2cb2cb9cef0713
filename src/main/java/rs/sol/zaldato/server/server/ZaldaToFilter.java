/*
 * At init, the filter reads the moduleName parameter, prefixes it with a slash and initializes
 * five embedded servlet instances through a ServletConfig that forwards to the filter's own
 * config. doFilter strips that prefix from the servlet path and dispatches on what remains: the
 * RPC, upload, one-time download and export paths by exact match, and downloads by prefix. destroy
 * shuts the servlets down in the reverse order of init.
 */
package rs.sol.zaldato.server.server;

import java.io.IOException;
import java.util.Enumeration;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;
import javax.servlet.http.HttpServletResponse;

/**
 * Servlet filter that serves the RPC endpoint, file upload and download, one-time download and
 * export under the configured module path itself and passes every other request down the chain
 * unchanged.
 */
public class ZaldaToFilter implements Filter {
    /**
     * Name of the init parameter, not the module name itself.
     */
    private static final String MODULE_NAME = "moduleName";
    private static final String GWT_RPC = "/zaldato";
    private static final String DOWNLOAD = "/_fileDownload";
    private static final String UPLOAD = "/_fileUpload";
    private static final String ONE_TIME_DOWNLOAD = "/oneTimeDownload";
    private static final String EXPORT_QUERY_RESULT = "/export";
    private String moduleName;

    public void doFilter(final ServletRequest servletRequest, final ServletResponse servletResponse,
                         final FilterChain filterChain) throws IOException, ServletException {
        // Non-HTTP traffic is passed on untouched.
        if (!(servletRequest instanceof HttpServletRequest) || !(servletResponse instanceof HttpServletResponse)) {
            filterChain.doFilter(servletRequest, servletResponse);
            return;
        }
        HttpServletRequest request = (HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;
        String servletPath = request.getServletPath();
        // moduleName already carries a leading slash from init, so a module "app" with servlet
        // path "/app/zaldato" leaves service "/zaldato".
        if (servletPath.startsWith(moduleName)) {
            // The prefix test is plain text, so module "app" also matches "/apps/x"; that leaves
            // "s/x", which matches no service and goes down the chain.
            String service = servletPath.substring(moduleName.length());
            // the RPC service and the owned servlets are dispatched here; everything else continues
            // down the chain
            if (GWT_RPC.equals(service)) {
                // Exact match only, so a trailing slash or an extra segment goes down the chain.
                serviceServlet.service(request, response);
            } else if (service.startsWith(DOWNLOAD + "/")) {
                // No servlet mapping matches this path, so the container gives no path info; the
                // rest after the download prefix is handed over as the path info DownloadServlet
                // reads.
                final String pathInfo = service.substring(DOWNLOAD.length());
                // For example, service "/_fileDownload/docs/a.pdf" gives path info "/docs/a.pdf";
                // a bare "/_fileDownload" fails the prefix test and goes down the chain.
                downloadServlet.service(new HttpServletRequestWrapper(request) {
                    @Override
                    public String getPathInfo() {
                        return pathInfo;
                    }
                }, response);
            } else if (UPLOAD.equals(service)) {
                // Upload, one-time download and export are matched exactly, like the RPC path.
                uploadServlet.service(request, response);
            } else if (ONE_TIME_DOWNLOAD.equals(service)) {
                oneTimeDownloadServlet.service(request, response);
            } else if (EXPORT_QUERY_RESULT.equals(service)) {
                exportQueryResultServlet.service(request, response);
            } else {
                filterChain.doFilter(request, response);
            }
        } else {
            filterChain.doFilter(request, response);
        }
    }

    /**
     * Created together with the filter and shared by every request it serves; each is initialized
     * in init and destroyed in destroy.
     */
    private ZaldatoServiceServlet serviceServlet = new ZaldatoServiceImpl();
    private DownloadServlet downloadServlet = new DownloadServlet();
    private UploadServlet uploadServlet = new UploadServlet();
    private OneTimeDownloadServlet oneTimeDownloadServlet = new OneTimeDownloadServlet();
    private ExportQueryResultServlet exportQueryResultServlet = new ExportQueryResultServlet();

    public void init(final FilterConfig filterConfig) throws ServletException {
        // A missing or blank value stops the filter from starting; the check uses the trimmed
        // value, but the value is kept as given before the slash is added.
        this.moduleName = filterConfig.getInitParameter(MODULE_NAME);
        if (moduleName == null || moduleName.trim().isEmpty())
            throw new ServletException("moduleName init-param should not be empty");
        moduleName = new StringBuilder("/").append(moduleName).toString();

        // Every embedded servlet sees the filter's class name as its servlet name, together with
        // the filter's context and init parameters, so all of them share one configuration.
        ServletConfig servletConfig = new ServletConfig() {
            public String getServletName() {
                return ZaldaToFilter.this.getClass().getName();
            }

            public ServletContext getServletContext() {
                return filterConfig.getServletContext();
            }

            public Enumeration getInitParameterNames() {
                return filterConfig.getInitParameterNames();
            }

            @Override
            public String getInitParameter(String name) {
                return filterConfig.getInitParameter(name);
            }
        };

        serviceServlet.init(servletConfig);
        downloadServlet.init(servletConfig);
        uploadServlet.init(servletConfig);
        oneTimeDownloadServlet.init(servletConfig);
        exportQueryResultServlet.init(servletConfig);
    }

    /**
     * Destroyed in the reverse order of init.
     */
    public void destroy() {
        exportQueryResultServlet.destroy();
        oneTimeDownloadServlet.destroy();
        uploadServlet.destroy();
        downloadServlet.destroy();
        serviceServlet.destroy();
    }
}
