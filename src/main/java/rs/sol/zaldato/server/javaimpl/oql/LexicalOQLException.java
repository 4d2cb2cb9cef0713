package rs.sol.zaldato.server.javaimpl.oql;

import java.text.MessageFormat;

/**
 * Excepetion class for lexical problems in OQL expressions.
 * 
 */
class LexicalOQLException extends OQLException {

	public LexicalOQLException(int position, String token) {
		// Format arguments are position first, then token; the position is boxed for
		// MessageFormat.
		super(MessageFormat.format(error, Integer.valueOf(position), token));
	}

	private static final String error = "Illegal token {1} at position {0}";

}
