package rs.sol.zaldato.server.server;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * A native Java {@linkplain InvocationHandler} that reports each invocation of
 * a proxied interface method to an {@linkplain IOperationStatsTracker}
 * implementation and forwards the call to the target. <br>
 * <br>
 * This class is used to create dynamic proxies with
 * {@linkplain #createProxy(IOperationStatsTracker, Object, Object, Class)}.
 * 
 * @param <T> The proxied interface.
 */
public class OperationStatsInvocationHandler<T> implements InvocationHandler {

	private static final Logger log = Logger
			.getLogger(OperationStatsInvocationHandler.class);

	private final IOperationStatsTracker tracker;
	private final Object tag;
	private final Object target;
	private final Set<Method> interfaceMethods;

	public OperationStatsInvocationHandler(IOperationStatsTracker tracker,
			Object tag, Object target, Class<?>... interfaces) {
		if (tracker == null) {
			throw new NullPointerException("tracker is null");
		}
		if (target == null) {
			throw new NullPointerException("target is null");
		}
		if (interfaces == null) {
			throw new NullPointerException("interfaces is null");
		}
		this.tracker = tracker;
		this.tag = tag;
		this.target = target;
		this.interfaceMethods = new HashSet<Method>();
		for (Class<?> intf : interfaces) {
			if (intf == null) {
				throw new NullPointerException("interfaces contains a null");
			}
			// getMethods also returns inherited public methods, so they are tracked too.
			for (Method method : intf.getMethods()) {
				interfaceMethods.add(method);
			}
		}
	}

	/**
	 * Creates a new {@linkplain Proxy} instance for this invocation handler for
	 * the class <code>T</code>.
	 * 
	 * @param tracker
	 *            The {@linkplain IOperationStatsTracker} implementation that
	 *            tracks the method invocations.
	 * @param tag
	 *            A user defined object that will be passed to the
	 *            {@linkplain IOperationStatsTracker} whenever its
	 *            <code>onOperationInvoked(Object, Method)</code> method is
	 *            invoked.
	 * @param target
	 *            The target that will be used to forward the operation calls
	 *            from the proxy.
	 * @param interfaceClass
	 *            The proxied interface.
	 * @return A dynamic proxy that was registered with the specified tracker
	 *         that implements an interface specified by the
	 *         <code>interfaceClass</code> parameter.
	 */
	public static <T> T createProxy(IOperationStatsTracker tracker, Object tag,
			T target, Class<T> interfaceClass) {
		return interfaceClass.cast(Proxy.newProxyInstance(interfaceClass
				.getClassLoader(), new Class[] { interfaceClass },
				new OperationStatsInvocationHandler<T>(tracker, tag, target,
						interfaceClass)));
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
			throws Throwable {
		try {
			// Methods not on the interfaces, such as equals and hashCode from Object, are
			// forwarded without notifying the tracker.
			if (interfaceMethods.contains(method)) {
				// only notify if the proxies interface contains the method
				tracker.onOperationInvoked(tag, method);
			}

			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			// The target's own exception is rethrown in place of the reflection wrapper, so
			// callers see it as if they had called the target directly.
			throw e.getCause();
		}
	}

}
