/*
 * Holds one entry of an association end (the linked object's id, its position at this end, and its
 * position at the opposite end), with helpers that turn an iterable of such entries into an
 * iterable of object ids, either as ObjectID values or as decimal strings.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.utils;

import rs.sol.zaldato.server.javaimpl.factory.ObjectID;
import rs.sol.zaldato.server.javaimpl.utils.TransformingIterable;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class AssociationEndInfo {
	public long getIndex() {
		return index;
	}
	public void setIndex(long index) {
		this.index = index;
	}
	public long getObjectId() {
		return objectId;
	}
	public void setObjectId(long objectId) {
		this.objectId = objectId;
	}
	/**
	 * The arguments run object id, then index, then opposite index, which differs from the order
	 * the fields are declared in.
	 */
	public AssociationEndInfo(long objId, long idx, long oppositeIdx) {
		this.index=idx;
		this.objectId=objId;
		indexAtTheOppositeEnd = oppositeIdx;
	}
	public long getIndexAtTheOppositeEnd() {
		return indexAtTheOppositeEnd;
	}
	public void setIndexAtTheOppositeEnd(long indexAtTheOppositeEnd) {
		this.indexAtTheOppositeEnd = indexAtTheOppositeEnd;
	}
	long objectId;
	long index;
	long indexAtTheOppositeEnd;
	
	/**
	 * Wraps the given iterable so that each element is mapped through transform to a new ObjectID
	 * built from its objectId; both index fields are dropped.
	 */
	public static Iterable<IObjectID> objectIdProjection(Iterable<AssociationEndInfo> iterable){
		return new TransformingIterable<AssociationEndInfo, IObjectID>(iterable){
			@Override
			protected IObjectID transform(AssociationEndInfo value) {
				return new ObjectID(value.objectId);
			}  
		};
	}
	
/**
 * Same projection as objectIdProjection, but each id is rendered with Long.toString, so an id of
 * 42 yields "42".
 */
public static Iterable<String> objectIdProjectionAsString(Iterable<AssociationEndInfo> iterable){
	return new TransformingIterable<AssociationEndInfo, String>(iterable){
		@Override
		protected String transform(AssociationEndInfo value) {
			return Long.toString(value.objectId);
		}  
	};
}
	
	
	
}
