/*
 * Pairs an expression with a sort direction. The direction is stored as ASC (0) or DESC (-1), and
 * both constructors reject a null expression and any other direction value.
 */
package rs.sol.zaldato.server.uml.queries;

public class OrderingElement {

	private int direction;

	public static final int ASC = 0;

	public static final int DESC = -1;

	protected Expression expression;

	/**
	 * Turns a descending flag into a direction constant: true gives DESC (-1) and false gives ASC
	 * (0), so the result always passes the constructor's check.
	 */
	public static int getDirection(boolean descending) {
		return descending ? DESC : ASC;
	}

	public OrderingElement(Expression expression, int direction) {
		if (expression == null) {
			throw new IllegalArgumentException("expression should not be null");
		}
		if (direction != ASC && direction != DESC) {
			throw new IllegalArgumentException("direction should be either ASC or DESC");
		}

		this.expression = expression;
		this.direction = direction;
	}

	public OrderingElement(Expression expression) {
		this(expression, ASC);
	}

	public boolean isAscending() {

		if (direction == ASC) {
			return true;
		}

		return false;
	}

	public boolean isDescending() {

		if (direction == DESC) {
			return true;
		}

		return false;
	}

	public Expression getExpression() {
		return expression;
	}

}
