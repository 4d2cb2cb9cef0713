/*
 * Runtime instance of a UML class, which reports its IClass and whether it exists. It reaches its
 * association-end slots either as a whole list or one at a time. A single end can be looked up by
 * its property object, by unqualified name with an IClass, or by name with a fully qualified class
 * name.
 */
package rs.sol.zaldato.server.uml.concepts.runtime;

import java.util.List;

import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.exceptions.RequestFailedException;

public interface IClassInstance extends IClassifierInstance {

  public IClass getUMLClass() throws RequestFailedException;

  public List<IAssociationEndInstance> getAssociationEndInstances() throws RequestFailedException;

  public IAssociationEndInstance getAssociationEndInstance(IProperty associationEnd) throws RequestFailedException;

  public IAssociationEndInstance getAssociationEndInstance(String uqName, IClass classifier) throws RequestFailedException;

  public IAssociationEndInstance getAssociationEndInstance(String name, String classFQName) throws RequestFailedException;

  public boolean exists();
}
