/*
 * Collects index statements by visiting the model. makeStatements walks every class and then every
 * association through a DefaultReflectionVisitor, which calls back into visitAttribute and
 * visitAssociation; these pick the columns, and the abstract makeStatementsFor methods in
 * subclasses turn each column into statements appended to the shared statements list. The list is
 * never cleared, so a second makeStatements call appends to what is already there. By default only
 * attributes are handled; association ends are handled only when doAssocEnds is set.
 */
package rs.sol.zaldato.server.javaimpl.db;

import java.util.LinkedList;
import java.util.List;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.mapping.strategies.AttributeNotStoredInDatabase;
import rs.sol.zaldato.server.javaimpl.db.model.AssocTable;
import rs.sol.zaldato.server.javaimpl.db.model.AttrTable;
import rs.sol.zaldato.server.javaimpl.db.model.ClassTable;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.uml.concepts.TaggedValues;
import rs.sol.zaldato.server.uml.concepts.VisitorAdapter;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.DefaultReflectionVisitor;

/**
 * An abstract super class that creates the required SQL statements for
 * indexes that are necessary for all attributes (except those that have
 * the transitory tag).
 * 
 * Call makeStatements to build the statements; use the method getStatements
 * to retrieve them.
 */
@Deprecated
abstract public class IndexesForAttributesAndAssociations extends VisitorAdapter {

	protected Repository repository;
	protected ZaldaToDBMapper dbMapper;

	public IndexesForAttributesAndAssociations() {
		this(ZaldaToDBMapper.getInstance(), Repository
				.getRepository());
	}

	public IndexesForAttributesAndAssociations(ZaldaToDBMapper dbMapper, Repository repository) {
		this.dbMapper = dbMapper;
		this.repository = repository;
	}

	protected List<String> statements = new LinkedList<String>();

	/**
	 * When false, visitAttribute returns at once.
	 */
	protected boolean doAttributes = true;

	/**
	 * Off by default, so visitAssociation does nothing unless a subclass turns it on.
	 */
	protected boolean doAssocEnds = false;
	
	/**
	 * While true, every stored attribute's value column is indexed whether or not the attribute is
	 * tagged as indexed.
	 */
	@Deprecated
	protected boolean indexAllAttributes = true;

	/**
	 * Skips attributes whose mapping strategy keeps them out of the database, and attributes
	 * tagged transitory. An attribute with its own table always gets its owner id column indexed,
	 * and its value column indexed when all attributes are indexed or it is tagged. Otherwise only
	 * its column in the class table is considered, under the same condition.
	 */
	public void visitAttribute(IProperty attr) {
		if (!doAttributes)
			return;
		if (this.dbMapper.getMappingStrategies().getAttributeMappingStrategy(attr) instanceof AttributeNotStoredInDatabase)
			return;
		if (TaggedValues.isTransitory(attr))
			return;

		AttrTable attrTable = dbMapper.getAttrTable(attr);
		if (attrTable != null) {
			if (indexAllAttributes ||
					TaggedValues.isIndexed(attr)) {
				Column valueColumn = attrTable.getValueCol();
				makeStatementsForAttrValueCol(valueColumn, attr);
			}
			Column ownerIdColumn = attrTable.getOwnerIdCol();
			makeStatementsForAttrOwnerIdCol(ownerIdColumn, attr);
		} else{
			if (indexAllAttributes ||
					TaggedValues.isIndexed(attr)) {
			Column attrColumn = dbMapper.getAttrColumn(attr);
			
			makeStatementsForAttrValueCol(attrColumn, attr);
		}
	}
	}

	/**
	 * An association can go through both branches. With its own table, each end gets statements
	 * for its end column and its position column. With a host class table, each end that has a
	 * column there gets statements for it; ends without a column are skipped.
	 */
	public void visitAssociation(IAssociation assoc) {
		if (!doAssocEnds)
			return;

		AssocTable assocTable = dbMapper.getAssocTable(assoc);
		if (assocTable != null) {
			for (IProperty assocEnd : assoc.getMemberEnds()) {
				Column column = assocTable.getAssocEndCol(assocEnd);
				makeStatementsForAssocEndCol(column, assocEnd);

				Column posColumn = assocTable.getPositionCol(assocEnd);
				makeStatementsForPositionCol(posColumn, assocEnd);
			}
		}
		ClassTable hostTable = dbMapper.getHostTable(assoc);
		if (hostTable != null) {
			for (IProperty assocEnd : assoc.getMemberEnds()) {
				Column column = hostTable.getColumn(assocEnd);
				if (column == null)
					continue;
				makeStatementsForAssocEndCol(column, assocEnd);
			}
		}
	}

	protected abstract void makeStatementsForAttrValueCol(Column column,
			IProperty attr);

	protected abstract void makeStatementsForAttrOwnerIdCol(Column column,
			IProperty attr);

	protected abstract void makeStatementsForAssocEndCol(Column column,
			IProperty assocEnd);

	protected abstract void makeStatementsForPositionCol(Column column,
			IProperty assocEnd);

	public List<String> getStatements() {
		return statements;
	}

	/**
	 * makeStatements visits all classes / association in the repository and stores the
	 * resulting create statements in the statements field.
	 * 
	 * @return this.statements
	 */
	public List<String> makeStatements() {
		// Wraps this object so that the visitor's traversal reaches the visit methods above.
		DefaultReflectionVisitor visitor = new DefaultReflectionVisitor(this);
		for (IClass cls : repository.getAllClasses()) {
			cls.accept(visitor);
		}
		for (IAssociation assoc : repository.getAssociations()) {
			assoc.accept(visitor);
		}
		return statements;
	}

	/**
	 * Hook that subclasses can override to change how table names appear in statements.
	 */
	protected String tableName(Table table) {
		return table.getName();
	}

	/**
	 * Hook that subclasses can override to change how column names appear in statements.
	 */
	protected String columnName(Column column) {
		return column.getName();
	}

}
