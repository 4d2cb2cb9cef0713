package rs.sol.zaldato.server.javaimpl.queries;

import java.util.List;
import java.util.Map;

import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.queries.Expression;
import rs.sol.zaldato.server.uml.queries.Term;
import rs.sol.zaldato.server.uml.queries.expressions.Variable;

/**
 * An expression visitor that visits variables and appends system instance joins
 * as required to track object identity. A system instance join is added as a
 * child of the join node mapped to the variable's term.
 */
public class JoinSysInstancesWhereRequired implements
		Expression.SimpleVisitor<RuntimeException> {

    /**
     * Root nodes of the joins
     */
    protected List<JoinTerm> joinTreeRoots;

    /**
     * Term-to-node mapping
     */
    protected Map<Term, JoinTerm> treeMapping;

    /**
     * Aliases for SQL tables & columns
     */
    protected AliasSpace aliasSpace;

    public JoinSysInstancesWhereRequired(SimpleQueryTranslationContext context) {
	this(context.joinTreeRoots, context.treeMapping, context.aliasSpace,
		context.dbMapper);
    }

    public JoinSysInstancesWhereRequired(List<JoinTerm> roots,
	    Map<Term, JoinTerm> mapping, AliasSpace aliasSpace,
	    ZaldaToDBMapper dbMapper) {
	this.joinTreeRoots = roots;
	this.treeMapping = mapping;
	this.aliasSpace = aliasSpace;
	this.dbMapper = dbMapper;
    }

    /**
     * DBMapper
     */
    protected ZaldaToDBMapper dbMapper = ZaldaToDBMapper.getInstance();

    /**
     * Only class-typed variables need the instance-table join; data-type variables are ignored.
     */
    @Override
    public void visitExpression(Expression expression) {
	if (expression instanceof Variable) {
	    Variable variable = (Variable) expression;
	    Term term = variable.getTerm();
	    if (term.getType() instanceof IClass) {
		JoinTerm parent = treeMapping.get(term);
		if (parent == null)
		    throw new IllegalStateException("Term not mapped: " + term);

		// No join is added when the node is already the instance table or already has one as a
		// direct child, so repeated visits of the same variable add it only once.
		if (parent.table == this.dbMapper.getInstanceTable())
		    return;
		// Is there already a join with the system instance table?
		for (JoinTerm child : parent.getChildren()) {
		    if (child.table == this.dbMapper.getInstanceTable()) {
			return;
		    }
		}

		// If not then add one
		JoinTerm j = new JoinTerm(parent, parent.getValueColumn(term));

		j.table = dbMapper.getInstanceTable();
		j.inputColumn = j.table.getPKColumn();
		j.alias = aliasSpace.getSysTableAlias(term);
		setJoinType(j, term);
	    }
	}
    }

    /**
     * Inner join stays the default unless the term may be absent or the parent is outer-joined,
     * because an inner join below an optional row would drop that row.
     */
    private void setJoinType(JoinTerm j, Term t) {
	// We also need left outer joins if some parent j-node is also left
	// outer join
	if (t.getMultiplicity().getLowerBound() < 1
		|| (j.parent != null && j.parent.joinType == JoinTerm.LEFT_OUTER_JOIN))
	    j.joinType = JoinTerm.LEFT_OUTER_JOIN;
    }
}
