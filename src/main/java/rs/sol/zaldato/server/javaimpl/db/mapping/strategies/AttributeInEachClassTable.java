/*
 * Extends the single-column attribute mapping so that the same column and, when indexed, the same
 * index are created in every class table reached by a breadth-first walk down the hierarchy from
 * the attribute's owner class. Both steps repeat the parent's validation, then run an anonymous
 * visitor that calls the inherited protected helper for each visited classifier that is a class.
 * Because finalization looks up the column in each table, the contribute step must have covered
 * the same hierarchy first.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.strategies;

import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.AttributeUpdatesForReplicatedAttrColumns;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.IAttributeUpdates;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.IReadAttrValue;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.ReadAttrValueFromActualClassTable;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.IClassifierVisitorWithResult;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.VisitorUtility;

/**
 * @see AttributeInDefiningClassTable
 * 
 * A single-valued UML attribute is mapped to a column in the table of the defining class and in the table of each
 * class below it in the hierarchy.
 */
public class AttributeInEachClassTable extends AttributeInDefiningClassTable {

    @Override
    public void contributeAttributeMapping(final IProperty attr, final ZaldaToDBMapper mapper) {
        if (!attr.isAttribute()) {
            throw new IllegalArgumentException(new StringBuilder("Property ").append(attr).append(" is not an attribute")
                    .toString());
        }
        if (attr.isMultiValued()) {
            throw new IllegalArgumentException(new StringBuilder("Attribute ").append(attr)
                    .append(" is not suitable for this strategy").toString());
        }

        // For an owner A with subclasses B and C, where B has subclass D, the breadth-first walk
        // reaches B and C before D, and each of their tables gets its own column for this
        // attribute.
        final IClass ownerClass = attr.getUMLClass();

        // Classifiers that are not classes are skipped, so only class tables get a column; the
        // visitor returns null because its result type is Void.
        IClassifierVisitorWithResult<Void> visitor = new IClassifierVisitorWithResult<Void>() {
            @Override
            public Void visitClassifier(IClassifier classifier) {
                if (classifier instanceof IClass) {
                    IClass cls = (IClass) classifier;
                    createColumnForAttributeInTableOfClass(attr, cls, mapper);
                }
                return null;
            }
        };

        // visit all the class tables in the hierarchy of the specific class:
        VisitorUtility.breadthFirstSearchDownClassifierHierarchy(ownerClass, visitor);
    } // contributeAttributeMapping

    @Override
    public void finalizeAttributeMapping(final IProperty attr, final ZaldaToDBMapper mapper) {
        if (!attr.isAttribute()) {
            throw new IllegalArgumentException(new StringBuilder("Property ").append(attr).append(" is not an attribute")
                    .toString());
        }
        if (attr.isMultiValued()) {
            throw new IllegalArgumentException(new StringBuilder("Attribute ").append(attr)
                    .append(" is not suitable for this strategy").toString());
        }

        // An attribute not tagged as indexed gets no index in any table of the hierarchy, so the
        // walk below is skipped entirely.
        if (!ZaldaToDBMapper.isIndexed(attr)) {
            return;
        }

        final IClass ownerClass = attr.getUMLClass();

        IClassifierVisitorWithResult<Void> visitor = new IClassifierVisitorWithResult<Void>() {
            @Override
            public Void visitClassifier(IClassifier classifier) {
                if (classifier instanceof IClass) {
                    IClass cls = (IClass) classifier;
                    // The inherited helper throws IllegalArgumentException if a visited class
                    // table lacks the attribute's column, so every class visited here must also
                    // have been visited by contributeAttributeMapping.
                    createIndexForColumnInTableOfClass(attr, cls, mapper);
                }
                return null;
            }
        };

        // visit all the tables in the hierarchy of specific class (for which this attribute value is recorded):
        VisitorUtility.breadthFirstSearchDownClassifierHierarchy(ownerClass, visitor);
    }

    @Override
    public void contributeMapping(IMElement modelElement, ZaldaToDBMapper mapping) {
        contributeAttributeMapping((IProperty) modelElement, mapping);
    }

    /**
     * Replaces the parent's read and update handlers with ones for replicated columns, matching
     * the copy of the column placed in each class table.
     */
    @Override
    public IReadAttrValue createReadAttributeValueHandler(IProperty attr, ZaldaToDBMapper mapper) {
        return new ReadAttrValueFromActualClassTable(attr, mapper);
    }

    @Override
    public IAttributeUpdates createAttributeUpdatesHandler(IProperty attr, ZaldaToDBMapper mapper) {
        return new AttributeUpdatesForReplicatedAttrColumns(attr, mapper);
    }

} // AttributeInEachClassTable
