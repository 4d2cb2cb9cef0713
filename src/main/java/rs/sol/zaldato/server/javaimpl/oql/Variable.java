/*
 * Represents a property path in an OQL expression as an ordered list of ClassProperty steps, each
 * optionally with a cast. The path is built with the constructor and addProperty. get asks the
 * Operator to turn the path into a query Expression and stores it as the result. Later steps read
 * that result through getResult.
 */
package rs.sol.zaldato.server.javaimpl.oql;

import java.util.LinkedList;

import rs.sol.zaldato.server.uml.queries.Expression;

class Variable implements IExpr {

    private Expression result;

    private LinkedList<ClassProperty> list = new LinkedList<ClassProperty>();

    private ExprDescription description;

    /**
     * The source span stays 0 unless set, and is read through getLeft and getRight.
     */
    private int left, right;
    
    public Variable(ClassProperty property) {
        list.add(property);
    }

    /**
     * Returns this so path steps can be chained.
     */
    public Variable addProperty(ClassProperty property) {
        list.add(property);
        return this;
    }

    /**
     * Returns the variable itself, not the Expression; the translated value comes from getResult.
     */
    public IExpr get(Operator op) throws OQLException {
        result = op.createVariable(this);
        return this;
    }

    public Expression getResult() {
        return result;
    }

    public void setResult(Expression result) {
        this.result = result;
    }

    public LinkedList<ClassProperty> getList() {
        return list;
    }

    /**
     * Example: steps a, b with cast T, then c give "a.b:T.c". The dot is written only between
     * steps.
     */
    public String toString() {
        StringBuffer buf = new StringBuffer();
        for (ClassProperty x : list) {
            if (buf.length() > 0) buf.append('.');
            buf.append(x.getName());
            if (x.getCast() != null) {
                buf.append(':');
                buf.append(x.getCast());
            }
        }
        return buf.toString();
    }

    public <R> R accept(IExprVisitor<R> visitor) {
        return visitor.visitVariable(this);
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

    public ExprDescription getDescription(String oql) {
        return new ExprDescription(oql, this);
    }

}
