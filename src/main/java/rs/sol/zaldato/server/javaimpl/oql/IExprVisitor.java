/*
 * Declares one typed callback per expression kind, each returning R, for dispatch through
 * IExpr.accept.
 */
package rs.sol.zaldato.server.javaimpl.oql;

interface IExprVisitor<R> {
	
	R visitExpr(Expr expr);
	
	R visitConstant(Constant constant);
	
	R visitParametar(Parametar parametar);
	
	R visitVariable(Variable variable);
	
	R visitConstants(Constants constants);
}
