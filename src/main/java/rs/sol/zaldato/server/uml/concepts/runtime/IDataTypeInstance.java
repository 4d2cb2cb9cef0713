/*
 * Instance of a data type, giving its IDataType, an SQL string form and a Serializable form;
 * ZaldaToDataTypeInstance throws for the last two.
 */
package rs.sol.zaldato.server.uml.concepts.runtime;

import java.io.Serializable;

import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public interface IDataTypeInstance extends IClassifierInstance {

  public IDataType getDataType() throws RequestFailedException;

  public String getSQLString();

  public String toString();

  public Serializable toSerializable();
}
