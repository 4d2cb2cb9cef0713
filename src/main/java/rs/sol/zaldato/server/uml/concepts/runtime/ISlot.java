/*
 * Slot of a runtime classifier instance: one property's values on one owner, with T bounding the
 * value type. Model-side queries declare RequestFailedException: owning property, type,
 * visibility, multiplicity bounds, ordering, uniqueness, derivation, composition, opposite end and
 * association. Reading and changing the held values declares ActionExecutionFailedException: size,
 * count, read, positional access, removal, add, reorder, replace. IAttributeValue and
 * IAssociationEndInstance narrow the slot to attribute values and association ends.
 */
package rs.sol.zaldato.server.uml.concepts.runtime;

import java.util.List;

import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;
import rs.sol.zaldato.server.uml.concepts.reflection.VisibilityKind;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public interface ISlot<T extends IClassifierInstance> extends IRTElement {

  /**
   * _ClassifierInstance.getAttributeValues uses isAttributeValue to pick attribute slots out of
   * getSlots before casting them to IAttributeValue.
   */
  public boolean isAttributeValue() throws RequestFailedException;

  public boolean isAssociationEnd() throws RequestFailedException;

  public IClassifierInstance getOwnerInstance() throws RequestFailedException;

  /**
   * The property object is a slot's key for lookups: _ClassifierInstance.getSlot(IProperty) and
   * getAttributeValue(IProperty) compare it with ==, while ZaldaToDataTypeInstance's name lookups
   * compare its unqualified name.
   */
  public IProperty getProperty() throws RequestFailedException;

  public IClassifier getClassifier() throws RequestFailedException;

  public IClass getUMLClass() throws RequestFailedException;

  public String getFQName() throws RequestFailedException;

  public String getUQName() throws RequestFailedException;

  public VisibilityKind getVisibility() throws RequestFailedException;

  public boolean isStatic() throws RequestFailedException;

  public boolean isReadOnly() throws RequestFailedException;

  public IType getType() throws RequestFailedException;

  public String getTypeFQName() throws RequestFailedException;

  public String getTypeUQName() throws RequestFailedException;

  public boolean isSingleValued() throws RequestFailedException;

  public boolean isMultiValued() throws RequestFailedException;

  public int getLowerBound() throws RequestFailedException;

  public boolean isLimited() throws RequestFailedException;

  public boolean isUnlimited() throws RequestFailedException;

  public int getUpperBound() throws RequestFailedException;

  public boolean includesCardinality(int cardinality) throws RequestFailedException;

  /**
   * Takes a slot of any value type, so slots with different T can be compared.
   */
  public boolean conformsTo(ISlot<?> slot2) throws RequestFailedException;

  public boolean canAccept(IClassifierInstance value) throws RequestFailedException;

  /**
   * Together with isMultiValued, isOrdered decides how ZaldaToDataTypeInstance.isExactlyEqualTo
   * compares two slots. Ordered slots go through Util.areOrderedValuesEqual and unordered ones
   * through Util.areUnorderedValuesEqual. A slot pair that disagrees on either flag is unequal.
   */
  public boolean isOrdered() throws RequestFailedException;

  public boolean isUnique() throws RequestFailedException;

  public boolean isDerived() throws RequestFailedException;

  public boolean isDerivedUnion() throws RequestFailedException;

  public boolean isPropagatedDeletion() throws RequestFailedException;

  public boolean isComposite() throws RequestFailedException;

  public IProperty getOpposite() throws RequestFailedException;

  public IAssociation getAssociation() throws RequestFailedException;

  /**
   * The value operations from here on declare ActionExecutionFailedException, unlike the metadata
   * queries above, which declare RequestFailedException.
   */
  public long size() throws ActionExecutionFailedException;

  public long count(T value) throws ActionExecutionFailedException;

  public List<T> read() throws ActionExecutionFailedException;

  /**
   * isExactlyEqualTo reads single-valued slots through val() and multi-valued slots through
   * read().
   */
  public T val() throws ActionExecutionFailedException;

  public T at(int index) throws ActionExecutionFailedException;

  public T first() throws ActionExecutionFailedException;

  public T last() throws ActionExecutionFailedException;

  public void clear() throws ActionExecutionFailedException;

  public void remove(T value) throws ActionExecutionFailedException;

  public void removeOne(T value) throws ActionExecutionFailedException;

  public T removeAt(int index) throws ActionExecutionFailedException;

  public T removeFirst() throws ActionExecutionFailedException;

  public T removeLast() throws ActionExecutionFailedException;

  public void set(List<? extends T> value) throws ActionExecutionFailedException;

  /**
   * Unlike the list overload, this form also declares RequestFailedException, as copy does.
   */
  public void set(T value) throws RequestFailedException, ActionExecutionFailedException;

  public void add(T value) throws ActionExecutionFailedException;

  public void addAt(T value, int position) throws ActionExecutionFailedException;

  public void addFirst(T value) throws ActionExecutionFailedException;

  public void addLast(T value) throws ActionExecutionFailedException;

  public void reorder(int fromIndex, int toIndex) throws ActionExecutionFailedException;

  public void replace(T oldValue, T newValue) throws ActionExecutionFailedException;

  /**
   * Accepts a source slot whose values are any subtype of T.
   */
  public void copy(ISlot<? extends T> from) throws RequestFailedException, ActionExecutionFailedException;

}
