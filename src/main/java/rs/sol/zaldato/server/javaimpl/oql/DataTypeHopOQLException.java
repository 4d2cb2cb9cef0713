/*
 * Builds the error raised when a hop is attempted from a data-type term; the message shows the
 * term's type, or null when the term is null, followed by the hop text.
 */
package rs.sol.zaldato.server.javaimpl.oql;

import java.text.MessageFormat;

import rs.sol.zaldato.server.uml.queries.Term;

/**
 * Excepetion class for hop with datatype.
 * 
 */
class DataTypeHopOQLException extends OQLException {
	
	private final Term term;
	private final String hop;

	public DataTypeHopOQLException(Term term, String hop) {
		super(message(term, hop));
		this.term = term;
		this.hop = hop;
	}

	private static final String error = 
	  "Hop in data type error\n" +
	  "\t-Type: {0}\n" +
	  "\t-Term: {1}";

	private static final String message(Term term, String hop) {
		return MessageFormat.format(DataTypeHopOQLException.error, term != null ? term.getType() : null, hop);
	}
	
}
