/*
 * Builds a forest of join terms from a tree of query terms by acting as a term visitor. Each visit
 * creates or reuses a JoinTerm for the visited term and records it in the shared term-to-join map,
 * and object terms also add a new root. Every non-root visit looks up its parent's join term
 * through that map, so a parent must be visited before its children. The roots list, the map, the
 * mapper and the alias space are shared with the caller, for example a
 * SimpleQueryTranslationContext, so results are read from there after visiting.
 */
package rs.sol.zaldato.server.javaimpl.queries;

import java.util.List;
import java.util.Map;

import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.model.AssocTable;
import rs.sol.zaldato.server.javaimpl.db.model.AttrTable;
import rs.sol.zaldato.server.javaimpl.db.model.ClassTable;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.queries.AssocEndTerm;
import rs.sol.zaldato.server.uml.queries.AttributeTerm;
import rs.sol.zaldato.server.uml.queries.ObjectTerm;
import rs.sol.zaldato.server.uml.queries.QueriesException;
import rs.sol.zaldato.server.uml.queries.Term;

public class JoinTreeBuilder implements Term.Visitor<QueriesException>{

	/**
	 * Join terms without a parent, one per visited object term, in visit order.
	 */
	protected List<JoinTerm> joinTreeRoots;

	/**
	 * Maps each visited term to the join term whose value column yields that term's value; child
	 * visits find their parent's join here.
	 */
	protected Map<Term, JoinTerm> treeMapping;

	protected ZaldaToDBMapper dbMapper;
	
	protected AliasSpace aliasSpace;
	
	public JoinTreeBuilder(SimpleQueryTranslationContext context) {
		// Takes the context's own collections, so everything built here lands in that context.
		this(context.joinTreeRoots, context.treeMapping, context.dbMapper, context.aliasSpace);
		
	}
	
	public JoinTreeBuilder(List<JoinTerm> joinTreeRoots, 
			Map<Term, JoinTerm> map, ZaldaToDBMapper dbMapper, AliasSpace aliases) {
		
		this.treeMapping = map;
		this.joinTreeRoots = joinTreeRoots;
		this.dbMapper = dbMapper;
		this.aliasSpace = aliases;
	}
	
	/**
	 * Starts a new root that reads the class table of the term's class and is entered through its
	 * primary key; throws if the mapper has no table for the class.
	 */
	public void visitObjectTerm(ObjectTerm t) throws QueriesException {
		JoinTerm j = new JoinTerm();
		Table classTable = dbMapper.getClassTable(t.getMyClass());
		if( classTable == null )
			throw new QueriesException("No table found for class: " + t.getMyClass());
		j.table = classTable;
		j.inputColumn = classTable.getPKColumn();
		j.alias = aliasSpace.getClassTableAlias(t);
		treeMapping.put(t, j);
		joinTreeRoots.add(j);
	}

	/**
	 * If the association has its own table, that table is joined on the opposite end's column.
	 * Otherwise the association is a column of a host class table. When this end's column is in
	 * the host table, the join is taken from the parent, from a sibling on the same table, or made
	 * new on the host table's key. When it is not, the host table is joined on the opposite end's
	 * column.
	 */
	public void visitAssocEndTerm(AssocEndTerm t) throws QueriesException {
		IAssociation assoc = t.getMyProperty().getAssociation();
		JoinTerm j;
		AssocTable assocTable = dbMapper.getAssocTable(assoc);
		if( assocTable != null ) {	//M-N, UML M:N, UML M-1 <=> 1-N
			JoinTerm parentJ = findJoinTerm(t.getParent());
			// The new join hangs under the parent's join and starts from the parent term's value
			// column.
			j = new JoinTerm(parentJ, parentJ.getValueColumn(t.getParent()));
			j.table = assocTable;
			j.inputColumn = assocTable.getAssocEndCol(t.getMyProperty().getOpposite());
			j.alias = aliasSpace.getAssocTableAlias(t);
			setJoinType(j, t);
		}
		else {	//1-N, UML 1:N, UML 1-1
			ClassTable hostTable = dbMapper.getHostTable(assoc);
			JoinTerm parentJ = findJoinTerm(t.getParent());
			Column assocEndCol = hostTable.getColumn(t.getMyProperty());
			if( assocEndCol != null ) { //t.getMyProperty is host end
				// The parent already reads the host table, so this end's column sits on the same
				// row and no extra join is needed.
				if( parentJ.table == hostTable ) 
					j = parentJ;
				else {
					//find a cross table term to join with
					j = null;
					// A sibling may already have joined the host table; reusing its join keeps a
					// single alias for that table.
					for( Term s : t.getParent().getChildren() ) {
						JoinTerm c = findJoinTerm(s);
						if( c != null && c.table == hostTable ) {
							j = c;
							break;
						}
					}
					if( j == null ) {
						j = new JoinTerm(parentJ, parentJ.getValueColumn(t.getParent()));
						j.table = hostTable;
						j.inputColumn = hostTable.getPKColumn();
						j.alias = aliasSpace.getAssocTableAlias(t);
						// Takes the parent's join type as it is instead of deriving one from
						// multiplicities.
						j.joinType = parentJ.joinType;
					}
				}
			}
			else {	//missing end is host end
				j = new JoinTerm(parentJ, parentJ.getValueColumn(t.getParent()));
				j.table = hostTable;
				j.inputColumn = hostTable.getColumn(t.getMyProperty().getOpposite());
				j.alias = aliasSpace.getAssocTableAlias(t);
				setJoinType(j, t);
			}
		}
		
		treeMapping.put(t, j);
		
		// A restricted end is narrowed to its scope class. The scope class table is joined on its
		// key from this term's value column, and the term is remapped to that join so children
		// read from it.
		if(t.isRestricted()) {
			Table downcastTable = dbMapper.getClassTable(t.getScopeClass());
			JoinTerm rj = new JoinTerm(j, j.getValueColumn(t));
			rj.table = downcastTable;
			rj.inputColumn = downcastTable.getPKColumn();
			rj.alias = aliasSpace.getDowncastTableAlias(t);
			setJoinType(rj, t);
			treeMapping.put(t, rj);
		}
	}
	
