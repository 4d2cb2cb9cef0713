/*
 * Declares what a relational store must offer to persist the UML runtime model: connecting to and
 * flushing the datasource, creating and destroying class instances, data-type instances and links,
 * and reading, removing, reordering and replacing entries of multi-valued attribute values and
 * association ends by long index. Readers hand back DTIdValuePair or AssociationEndInfo results
 * rather than runtime instances. Every method reports failure through ZaldaToPersistenceException,
 * except the CachedObject overload of upgradeObjectVersion, which declares no checked exception.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.object2relationalmapper;

import java.sql.Connection;
import java.util.Date;
import java.util.List;

import rs.sol.zaldato.server.javaimpl.DTIdValuePair;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ObjectNotFoundException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ZaldaToPersistenceException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.Version;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.utils.AssociationEndInfo;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.utils.ClassInstanceInfo;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * Most slot operations come in two forms: the class-instance form names the slot by object ID and
 * property, and the data-type-instance form names it by the IAttributeValue itself.
 */
public interface IRelationalPersistenceHandler {

	// administrative methods
	public void connectToDatasource() throws ZaldaToPersistenceException;

	public void disconnectFromDatasource()
			throws ZaldaToPersistenceException;

	public void flushDataToDatasource()
			throws ZaldaToPersistenceException;

	// creators
	public long createClassInstance(IClass cls, CachedObject co)
			throws ZaldaToPersistenceException;

	/**
	 * The at index places the value inside a multi-valued attribute; this method names the slot
	 * without the IClass that clearClassInstanceAttributeValue also takes.
	 */
	public void addValueToClassInstanceAttributeValueAt(IObjectID obid,
			IProperty prop, IDataTypeInstance val, long at)
			throws ZaldaToPersistenceException;

	/**
	 * The data-type counterpart of the method above, addressed through the IAttributeValue instead
	 * of an object ID and property.
	 */
	public void addValueToDataTypeInstanceAttributeValueAt(IAttributeValue av,
			IDataTypeInstance val, long at) throws ZaldaToPersistenceException;

	public void clearClassInstanceAttributeValue(IClass cls, IObjectID obid,
			IProperty prop) throws ZaldaToPersistenceException;

	public void clearDataTypeInstanceAttributeValue(IAttributeValue av)
			throws ZaldaToPersistenceException;

	/**
	 * Takes the java.sql.Connection to use as its first argument, unlike
	 * copyDataTypeInstanceAttributeValue below, which takes none.
	 */
	public void copyClassInstanceAttributeValue(Connection conn, IAttributeValue src, IAttributeValue dst) throws ZaldaToPersistenceException;

	public void copyDataTypeInstanceAttributeValue(IAttributeValue src, IAttributeValue dst)
			throws ZaldaToPersistenceException;

	/**
	 * Returns a long, as createClassInstance does.
	 */
	public long createDataTypeInstance(IDataType dt)
			throws ZaldaToPersistenceException;

	/**
	 * Describes only one end of the link: its property, cardinality and deep flag. createLink
	 * below takes each of these twice, numbered to match obid1 and obid2.
	 */
	public void createUnidirectionalLink(IAssociation assoc, IObjectID obid,
			IProperty prop, IObjectID other_obid, long card, boolean deep)
			throws ZaldaToPersistenceException;

	public void createLink(IAssociation assoc, IObjectID obid1,
			IProperty prop1, IObjectID obid2, IProperty prop2, long card1,
			long card2, boolean deep1, boolean deep2)
			throws ZaldaToPersistenceException;

	// destroyers
	public void destroyClassInstance(IClass cls, IObjectID obid)
			throws ZaldaToPersistenceException;

	public void destroyDataTypeInstance(IDataTypeInstance val)
			throws ZaldaToPersistenceException;

