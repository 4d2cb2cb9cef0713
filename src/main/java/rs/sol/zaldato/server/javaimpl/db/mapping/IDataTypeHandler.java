package rs.sol.zaldato.server.javaimpl.db.mapping;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;

/**
 * Handles database specific mapping of data type instances
 * (column types, SQL types, reading and writing of values).
 */
public interface IDataTypeHandler<T extends IDataTypeInstance> {

    /**
     * Returns generic column type corresponding to the handled data type.
     * 
     * @return Generic column type corresponding to the handled data type.
     */
    Column.Type getColumnType();

    /**
     * Returns the string that represent SQL data type corresponing 
     * to the specified attribute (IProperty).
     * 
     * @param attribute Attribute (IProperty) corresponding to column.
     * @return String that represent SQL data type corresponing 
     * to the specified attribute.
     */
    String getSQLType(IProperty attribute);

    /**
     * Returns the string that represent SQL data type corresponing 
     * to the specified data type.
     * 
     * @param type Data type corresponding to the column.
     * @return String that represents SQL data type corresponing
     * to the specified data type.
     */
    String getSQLType(IDataType type);

    /**
     * Returns the string that represent generic SQL data type corresponing 
     * to all data types.
     * 
     * @return String that represent SQL data type corresponing 
     * to all data types.
     */
    String getSQLType();

    /**
     * Reads the data type instance from the given column index 
     * of the specified {@link ResultSet}.
     * 
     * @param type The data type of the value that is read.
     * @param r The result set from which the value is read.
     * @param col The column index from which the value is read.
     * @return The read data type instance.
     * @throws SQLException If the value cannot be read from the 
     * specified result set and column index.
     */
    T readValue(IDataType type, ResultSet r, int col) throws SQLException;
    
    /**
     * Sets the data type instance at given parameter index 
     * on specified {@link PreparedStatement}.
     * 
     * @param st The statement on which the values is set as one of the 
     * parameters.
     * @param i The index of the parameter on which the value is set.
     * @param dataTypeInstance The data type instance that is set.
     * @throws SQLException If the data type instance cannot be stored into 
     * specified prepared statement and at specified parameter index.
     */
    void writeValue(PreparedStatement st, int i, T dataTypeInstance) throws SQLException;
    
    /**
     * Converts the data type instance to an SQL string.
     * Note that it is not possible to return a direct SQL literal constant
     * since string would have to be taken in quotes etc (not necessarily only
     * for this data type instance but also for the instances used to compute 
     * this data type instance).
     * 
     * @param dataTypeInstance The data type instance that is translated.
     * @return String that represents the SQL translation for the 
     * specified data type instance.
     */
    String toSQLString(T dataTypeInstance);

}
