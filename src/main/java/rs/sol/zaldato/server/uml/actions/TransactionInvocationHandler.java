package rs.sol.zaldato.server.uml.actions;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The {@link TransactionInvocationHandler} is an implementation of the Java
 * dynamic proxy. It intercepts the method calls in order to open a transaction
 * before the execution and commit the changes after the execution.
 * 
 * It is used as:
 * 
 * <pre>
 * <code>
 * ISimpleCollaboration scol = TransactionInvocationHandler
 * 			.createProxy(simpleCollaboration, ISimpleCollaboration.class);
 * scol.f();
 * </code>
 * </pre>
 * 
 * The example below is equivalent to the above:
 * 
 * <pre>
 * <code>
 * Class[] tmp = new Class[]{ISimpleCollaboration.class};
 * ISimpleCollaboration scol = (ISimpleCollaboration)Proxy.newProxyInstance(simpleCollaboration.getClass().getClassLoader(), 
 * 		tmp,new TransactionInvocationHandler(
 * 				simpleCollaboration,  ISimpleCollaboration.class));
 * scol.f();
 * </code>
 * </pre>
 */
public class TransactionInvocationHandler implements InvocationHandler {

	/**
	 * The logger object.
	 */
	private final static Logger log = Logger.getLogger(TransactionInvocationHandler.class);

	/**
	 * The object that is proxied.
	 */
	private final Object delegate;
	/**
	 * Methods of the proxied interfaces; only these run inside a transaction.
	 */
	private final Set<Method> interfaceMethods;

	/**
	 * Produces the proxy method calls to the delegate.
	 * 
	 * @param delegate
	 *            delegate
	 * @param interfaces
	 *            interfaces
	 * @throws NullPointerException
	 *             if the {@code delegate} is null or {@code interfaces} is
	 *             null or contains a null
	 */
	public TransactionInvocationHandler(Object delegate,
			Class<?>... interfaces) {
		// The delegate and each interface are checked up front so a bad proxy fails at
		// construction rather than on first call.
		if (delegate == null) {
			throw new NullPointerException("delegate is null");
		} else if (interfaces == null) {
			throw new NullPointerException("interfaces is null");
		}

		this.delegate = delegate;
		this.interfaceMethods = new HashSet<Method>();
		for (Class<?> intf : interfaces) {
			if (intf != null) {
				for (Method m : intf.getMethods()) {
					interfaceMethods.add(m);
				}
			} else {
				throw new NullPointerException("interfaces contains a null");
			}
		}
	}

	/**
	 * Creates a instance of proxy to an object.
	 * 
	 * @param delegate
	 *            the object that is proxied
	 * @param interfaceClass
	 *            the interface that is proxied
	 * @return the proxied object
	 */
	public static <T> T createProxy(T delegate, Class<T> interfaceClass) {
		// The interface's own class loader is used, so the interface must be visible from it.
		return interfaceClass.cast(Proxy.newProxyInstance(
				interfaceClass.getClassLoader(), new Class[] { interfaceClass },
				new TransactionInvocationHandler(delegate, interfaceClass)));
	}

	/**
	 * Checks if the invoked method is available in interfaces. If it is, it
	 * opens the transaction, invokes the method, commits the changes and rolls
	 * back in case of failure. Otherwise the method is invoked on the delegate
	 * without a transaction.
	 */
	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		// Methods reaching the handler but not declared in the interfaces, such as equals or
		// hashCode from Object, run without a transaction.
		if (this.interfaceMethods.contains(method)) {

			// Set only after the delegate returns normally, so any exception, including from
			// openTransaction, leads to rollback in finally.
			boolean tryCompleted = false;
			try {
				Action.openTransaction();
				Object result = method.invoke(this.delegate, args);
				tryCompleted = true;
				return result;
			} catch (InvocationTargetException e) {
				// The exception that was thrown on invoking is the cause.
				throw e.getCause();
			} finally {
				if (tryCompleted) {
					// A commit failure propagates to the caller and, being in finally, replaces
					// any earlier result.
					Action.commit();
				} else {
					// Rollback errors are only logged so that the original exception from the
					// delegate is the one rethrown.
					try {
						Action.rollback();
					} catch (RuntimeException e) {
						log.warn("Secondary exception in rollback()", e);
					} catch (Error e) {
						log.warn("Secondary error in rollback()", e);
					}
				}
			}
		} else {
			// Unwrapping keeps callers seeing the delegate's own exception rather than the
			// reflection wrapper.
			try {
				return method.invoke(this.delegate, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}
	}
}
