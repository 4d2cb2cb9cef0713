/*
 * Executes one service request inside a transaction whose isolation and commit behaviour come from
 * the request's options. A non-delegated request calls the reflected method on the servlet. A
 * delegated request turns the leading parameters into class instances, checks authorization on the
 * target and calls the method of the same name on it with the remaining arguments. Security errors
 * and exceptions the method declares are wrapped for the caller.
 */
package rs.sol.zaldato.server.server;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import rs.sol.zaldato.client.common.SecurityError;
import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.requests.ZaldatoRequestOptions;
import rs.sol.zaldato.server.guiconfiguration.components.GUIApplicationComponent;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;

public class MethodRunner extends TransactionRunner<Object> {

    private ZaldatoServiceServlet servlet;
    private Method method;
    private Object[] params;
    private boolean hasNotifications;
    private GUIApplicationComponent application;
    private final ZaldatoRequestOptions annotation;

    public MethodRunner(ZaldatoServiceServlet servlet, java.lang.reflect.Method method,
            Object[] params, ZaldatoRequestOptions annotation, boolean hasNotifications) {
        super(annotation.isolated(), annotation.commit());
        this.servlet = servlet;
        this.method = method;
        this.params = params;
        this.annotation = annotation;
        this.hasNotifications = hasNotifications;
    }

    public GUIApplicationComponent getApplication() {
        return application;
    }

    @Override
    protected Object run() throws java.lang.Exception {
        try {
            if (annotation.delegated()) {
                Class[] parameterTypes = method.getParameterTypes();
                // Parameter layout is an optional application descriptor, then the target
                // descriptor, then the real arguments. For example, with notifications, [app,
                // target, "x", 5] leaves index at 2 and passes ["x", 5].
                int index = 0;
                if (hasNotifications) {
                    application = (GUIApplicationComponent) DescrFactory.instance().toClassInstance((ClassInstanceDescr) params[index++]);
                }
                IClassInstance instance = DescrFactory.instance().toClassInstance((ClassInstanceDescr) params[index++]);
                Class<?> cls = instance.getClass();
                if (!AuthorizationService.isAuthorizedFor(instance)) {
                    throw new SecurityError();
                }
                Object[] dp = Arrays.copyOfRange(params, index, params.length);
                Class[] dpt = Arrays.copyOfRange(parameterTypes, index, parameterTypes.length);
                // Looked up on the instance's runtime class using the trailing declared parameter
                // types, so only public methods are found.
                Method dm = cls.getMethod(method.getName(), dpt);
                return dm.invoke(instance, dp);
            } else {
                return method.invoke(servlet, params);
            }
        } catch (SecurityError e) {
            throw new WrappedException(e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof SecurityError) {
                throw new WrappedException(cause);
            }

            // Exceptions declared by the servlet method are wrapped; anything else propagates as
            // the original InvocationTargetException.
            for (Class t : method.getExceptionTypes()) {
                if (t.isInstance(cause)) {
                    throw new WrappedException(cause);
                }
            }
            throw e;
        }
    }

}
