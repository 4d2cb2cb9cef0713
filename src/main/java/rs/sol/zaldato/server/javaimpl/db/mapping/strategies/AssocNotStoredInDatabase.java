/*
 * Implements the association mapping contract as a set of no-ops: the three mapping callbacks
 * leave the mapper and database model untouched, and the three handler factories return null, so
 * such an association gets no table, columns, constraints or indexes.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.strategies;

import rs.sol.zaldato.server.javaimpl.db.mapping.IAssociationMappingStrategy;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.IAssocEndUpdates;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.ILinkUpdates;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.IReadAssocEndInstance;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

/**
 * Strategy for associations that are not stored in the database: no mapping is contributed and no handlers are
 * created.
 */
public class AssocNotStoredInDatabase implements IAssociationMappingStrategy {

    @Override
    public void contributeAssociationMapping(IAssociation assoc, ZaldaToDBMapper mapper) {
    }

    @Override
    public void contributeMapping(IMElement modelElement, ZaldaToDBMapper mapper) {
    }

    @Override
    public void finalizeAssociationMapping(IAssociation assoc, ZaldaToDBMapper mapper) {
    }

    /**
     * Null in place of a handler, the same result AssocInOwnTable gives when asked for a read
     * handler for a non-navigable end.
     */
    @Override
    public IAssocEndUpdates createAssocEndUpdatesHandler(IProperty assocEnd, ZaldaToDBMapper mapper) {
        return null;
    }

    @Override
    public ILinkUpdates createLinkUpdatesHandler(IAssociation assoc, ZaldaToDBMapper mapper) {
        return null;
    }

    @Override
    public IReadAssocEndInstance createReadAssocEndInstanceHandler(IProperty assocEnd, ZaldaToDBMapper mapper) {
        return null;
    }

} // AssocNotStoredInDatabase
