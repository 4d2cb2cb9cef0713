/*
 * Issues object IDs as random non-negative longs from a SecureRandom and ignores the class, so no
 * class can be recovered from an ID and no configuration is loaded.
 */
package rs.sol.zaldato.server.javaimpl.objectid;

import java.net.URI;
import java.security.SecureRandom;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.ObjectIDAsLong;
import rs.sol.zaldato.server.javaimpl.factory.ObjectID;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * Simple random implementation.
 * The ClassID is not encoded inside the objectID.
 */
public class ClassicObjectIDMapping extends ObjectIDAsLong implements IObjectIDMapping {

    private SecureRandom idGenerator = new SecureRandom();

    /**
     * Nothing to configure, so both arguments are ignored.
     */
    @Override
    public void init(Repository repository, URI uri) throws Exception {
    }

    @Override
    public boolean hasEmbeddedClassId() {
        return false;
    }

    @Override
    public IObjectID createObjectIDFromLong(long id) {
        return new ObjectID(id);
    }

    @Override
    public IObjectID createObjectIDForNewObject(IClass cls) {
        long id = idGenerator.nextLong();
        // only non-negative IDs
        id &= Long.MAX_VALUE;
        return new ObjectID(id);
    }

    @Override
    public IClass getClassOfObject(IObjectID id) {
        // Returns null because the ID holds nothing about its class; hasEmbeddedClassId returning
        // false reports this.
        return null;
    }
}
