package rs.sol.zaldato.server.javaimpl.db.mapping.norm;

import java.sql.Connection;
import java.sql.SQLException;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAssocEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * Reads association end slots of an object from the database.
 */
public interface IReadAssocEndInstance {
	/**
	 * Reads all association end instances from db and sets the
	 * <code>assocEndInstances</code> argument.
	 * <code>associationEndInst.ownerObjectID</code> and
	 * <code>associationEndInst.associationEndID</code> must be pre-set.
	 */
	public void readAssocEndInst(Connection conn,
					CachedAssocEndInstance assocEndInst) throws SQLException;

	/**
	 * Reads the size of the assoc end instance and sets it to
	 * <code>associationEndInst.size</code>.
	 */
	public void readSlotSize(Connection conn,
					CachedAssocEndInstance assocEndInst) throws SQLException;

	/**
	 * Reads exactly one assoc end instance and returns it.
	 * <code>associationEndInst.ownerObjectID</code> and
	 * <code>associationEndInst.associationEndID</code> must be pre-set.
	 *
	 * @param index
	 *            i evaluated to the i^th association end instance. It is a
	 *            number from 1 to <code>associationEndInst.size</code>
	 */
	public IObjectID readAssocEndInstAt(Connection conn,
					CachedAssocEndInstance assocEndInst, long index)
					throws SQLException;

	/**
	 * Counts how many times objectID occurs among the association end instances of assocEndInst.
	 */
	public long readAssocEndInstCount(Connection conn,
					CachedAssocEndInstance assocEndInst, IObjectID objectID)
					throws SQLException;
}
