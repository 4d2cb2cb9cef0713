/*
 * Declares how object IDs are produced: either fresh for a new instance of a class, or wrapped
 * from an existing long value.
 */
package rs.sol.zaldato.server.javaimpl.objectid;

import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public interface IObjectIDGenerator {
    
    IObjectID createObjectIDForNewObject(IClass cls);
    
    @Deprecated
    IObjectID createObjectIDFromLong(long id);
}
