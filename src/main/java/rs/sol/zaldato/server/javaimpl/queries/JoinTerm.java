/*
 * Models a node in a join tree: a table with an alias, and for non-root nodes the pair of columns
 * (inputColumn on this table, parentOutputColumn on the parent's) that the join equates. The
 * constructor links a child into its parent's children list at once and requires parent and
 * parentOutputColumn to be both set or both null. table, alias, inputColumn and joinType are
 * filled in by callers after construction. accept walks the tree in preorder, which
 * FromClauseBuilder relies on, and getValueColumn maps a query Term to the column holding its
 * value in this node's table.
 */
package rs.sol.zaldato.server.javaimpl.queries;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.server.javaimpl.db.model.ClassTable;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.MappedTable;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.queries.AssocEndTerm;
import rs.sol.zaldato.server.uml.queries.AttributeTerm;
import rs.sol.zaldato.server.uml.queries.InvalidGraphFormException;
import rs.sol.zaldato.server.uml.queries.ObjectTerm;
import rs.sol.zaldato.server.uml.queries.Term;

public class JoinTerm {
	protected String alias;
	protected Table table;

	protected Column inputColumn;
	protected Column parentOutputColumn;
	protected JoinTerm parent;
	/**
	 * Kept in insertion order, and accept visits children in this order, so it fixes the order of
	 * joins in the FROM clause.
	 */
	protected List<JoinTerm> children = new ArrayList<JoinTerm>();

	public static final int INNER_JOIN = 0;
	public static final int LEFT_OUTER_JOIN = 1;
	/**
	 * Inner join unless a caller switches it to LEFT_OUTER_JOIN.
	 */
	public int joinType = INNER_JOIN;

	public JoinTerm() {
		this(null, null);
	}

	/**
	 * A root passes (null, null); a child passes its parent and the parent's column to join on,
	 * and is registered with that parent here.
	 */
	public JoinTerm(JoinTerm parent, Column parentOutputColumn) {
		if (parent == null && parentOutputColumn != null) {
			throw new IllegalArgumentException(
				"If parent is null then parentOutputColumn should also be null");
		}
		if (parent != null && parentOutputColumn == null) {
			throw new IllegalArgumentException(
				"If parent is not null then parentOutputColumn shouldn't be null");
		}
		this.parent = parent;
		this.parentOutputColumn = parentOutputColumn;
		if (this.parent != null) {
			this.parent.addChild(this);
		}
	}

	/**
	 * By the time the constructor calls this, the child's parent already points here, so the check
	 * only rejects a child that belongs to a different node.
	 */
	private void addChild(JoinTerm child) {
		if (child.getParent() != null && child.getParent() != this) {
			throw new InvalidGraphFormException("JoinTerm already has a parent");
		}
		this.children.add(child);
	}

	public interface Visitor<X extends Exception> {
		public void visitTerm(JoinTerm term) throws X;
	}

	/**
	 * Preorder: the node itself, then each subtree in child order; an exception from the visitor
	 * stops the walk and propagates.
	 */
	public <X extends Exception> void accept(Visitor<X> visitor) throws X {
		visitor.visitTerm(this);
		for (JoinTerm child : children) {
			child.accept(visitor);
		}
	}
	
	@Override
	public String toString() {
		// Fails with NullPointerException while table is still unset.
		return table.getName() + " " + alias;
	}

	public String getAlias() {
		return alias;
	}

	public Table getTable() {
		return table;
	}

	public Column getInputColumn() {
		return inputColumn;
	}

	/**
	 * Gets the output column of this parent with respect to the specified child
	 */
	public Column getOutputColumn(JoinTerm child) {
		// The column is held on the child, set when it was constructed, so the answer comes from
		// child.parentOutputColumn.
		return child.parentOutputColumn;
	}

	/**
	 * Gets the output column for this JoinTerm that corresponds to the
	 * value/instance specified in Term
	 */
	public Column getValueColumn(Term term) {
		// ObjectTerm maps to the primary key. An association end on a ClassTable uses the
		// property's column, or the primary key when there is none, and any other table is cast to
		// MappedTable. An AttributeTerm requires a MappedTable, and any other term type fails with
		// ClassCastException.
		Column column;
		if (term instanceof ObjectTerm) {
			column = table.getPKColumn();
		} else if (term instanceof AssocEndTerm) {
			IProperty property = ((AssocEndTerm) term).getMyProperty();
			if (table instanceof ClassTable) {

				// The class table may have no column of its own for the
				// assoc-end; the PK column is used then.
				ClassTable classTable = (ClassTable) table;
				column = classTable.getColumn(property);
				
				if (column == null) {
					column = classTable.getPKColumn();
				}
			} else {
				column = ((MappedTable) table).getColumn(property);
			}
		} else if (term instanceof AttributeTerm) {
			IProperty property = ((AttributeTerm) term).getMyProperty();
			column = ((MappedTable) table).getColumn(property);
		} else {
			throw new ClassCastException("Unsupported term type: " + term);
		}
		return column;
	}

	public JoinTerm getParent() {
		return parent;
	}

	public List<JoinTerm> getChildren() {
		return children;
	}
}
