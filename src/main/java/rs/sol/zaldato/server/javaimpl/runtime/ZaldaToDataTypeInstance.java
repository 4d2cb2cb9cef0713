/*
 * Base for in-memory data type values whose slots are the attribute values returned by
 * getMyAttrValues. Name lookups scan those values, first by property name plus owning class name,
 * then by name alone. Equality is structural: the same data type object, the same slot count, and
 * for every slot a counterpart with the same multiplicity and ordering flags and equal values,
 * compared through Util for multi-valued slots. The ID is fixed at 0, and setMyID, getSQLString
 * and toSerializable throw UnsupportedOperationException.
 */
package rs.sol.zaldato.server.javaimpl.runtime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rs.sol.zaldato.server.uml.commonimplementation.runtime._DataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;
import rs.sol.zaldato.server.uml.exceptions.ActionExecutionFailedException;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public abstract class ZaldaToDataTypeInstance extends _DataTypeInstance
{
  private IDataType myDataType;

  protected List<IAttributeValue> createMyAttrValues ()
  {
    return Collections.emptyList();
  }

  /**
   * The default is the immutable Collections.emptyList(), so addAttributeValue works only in
   * subclasses that override this to return a mutable list they keep.
   */
  protected List<IAttributeValue> getMyAttrValues ()
  {
    return Collections.emptyList();
  }

  @Override
  public List<ISlot> getSlots () throws RequestFailedException
  {
    // Copies into a fresh list, so adding to the result never changes the attribute values
    // themselves.
    List<ISlot> mySlots = new ArrayList<ISlot>();
    mySlots.addAll(getMyAttrValues());
    return mySlots;
  }

  @Override
  public ISlot getSlot (String uqName, String clsFQName) throws RequestFailedException
  {
    List<ISlot> slots = getSlots();

    if (slots != null && !slots.isEmpty())
    {
      for (ISlot slot : slots)
      {
        // The first pass runs only when a class name is given and returns the first slot with a
        // matching name whose property's class name is clsFQName; otherwise the
        // name-only pass below decides.
        if (clsFQName != null)
        {
          IProperty prop = slot.getProperty();
          if (!prop.getUMLClass().getFQName().equals(clsFQName) || !prop.getUQName().equals(uqName))
            continue;

          return getSlot(prop);
        }
      }

      // Reached when clsFQName is null or no slot matched both names; e.g. asking for x with an
      // unknown class name still returns the first slot named x.
      for (ISlot slot : slots)
      {
        IProperty prop = slot.getProperty();
        if (prop.getUQName().equals(uqName))
          return getSlot(prop);
      }
    }

    return null;
  }

  @Override
  public IAttributeValue getAttributeValue (String uqName, String clsFQName) throws RequestFailedException
  {
    // Same two passes as getSlot, but over getMyAttrValues directly rather than the copy that
    // getSlots makes.
    List<IAttributeValue> myAttrValues = getMyAttrValues();

    if (myAttrValues != null && !myAttrValues.isEmpty())
    {
      for (ISlot slot : myAttrValues)
      {
        if (clsFQName != null)
        {
          IProperty prop = slot.getProperty();
          if (!prop.getUMLClass().getFQName().equals(clsFQName) || !prop.getUQName().equals(uqName))
            continue;

          return getAttributeValue(prop);
        }
      }

      for (ISlot slot : myAttrValues)
      {
        IProperty prop = slot.getProperty();
        if (prop.getUQName().equals(uqName))
          return getAttributeValue(prop);
      }
    }

    return null;
  }

  @Override
  public boolean isEqualTo (IClassifierInstance ci) throws RequestFailedException
  {
    // Wraps ActionExecutionFailedException so callers only ever see RequestFailedException.
    try
    {
      return isExactlyEqualTo(ci);
    }
    catch (ActionExecutionFailedException ex)
    {
      throw new RequestFailedException(ex);
    }
  }

  @Override
  public IDataType getDataType () throws RequestFailedException
  {
    return myDataType;
  }

  public void setDataType (IDataType dt)
  {
    myDataType = dt;
  }

  @Override
  public long getMyID ()
  {
    return 0;
  }

  public void setMyID (long id)
  {
    throw new UnsupportedOperationException();
  }

  public void addAttributeValue (IAttributeValue attrValue)
  {
    this.getMyAttrValues().add(attrValue);
  }

  protected boolean isExactlyEqualTo (IClassifierInstance ci) throws ActionExecutionFailedException
  {
    if (!ci.isDataTypeInstance())
      return false;

    // Data types are compared by identity, not equals, so two instances of the same type must
    // share one IDataType object.
    if (this.getDataType() != ((IDataTypeInstance) ci).getDataType())
      return false;

    List<ISlot> mySlots = this.getSlots();
    List<ISlot> ciSlots = ((IDataTypeInstance) ci).getSlots();

    if (mySlots.size() != ciSlots.size())
      return false;

    for (ISlot slot : mySlots)
    {
      IProperty prop = slot.getProperty();
      // The counterpart is looked up by this slot's property, so a property that ci has no slot
      // for makes the instances unequal.
      ISlot ciSlot = ci.getSlot(prop);

      if (ciSlot == null)
        return false;

      if (slot.isMultiValued())
      {
        if (!ciSlot.isMultiValued())
          return false;

        // Both slots must agree on ordering: ordered ones compare position by position and skip
        // the unordered check below.
        if (slot.isOrdered())
        {
          if (!ciSlot.isOrdered())
            return false;

          if (!Util.areOrderedValuesEqual(slot.read(), ciSlot.read()))
            return false;

          continue;
        }

        if (ciSlot.isOrdered())
          return false;

        if (!Util.areUnorderedValuesEqual(slot.read(), ciSlot.read()))
          return false;
      }
      else // single-valued
      {
        // A single-valued slot never matches a multi-valued one; single values compare through
        // their own isEqualTo.
        if (ciSlot.isMultiValued())
        {
          return false;
        }

        if (!slot.val().isEqualTo(ciSlot.val()))
          return false;
      }
    }

    return true;
  }

  @Override
  public String getSQLString ()
  {
    throw new UnsupportedOperationException("Not implemented for this type " + this.getClass());
  }

  @Override
  public Serializable toSerializable ()
  {
    throw new UnsupportedOperationException("Not implemented for this type");
  }
}
