/*
 * Converts primitive data type instances to SQL strings through a single shared, replaceable
 * instance. The conversion runs a PrimitiveType2SqlString visitor through ZaldaToDBMapper's
 * dispatch on the instance's data type.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping;

import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IPrimitiveTypeInstance;

/**
 * For converting data type instances of the primitive types to String.
 */
@Deprecated
public class DataTypeInstanceEncoder {

	private static DataTypeInstanceEncoder instance;
	
	public static final DataTypeInstanceEncoder getInstance() {
		if (instance == null) {
			instance = new DataTypeInstanceEncoder();
		}
		return instance;
	}
	
	/**
	 * Passing null makes the next getInstance call create a new default encoder.
	 */
	public static final void setInstance(DataTypeInstanceEncoder instance) {
		DataTypeInstanceEncoder.instance = instance;
	}
	
	private DataTypeInstanceEncoder() {}
	
	public String encode(IDataTypeInstance dtInst) {
		if(dtInst instanceof IPrimitiveTypeInstance) {
			IPrimitiveTypeInstance ptInst = (IPrimitiveTypeInstance) dtInst;
			PrimitiveType2SqlString visitor = new PrimitiveType2SqlString(ptInst);
			
			IDataType dt = ptInst.getDataType();
			
			// The mapper picks the visit method matching the data type; the string is read only
			// after that call returns.
			ZaldaToDBMapper.getInstance().acceptPrimitiveType(dt, visitor);
			return visitor.getSqlString();
			
		} else {
			// Any instance that is not a primitive type instance, including null, ends up here.
			throw new RuntimeException("Currently only primitive types are supported");
		}
	}
}
