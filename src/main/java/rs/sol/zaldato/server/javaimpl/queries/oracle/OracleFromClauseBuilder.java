/*
 * Writes one join term of an Oracle FROM clause: a child term gets JOIN or LEFT JOIN and an ON
 * condition equating its input column with its parent's output column, while root terms are
 * comma-separated.
 */
package rs.sol.zaldato.server.javaimpl.queries.oracle;

import rs.sol.zaldato.server.javaimpl.queries.FromClauseBuilder;
import rs.sol.zaldato.server.javaimpl.queries.JoinTerm;

public class OracleFromClauseBuilder extends FromClauseBuilder {

	@Override
	public void visitTerm(JoinTerm t) throws RuntimeException {
		if (t.getParent() != null) {
			switch(t.joinType) {
			case 0: // inner join
				sb.append("\nJOIN ");
				break;
			case 1: // left outer join
				sb.append("\nLEFT JOIN ");
				break;
			default:
				throw new IllegalArgumentException("Unsupported join type for " + t);
			}
		} else if (rootCount++ > 0) {
			// The post-increment compares the old count, so the first root gets no comma.
			sb.append(",\n");
		}
		identifierWriter.append(sb, t.getTable().getName(), " ", t.getAlias());
		if (t.getParent() != null) {
			sb.append(" ON (");
			identifierWriter.append(sb, t.getAlias(), ".", t.getInputColumn().getName());
			sb.append(" = ");
			identifierWriter.append(sb, t.getParent().getAlias(), ".", t.getParent().getOutputColumn(t).getName());
			sb.append(')');
		}
	}
}
