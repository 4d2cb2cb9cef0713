/*
 * Applies updates to a single-valued attribute that is replicated over an inheritance hierarchy.
 * The constructor walks the class tree downward from the attribute's owner class, creates one
 * AttributeUpdatesForSingleAttrColumn per class, hands each one its parent's handler, and stores
 * them by class. Each update reads the object's class from its object ID, picks that class's
 * handler, and follows the chain links until null, repeating the same operation on every handler
 * it reaches. Reordering touches no handler.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping.norm;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.UMLClassNotFound;
import rs.sol.zaldato.server.javaimpl.db.mapping.ZaldaToDBMapper;
import rs.sol.zaldato.server.javaimpl.objectid.IObjectIDMapping;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * Responsible for managing singly-valued attribute replicated over inheritance hierarchy.
 *
 */
public class AttributeUpdatesForReplicatedAttrColumns implements IAttributeUpdates {

	/**
	 * Resolves an object ID to its class; the constructor requires an embedded class id so this
	 * lookup works from the ID alone.
	 */
	private IObjectIDMapping oidm;
	/**
	 * One handler per class, from the owner class down through every descendant reached by
	 * getDirectChildren; classes outside this subtree have no entry.
	 */
	private final Map<IClass, AttributeUpdatesForSingleAttrColumn> chains;

	public AttributeUpdatesForReplicatedAttrColumns(IProperty attr, ZaldaToDBMapper mapper) {
		if (attr == null) {
			throw new IllegalArgumentException("attr should not be null");
		}
		if (!attr.isAttribute()) {
			throw new IllegalArgumentException("attr is not an attribute: " + attr);
		}
		if (mapper == null) {
			throw new IllegalArgumentException("mapper should not be null");
		}
		if (!mapper.getObjectIDMapping().hasEmbeddedClassId()) {
			throw new IllegalArgumentException("Embedded classID is required (objectID should imply class)");
		}
		final IClass baseCls = attr.getUMLClass();
		if (baseCls == null) {
			throw new IllegalArgumentException("attr does not have an owner class");
		}

		chains = new HashMap<IClass, AttributeUpdatesForSingleAttrColumn>();
		ArrayList<IClass> ancestors = new ArrayList<IClass>();
		// ancestors acts as a stack of the classes above the current one; it starts empty, so the
		// owner class becomes the root with no predecessor.
		buildChainsMapRecursive(ancestors, baseCls, attr, mapper);
		this.oidm = mapper.getObjectIDMapping();
	}

	private void buildChainsMapRecursive(
			ArrayList<IClass> ancestors,
			IClass cls,
			IProperty attr,
			ZaldaToDBMapper mapper) {
		// Recorded to check that each call pops exactly what it pushed.
		final int initialAncestorSize = ancestors.size();
		// build chain for cls
		AttributeUpdatesForSingleAttrColumn newOne;
		if (ancestors.isEmpty()) {
			newOne = new AttributeUpdatesForSingleAttrColumn(attr, cls, mapper, null, false);
		} else {
			// Only the nearest ancestor is needed, and its handler is already in chains because a
			// class is stored before its children are visited. For A with child B with child C, C
			// is built while ancestors is [A, B] and gets B's handler.
			IClass parentCls = ancestors.get(ancestors.size()-1);
			AttributeUpdatesForSingleAttrColumn parentsChain = chains.get(parentCls);
			newOne = new AttributeUpdatesForSingleAttrColumn(attr, cls, mapper, parentsChain, false);
		}
		chains.put(cls, newOne);
		// go recursive
		ancestors.add(cls);

		// Children for which isClass is false are skipped, so their subtrees get no handlers.
		for (IClassifier childClassifier : cls.getDirectChildren()) {
			if (childClassifier.isClass()) {
				IClass child = (IClass)childClassifier;
				buildChainsMapRecursive(ancestors, child, attr, mapper);
			}
		}

		// Pop cls so that the siblings of cls see the same parent.
		ancestors.remove(ancestors.size()-1);
		assert ancestors.size() == initialAncestorSize;
	}




	private static final Logger log = Logger.getLogger(AttributeUpdatesForReplicatedAttrColumns.class);


	/**
	 * Fails in two ways: UMLClassNotFound when the ID yields no class, and
	 * IllegalArgumentException when the class lies outside the subtree built in the constructor.
	 */
	private AttributeUpdatesForSingleAttrColumn start(IObjectID ownerID) {
		IClass cls = oidm.getClassOfObject(ownerID);
		if (cls == null) {
			throw new UMLClassNotFound(ownerID);
		}
		AttributeUpdatesForSingleAttrColumn start = chains.get(cls);
		if (start == null) {
			throw new IllegalArgumentException("This handler is unsuitable for " + cls);
		}
		return start;
	}


