/*
 * Declares an expression node that holds a query Expression result, source positions and a typed
 * visitor entry point.
 */
package rs.sol.zaldato.server.javaimpl.oql;

import rs.sol.zaldato.server.uml.queries.Expression;

interface IExpr extends ISourceLocator {

	IExpr get(Operator OP) throws OQLException;
	
	Expression getResult();
	
	void setResult(Expression result);
	
	ExprDescription getDescription(String description);
	
	<R> R accept(IExprVisitor<R> visitor);
	
	void setLeft(int left);
	
	void setRight(int right);
	
}
