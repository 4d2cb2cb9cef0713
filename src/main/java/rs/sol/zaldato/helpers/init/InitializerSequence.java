/*
 * Runs a list of startup steps in order, each in its own transaction. A transaction is committed
 * on success and rolled back on any exception. Entries may be Initializer objects, Class objects
 * or plain objects; the last two are wrapped in a ReflectionInitializer. By default the first
 * failure stops the run and is rethrown. With continueOnExceptions set, failures are logged and
 * the next step runs.
 */
package rs.sol.zaldato.helpers.init;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.uml.actions.Action;

public class InitializerSequence implements Initializer {

	public InitializerSequence(Object... initializers) {
		this.initializers.addAll(Arrays.asList(initializers));
	}
	
	
	public InitializerSequence(List<Object> initializers) {
		this.initializers.addAll(initializers);
	}
	
	public void add(List<Object> initializers) { 
		this.initializers.addAll(initializers);
	}
	
	public InitializerSequence() {}
	
	/**
	 * Package-private, and false unless code in the same package sets it.
	 */
	boolean continueOnExceptions = false;
	
	protected List<Object> initializers = new ArrayList<Object>();	
	protected Logger log = Logger.getLogger(getClass());

	@Override
	public void init() throws InitializerFailedException {
		try {
			for (Object obj : initializers) {
				Initializer i = null;
				if (obj instanceof Initializer) {
					i = (Initializer) obj;
				} else if (obj instanceof Class<?>) {
					i = new ReflectionInitializer((Class<?>) obj);
				} else {
					i = new ReflectionInitializer(obj);
				}
				
				long start = System.currentTimeMillis();
				// Cleared only after init returns, so an exception from openTransaction or init
				// leads to a rollback in the finally block.
				boolean rollback = true;
				try {
					Action.openTransaction();
					log.debug("Running \"" + i + "\"");
					i.init();
					rollback = false;
				} catch (Exception e) { 
					// When stopping, the exception leaves the loop and is logged and passed on to
					// the caller by the outer catch.
					if(!continueOnExceptions) throw e;
					else log.error("Exception occured in \""+i+"\"", e);
				} finally { 
					if(rollback) {
						try { 
							Action.rollback();
						} catch (Exception e) { 
							log.warn("Exception occured during rollback", e);
						}
					} else { 
						Action.commit();
						long end = System.currentTimeMillis();
						log.info("Completed \"" + i + "\" in " + ((end - start) / 1000.) + " seconds.");
					}
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			// Any other checked exception is wrapped in RuntimeException, since init declares only
			// InitializerFailedException.
			if (e instanceof InitializerFailedException) throw (InitializerFailedException) e;
			if (e instanceof RuntimeException) throw (RuntimeException) e;
			throw new RuntimeException(e);
		}
	}
}