	@Override
	public void addValueToAttrValueAt(Connection conn, IObjectID ownerID, IProperty attr, IDataTypeInstance value, long pos) throws SQLException {
		if (log.isDebugEnabled()) {
			log.debug("addValueToAttrValueAt(conn, ownerID=" + ownerID + ", attr=" + attr + ", value=" + value + ", pos=" + pos + ")");
		}
		// Starts at the object's own class and follows chain until null, so the same write is
		// repeated on every handler in that chain.
		for (AttributeUpdatesForSingleAttrColumn au = start(ownerID); au != null; au = au.chain) {
			au.addValueToAttrValueAt(conn, ownerID, attr, value, pos);
		}
	}


	@Override
	public void clearAttrValue(Connection conn, IObjectID ownerID, IProperty attr) throws SQLException {
		if (log.isDebugEnabled()) {
			log.debug("clearAttrValue(conn, ownerID=" + ownerID + ", attr=" + attr + ")");
		}
		for (AttributeUpdatesForSingleAttrColumn au = start(ownerID); au != null; au = au.chain) {
			au.clearAttrValue(conn, ownerID, attr);
		}
	}


	@Override
	public void removeOneValueFromAttrValue(Connection conn, IObjectID ownerID, IProperty attr, IDataTypeInstance value) throws SQLException {
		if (log.isDebugEnabled()) {
			log.debug("removeOneValueFromAttrValue(conn, ownerID=" + ownerID + ", attr=" + attr + ", value=" + value + ")");
		}
		for (AttributeUpdatesForSingleAttrColumn au = start(ownerID); au != null; au = au.chain) {
			au.removeOneValueFromAttrValue(conn, ownerID, attr, value);
		}
	}


	@Override
	public void removeValueFromAttrValue(Connection conn, IObjectID ownerID, IProperty attr, IDataTypeInstance value) throws SQLException {
		if (log.isDebugEnabled()) {
			log.debug("removeValueFromAttrValue(conn, ownerID=" + ownerID + ", attr=" + attr + ", value=" + value + ")");
		}
		for (AttributeUpdatesForSingleAttrColumn au = start(ownerID); au != null; au = au.chain) {
			au.removeValueFromAttrValue(conn, ownerID, attr, value);
		}
	}


	@Override
	public void removeValueFromAttrValueAt(Connection conn, IObjectID ownerID, IProperty attr, long pos) throws SQLException {
		if (log.isDebugEnabled()) {
			log.debug("removeValueFromAttrValueAt(conn, ownerID=" + ownerID + ", attr=" + attr + ", pos=" + pos + ")");
		}
		for (AttributeUpdatesForSingleAttrColumn au = start(ownerID); au != null; au = au.chain) {
			au.removeValueFromAttrValueAt(conn, ownerID, attr, pos);
		}
	}


	@Override
	public void reorderValuesInAttrValue(Connection conn, IObjectID ownerID, IProperty attr, long pos1, long pos2) throws SQLException {
		if (log.isDebugEnabled()) {
			log.debug("reorderValuesInAttrValue(conn, ownerID=" + ownerID + ", attr=" + attr + ", pos1=" + pos1 + ", pos2=" + pos2 + ")");
		}
		// A single-valued attribute has only position 0, so swapping 0 with 0 is accepted as a
		// no-op and any other pair is rejected; neither case calls start or touches the database.
		if (pos1 == 0 && pos2 == 0) {
			// nothing to do
		} else {
			throw new IllegalArgumentException("Illegal indices for a reorder request on single-valued attribute " + attr + ": " + pos1 + ", " + pos2);
		}
	}


	@Override
	public void replaceValueInAttrValue(Connection conn, IObjectID ownerID, IProperty attr, IDataTypeInstance value, IDataTypeInstance newValue) throws SQLException {
		if (log.isDebugEnabled()) {
			log.debug("replaceValueInAttrValue(conn, ownerID=" + ownerID + ", attr=" + attr + ", value=" + value + ", newValue=" + newValue + ")");
		}
		for (AttributeUpdatesForSingleAttrColumn au = start(ownerID); au != null; au = au.chain) {
			au.replaceValueInAttrValue(conn, ownerID, attr, value, newValue);
		}
	}


	@Override
	public void setAttrValue(Connection conn, IObjectID ownerID, IProperty attr, List<IDataTypeInstance> values, boolean isNew) throws SQLException {
		if (log.isDebugEnabled()) {
			log.debug("setAttrValue(conn, ownerID=" + ownerID + ", attr=" + attr + ", values=" + values + ", isNew=" + isNew + ")");
		}
		// Every handler in the chain receives the same list and isNew flag.
		for (AttributeUpdatesForSingleAttrColumn au = start(ownerID); au != null; au = au.chain) {
			au.setAttrValue(conn, ownerID, attr, values, isNew);
		}
	}


}
