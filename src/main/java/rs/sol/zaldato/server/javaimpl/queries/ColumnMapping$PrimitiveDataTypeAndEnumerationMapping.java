package rs.sol.zaldato.server.javaimpl.queries;

import java.sql.ResultSet;
import java.sql.SQLException;

import rs.sol.zaldato.server.javaimpl.db.mapping.IDataTypeHandler;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;

/** Defines mapping from ResultSet column to ZaldaToDataTypeInstance object */
public class ColumnMapping$PrimitiveDataTypeAndEnumerationMapping extends ColumnMapping {

	/**
	 * Holds a primitive type or an enumeration, depending on which constructor built the mapping.
	 */
	protected IDataType type;
	protected IDataTypeHandler<IDataTypeInstance> handler;

	/** columnIndex is 1-based index in ResultSet */
	public ColumnMapping$PrimitiveDataTypeAndEnumerationMapping(IPrimitiveType type, int columnIndex, ZaldaToDBMapper mapper) {
		super(columnIndex);
		this.type = type;
		// The handler is looked up once here, so each row read is one handler call.
		this.handler = mapper.getDataTypeHandlerMapping().getDataTypeHandler(type);
	}

	/** columnIndex is 1-based index in ResultSet */
	public ColumnMapping$PrimitiveDataTypeAndEnumerationMapping(IEnumeration enumType, int columnIndex, ZaldaToDBMapper mapper) {
		super(columnIndex);
		this.type = enumType;
		this.handler = mapper.getDataTypeHandlerMapping().getDataTypeHandler(enumType);
	}

	/** Retrieves data value from the row and converts it to ZaldaToDataTypeInstance or Enum. */
	public IDataTypeInstance readValueFrom(ResultSet row) throws SQLException {
		// Reads at the current index, so a later setSQLColumnIndex moves where values come from.
		return handler.readValue(type, row, sqlColumnIndex);
	}
	
	@Override
	public String toString() {
		return this.getClass().getSimpleName()+"["+type.getUQName()+"]" + "@"+sqlColumnIndex; 
	}


}
