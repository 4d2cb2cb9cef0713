/*
 * Infers the types of OQL parameters and constants across a query's clauses before translation.
 * add collects the clauses and keeps the symbol table and query text of the first one. run walks
 * every clause's expressions twice. The first pass gives each parameter the type of a sibling
 * operand, and the second coerces ambiguous constants. Both visitors recurse into the operands
 * before handling a node, so nested expressions are settled bottom-up.
 */
package rs.sol.zaldato.server.javaimpl.oql;

import java.util.ArrayList;
import java.util.List;

class SimpleTypeInference implements ITypeInference {

    public class ConstantTypeInference implements IExprVisitor<Void> {

        public Void visitExpr(Expr expr) {
            IExpr expr1 = expr.getExpr1();
            IExpr expr2 = expr.getExpr2();
            IExpr expr3 = expr.getExpr3();
            if (expr1 != null) expr1.accept(this);
            if (expr2 != null) expr2.accept(this);
            if (expr3 != null) expr3.accept(this);
            // A lone constant is coerced with no hint. With two operands, an ambiguous constant
            // takes the type of a sibling whose type is certain, and two uncertain constants are
            // each coerced with no hint. Nodes with three operands leave their constants as they
            // are.
            if (expr2 == null) {
                if (expr1 instanceof Constant) ((Constant) expr1).coerceType(null);
            } else if (expr3 == null) {
                if (sureAboutType(expr1)) {
                    if (expr2 instanceof Constant && !((Constant) expr2).isTypeUnambiguous()) {
                        ((Constant) expr2).coerceType(expr1);
                    }
                } else if (sureAboutType(expr2)) {
                    if (expr1 instanceof Constant && !((Constant) expr1).isTypeUnambiguous()) {
                        ((Constant) expr1).coerceType(expr2);
                    }
                } else if (expr1 instanceof Constant && expr2 instanceof Constant) {
                    ((Constant) expr1).coerceType(null);
                    ((Constant) expr2).coerceType(null);
                }
            }
            return null;
        }

        /**
         * Variables and nested expressions count as typed. A parameter never does, even after the
         * first pass, so a constant next to a parameter gets no hint.
         */
        private boolean sureAboutType(IExpr expr) {
            if (expr instanceof Variable || expr instanceof Expr) return true;
            if (expr instanceof Constant && ((Constant) expr).isTypeUnambiguous()) return true;
            return false;
        }

		public Void visitConstant(Constant con) { return null; }
		public Void visitConstants(Constants cons) {return null;}
        public Void visitParametar(Parametar par) { return null; }
        public Void visitVariable(Variable var) { return null; }

    }

    public class ParameterTypeInference implements IExprVisitor<Void> {

        public Void visitExpr(Expr expr) {
            IExpr expr1 = expr.getExpr1();
            IExpr expr2 = expr.getExpr2();
            IExpr expr3 = expr.getExpr3();
            if (expr1 != null) expr1.accept(this);
            if (expr2 != null) expr2.accept(this);
            if (expr3 != null) expr3.accept(this);
            // A single operand that is a bare parameter has no sibling to take a type from, so
            // inference fails.
            if (expr2 == null) {
                if (unsureAboutType(expr1)) {
                    throw new CompilerOQLException("Can't infer types in expression: " + expr.getDescription(oql));
                }
            } else {
                int sure = 0;
                int unsure = 0;
                // u3 starts false, so a node with two operands never coerces a third.
                boolean u1,u2,u3=false;
                if (u1 = unsureAboutType(expr1)) {
                    unsure++;
                } else {
                    sure++;
                }
                if (u2 = unsureAboutType(expr2)) {
                    unsure++;
                } else {
                    sure++;
                }
                if (expr3 != null) {
                    if (u3 = unsureAboutType(expr3)) {
                        unsure++;
                    } else {
                        sure++;
                    }
                }
                // With every operand a parameter there is no type to copy, and compilation stops.
                // Example: for (p, x), u1 is true and u2 is false, so p takes x's type.
                if (sure == 0) {
                    throw new CompilerOQLException("Can't infer types in expression: " + expr.getDescription(oql));
                } else if (unsure > 0) {
                    // Checked case by case, the hint is never a parameter once sure is above 0.
                    // For (p, p, x), both p1 and p2 take x, because u2 and u1 redirect each of
                    // them to expr3.
                    if (u1) ((Parametar) expr1).coerceType(u2 ? expr3 : expr2);
                    if (u2) ((Parametar) expr2).coerceType(u1 ? expr3 : expr1);
                    if (u3) ((Parametar) expr3).coerceType(u2 ? expr1 : expr2);
                }
            }
            return null;
        }

        private boolean unsureAboutType(IExpr expr) {
            if (expr instanceof Parametar) return true;
            return false;
        }

        public Void visitConstant(Constant con) { return null; }
        public Void visitParametar(Parametar par) { return null; }
        public Void visitVariable(Variable var) { return null; }
		public Void visitConstants(Constants cons) { return null; }

    }

    private List<Clause> clauses = new ArrayList<Clause>();

    private SymbolTable table = null;

    private String oql;

    /**
     * Only the first clause's table and query text are kept. SimpleQuery's clauses share one
     * table, so that table serves all of them.
     */
    public void add(Clause clause) {
        clauses.add(clause);
        if (table == null) table = clause.table;
        if (oql == null) oql = clause.query.oql;
    }
    
    private final IExprVisitor<Void> paramTypeInf = new ParameterTypeInference();
    private final IExprVisitor<Void> constTypeInf = new ConstantTypeInference();

    /**
     * Parameters are handled before constants, and every clause is done in one pass before the
     * next pass starts.
     */
    public void run() {
        for (Clause c : clauses) c.accept(paramTypeInf);
        for (Clause c : clauses) c.accept(constTypeInf);
    }

}
