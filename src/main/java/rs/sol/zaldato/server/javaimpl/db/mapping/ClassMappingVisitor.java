/*
 * For a class, looks up its mapping strategy from the mapper and has that strategy contribute the
 * class's mapping to the mapper.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping;

import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.visitors.IClassifierVisitorWithResult;

class ClassMappingVisitor implements IClassifierVisitorWithResult<Void> {

	final ZaldaToDBMapper mapper;
	
	ClassMappingVisitor(ZaldaToDBMapper d) {
		this.mapper = d;
	}
	
	@Override
	public Void visitClassifier(IClassifier classifier) {
		// Only classes are mapped; other classifiers fall through, and this isClass check guards
		// the cast to IClass below.
		if (classifier.isClass()) {
			IClass cls = (IClass)classifier;
			IClassMappingStrategy classMappingStrategy = mapper.mappingStrategies.getClassMappingStrategy(cls);
			if (mapper.log.isDebugEnabled()) {
				mapper.log.debug("Mapping class: " + cls + " using " + classMappingStrategy);
			}
			classMappingStrategy.contributeClassMapping(cls, mapper);
		}
		return null;
	}
	
}
