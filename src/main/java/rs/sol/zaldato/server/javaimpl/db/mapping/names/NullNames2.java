/*
 * Implements every IMElementNames2 method by returning null, so it produces no primary-key,
 * foreign-key or index name.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.names;

import rs.sol.zaldato.server.javaimpl.db.mapping.IMElementNames2;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.FKConstraint;
import rs.sol.zaldato.server.javaimpl.db.model.Index;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

public class NullNames2 implements IMElementNames2 {

	/**
	 * No method here reads its parameters.
	 */
	@Override
	public String getPKName(Table table, IClass cl) {
		return null;
	}

	@Override
	public String getFKNameForSpecialization(Column id, FKConstraint fk,
			IClass clSpec, IClass clGeneric) {
		return null;
	}

	@Override
	public String getFKNameForAssocEnd(Column assocEndCol, FKConstraint fk,
			IProperty asocEnd) {
		return null;
	}

	@Override
	public String getFKNameForAttrOwnerID(Column ownerIdCol, FKConstraint fk,
			IProperty attr) {
		return null;
	}

	@Override
	public String getIndexNameForAttrValue(Index.Type type, Column column,
			IProperty attr) {
		return null;
	}

	@Override
	public String getIndexNameForAttrOwnerId(Index.Type type, Column ownerIdCol,
			IProperty attr) {
		return null;
	}

	/**
	 * Both composite-index overloads, for an association end with its host id and for two
	 * association ends, also return null.
	 */
	@Override
	public String getCompositeIndexName(Column assocEndCol, Column hostId,
			IProperty assocEnd) {
		return null;
	}

	@Override
	public String getCompositeIndexName(Column aeCol1, Column aeCol2,
			IProperty assocEnd1, IProperty assocEnd2) {
		return null;
	}

	@Override
	public String getIndexNameForAssocEnd(Column aeCol, IProperty assocEnd) {
		return null;
	}

}
