/*
 * Common base for runtime classifier instances, building its lookups on the abstract getSlots and
 * getClassifier. Slots and attribute values can be found in several ways: by IProperty object,
 * matched with ==; or by unqualified name plus an IClassifier, after checking that this instance's
 * classifier conforms to it. A name string alone also works, qualified or not. Type tests compare
 * against the classifier and its getAllParents list, either by reference or by fully qualified
 * name. As a runtime element it reports its classifier as its model element.
 */
package rs.sol.zaldato.server.uml.concepts.runtime;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rs.sol.zaldato.modelreader.ReflectionUtils;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;
import rs.sol.zaldato.server.uml.exceptions.ZaldaToException;
import rs.sol.zaldato.server.uml.visitors.IClassifierVisitorWithResult;
import rs.sol.zaldato.server.uml.visitors.VisitorUtility;

@SuppressWarnings("ALL")
public abstract class _ClassifierInstance implements IClassifierInstance {

  public abstract boolean isClassInstance() throws RequestFailedException;

  public abstract boolean isDataTypeInstance() throws RequestFailedException;

  public abstract IClassifier getClassifier() throws RequestFailedException;

  public String getClassifierFQName() throws RequestFailedException {
    return getClassifier().getFQName();
  }

  public String getClassifierUQName() throws RequestFailedException {
    return getClassifier().getUQName();
  }

  /**
   * Null is rejected with NullPointerException. Otherwise the result is true for this instance's
   * own classifier or any entry of getAllParents, compared by reference.
   */
  public boolean isInstanceOf(IClassifier classifier) throws RequestFailedException {
    if (classifier == null) {
      throw new NullPointerException();
    }
    if (getClassifier() == classifier) {
      return true;
    }
    IClassifier current;
    List<IClassifier> allParents = getClassifier().getAllParents();


    Iterator<IClassifier> iterator = allParents.iterator();
    while (iterator.hasNext()) {
      current = iterator.next();
      if (current == classifier) {
        return true;
      }
    }
    return false;
  }

