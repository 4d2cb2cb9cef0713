package rs.sol.zaldato.server.javaimpl.oql;

import java.text.MessageFormat;

/**
 * Excepetion class for compilation problems in OQL expressions.
 * 
 */
class ExpressionOQLException extends OQLException {

	public ExpressionOQLException(String expr, String operator, String description) {
		// Arguments are in the order expression, operator, description, while the message shows
		// the operator first.
		super(MessageFormat.format(error, expr, operator, description));
	}

	private static final String error = "Operator {1}: {2} in expression {0}";

}
