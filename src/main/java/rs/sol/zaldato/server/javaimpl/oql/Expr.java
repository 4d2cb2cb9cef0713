/*
 * A node of the parsed expression tree, holding an operator code and up to three child nodes, or
 * one child plus a term name. get walks the tree with an Operator, which builds the Expression for
 * each node from its children; that Expression is stored on the node and read back through
 * getResult.
 */
package rs.sol.zaldato.server.javaimpl.oql;

import rs.sol.zaldato.server.uml.queries.Expression;

/**
 * Implementacija ApsDug raclanovanja expressiona
 * 
 */
class Expr implements IExpr {
	private int op;
	private IExpr expr1;
	private IExpr expr2;
	private IExpr expr3;
	private Expression result;
	private String term = null;
	private ExprDescription description;

	public int getOp() {
		return op;
	}

	public Expr(int op, IExpr expr1, IExpr expr2, IExpr expr3) {
		this.op = op;
		this.expr1 = expr1;
		this.expr2 = expr2;
		this.expr3 = expr3;
	}

	public Expr(int op, IExpr expr1, IExpr expr2) {
		this(op, expr1, expr2, null);
	}

	public Expr(int op, IExpr expr1) {
		this(op, expr1, null, null);
	}
	
	public Expr(int op) {
		this(op, null, null, null);
	}

	/**
	 * This form always uses op code 19 and keeps the term string, which get passes to the
	 * term-taking Operator overload.
	 */
	public Expr(IExpr expr1, String term) {
		super();
		op = 19;
		this.expr1 = expr1;
		this.term = term;
		this.expr3 = null;
		this.expr2 = null;
	}

	/**
	 * The number of non-null children picks the Operator overload: expr3 set means three, expr2
	 * two, expr1 one, none zero; children are processed before their parent.
	 */
	@Override
	public IExpr get(Operator operator) throws OQLException {
		if (expr3 != null) result = operator.operator(this, op, expr1.get(operator), expr2.get(operator), expr3.get(operator));
		else if (expr2 != null) {
			// A Parametar first operand is processed after the second operand rather than before
			// it.
			if (expr1 instanceof Parametar) {
				expr2.get(operator);
				expr1.get(operator);
			} else {
				expr1.get(operator);
				expr2.get(operator);
			}
			result = operator.operator(this, op, expr1, expr2);
		} else if (expr1 != null) {
			if (term == null) result = operator.operator(this, op, expr1.get(operator));
			else result = operator.operator(this, term, op, expr1.get(operator));
		} else result = operator.operator(this, op);
		return this;
	}

	@Override
	public Expression getResult() {
		return result;
	}

	@Override
	public void setResult(Expression result) {
		this.result = result;
	}

	@Override
	public ExprDescription getDescription(String oql) {
		return new ExprDescription(oql, this);
	}

	@Override
	public <R> R accept(IExprVisitor<R> visitor) {
		return visitor.visitExpr(this);
	}

	public IExpr getExpr1() {
		return expr1;
	}

	public IExpr getExpr2() {
		return expr2;
	}

	public IExpr getExpr3() {
		return expr3;
	}

	public String getTerm() {
		return term;
	}
	
	private int left;
	private int right;

	@Override
	public int getLeft() {
		return left;
	}

	@Override
	public void setLeft(int left) {
		this.left = left;
	}

	@Override
	public int getRight() {
		return right;
	}

	@Override
	public void setRight(int right) {
		this.right = right;
	}

}
