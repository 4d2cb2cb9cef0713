package rs.sol.zaldato.server.javaimpl.oql;

import java.io.StringReader;

import rs.sol.zaldato.server.uml.queries.QueryDefinition;

/**
 * Class to represent OQL query and is responsible foi calling necessary objects to do necessary job about parsing, compile and interpret OQL query
 * 
 */
class OQLQuery {
	/**
	 * OQL query, which is to be compiled
	 */
	private String query;

	/**
	 * Compiled version of query
	 */
	private QueryDefinition queryCompiled;

	/**
	 * OQL parser
	 */
	private OQLParser parser;

	/**
	 * OQL scaner
	 */
	private OQLScanner scanner;

	public OQLQuery(String query) {
		this.query = query;
		queryCompiled = null;
		scanner = new OQLScanner(new StringReader(this.query));
		parser = new OQLParser(scanner);
	}

	/**
	 * Main query compilation method - makes lexical analyses, parsing and creates intermidiate form of query
	 * 
	 * @throws OQLException
	 *             catchable custom exception
	 */
	public QueryDefinition compile() throws OQLException {
		try {
			// The result is cached, so repeated compile() calls on one instance return the same
			// definition without parsing again.
			if (queryCompiled == null) {
				// fresh scanner and parser for this compilation
				scanner = new OQLScanner(new StringReader(query));
				parser = new OQLParser(scanner);

				Query queryAST = (Query) parser.parse().value;
				// The AST keeps the source text so that error descriptions can quote parts of the
				// query.
				queryAST.oql = query;
				queryCompiled = queryAST.translate();

			}
		} catch (OQLException e) {
			throw e;
		} catch (Exception e) {
			// Parser and runtime failures are wrapped so that callers only ever deal with
			// OQLException.
			throw new OQLException(e);
		}
		return queryCompiled;
	}

}
