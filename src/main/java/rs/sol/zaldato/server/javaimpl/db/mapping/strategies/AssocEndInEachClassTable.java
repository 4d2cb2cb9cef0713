/*
 * Variant of the defining-class strategy that repeats the foreign key column, constraint naming
 * and composite index in the table of each class reached by a breadth-first search down the
 * hierarchy from the class owning the chosen end. Both phases reject unsuitable associations the
 * same way as the parent and reuse its createColumns and createIndexes for each table.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.strategies;

import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.IAssocEndUpdates;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.ILinkUpdates;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.IReadAssocEndInstance;
import rs.sol.zaldato.server.javaimpl.db.model.ClassTable;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.IClassifierVisitorWithResult;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.VisitorUtility;

public class AssocEndInEachClassTable extends AssocEndInDefiningClassTable {

	@Override
	public void contributeAssociationMapping(final IAssociation assoc,
			final ZaldaToDBMapper mapper) {
		// Declared final so the anonymous visitor below can capture it.
		final IProperty assocEnd = getSingleValuedAssocEnd(assoc);
		if (assocEnd == null) {
			throw new IllegalArgumentException("Association " + assoc
					+ " is not suitable for this strategy");
		}
		IClass ownerClass = assocEnd.getUMLClass();
		// Only IClass classifiers get a column; other classifiers met by the search are skipped.
		// The visitor's result is unused, which is why it returns null.
		VisitorUtility.breadthFirstSearchDownClassifierHierarchy(ownerClass,
				new IClassifierVisitorWithResult<Void>() {

					@Override
					public Void visitClassifier(IClassifier classifier) {
						if (classifier instanceof IClass) {
							IClass cls = (IClass) classifier;
							ClassTable classTable = mapper.getClassTable(cls);
							createColumns(classTable, assocEnd, mapper);
						}
						return null;
					}
				});
	}

	@Override
	public void finalizeAssociationMapping(IAssociation assoc,
			final ZaldaToDBMapper mapper) {
		final IProperty assocEnd = getSingleValuedAssocEnd(assoc);
		if (assocEnd == null) {
			throw new IllegalArgumentException("Association " + assoc
					+ " is not suitable for this strategy");
		}
		IClass ownerClass = assocEnd.getUMLClass();
		// Must visit the same classes as the contribute phase, because createIndexes expects each
		// table to already hold the column and its FK constraint.
		VisitorUtility.breadthFirstSearchDownClassifierHierarchy(ownerClass,
				new IClassifierVisitorWithResult<Void>() {

					@Override
					public Void visitClassifier(IClassifier classifier) {
						if (classifier instanceof IClass) {
							IClass cls = (IClass) classifier;
							ClassTable classTable = mapper.getClassTable(cls);
							createIndexes(classTable, assocEnd, mapper);
						}
						return null;
					}
				});
	}

	@Override
	public IAssocEndUpdates createAssocEndUpdatesHandler(IProperty assocEnd,
			ZaldaToDBMapper mapper) {
		return null;
	}

	@Override
	public ILinkUpdates createLinkUpdatesHandler(IAssociation assoc,
			ZaldaToDBMapper mapper) {
		return null;
	}

	@Override
	public IReadAssocEndInstance createReadAssocEndInstanceHandler(
			IProperty assocEnd, ZaldaToDBMapper mapper) {
		return null;
	}

}
