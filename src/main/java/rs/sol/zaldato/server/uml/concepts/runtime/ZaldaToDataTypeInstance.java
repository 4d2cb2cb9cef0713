/*
 * Base for data type instances whose values live in attribute slots. getSlots copies the list from
 * getMyAttrValues, and every lookup and comparison here reads that list, so with the default empty
 * list an instance has no slots. Name lookups scan those slots and resolve a hit back through the
 * inherited property-keyed getters. Equality is structural: the data type must be the very same
 * object, then each slot must agree in multiplicity, ordering and values.
 */
package rs.sol.zaldato.server.uml.concepts.runtime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rs.sol.zaldato.server.javaimpl.utils.Util;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public abstract class ZaldaToDataTypeInstance extends _DataTypeInstance {

  /**
   * Every slot lookup and equality check in this class reads this list; the default returns an
   * empty list.
   */
  protected List<IAttributeValue> getMyAttrValues(){
    return Collections.emptyList();
  };


  /**
   * Null until setDataType is called; isExactlyEqualTo compares it by reference.
   */
  private IDataType myDataType;

  protected List<IAttributeValue> createMyAttrValues() {
    return Collections.emptyList();
  }

  /**
   * Builds a new list on each call, so callers may change the result without touching the stored
   * attribute values.
   */
  public List<ISlot> getSlots() throws RequestFailedException {
    List<ISlot> slots = new ArrayList<>();
    slots.addAll(getMyAttrValues());
    return slots;
  }


  /**
   * Returns null when there are no slots. A hit is resolved back through the inherited
   * getSlot(IProperty), which returns the slot holding that same property object.
   */
  public ISlot getSlot(String name, String classFQName) throws RequestFailedException {
    List<ISlot> slots = getSlots();
    if (slots == null || slots.isEmpty()) {
      return null;
    }
    String propertyUQName = name;
    IProperty prop;
    if (classFQName != null) {
      for (ISlot slot : slots) {
        prop = slot.getProperty();
        if (!prop.getUMLClass().getFQName().equals(classFQName)) {
          if (prop.getUQName().equals(propertyUQName)) {
            return getSlot(prop);
          }
        }
      }
    }
    // fall back to a match by unqualified name only
    for (ISlot iSlot : slots) {
      prop = iSlot.getProperty();
      if (prop.getUQName().equals(propertyUQName)) {
        return getSlot(prop);
      }
    }
    return null;
  }

   /**
    * Scans getMyAttrValues directly rather than getSlots. Hits are resolved through
    * getAttributeValue(IProperty), which searches the filtered getSlots list, and an empty list
    * gives null.
    */
   public IAttributeValue getAttributeValue(String attrUQName, String classFQName) throws RequestFailedException {
    List<IAttributeValue> attrValues = getMyAttrValues();
    if (attrValues == null || attrValues.isEmpty()) {
      return null;
    }
    IProperty attr;
    if (classFQName != null) {
      for (IAttributeValue av : attrValues) {
        attr = av.getProperty();
        if (!attr.getUMLClass().getFQName().equals(classFQName)) {
          if (attr.getUQName().equals(attrUQName)) {
            return getAttributeValue(attr);
          }
        }
      }
    }
    // fall back to a match by unqualified name only
    for (IAttributeValue attributeValue : attrValues) {
      attr = attributeValue.getProperty();
      if (attr.getUQName().equals(attrUQName)) {
        return getAttributeValue(attr);
      }
    }
    return null;
  }

  /**
   * A failure while reading slot values reaches the caller wrapped in RequestFailedException, the
   * exception this method declares.
   */
  public boolean isEqualTo(IClassifierInstance other) throws RequestFailedException {
    try {
      return isExactlyEqualTo(other);
    } catch (ActionExecutionFailedException ex) {
      throw new RequestFailedException(ex);
    }
  }

  @Override
  public IDataType getDataType() throws RequestFailedException {
    return myDataType;
  }

  public void setDataType(IDataType myDataType) {
    this.myDataType = myDataType;
  }

  /**
   * Constant 0 for every data type instance; setMyID throws UnsupportedOperationException, so the
   * value cannot be changed.
   */
  @Override
  public long getMyID() {
    return 0L;
  }

  public void setMyID(long id) {
    throw new UnsupportedOperationException();
  }

  public void addAttributeValue(IAttributeValue attributeValue){
    getMyAttrValues().add(attributeValue);
  }
  /**
   * Compares the data type and the values of every slot.
   *
   * @param other an Object (can be of any class, including IDataTypeInstance)
   * @return true if other has the same data type and all slots equal; false if there are no slots
   */
  protected boolean isExactlyEqualTo(IClassifierInstance other) throws ActionExecutionFailedException {
    // This check is what permits the casts to IDataTypeInstance below.
    if (!other.isDataTypeInstance()) {
      return false;
    }

    IDataType thisInstancesDataType = getDataType();
    IDataType otherInstancesDataType = ((IDataTypeInstance) other).getDataType();
    // Reference comparison: two distinct IDataType objects describing the same type count as
    // different.
    if (thisInstancesDataType != otherInstancesDataType) {
      return false;
    }

    List<ISlot> mySlots = getSlots();
    List<ISlot> otherSlots = ((IDataTypeInstance) other).getSlots();

    int mySize = mySlots.size();
    int otherSize = otherSlots.size();

    // Differing slot counts fail before any values are read.
    if (mySize != otherSize) {
      return false;
    }
    // Every slot must match; the first mismatching slot decides the result.
    for (Object mySlot : mySlots) {
      ISlot current = (ISlot) mySlot;
      // Looked up by the same IProperty object, so a slot only matches its counterpart for that
      // exact property.
      ISlot otherSlot = other.getSlot(current.getProperty());
      if (otherSlot == null) {
        return false;
      }
      // Any disagreement in multiplicity or, for multi-valued slots, in orderedness falls through
      // to the return false below. For example, an ordered slot [1, 2] against an unordered slot
      // [1, 2] is unequal even though the values match.
      if (current.isMultiValued()) {
        if (otherSlot.isMultiValued()) {
          if (current.isOrdered()) {
            if (otherSlot.isOrdered()) {
              if (Util.areOrderedValuesEqual(current.read(), otherSlot.read())) {
                continue;
              }
            }
          } else {
            if (!otherSlot.isOrdered()) {
              if (Util.areUnorderedValuesEqual(current.read(), otherSlot.read())) {
                continue;
              }
            }
          }
        }
      } else {
        if (!otherSlot.isMultiValued()) {
          // Single values compare through isEqualTo, which for a value of this class recurses into
          // that value's own slots.
          IClassifierInstance currentClf = (IClassifierInstance) current.val();
          IClassifierInstance otherClf = (IClassifierInstance) otherSlot.val();
          if (currentClf.isEqualTo(otherClf)) {
            continue;
          }
        }
      }
      return false;
    }
    // Reached when all slots match; two empty instances are still unequal.
    return mySize > 0;
  }

  @Override
  public String getSQLString () {
    // Neither the SQL form nor the serializable form exists at this level; both throw
    // UnsupportedOperationException unless a subclass overrides them.
    throw new UnsupportedOperationException("Not implemented for this type " + this.getClass());
  }

  @Override
  public Serializable toSerializable() {
    throw new UnsupportedOperationException("Not implemented for this type");
  }
}