	// join type 1 marks an optional (outer) join
	private void setJoinType(final JoinTerm j, final Term t) {
		// An outer join is chosen when this term may be absent (lower bound 0), when the parent
		// join is already outer, or when the parent term may be absent; otherwise joinType is left
		// unchanged.
		if( t.getMultiplicity().getLowerBound() < 1 ||
  			(j.parent != null && j.parent.joinType == 1) ||
  			t.getParent().getMultiplicity().getLowerBound() < 1 ) {
				j.joinType = 1;
		}
	}

	/**
	 * An attribute with its own table is joined through that table's owner id column. Otherwise
	 * the attribute is a column of a class table, and the join on that table is reused from the
	 * parent or a sibling, or created.
	 */
	public void visitAttributeTerm(AttributeTerm t) throws QueriesException {
		JoinTerm parentJ = findJoinTerm(t.getParent());
		JoinTerm j;
		AttrTable attrTable = dbMapper.getAttrTable(t.getMyProperty());
		if( attrTable != null ) {
			j = new JoinTerm(parentJ, parentJ.getValueColumn(t.getParent()));
			j.table = attrTable;
			j.inputColumn = attrTable.getOwnerIdCol();
			j.alias = aliasSpace.getAttrTableAlias(t);
			setJoinType(j, t);
		}
		else {
			Column attrColumn = null;
			Table classTable = null;
			// Only a class-typed parent has a class table to search. For other parents, or when
			// that table lacks the column, the mapper's attribute column decides the table.
			if( t.getParent().getType() instanceof IClass ) {
				classTable = dbMapper.getClassTable((IClass)t.getParent().getType());
				attrColumn = ((ClassTable)classTable).getColumn(t.getMyProperty());
			}
			if( attrColumn == null ){
				attrColumn = dbMapper.getAttrColumn(t.getMyProperty());
				classTable = attrColumn.getTable();
			}
			j = null;
			// A sibling already joined on the same class table is reused, so that table is not
			// joined twice.
			if( parentJ.table != classTable ) {
				for( Term s : t.getParent().getChildren() ) {
					JoinTerm c = findJoinTerm(s);
					if( c != null && c.table == classTable ) {
						j = c;
						break;
					}
				}
			}
			else j = parentJ;
			
			if( j == null ) {
				j = new JoinTerm(parentJ, parentJ.getValueColumn(t.getParent()));
				j.table = classTable;
				j.inputColumn = classTable.getPKColumn();
				// The alias is derived from the parent join's alias together with the term.
				j.alias = aliasSpace.getAttributeInClassTableAlias(parentJ.getAlias(), t);
				setJoinType(j, t);
			}
		}
		treeMapping.put(t, j);
	}
	
	/**
	 * 
	 * @param parent  term for which corresponding join term is searched
	 * @return  join term for parent, or null if no join term for parent is found
	 */
	private JoinTerm findJoinTerm(Term parent) {
		// A null parent, as for a root term, gives null instead of a map lookup.
		return parent == null ? null : 
				treeMapping.get(parent);
	}
}
