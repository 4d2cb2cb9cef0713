/*
 * Runs a configurable initializer on request. At start-up, init creates an instance of the class
 * named by the class-name parameter and finds its public no-argument init method. Each GET or POST
 * calls that method, then either redirects to redirect-url under the context path or prints a
 * plain-text confirmation. An atomic flag stops two runs from overlapping.
 */
package rs.sol.zaldato.server.server;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class InitializationServlet extends HttpServlet {
    private Object initializer;
    private Method method;
    private AtomicBoolean inProgress = new AtomicBoolean(false);
    private String redirectURL;

    @Override
    public void init() throws ServletException {
        super.init();
        try {
            // Start-up fails with a RuntimeException if the class name is missing, the class has
            // no accessible no-argument constructor, or it has no public init method.
            String clsName = getServletConfig().getInitParameter("class-name");
            Class<?> cls = Class.forName(clsName);
            initializer = cls.newInstance();
            method = cls.getMethod("init");
            redirectURL = getServletConfig().getInitParameter("redirect-url");
        } catch (Exception e) {
            logger.error(e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        doPost(req, resp);
    }

    @Override
    protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {
        // Only the request that flips the flag from false to true runs the initializer; concurrent
        // requests get a message at once instead of waiting.
        if (inProgress.compareAndSet(false, true)) {
            try {
                method.invoke(initializer);
                if (redirectURL != null) {
                    resp.sendRedirect(req.getContextPath() + "/" + redirectURL);
                } else {
                    resp.setContentType("text/plain");
                    resp.getWriter().println("Initialization completed succesfully");
                }
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                throw new RuntimeException(e);
            } finally {
                // The flag is reset even on failure, so a later request can run the initializer
                // again.
                inProgress.set(false);
            }
        } else {
            resp.getWriter().println("Initialization is already in progress");
        }
    }

    public static final Logger logger = Logger.getLogger(InitializationServlet.class);
}
