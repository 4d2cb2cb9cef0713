/*
 * Serves file contents over HTTP GET and picks the file from the request path, which can take one
 * of two forms. A /slot/<id>/<property> path loads the instance with that numeric id, reads the
 * slot of the named property and uses its value as the file. A /file/<relative path> path resolves
 * the rest against the configured file repository and keeps the file only if its canonical
 * location lies under the repository. The chosen file is streamed to the response body; if neither
 * form matches or the repository check fails, status 400 is sent.
 */
package rs.sol.zaldato.server.server;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.File;
import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.javaimpl.factory.ZaldaToFactory;
import rs.sol.zaldato.server.uml.actions.Action;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class DownloadServlet extends AbstractSupportServlet {
    public DownloadServlet() {
        super(false);
    }

    /**
     * Group 1 is the decimal instance id and group 2 is the rest of the path, slashes included,
     * used as the property name.
     */
    private Pattern slotRegex = Pattern.compile("^/slot/(\\d+)/(.*)$");
    private Pattern fileRegex = Pattern.compile("^/file/(.*)$");

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException, ServletException {
        File file = null;
        String pathInfo = request.getPathInfo();
        Matcher m;
        if ((m = slotRegex.matcher(pathInfo)).matches()) {
            // A run of digits too long for a long throws NumberFormatException here.
            long id = Long.parseLong(m.group(1));
            String property = m.group(2);

            IClassInstance instance = Action.getClassInstance(ZaldaToFactory.instance().createObjectID(id));

            ISlot slot = instance.getSlot(Repository.getRepository().getProperty(property));
            file = (File) slot.val();
        } else if ((m = fileRegex.matcher(pathInfo)).matches()) {
            String path = m.group(1);
            file = FileRepositoryUtils.resolve(path);
            if (file != null && !isInsideRepository(file.toFile())) {
                file = null;
            }
        }

        if (file != null) {
            logger.info("Downloading file: " + file.toString());

            InputStream inputStream = file.getInputStream();
            try {
                IOUtils.copy(inputStream, response.getOutputStream());
            } finally {
                inputStream.close();
            }
        } else {
            response.setStatus(400);
        }
    }

    private static boolean isInsideRepository(java.io.File target) throws IOException {
        java.io.File base = Config.getInstance().getFileRepository().getCanonicalFile();
        // Walks up from the canonical target, so ".." segments and symbolic links are already
        // resolved. With base /data/repo, the target /data/repo/a/b.pdf reaches /data/repo and
        // passes, while /data/etc/x climbs to the root and fails.
        for (java.io.File f = target.getCanonicalFile(); f != null; f = f.getParentFile()) {
            if (f.equals(base)) {
                return true;
            }
        }
        return false;
    }

    private static Logger logger = Logger.getLogger(DownloadServlet.class);
}