	/**
	 * The parameter order differs from createUnidirectionalLink: card comes before other_obid
	 * here, so swapping the two calls' arguments will not compile only where the types differ.
	 */
	public int destroyUnidirectionalLink(IAssociation assoc, IObjectID obid,
			IProperty prop, long card, IObjectID other_obid, boolean deep)
			throws ZaldaToPersistenceException;

	/**
	 * Unlike createLink, this takes no IAssociation, and it returns an int.
	 */
	public int destroyLink(IProperty prop1,
			IObjectID obid1, IProperty prop2, IObjectID obid2, long card1,
			long card2, boolean deep1, boolean deep2)
			throws ZaldaToPersistenceException;

	// Readers
	public List<AssociationEndInfo> readClassInstanceAssociationEnd(
			IObjectID obid, IProperty prop)
			throws ZaldaToPersistenceException;

	/**
	 * Takes a specific other_obid. readClassInstanceAssociationEndSize below takes the association
	 * instead and no target object.
	 */
	public long readClassInstanceAssociationEndCount(IObjectID obid,
			IProperty prop, IObjectID other_obid)
			throws ZaldaToPersistenceException;

	public long readClassInstanceAssociationEndSize(IObjectID obid,
			IAssociation assoc, IProperty prop)
			throws ZaldaToPersistenceException;

	public List<DTIdValuePair> readClassInstanceAttributeValue(IClass cls,
			IObjectID obid, IProperty prop)
			throws ZaldaToPersistenceException;

	/**
	 * Count takes the value to look for, while Size on the next method takes none; both return
	 * long.
	 */
	public long readClassInstanceAttributeValueCount(IClass cls,
			IObjectID obid, IProperty prop, IDataTypeInstance val)
			throws ZaldaToPersistenceException;

	public long readClassInstanceAttributeValueSize(IClass cls,
			IObjectID obid, IProperty prop)
			throws ZaldaToPersistenceException;

	public List<DTIdValuePair> readDataTypeInstanceAttributeValue(
			IAttributeValue av) throws ZaldaToPersistenceException;

	/**
	 * The data-type-instance Count and Size methods return int, whereas their class-instance
	 * counterparts return long.
	 */
	public int readDataTypeInstanceAttributeValueCount(IAttributeValue av,
			IDataTypeInstance val) throws ZaldaToPersistenceException;

	public int readDataTypeInstanceAttributeValueSize(IAttributeValue av)
			throws ZaldaToPersistenceException;

	/**
	 * Returns a boxed Long, so an implementation may return null, and takes the Connection as its
	 * last argument.
	 */
	public Long readValueFromClassInstanceAssociationEndAt(IObjectID obid, IProperty prop, long at, Connection conn)
			throws ZaldaToPersistenceException;

	/**
	 * Also takes the Connection last, unlike the copy and getClassIdOfObject methods, which take
	 * it first.
	 */
	public DTIdValuePair readValueFromClassInstanceAttributeValueAt(IClass cls, IObjectID obid, IProperty prop, long at, Connection conn)
			throws ZaldaToPersistenceException;

	public DTIdValuePair readValueFromDataTypeInstanceAttributeValueAt(
			IAttributeValue av, long at) throws ZaldaToPersistenceException;

	// Deletion
	public int removeOneValueFromClassInstanceAttributeValue(IClass cls,
			IObjectID obid, IProperty prop, IDataTypeInstance val)
			throws ZaldaToPersistenceException;

	/**
	 * Returns void, while the class-instance removeOneValue above returns an int.
	 */
	public void removeOneValueFromDataTypeInstanceAttributeValue(
			IAttributeValue av, IDataTypeInstance val) throws ZaldaToPersistenceException;

	public void removeValueFromClassInstanceAttributeValue(IClass cls,
			IObjectID obid, IProperty prop, IDataTypeInstance val)
			throws ZaldaToPersistenceException;

