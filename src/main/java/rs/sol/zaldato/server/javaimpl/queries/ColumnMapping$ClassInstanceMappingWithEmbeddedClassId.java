/*
 * Object-instance mapping for object IDs that carry their class ID inside them, so no separate
 * discriminator column is needed. Setting a discriminator always throws, so the index stays at 0.
 */
package rs.sol.zaldato.server.javaimpl.queries;

import java.sql.ResultSet;
import java.sql.SQLException;

import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;

public class ColumnMapping$ClassInstanceMappingWithEmbeddedClassId extends ColumnMapping$ClassInstanceMapping {
	/**
	 * Cached once per class from the assertion status of ColumnMapping.
	 */
	private static final boolean assertionsOff = !ColumnMapping.class.desiredAssertionStatus();

	public ColumnMapping$ClassInstanceMappingWithEmbeddedClassId(IClass type, int columnIndex, ZaldaToDBMapper mapper) {
		super(type, columnIndex, mapper);
		// Only with assertions enabled does construction fail when the mapper's object-ID mapping
		// lacks embedded class IDs. Otherwise the check is skipped.
		if (!assertionsOff && !oidMapping.hasEmbeddedClassId()) throw new AssertionError();
	}

	/** Not needed, returns null. */
	public IClassifierInstance readValueFrom(ResultSet row) throws SQLException {
		return null;
	}

	@Override
	public void setSQLColumnIndexForTypeDiscriminator(int sqlColumnIndexForTypeDiscriminator) {
		throw new UnsupportedOperationException("Type discriminator is not necessary, because classId should be embedded in objectId");
	}

}
