/*
 * Adapts any class or object that has a public no-argument init method to Initializer, invoking
 * that method by reflection. Given a class, it creates an instance through the public no-argument
 * constructor on the first call and reuses it afterwards.
 */
package rs.sol.zaldato.helpers.init;

import java.lang.reflect.Method;

public class ReflectionInitializer implements Initializer {

	private Class<?> clasz;
	
	private Object instance;
	
	public ReflectionInitializer(Class<?> clasz) { 
		if(clasz == null) 
			throw new IllegalArgumentException("Given class should not be null");
		this.clasz = clasz; 
	}
	
	public ReflectionInitializer(Object obj) { 
		this.instance = obj;
	}
	
	@Override
	public void init() throws InitializerFailedException {
		try {
			// when built from an instance, look up init() on the instance's class
			Class<?> type = clasz != null ? clasz : instance.getClass();
			Method init = type.getMethod("init");
			if (instance == null) {
				instance = clasz.getConstructor().newInstance(); 
			}
			
			init.invoke(this.instance); 
		} catch(Exception e) { 
			// Reflection failures and exceptions thrown by the target's own init (arriving wrapped
			// in InvocationTargetException) all end here.
			throw new InitializerFailedException(e, this);
		}
	}
	
	@Override
	public String toString() { 
		if(clasz != null)
			return clasz.getName()+" (via ReflectionInitializer)";
		else 
			return instance+" (via ReflectionInitializer)";
	}

}
