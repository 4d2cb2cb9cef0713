package rs.sol.zaldato.server.javaimpl.utils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.apache.log4j.Logger;

/**
 * A simple logging wrapper for objects which logs entry to and exit from method calls to an object, with its
 * parameters, for the purposes of diagnostics. For instance, assume we might want to track every DocumentManager
 * instance in our application.
 * 
 */
public class LoggingWrapper implements InvocationHandler {

	/**
	 * wrap an object for a generic interface. If no logger is given, one for the interface is used.<br/>
	 * 
	 * Example:
	 * 
	 * <pre>
	 * DocumentManager dm = LoggingWrapper.wrap(null, someDocumentManagerImpl, DocumentManager.class);
	 * </pre>
	 */
	@SuppressWarnings("unchecked")
	public static <T> T wrap(Logger logger, T object, Class<T> objectInterface) {

		if (object == null) {
			throw new NullPointerException("object");
		}
		if (objectInterface == null) {
			throw new NullPointerException("objectInterface");
		}
		if (logger == null) {
			logger = Logger.getLogger(objectInterface);
		}
		return objectInterface.cast(Proxy.newProxyInstance(Thread.currentThread().getContextClassLoader(),
				new Class[] { objectInterface }, new LoggingWrapper(logger, object, objectInterface)));
	}

	private final Object delegate;

	private final Class<?> intf;

	private final Logger logger;

	private LoggingWrapper(Logger logger, Object delegate, Class<?> intf) {
		this.delegate = delegate;
		this.logger = logger;
		this.intf = intf;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		StringBuilder sb = null;
		int saveLength = -1;

		// Only methods declared directly on the wrapped interface are logged; Object methods such
		// as toString and methods from superinterfaces pass through silently.
		if (method.getDeclaringClass() == intf) {
			sb = new StringBuilder();
			sb.append(delegate.toString());
			sb.append(".");
			sb.append(method.getName());
			if (args != null) {
				String prefix = "(";
				for (Object arg : args) {
					String argToString = null;
					try {
						// A failing toString on an argument must not break the call, so the
						// identity form is logged instead.
						argToString = String.valueOf(arg);
					} catch (RuntimeException e) {
						argToString = arg.getClass() + "@" + System.identityHashCode(arg);
					}
					sb.append(prefix).append(argToString);
					prefix = ", ";
				}
			} else {
				sb.append("(");
			}
			sb.append(")");
			// Save the length before adding " - enter"
			saveLength = sb.length();
			sb.append(" - enter");
			logger.info(sb.toString());
		}

		try {
			// args is null for methods without parameters, which invoke accepts.
			return method.invoke(delegate, args);
		} catch (InvocationTargetException e) {
			// Unwrapping rethrows the delegate's own exception, so callers see it as though no
			// proxy were there.
			throw e.getCause();
		} finally {
			// Exit is logged even when the call throws.
			if (sb != null) {
				sb.setLength(saveLength);
				sb.append(" - exit");
				logger.info(sb.toString());
			}
		}
	}
}
