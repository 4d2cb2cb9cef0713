/*
 * Reports a property that could not be followed from a term, keeping the term, the property name
 * and the path text as context for callers. When a locator is supplied its source positions are
 * copied; otherwise getLeft and getRight return -1.
 */
package rs.sol.zaldato.server.javaimpl.oql;

import java.text.MessageFormat;

import rs.sol.zaldato.server.uml.queries.Term;

/**
 * Excepetion class for hop.
 * 
 */
public class HopOQLException extends OQLException implements ISourceLocator {
	
	private final String context;
	private final Term term;
	private final String property;
	private int pleft = -1, pright = -1;

	public HopOQLException(String context, Term term, String property) {
		super(message(term, property, context));
		this.term = term;
		this.property = property;
		this.context = context;
	}

	public HopOQLException(String context, Term term, String property, ISourceLocator propertyLocator) {
		this(context, term, property);
		if (propertyLocator != null) {
			pleft = propertyLocator.getLeft();
			pright = propertyLocator.getRight();
		}
	}

	private static final String error = "Undefined property {1} for term {0} (context: {2})";

	/**
	 * The message fills in the term, then the property, then the context, e.g. Undefined property
	 * x for term T (context: a.x).
	 */
	private static String message(Term term, String property, String context) {
		return MessageFormat.format(error, term, property, context);
	}

	public Term getTerm() {
		return term;
	}

	public String getProperty() {
		return property;
	}

	public String getContext() {
		return context;
	}

	@Override
	public int getLeft() {
		return pleft;
	}

	@Override
	public int getRight() {
		return pright;
	}

}
