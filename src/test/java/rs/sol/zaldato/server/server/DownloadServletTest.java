/*
 * Calls DownloadServlet, or ZaldaToFilter in front of it, directly with proxy requests and
 * responses. download builds a request that answers only the method, path info, servlet path and
 * protocol. It collects the body in memory and records in status the code the response is given.
 * The tests write files into the configured file repository and check four cases: a file in it is
 * sent; a path climbing out of it gets 400 and no body; a missing file gets 500; and the module
 * path through the filter reaches the servlet.
 */
package rs.sol.zaldato.server.server;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.FilterConfig;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.BeforeClass;
import org.junit.Test;

import rs.sol.zaldato.server.config.Config;

/**
 * The download servlet sends files of the file repository (the links FileService makes for file
 * values) and nothing outside it.
 */
public class DownloadServletTest {

	@BeforeClass
	public static void startServer() throws Exception {
		ZaldatoConfiguration.configure();
	}

	/**
	 * The response proxy writes this on setStatus or sendError, and the filter chain sets it to
	 * 404. It is reset to 200 at each download, so a response that sets nothing reads as 200.
	 */
	private int status;

	private String download(final String pathInfo) throws Exception {
		return download(null, pathInfo);
	}

	/**
	 * With a servlet path the request goes through ZaldaToFilter (module ZaldaTo), as one that no
	 * servlet mapping matches; a request the filter passes down the chain gets a 404.
	 */
	private String download(final String servletPath, final String pathInfo) throws Exception {
		status = 200;
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		final ServletOutputStream out = new ServletOutputStream() {
			@Override
			public void write(int b) {
				body.write(b);
			}

			@Override
			public boolean isReady() {
				return true;
			}

			@Override
			public void setWriteListener(WriteListener writeListener) {
			}
		};
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, (proxy, method, args) -> {
					switch (method.getName()) {
					case "getMethod":
						return "GET";
					case "getPathInfo":
						return pathInfo;
					case "getServletPath":
						return servletPath;
					case "getProtocol":
						return "HTTP/1.1";
					default:
						return null;
					}
				});
		HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { HttpServletResponse.class }, (proxy, method, args) -> {
					if (method.getName().equals("getOutputStream")) {
						return out;
					}
					if (method.getName().equals("setStatus") || method.getName().equals("sendError")) {
						status = (Integer) args[0];
					}
					// A proxy call for a boolean result cannot return null, because unboxing it
					// would throw, so boolean methods answer false. Every other call is ignored.
					return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
				});
		if (servletPath == null) {
			new DownloadServlet().service(request, response);
		} else {
			ZaldaToFilter filter = new ZaldaToFilter();
			// The filter config answers only the moduleName parameter, with ZaldaTo.
			filter.init((FilterConfig) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { FilterConfig.class },
					(proxy, method, args) -> "getInitParameter".equals(method.getName()) && "moduleName".equals(args[0]) ? "ZaldaTo" : null));
			filter.doFilter(request, response, (req, res) -> status = 404);
		}
		return new String(body.toByteArray(), StandardCharsets.UTF_8);
	}

	@Test
	public void repositoryFileIsSentAndPathsLeavingTheRepositoryAreRefused() throws Exception {
		File repository = Config.getInstance().getFileRepository();
		repository.mkdirs();
		Files.write(new File(repository, "report.txt").toPath(), "quarterly figures".getBytes(StandardCharsets.UTF_8));
		// secret.txt sits beside the repository, not inside it, so only the .. path below can name
		// it. That request must get an empty body and 400.
		Files.write(new File(repository.getParentFile(), "secret.txt").toPath(), "secret".getBytes(StandardCharsets.UTF_8));

		assertEquals("quarterly figures", download("/file/report.txt"));
		assertEquals(200, status);

		assertEquals("", download("/file/../secret.txt"));
		assertEquals(400, status);
	}

	@Test
	public void downloadUnderTheModulePathReachesTheServlet() throws Exception {
		File repository = Config.getInstance().getFileRepository();
		repository.mkdirs();
		Files.write(new File(repository, "report.txt").toPath(), "quarterly figures".getBytes(StandardCharsets.UTF_8));

		// The whole path is given as the servlet path and path info is null, which is how the
		// filter sees a request that no mapping matches.
		assertEquals("quarterly figures", download("/ZaldaTo/_fileDownload/file/report.txt", null));
		assertEquals(200, status);
	}

	@Test
	public void missingFileIsAServerErrorNotAnEmptyFile() throws Exception {
		Config.getInstance().getFileRepository().mkdirs();

		// A missing file gives 500 with no body, not an empty file with 200.
		assertEquals("", download("/file/missing.txt"));
		assertEquals(500, status);
	}

}
