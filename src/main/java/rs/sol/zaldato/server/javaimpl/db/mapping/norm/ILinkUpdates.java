package rs.sol.zaldato.server.javaimpl.db.mapping.norm;

import java.sql.Connection;
import java.sql.SQLException;

import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * Data actions upon a LINK (i.e. slot)
 * 
 */
public interface ILinkUpdates {
	
	/**
	 * Represents the operation of actually establishing the link
	 * between the two objects, as requested by the core. This method
	 * assumes data correctness, i.e. tha fact that we are given 
	 * matching ends of the same association, together with their owner
	 * object ids.
	 * 
	 * <b><em>IMPORTANT</em> for executor implementors:</b>: this method
	 * <b><em>must NOT issue a call to the core to check
	 * if an object it is about to pass is alive.</em></b> (deadlock) That would
	 * be like calling the core action to check for the object in its sub-action. 
	 *  
	 * @param id1 Must specify a normal object.
	 * @param id2 May be both abstract or normal.
	 * 
	 */
	void createLink(Connection conn, IObjectID id1, IProperty p1,
			long pos1, 
			boolean pendingness1, 
			IObjectID id2, IProperty p2,
			long pos2, 
			boolean pendingness2) throws SQLException;

	/**
	 * Represents the operation of actually destroying the link
	 * between the two objects, as requested by the core. This method
	 * assumes data correctness, i.e. tha fact that we are given 
	 * matching ends of the same association, together with their owner
	 * object ids.
	 *
	 * @param id1 Must specify a normal object.
	 * @param id2 May be both abstract or normal; if normal, then it must be linked to id1.
	 * 
	 */
	void destroyLink(Connection conn, IObjectID id1, IProperty p1,
			long pos1, 
			boolean pendingness1,
			IObjectID id2, IProperty p2,
			long pos2, 
			boolean pendingness2) throws SQLException;
	
}
