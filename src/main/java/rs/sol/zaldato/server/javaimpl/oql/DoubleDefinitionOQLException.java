/*
 * Error raised when a name is defined twice; the message shows the name and the term.
 */
package rs.sol.zaldato.server.javaimpl.oql;

import java.text.MessageFormat;

class DoubleDefinitionOQLException extends OQLException {

	public DoubleDefinitionOQLException(String name, String term) {
		super(MessageFormat.format(error, name, term));
	}

	private static final String error = "Double definition error\n" + "\t-Term name: {0}\n" + "\t-Term: {1}";

}
