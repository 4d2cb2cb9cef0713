package rs.sol.zaldato.server.javaimpl.queries.oracle;

import rs.sol.zaldato.server.javaimpl.IdentifierWriter;
import rs.sol.zaldato.server.javaimpl.queries.ExpressionTranslator;
import rs.sol.zaldato.server.javaimpl.queries.SimpleQueryTranslationContext;
import rs.sol.zaldato.server.uml.queries.expressions.Modulo;

/**
 * Specialization of the {@link ExpressionTranslator} for Oracle. The only
 * semantic addition is the {@link Modulo} operator that is translated as MOD()
 * function.
 * 
 */
public class OracleExpressionTranslator extends ExpressionTranslator {
    public OracleExpressionTranslator(SimpleQueryTranslationContext context, 
            IdentifierWriter identifierWriter) {
        super(context, identifierWriter);
    }

    /**
     * Writes "a MOD b" as MOD(a, b), with the left operand first.
     */
    @Override
    protected void visitModulo(Modulo expression) {
    	sb.append("MOD(");
    	visitExpression(expression.getLeft());
    	sb.append(", ");
    	visitExpression(expression.getRight());
    	sb.append(")");
	}

}
