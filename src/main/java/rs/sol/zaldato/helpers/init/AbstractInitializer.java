/*
 * Base for initializers that build command prototypes, logging through a logger named after the
 * concrete subclass.
 */
package rs.sol.zaldato.helpers.init;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.commands.Command;

public abstract class AbstractInitializer implements Initializer {

	protected Logger log = Logger.getLogger(getClass());
	
	protected <T extends Command> T createPrototype(Class<T> cmdClass, String name, String description) throws Exception {
		log.info("Creating prototype for "+cmdClass.getSimpleName());
		// The command class needs an accessible no-argument constructor. The new command is
		// flagged as a prototype and given the name and description passed in.
		T cmd = cmdClass.newInstance();
		cmd.isPrototype.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.TRUE);
		cmd.name.set(new Text(name));
		cmd.descr.set(new Text(description));
		return cmd;
	}
}
