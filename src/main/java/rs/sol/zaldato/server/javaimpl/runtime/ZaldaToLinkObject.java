/*
 * Link object that holds its own association class and ID and forwards every slot, attribute-value
 * and association-end lookup to a wrapped class instance. While no instance is wrapped, those
 * lookups return null, getSlots included, so callers must check for null rather than for an empty
 * list. isMarkedAsDeleted always throws UnsupportedOperationException.
 */
package rs.sol.zaldato.server.javaimpl.runtime;

import java.util.List;

import rs.sol.zaldato.server.uml.commonimplementation.runtime._LinkObject;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociationClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public class ZaldaToLinkObject extends _LinkObject
{
  private IAssociationClass myClass;
  /**
   * The instance carrying this link's attributes and ends; null means none is attached.
   */
  private IClassInstance myInstance;
  /**
   * Unlike data type instances, the ID here is stored and can be set.
   */
  private long myID;

  @Override
  public IAttributeValue getAttributeValue (String uqName, String clsFQName) throws RequestFailedException
  {
    if (myInstance != null)
      return myInstance.getAttributeValue(uqName, clsFQName);

    return null;
  }

  @Override
  public ISlot getSlot (String uqName, String clsFQName) throws RequestFailedException
  {
    if (myInstance != null)
      return myInstance.getSlot(uqName, clsFQName);

    return null;
  }

  @Override
  public List<ISlot> getSlots () throws RequestFailedException
  {
    if (myInstance != null)
      return myInstance.getSlots();

    return null;
  }

  @Override
  public IAssociationEndInstance getAssociationEndInstance (String uqName, String clsFQName)
      throws RequestFailedException
  {
    if (myInstance != null)
      return myInstance.getAssociationEndInstance(uqName, clsFQName);

    return null;
  }

  @Override
  public IAssociationClass getAssociationClass () throws RequestFailedException
  {
    return myClass;
  }

  @Override
  public long getMyID ()
  {
    return myID;
  }

  public void setMyID (long id)
  {
    this.myID = id;
  }

  @Override
  public IClass getUMLClass () throws RequestFailedException
  {
    // Comes from getMyClass rather than the myClass field, which only getAssociationClass returns.
    return this.getMyClass();
  }

  @Override
  public boolean isMarkedAsDeleted () throws RequestFailedException
  {
    throw new UnsupportedOperationException("Maybe someday...");
  }
}
