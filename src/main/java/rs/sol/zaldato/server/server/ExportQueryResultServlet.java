/*
 * Delivers a query-result export prepared earlier: the id request parameter looks up the job in
 * the shared job manager, and the job writes itself to the response.
 */
package rs.sol.zaldato.server.server;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.guiconfiguration.helpers.ExportQueryResultJob;
import rs.sol.zaldato.server.guiconfiguration.helpers.ExportQueryResultJobManager;

public class ExportQueryResultServlet extends AbstractSupportServlet {
    public ExportQueryResultServlet() {
        super(false);
    }

    private transient Logger log = Logger.getLogger(getClass());

    @Override
    public void init(ServletConfig config) throws ServletException {
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        String exportId = req.getParameter("id");

        // Any exception here becomes a logged warning and a 404, including a NullPointerException
        // from a null job.
        try {
            ExportQueryResultJob job = ExportQueryResultJobManager.getInstance().get(exportId);
            job.writeToServletResponse(resp);
        } catch (Exception e) {
            log.warn("Could not find job with receipt id = " + exportId);
            resp.sendError(404);
        }
    }
}