  /**
   * Same walk as the IClassifier overload, but it matches fully qualified names instead of object
   * references.
   */
  public boolean isInstanceOf(String classifierFQName) throws RequestFailedException {
    if (getClassifier().getFQName().equals(classifierFQName)) {
      return true;
    }
    IClassifier current;
    List<IClassifier> allParents = getClassifier().getAllParents();

    Iterator<IClassifier> iterator = allParents.iterator();
    while (iterator.hasNext()) {
      current = iterator.next();
      if (current.getFQName().equals(classifierFQName)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Ignores parents: an instance of a subclass is not a direct instance of its superclass.
   */
  public boolean isDirectInstanceOf(IClassifier classifier) throws RequestFailedException {
    if (classifier == getClassifier()) {
      return true;
    }
    return false;
  }

  /**
   * Calls equals on the argument, so a null name throws NullPointerException.
   */
  public boolean isDirectInstanceOf(String classifierFQName) throws RequestFailedException {
    return classifierFQName.equals(getClassifier().getFQName());
  }

  public abstract boolean isEqualTo(IClassifierInstance other) throws RequestFailedException;

  public IClassifier getFirstCommonGeneralizer(IClassifierInstance other) throws RequestFailedException {
    throw new RuntimeException("Not Implemented");
  }

  public String getFirstCommonGeneralizerFQName(IClassifierInstance other) throws RequestFailedException {

    return getFirstCommonGeneralizer(other).getFQName();
  }

  public String getFirstCommonGeneralizerUQName(IClassifierInstance other) throws RequestFailedException {

    return getFirstCommonGeneralizer(other).getUQName();
  }

  /**
   * Returns true if the classifier of this instance conforms to the classifier of the other instance.
   */
  public boolean conformsTo(IClassifierInstance anotherInstance) throws RequestFailedException {
    return getClassifier().conformsTo(anotherInstance.getClassifier());
  }

  public abstract List<ISlot> getSlots() throws RequestFailedException;

  /**
   * Linear scan over getSlots matching by reference, not by name; returns null when no slot
   * carries that exact IProperty object.
   */
  public ISlot getSlot(IProperty modelElement) throws RequestFailedException {
    List<ISlot> slots = getSlots();
    for (ISlot slot : slots) {
      if (slot.getProperty() == modelElement) {
        return slot;
      }
    }
    return null;
  }

  /**
   * A null classifier means this instance's own classifier. If this instance's classifier does not
   * conform to the one given, the result is null before any search.
   */
  public ISlot getSlot(String propertyUQName, IClassifier classifier) throws RequestFailedException {
    IClassifier myClassifier = getClassifier();
    if (classifier == null) {
      classifier = myClassifier;
    }
    if (!myClassifier.conformsTo(classifier)) {
      return null;
    }
    // The search starts at the given classifier, not at this instance's own. For each visited
    // classifier, the owned property with that unqualified name is turned into this instance's
    // slot through getSlot(IProperty).
    return VisitorUtility.breadthFirstSearchUpClassifierHierarchy(classifier, new IClassifierVisitorWithResult<ISlot>() {
      @Override
      public ISlot visitClassifier(IClassifier currentClassifier) {
        IProperty currentSlot = currentClassifier.getOwnedProperty(propertyUQName);
        return getSlot(currentSlot);
      }

    });
  }

  public abstract ISlot getSlot(String propertyUQName, String classFQName) throws RequestFailedException;

  /**
   * Keeps only the slots that report isAttributeValue, so association-end slots are left out; a
   * new list is built on each call.
   */
  public List<IAttributeValue> getAttributeValues() throws RequestFailedException {
    List<ISlot> slots = getSlots();

    List<IAttributeValue> attributes = new ArrayList<IAttributeValue>();

    for (ISlot slot : slots) {
      if (slot.isAttributeValue()) {
        attributes.add((IAttributeValue) slot);
      }
    }

    return attributes;
  }

  /**
   * Searches attribute slots only, matching the property by reference, and returns null when none
   * holds it.
   */
  public IAttributeValue getAttributeValue(IProperty attribute) throws RequestFailedException {

    for (IAttributeValue attributeValue : getAttributeValues()) {
      if (attributeValue.getProperty() == attribute) {
        return attributeValue;
      }
    }
    return null;
  }

  /**
   * Unlike getSlot(String, IClassifier), a null classifier is not replaced by this instance's own;
   * it is passed to conformsTo as is. Names are searched first among all properties of the given
   * classifier, then among those of this instance's classifier. The first name match ends the
   * search, even if this instance holds no value for that property and null comes back.
   */
  public IAttributeValue getAttributeValue(String attrUQName, IClassifier classifier) throws RequestFailedException {
    IProperty attr;
    IClassifier myClassifier = getClassifier();
    if (!myClassifier.conformsTo(classifier)) {
      return null;
    }
    List<IProperty> props = classifier.getAllProperties();
    Iterator<IProperty> iterator = props.iterator();
    while (iterator.hasNext()) {
      attr = iterator.next();
      if (attr.getUQName().equals(attrUQName)) {
        return getAttributeValue(attr);
      }
    }
    props = myClassifier.getAllProperties();
    iterator = props.iterator();
    // not found in the given classifier, fall back to this instance's own classifier
    while (iterator.hasNext()) {
      attr = iterator.next();
      if (attr.getUQName().equals(attrUQName)) {
        return getAttributeValue(attr);
      }
    }
    return null;
  }

  public abstract IAttributeValue getAttributeValue(String attrUQName, String classFQName) throws RequestFailedException;

  /**
   * Default lifecycle hooks; they do nothing and may be overridden by subclasses.
   */

  public void constructor() throws ZaldaToException {

  }

  public void destructor() throws ZaldaToException {
    //do nothing
  }

  public void destroy() throws ActionExecutionFailedException {
    // do nothing
  }

  /**
   * Answers with the classifier, so the model element and getClassifier are the same object.
   */
  public IMElement getMElement() throws RequestFailedException {
    return getClassifier();
  }

  public abstract boolean hasIdentity() throws RequestFailedException;

  public boolean isModelElement() throws RequestFailedException {
    return false;
  }

  public boolean isRTElement() throws RequestFailedException {
    return true;
  }

  /**
   * Uses the argument as a Java class name for Class.forName and tests whether this object's
   * runtime class is assignable to that class; a name that fails to load gives false. For example,
   * java.lang.Object yields true for any instance.
   */
  public boolean isKindOf(String metaClassUQName) throws RequestFailedException {
    try {
      Class emfClass = this.getClass();
      String fqname = metaClassUQName;

      Class classMeta = Class.forName(fqname);
      return classMeta.isAssignableFrom(emfClass);
    } catch (ClassNotFoundException ex) {
      return false;
    }
  }

  public void copySlots(IClassifierInstance from) throws ActionExecutionFailedException {
    // Delegates with entityRecursive set to true.
    copySlots(from, true);
  }

  public void copySlots(IClassifierInstance from, boolean entityRecursive) throws ActionExecutionFailedException {

  }

  /**
   * Returns the IAttributeValue with the given unqualified name from the List of all IAttributeValue objects associated with this object instance.
   *
   * @param name the unqualified name of the requested IAttributeValue
   * @return the IAttributeValue with the given unqualified name from the List of all IAttributeValue objects associated with this object instance.
   */
  public IAttributeValue getAttributeValue(String name) throws RequestFailedException {
    List<IAttributeValue> attributes = getAttributeValues();

    // Only attribute slots are searched, and the first one in getSlots order wins when several
    // share the name.
    for (IAttributeValue attributeValue : attributes) {
      IProperty attribute = attributeValue.getProperty();
      if (attribute.getUQName().equals(name)) {
        return attributeValue;
      }
    }
    return null;
  }

  @SuppressWarnings("unchecked")
  public ISlot getSlot(String name) throws RequestFailedException {
    // A qualified name is resolved to its IProperty through ReflectionUtils and then looked up by
    // reference. An unqualified name is searched from this instance's own classifier, which is
    // what the null classifier defaults to.
    if (ReflectionUtils.isQualified(name)) {
      return getSlot(ReflectionUtils.getMElement(name, IProperty.class));
    } else {
      return getSlot(name, (IClassifier) null);
    }
  }

  public String toString() {
    // MessageFormat renders the long ID with locale grouping, so in an English locale an ID of
    // 12345 shows as [id=12,345]. Instances built on ZaldaToDataTypeInstance always show [id=0].
    return MessageFormat.format("{0}[id={1}]", getClassifierFQName(), getMyID());
  }
}