	/**
	 * The At variants of removal return the removed entry as a DTIdValuePair, unlike the
	 * value-based removals, which return void or int.
	 */
	public DTIdValuePair removeValueFromClassInstanceAttributeValueAt(
			IClass cls, IObjectID obid, IProperty prop, long at)
			throws ZaldaToPersistenceException;

	public void removeValueFromDataTypeInstanceAttributeValue(IAttributeValue av, IDataTypeInstance val)
			throws ZaldaToPersistenceException;

	public DTIdValuePair removeValueFromDataTypeInstanceAttributeValueAt(
			IAttributeValue av, long at) throws ZaldaToPersistenceException;

	// Order changers
	public void reorderValuesInClassInstanceAssociationEnd(IObjectID obid,
			IProperty prop, long oldIndex, long newIndex)
			throws ZaldaToPersistenceException;

	/**
	 * Both indexes are long, matching the at parameters used elsewhere for positions.
	 */
	public void reorderValuesInClassInstanceAttributeValue(IObjectID obid,
			IProperty prop, long oldIndex, long newIndex)
			throws ZaldaToPersistenceException;

	public void reorderValuesInDataTypeInstanceAttributeValue(
			IAttributeValue av, long oldIndex, long newIndex)
			throws ZaldaToPersistenceException;

	// Set changers
	public void replaceValueInClassInstanceAssociationEnd(Connection conn, IAssociationEndInstance aei, IClassInstance inst, IClassInstance value)
			throws ZaldaToPersistenceException;

	/**
	 * Names the slot by object ID and property and gives both the old and the new value. The
	 * association-end replace above instead takes a Connection and runtime instances.
	 */
	public void replaceValueInClassInstanceAttributeValue(IObjectID obid,
			IProperty prop, IDataTypeInstance oldValue, IDataTypeInstance newValue)
			throws ZaldaToPersistenceException;


	/**
	 * Takes the attribute value and two data-type instances, named value and dti, in that order.
	 */
	public void replaceValueInDataTypeInstanceAttributeValue(
			IAttributeValue av, IDataTypeInstance value, IDataTypeInstance dti)
			throws ZaldaToPersistenceException;

	/**
	 * Takes the whole new content as a list, rather than one value at a time.
	 */
	public void setClassInstanceAttributeValue(IClass cls, IObjectID obid,
			IProperty prop, List<IDataTypeInstance> list)
			throws ZaldaToPersistenceException;

	public void setDataTypeInstanceAttributeValue(IAttributeValue av,
			List<IDataTypeInstance> value) throws ZaldaToPersistenceException;

	/**
	 * Returns a boxed Integer and takes the Connection as its first argument.
	 */
	public Integer getClassIdOfObject(Connection conn, IObjectID obid) throws ZaldaToPersistenceException;

	// getters
	public ClassInstanceInfo getClassInstance(IObjectID obid) throws ZaldaToPersistenceException;

	/**
	 * The batch form of getClassInstance, taking any Iterable of object IDs; the next method takes
	 * the IDs as strings.
	 */
	public List<ClassInstanceInfo> getClassInstances(Iterable<IObjectID> objectID) throws ZaldaToPersistenceException;

	public List<ClassInstanceInfo> getClassInstancesStringIds(
			Iterable<String> ids) throws ZaldaToPersistenceException;

	/**
	 * The deprecated form takes the object ID and the Version separately. The overload on the next
	 * line takes a CachedObject and declares no checked exception, so its failures can reach
	 * callers only as unchecked exceptions.
	 */
	@Deprecated
	public int upgradeObjectVersion(IObjectID obid, Version version, Date date) throws ZaldaToPersistenceException;

	public int upgradeObjectVersion(CachedObject co, Date date);

	/**
	 * Declares ObjectNotFoundException apart from ZaldaToPersistenceException, so callers can
	 * handle a missing object separately.
	 */
	public Version getInstanceVersion(IObjectID obid)
			throws ZaldaToPersistenceException, ObjectNotFoundException;

}
