/*
 * Wraps a long object ID so it can be passed as an IObjectID and read back with getValue.
 */
package rs.sol.zaldato.server.javaimpl.runtime;

import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class ZaldaToObjectIdentifier implements IObjectID
{
  long objectId;

  public ZaldaToObjectIdentifier(long id)
  {
    objectId = id;
  }

  @Override
  public long getValue ()
  {
    return objectId;
  }

}
