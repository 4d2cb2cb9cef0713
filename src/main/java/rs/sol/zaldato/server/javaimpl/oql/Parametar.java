package rs.sol.zaldato.server.javaimpl.oql;

import rs.sol.zaldato.server.uml.queries.Expression;

/**
 * A query parameter written as #name#. It has no type of its own: type inference points it at a
 * neighbouring operand (coerceType) and it takes that operand's type when translated.
 */
class Parametar implements IExpr {

	private final String parametar;
	/**
	 * Set by coerceType; each call replaces the earlier provider, so the last one wins.
	 */
	private IExpr typeProvider;
	private Expression result;

	/**
	 * Both stay 0 until the parser sets them, so ExprDescription falls back to "#name#".
	 */
	private int left;
	private int right;

	public Parametar(String parametar) {
		this.parametar = parametar;
	}

	public String getParametar() {
		return parametar;
	}

	public void coerceType(IExpr expr) {
		typeProvider = expr;
	}

	/**
	 * Stores the operator's parameter as the result and returns this parameter.
	 */
	public IExpr get(Operator op) throws OQLException {
		// coerceType must run before get, or there is no type to translate the parameter with.
		if (typeProvider == null)
			throw new CompilerOQLException("Parsing parameter. Parameter type cannot be resolved");
		result = op.createParametar(this, typeProvider);
		// Returns the parameter itself, not the created expression; callers read that through
		// getResult.
		return this;
	}

	public Expression getResult() {
		return result;
	}

	public void setResult(Expression result) {
		this.result = result;
	}

	public <R> R accept(IExprVisitor<R> visitor) {
		return visitor.visitParametar(this);
	}

	public String toString() {
		return "#" + parametar + "#";
	}

	public int getLeft() {
		return left;
	}

	public void setLeft(int left) {
		this.left = left;
	}

	public int getRight() {
		return right;
	}

	public void setRight(int right) {
		this.right = right;
	}

	public ExprDescription getDescription(String input) {
		return new ExprDescription(input, this);
	}
}
