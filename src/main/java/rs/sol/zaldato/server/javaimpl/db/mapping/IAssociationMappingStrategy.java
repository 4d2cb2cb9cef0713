/*
 * Declares the association part of the object-to-relational mapping, taking an IAssociation or one
 * of its ends plus a ZaldaToDBMapper. It contributes to and finalizes that mapper and builds read
 * and update handlers from it.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping;

import rs.sol.zaldato.server.javaimpl.db.mapping.norm.IAssocEndUpdates;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.ILinkUpdates;
import rs.sol.zaldato.server.javaimpl.db.mapping.norm.IReadAssocEndInstance;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

public interface IAssociationMappingStrategy extends IMElementMappingStrategy {
	void contributeAssociationMapping(IAssociation association, ZaldaToDBMapper db2RMapping);
	void finalizeAssociationMapping(IAssociation association, ZaldaToDBMapper db2RMapping);
	/**
	 * Read and end-update handlers are made for one association end (an IProperty). Link updates
	 * are made for the whole association.
	 */
	IReadAssocEndInstance createReadAssocEndInstanceHandler(IProperty assocEnd, ZaldaToDBMapper db2RMapping);
	ILinkUpdates createLinkUpdatesHandler(IAssociation association, ZaldaToDBMapper db2RMapping);	
	IAssocEndUpdates createAssocEndUpdatesHandler(IProperty assocEnd, ZaldaToDBMapper db2RMapping);	

}
