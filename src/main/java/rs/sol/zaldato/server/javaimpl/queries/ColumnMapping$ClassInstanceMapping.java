/*
 * Describes where an object-valued result sits in a ResultSet: the 1-based column holding the
 * object ID, the class the object must belong to, and optionally a second column holding a type
 * discriminator. readValueFrom returns null, so the value is not read through it. The most recent
 * object ID is held in lastObjectID, which only setLastObjectID changes. The discriminator column
 * can be assigned after construction, once joins have settled the column layout.
 */
package rs.sol.zaldato.server.javaimpl.queries;

import java.sql.ResultSet;
import java.sql.SQLException;

import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.objectid.IObjectIDMapping;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/** Defines mapping from ResultSet column to ZaldaToInstance object */
public class ColumnMapping$ClassInstanceMapping extends ColumnMapping {

	protected IClass type;
	protected IObjectIDMapping oidMapping;
	/** 1-based; 0 means no discriminator */
	protected int sqlColumnIndexForTypeDiscriminator = 0;
	/**
	 * Null until setLastObjectID is first called.
	 */
	protected IObjectID lastObjectID;

	/** columnIndex is 1-based index in ResultSet */
	public ColumnMapping$ClassInstanceMapping(IClass type, int sqlColumnIndex, ZaldaToDBMapper mapper) {
		super(sqlColumnIndex);
		this.type = type;
		// The object-ID mapping is fetched from the mapper once, here, and kept for the life of
		// this mapping.
		this.oidMapping = mapper.getObjectIDMapping(); 
	}

	/** Not needed, returns null. */
	public IClassifierInstance readValueFrom(ResultSet row) throws SQLException {
		return null;
	}
	
	public IObjectID getLastObjectID() {
		return lastObjectID;
	}

	protected void setLastObjectID(IObjectID lastObjectID) {
		this.lastObjectID = lastObjectID;
	}

	/** 1-based */
	public int getSQLColumnIndexForTypeDiscriminator() {
		return sqlColumnIndexForTypeDiscriminator;
	}

	/** Needed because index may be determined as result of table join */
	public void setSQLColumnIndexForTypeDiscriminator(int sqlColumnIndexForTypeDiscriminator) {
		this.sqlColumnIndexForTypeDiscriminator = sqlColumnIndexForTypeDiscriminator;
	}
	
	@Override
	public String toString() {
		// A discriminator is shown only when its index is positive. With the ID in column 2 and
		// the discriminator in column 5 this gives "ClassInstanceMapping[name]@(2,5)". With no
		// discriminator it gives "...@2".
		return "ClassInstanceMapping["+type.getUQName()+"]" + (sqlColumnIndexForTypeDiscriminator > 0 ?
				"@("+sqlColumnIndex+","+sqlColumnIndexForTypeDiscriminator+")"
				: "@"+sqlColumnIndex); 
	}
}
