/*
 * Combines ID generation with ID handling, and adds setup from a repository plus a configuration
 * location, and a way to ask whether, and which, class an ID encodes.
 */
package rs.sol.zaldato.server.javaimpl.objectid;

import java.net.URI;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.db.mapping.IObjectIDHandler;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public interface IObjectIDMapping extends IObjectIDGenerator, IObjectIDHandler {
    
    void init(Repository repository, URI configLocation)
            throws Exception;

    /**
     * When true, getClassOfObject can derive the class from the ID alone.
     */
    boolean hasEmbeddedClassId();
    
    IClass getClassOfObject(IObjectID objectID);

}
