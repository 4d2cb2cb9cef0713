/*
 * Renders the SQL FROM clause by walking one or more JoinTerm trees in preorder through
 * JoinTerm.accept. Each root opens a comma-separated entry, and each non-root term adds JOIN or
 * LEFT JOIN with an ON condition equating its input column to its parent's output column for it.
 * Because accept visits a parent before its children, every ON condition refers to an alias
 * already introduced. One builder accumulates all roots in sb, and each static buildFromClauseFrom
 * call uses a fresh builder.
 */
package rs.sol.zaldato.server.javaimpl.queries;

import java.util.Arrays;
import java.util.Collection;

import rs.sol.zaldato.server.javaimpl.IdentifierWriter;
import rs.sol.zaldato.server.javaimpl.sql.SQLDialectFactory;

/**
 * Creates the from clause out of a given JoinTerm tree by visiting the tree.
 */
public class FromClauseBuilder implements JoinTerm.Visitor<RuntimeException> {
	protected IdentifierWriter identifierWriter;
	protected StringBuilder sb = new StringBuilder();
	/**
	 * Counts the roots visited so far; the comma separator depends on it.
	 */
	protected int rootCount = 0;

	public FromClauseBuilder() {
		identifierWriter =
			createIdentifierWriter();
	}

	/**
	 * Called from the constructor, so an override runs before subclass fields are initialized and
	 * must not rely on them.
	 */
	protected IdentifierWriter createIdentifierWriter() {
		return SQLDialectFactory.instance().getSQLDialect().createIdentifierWriter();
	}

	public IdentifierWriter getIdentifierWriter() {
		return identifierWriter;
	}

	public void setIdentifierWriter(IdentifierWriter identifierWriter) {
		this.identifierWriter = identifierWriter;
	}

	public static String buildFromClauseFrom(JoinTerm root) {
		FromClauseBuilder builder = new FromClauseBuilder();
		root.accept(builder);
		return builder.getFromClause();
	}

	public static String buildFromClauseFrom(Collection<JoinTerm> roots) {
		FromClauseBuilder builder = new FromClauseBuilder();
		for (JoinTerm root : roots) {
			root.accept(builder);
		}
		return builder.getFromClause();
	}

	public static String buildFromClauseFrom(JoinTerm... roots) {
		return buildFromClauseFrom(
			Arrays.asList(roots));
	}

	@Override
	public void visitTerm(JoinTerm term) throws RuntimeException {
		if (term.getParent() != null) {
			// Only the two JoinTerm join-type constants are accepted; any other value stops the
			// build with IllegalArgumentException.
			switch (term.joinType) {
			case JoinTerm.INNER_JOIN:
				sb.append("\nJOIN ");
				break;
			case JoinTerm.LEFT_OUTER_JOIN:
				sb.append("\nLEFT JOIN ");
				break;
			default:
				throw new IllegalArgumentException("Unsupported join type for " + term);
			}
		} else {
			// Post-increment means the first root sees 0 and gets no separator, while later roots
			// are preceded by a comma: roots A and B give "a AS x,\nb AS y".
			if (this.rootCount++ > 0) {
				sb.append(",\n");
			}
		}

		identifierWriter.append(sb, 
			term.getTable().getName(), " AS ", term.getAlias());
		
		// Gives "ON (child.in = parent.out)", where out is the parent column stored on the child
		// at construction.
		if (term.getParent() != null) {
			sb.append(" ON (");
			identifierWriter.append(sb,
				term.getAlias(),
				".", term.getInputColumn().getName());
			sb.append(" = ");
			identifierWriter.append(sb,
				term.getParent().getAlias(),
				".", term.getParent().getOutputColumn(term).getName());
			sb.append(')');
		}
	}

	public String getFromClause() {
		return sb.toString();
	}

	/**
	 * Returns the live buffer, so later visits on this builder change what the caller holds.
	 */
	public CharSequence getFromClauseAsCharSequence() {
		return sb;
	}
}
