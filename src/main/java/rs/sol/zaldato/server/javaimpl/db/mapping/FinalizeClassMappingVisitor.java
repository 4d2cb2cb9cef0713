/*
 * For a class, looks up its strategy with the same mapper.mappingStrategies call that
 * ClassMappingVisitor makes, and has that strategy finalize the class's mapping on the mapper.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping;

import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.visitors.IClassifierVisitorWithResult;

class FinalizeClassMappingVisitor implements IClassifierVisitorWithResult<Void> {

	final ZaldaToDBMapper mapper;
	
	FinalizeClassMappingVisitor(ZaldaToDBMapper d) {
		this.mapper = d;
	}
	
	@Override
	public Void visitClassifier(IClassifier classifier) {
		// Non-class classifiers are skipped, and the visitor returns null because its Void result
		// carries no value.
		if (classifier.isClass()) {
			IClass cls = (IClass)classifier;
			IClassMappingStrategy classMappingStrategy = mapper.mappingStrategies.getClassMappingStrategy(cls);
			if (mapper.log.isDebugEnabled()) {
				mapper.log.debug("Finalizing mapping for class: " + cls + " using " + classMappingStrategy);
			}
			classMappingStrategy.finalizeClassMapping(cls, mapper);
		}
		return null;
	}
}
