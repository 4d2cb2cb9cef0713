/*
 * Maps a binary association by storing its chosen single-valued end as a foreign key column in the
 * class table of the class that owns that end. Mapping runs in two steps: contribute adds the
 * column with an FK constraint to the referenced class table's primary key, then finalize names
 * that constraint and adds a composite index. Finalize therefore depends on contribute having run
 * first. Both steps and the handler factories pick the end through getSingleValuedAssocEnd and
 * reject associations for which it returns null.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.strategies;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.server.javaimpl.db.mapping.IAssociationMappingStrategy;
import rs.sol.zaldato.server.javaimpl.db.mapping.IMElementNames2;
import rs.sol.zaldato.server.javaimpl.db.mapping.IObjectIDHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.AssocEndUpdatesForClassTableDirect;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.AssocEndUpdatesForClassTableOpposite;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.IAssocEndUpdates;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.ILinkUpdates;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.IReadAssocEndInstance;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.LinkUpdatesForClassTable;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.ReadAssocEndInstanceFromHostTableDirect;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.ReadAssocEndInstanceFromHostTableOpposite;
import rs.sol.zaldato.server.javaimpl.db.model.ClassTable;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.FKConstraint;
import rs.sol.zaldato.server.javaimpl.db.model.Index;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

public class AssocEndInDefiningClassTable implements IAssociationMappingStrategy {

	/**
	 * Compile-time constant, so createIndexes always adds the composite index.
	 */
	public static final boolean createCompositeIndex = true;

	@Override
	public void contributeAssociationMapping(IAssociation assoc,
			final ZaldaToDBMapper mapper) {
		IProperty assocEnd = getSingleValuedAssocEnd(assoc);
		if (assocEnd == null) {
			throw new IllegalArgumentException("Association " + assoc
					+ " is not suitable for this strategy");
		}
		IClass ownerClass = assocEnd.getUMLClass();
		ClassTable classTable = mapper.getClassTable(ownerClass);
		createColumns(classTable, assocEnd, mapper);
	}

	protected void createColumns(ClassTable classTable,
			final IProperty assocEnd, final ZaldaToDBMapper mapper) {
		// The cast requires the end's type to be a class; the column and SQL types come from the
		// object-ID handler of that referenced class, so the column follows however that handler
		// stores IDs.
		IClass type = (IClass) assocEnd.getType();
		IObjectIDHandler oidh = mapper.getObjectIDHandler(type);
		Column assocEndCol = new Column(classTable, mapper.getNameMapping()
				.getAssocEndColumnName(assocEnd), oidh.getColumnType(type),
				oidh.getSQLType(type));
		classTable.setPropertyColumn(assocEnd, assocEndCol);
		mapper.addMapping(assocEnd, assocEndCol);
		Table typeTable = mapper.getClassTable(type);
		// This is the first FK constraint on the column, which createIndexes later fetches by
		// index 0.
		assocEndCol.addConstraint(new FKConstraint(typeTable.getPKColumn()));
	}


	@Override
	public void finalizeAssociationMapping(IAssociation assoc,
			final ZaldaToDBMapper mapper) {
		IProperty assocEnd = getSingleValuedAssocEnd(assoc);
		if (assocEnd == null) {
			throw new IllegalArgumentException("Association " + assoc
					+ " is not suitable for this strategy");
		}
		IClass ownerClass = assocEnd.getUMLClass();
		ClassTable classTable = mapper.getClassTable(ownerClass);
		createIndexes(classTable, assocEnd, mapper);
	}

	protected void createIndexes(ClassTable classTable,
			final IProperty assocEnd, final ZaldaToDBMapper mapper) {
		// Expects createColumns to have run on this table: the column is looked up by the end, and
		// get(0) fails if no FK constraint was added.
		Column hostId = classTable.getPKColumn();
		Column assocEndCol = classTable.getColumn(assocEnd);

		// name the FK constraint
		FKConstraint fk = assocEndCol.getFKConstraints().get(0);
		IMElementNames2 names2 = mapper.getNameMapping2();
		fk.setName(names2.getFKNameForAssocEnd(assocEndCol, fk, assocEnd));

		if (createCompositeIndex) {
			String indexName = names2.getCompositeIndexName(assocEndCol,
					hostId, assocEnd);
			// The index is built on the FK column and the host's primary-key column, in that
			// argument order.
			Index index = new Index(Index.Type.DEFAULT, indexName, assocEndCol, hostId);
			classTable.addIndex(index);
		}
	}

	/**
	 * Returns the end to store as a column, or null when the association is not binary, both ends
	 * have the same type, no end is both single-valued and navigable, or the one remaining end's
	 * opposite is ordered. Removal goes by object, so removing an end twice has no further effect.
	 * Example: for Order to Customer, with a single-valued navigable customer end and a
	 * many-valued orders end, only the customer end remains and is returned unless orders is
	 * ordered. When both ends remain, the end opposite a composite end wins, else end0.
	 */
	public static IProperty getSingleValuedAssocEnd(IAssociation assoc) {
		List<IProperty> ends = new ArrayList<IProperty>(assoc.getMemberEnds());
		if (ends.size() == 2) {
			IProperty end0 = ends.get(0);
			IProperty end1 = ends.get(1);
			if (end0.getType() == end1.getType()) {
				return null; // both ends of the same type
			} else {
				if (!end0.isSingleValued()) {
					ends.remove(end0);
				}
				if (!end1.isSingleValued()) {
					ends.remove(end1);
				}
				if (!end0.isNavigable()) {
					ends.remove(end0);
				}
				if (!end1.isNavigable()) {
					ends.remove(end1);
				}
				if (ends.size() == 0) { // no navigable single-valued end
					return null;
				} else if (ends.size() == 1) {
					IProperty end = ends.get(0);
					if (end.getOpposite().isOrdered()) { // opposite end is ordered
						return null;
					} else {
						return end;
					}
				} else {
					if (end0.isComposite()) {
						return end1;
					}
					if (end1.isComposite()) {
						return end0;
					}
					return end0; // arbitrary
				}
			}
		} else { // not a binary association
			return null;
		}
	}

	@Override
	public void contributeMapping(IMElement modelElement,
			final ZaldaToDBMapper mapping) {
		// Any element that is not an IAssociation fails here with ClassCastException.
		contributeAssociationMapping((IAssociation) modelElement, mapping);
	}

	@Override
	public IReadAssocEndInstance createReadAssocEndInstanceHandler(
			final IProperty assocEnd, final ZaldaToDBMapper mapper) {
		IProperty guestAssocEnd = getSingleValuedAssocEnd(assocEnd.getAssociation());
		if (guestAssocEnd == null) {
			throw new IllegalArgumentException("Association "
					+ assocEnd.getAssociation()
					+ " is not suitable for this strategy");
		}
		// A reference comparison decides the handler: the end that holds the column gets the
		// Direct reader, and its opposite end gets the Opposite reader.
		if (assocEnd == guestAssocEnd) {
			return new ReadAssocEndInstanceFromHostTableDirect(assocEnd, mapper);
		} else {
			return new ReadAssocEndInstanceFromHostTableOpposite(assocEnd,
					mapper);
		}
	}

	@Override
	public IAssocEndUpdates createAssocEndUpdatesHandler(final IProperty assocEnd,
			final ZaldaToDBMapper mapper) {
		IProperty guestAssocEnd = getSingleValuedAssocEnd(assocEnd.getAssociation());
		if (guestAssocEnd == null) {
			throw new IllegalArgumentException("Association "
					+ assocEnd.getAssociation()
					+ " is not suitable for this strategy");
		}
		// Same choice as for readers, applied to update handlers.
		if (assocEnd == guestAssocEnd) {
			return new AssocEndUpdatesForClassTableDirect(assocEnd, mapper);
		} else {
			return new AssocEndUpdatesForClassTableOpposite(assocEnd, mapper);
		}
	}

	@Override
	public ILinkUpdates createLinkUpdatesHandler(IAssociation assoc, ZaldaToDBMapper mapper) {
		return new LinkUpdatesForClassTable(assoc, mapper);
	}

}
