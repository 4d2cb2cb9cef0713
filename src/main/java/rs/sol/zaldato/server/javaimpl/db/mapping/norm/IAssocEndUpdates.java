package rs.sol.zaldato.server.javaimpl.db.mapping.norm;

import java.sql.Connection;
import java.sql.SQLException;

import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * Data actions upon an association-end of a LINK (i.e. slot)
 * 
 */
public interface IAssocEndUpdates {
	
	/**
	 * 
	 * @param conn a valid connection
	 * @param ownerOID  a concrete or abstract object
	 * 
	 * @param pos1
	 * @param pos2
	 * @throws SQLException
	 */
	void reorderValues(Connection conn, IObjectID ownerOID, IProperty prop,
			long pos1, long pos2) throws SQLException;
}
