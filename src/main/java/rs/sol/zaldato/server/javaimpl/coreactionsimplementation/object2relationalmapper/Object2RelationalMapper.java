/*
 * Maps the shared-cache contract onto an IRelationalPersistenceHandler, which the constructors
 * pick as either a database handler or a CSV hybrid handler rooted in a working directory. The
 * storage-reading methods open the datasource, usually compare the cached element's version with
 * the stored one, read rows, fill the cached structures, and disconnect in a finally block. commit
 * checks the versions of everything the log recorded as read, then dispatches each update request
 * to a per-kind handler. It then collects the affected objects by id, upgrades the stored versions
 * of those that are not new, and flushes. Linked objects of an association end are loaded through
 * a fetching strategy: one direct read for a single link, otherwise a bulk read split into chunks
 * by the SQL dialect's IN-list limit.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.object2relationalmapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.javaimpl.DTIdValuePair;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ISharedCache;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ObjectNotFoundException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ObjectVersionNotFoundException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ZaldaToPersistenceException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.UMLClassNotFound;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.AssocEndInstanceReorderRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.AttributeUpdateRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CacheStructure;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAssocEndInstance;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAttrValue;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedElement;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedSlot;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.LinkUpdateRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.ObjectQueryDef;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.ObjectUpdateRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.ReadRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.SlotUpdateRequestKind;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.UpdateRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.UpdateRequestLog;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.Version;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.VersionedCachedElement;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.utils.AssociationEndInfo;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.utils.ClassInstanceInfo;
import rs.sol.zaldato.server.javaimpl.factory.ISOLoistFactory;
import rs.sol.zaldato.server.javaimpl.factory.ZaldaToFactory;
import rs.sol.zaldato.server.javaimpl.objectid.IObjectIDMapping;
import rs.sol.zaldato.server.javaimpl.sql.SQLDialectFactory;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

public class Object2RelationalMapper implements ISharedCache {
	
	/**
	 * Every storage read and write in this class goes through this handler, so connect, flush and
	 * disconnect calls on it bracket each public operation.
	 */
	IRelationalPersistenceHandler persistenceHandler = null;	
    private IObjectIDMapping objectIDMapping;
	
	Logger log = Logger.getLogger(getClass());
	
	/**
	 * Uses the database-backed handler unconditionally.
	 */
	public Object2RelationalMapper(IObjectIDMapping objectIDMapping) {
		this.objectIDMapping = objectIDMapping;
		persistenceHandler = new NewDatabasePersistenceHandler();
	}
	
	/**
	 * When useHybridPersistence is true, the CSV hybrid handler is built on workingDir; its
	 * encoding and file errors are rethrown as CoreActionExecutionFailedException, which this
	 * constructor throws without declaring, so construction fails instead of leaving the handler
	 * null.
	 */
	public Object2RelationalMapper(IObjectIDMapping objectIDMapping, boolean useHybridPersistence, File workingDir) {
		this.objectIDMapping = objectIDMapping;

		if(useHybridPersistence) {
			try {
                persistenceHandler = new NewCsvHybridPersistenceHandler(workingDir);
			} catch (UnsupportedEncodingException e) {
				throw new CoreActionExecutionFailedException(e);
			} catch (FileNotFoundException e) {
				throw new CoreActionExecutionFailedException(e);
			}				
		} else	persistenceHandler = new NewDatabasePersistenceHandler();
	}
	
	/**
	 * Turns the numeric ids stored in association rows into IObjectID values through the mapping
	 * given at construction; both fetching strategies and the positional association read depend
	 * on it.
	 */
	@Deprecated
	protected IObjectID hCreateObjectID(long id){
    	return objectIDMapping.createObjectIDFromLong(id);
    }
	
	private File transactionWorkingDir = null; 
	
	/**
	 * Only stores the directory.
	 */
	public void setTransactionWorkingDirectory(File dir){ transactionWorkingDir = dir; } 
	
	/**
	 * A null connection is skipped silently; any failure from commit is rethrown wrapped, so
	 * callers see a single exception type.
	 */
	protected void hCommit(Connection con) throws CoreActionExecutionFailedException  {
		try {
			if(con != null)	con.commit();						
		} catch (Exception e) {
			throw new CoreActionExecutionFailedException(e);
		} 
	}
	

	/**
	 * Checks only the upper bound: with a collection of size 3, idx 3 fails and idx 2 passes.
	 * Negative positions are screened earlier by hValidatePosition, and -1 passes here because it
	 * is below any size.
	 */
	protected void hCheckIndexBounds(long idx, Collection<?> collection) throws CoreActionExecutionFailedException{
		if(idx >= collection.size()) throw new CoreActionExecutionFailedException("Index exceeded the actual size of the collection. Index="+idx+". ActualSize="+collection.size()+".");
	}
	
	/**
	 * Persistence failures while writing the new version are rethrown as
	 * CoreActionExecutionFailedException.
	 */
	protected void hUpgradeVersion(CachedObject co, Date modified) throws CoreActionExecutionFailedException { 
	    try {
			persistenceHandler.upgradeObjectVersion(co, modified);						
		} catch (ZaldaToPersistenceException e) {
			throw new CoreActionExecutionFailedException(e);
		}
	}
	
	/**
	 * One timestamp is taken before the loop, so every object upgraded in the same commit gets the
	 * identical modification date; objects reporting isNew are passed over.
	 */
	protected void hUpdateVersions(Collection<CachedObject> objs) throws CoreActionExecutionFailedException {
		Date modificationDate = new Date();
		for(CachedObject co : objs)	if(!co.isNew())	hUpgradeVersion(co, modificationDate);
	}
	
	/**
	 * Reads the stored instance info for objId. A missing row raises ObjectNotFoundException, a
	 * row without a version raises ObjectVersionNotFoundException, and only handler exceptions are
	 * wrapped.
	 */
	protected Version hGetObjectVersion(IObjectID objId) {
		try {
			ClassInstanceInfo cInfo = persistenceHandler.getClassInstance(objId);
	        if(cInfo == null)
				throw new ObjectNotFoundException(objId);
	        
	        if(cInfo.ver == null) throw new ObjectVersionNotFoundException(new CachedObject(objId, cInfo.objClass));
			return cInfo.ver;			
		} catch (ZaldaToPersistenceException e) {
			throw new CoreActionExecutionFailedException(e);
		}				
	}
		
	/**
	 * A slot carries no version of its own; its owner's version is checked and adopted instead.
	 */
	protected void hCheckConflictAndWriteVersion(CachedSlot cSlot) throws CoreActionExecutionFailedException{
		
		hCheckConflictAndWriteVersion(cSlot.owner);				
	}
	
	/**
	 * checkConflict runs before setVersion, so it compares against the version the cache held, not
	 * the one just read; on success the cached object takes the stored version for later checks.
	 */
	protected void hCheckConflictAndWriteVersion(CachedObject co) throws CoreActionExecutionFailedException {
				
		Version toWrite = hGetObjectVersion(co.myID);		
		co.checkConflict(toWrite);
		co.setVersion(toWrite);
		
	}
	
	/**
	 * Unlike hCheckConflictAndWriteVersion, this only compares and never updates the cached
	 * version; it asks the handler for the version alone rather than the full class-instance info.
	 */
	protected void hCheckCachedElementVersion(VersionedCachedElement vce, IObjectID objID) throws CoreActionExecutionFailedException{
		try {
			Version currentVer = persistenceHandler.getInstanceVersion(objID);
			
			if(currentVer == null) throw new ObjectVersionNotFoundException(new CachedObject(objID));
			
			vce.checkConflict(currentVer);
		} catch (ZaldaToPersistenceException e) {
			throw new CoreActionExecutionFailedException(e);
		}
	}
	
	/**
	 * Used by commit to validate what the transaction read, leaving the cached version unchanged.
	 */
	protected void hCheckVersion(CachedObject co) throws CoreActionExecutionFailedException {
		hCheckCachedElementVersion(co, co.myID);				
	}
	
	protected void hCheckVersion(CachedSlot cs) throws CoreActionExecutionFailedException {
		hCheckVersion(cs.owner);				
	}
	
	/**
	 * Builds a fresh CachedObject from the stored id, class and version. Each missing piece gets
	 * its own exception: no row, no class, or no version.
	 */
	protected CachedObject hGetCachedObject(IObjectID objID, boolean prefetching) throws CoreActionExecutionFailedException {		
		try {
			ClassInstanceInfo cInfo = persistenceHandler.getClassInstance(objID);
			if(cInfo == null) throw new ObjectNotFoundException(objID);
			if(cInfo.objClass == null)  throw new UMLClassNotFound(objID); 
			if(cInfo.ver == null) throw new ObjectVersionNotFoundException(new CachedObject(objID, cInfo.objClass, cInfo.ver));
			return new CachedObject(cInfo.id, cInfo.objClass, cInfo.ver, false);
		} catch (ZaldaToPersistenceException e) {
			throw new CoreActionExecutionFailedException(e);
		}
	}
	
    /**
     * Bulk counterpart of hGetCachedObject. Either output may be null, and each receives its own
     * CachedObject instance per row. Ids with no stored row simply produce no entry, which the
     * caller later detects as a null lookup.
     */
    protected void hGetCachedObjects(Iterable<String> objIDs, Map<IObjectID, CachedObject> out_map, Collection<CachedObject> out_list)  {
        try {
            List<ClassInstanceInfo> cInfos = persistenceHandler.getClassInstancesStringIds(objIDs);
            for (ClassInstanceInfo cInfo : cInfos) {
                if(cInfo.objClass == null)
                    throw new UMLClassNotFound(cInfo.id);

                if(cInfo.ver == null)
                    throw new ObjectVersionNotFoundException(new CachedObject(cInfo.id, cInfo.objClass, cInfo.ver));
                
                if(out_map != null) out_map.put(cInfo.id, new CachedObject(cInfo.id, cInfo.objClass, cInfo.ver, false));
                if(out_list != null) out_list.add(new CachedObject(cInfo.id, cInfo.objClass, cInfo.ver, false));
            }
        } catch (ZaldaToPersistenceException e) {
            throw new CoreActionExecutionFailedException(e);
        }
    }
	
	
	/**
	 * Each update kind maps to one handler call using the request's values list and positions.
	 * Single-value kinds use element 0, while replaceValue passes elements 0 and 1 in that order.
	 * A kind matching no branch performs no storage call but still returns the owner. Any
	 * exception, including the null-value check, comes back wrapped.
	 */
	protected CachedObject[] handleAttributeUpdateRequest(AttributeUpdateRequest attrUpdateReq) throws CoreActionExecutionFailedException {		
		try {
			if(attrUpdateReq.kind == SlotUpdateRequestKind.set){
				persistenceHandler.setClassInstanceAttributeValue(attrUpdateReq.updatedAV.owner.getMyClass(), attrUpdateReq.updatedAV.owner.myID, attrUpdateReq.updatedAV.getMyProp(), attrUpdateReq.getVal());			
			} else if(attrUpdateReq.kind == SlotUpdateRequestKind.addValueAt) {
				// Rejects a null value before storage is touched, so the add never reaches the
				// handler.
				if(attrUpdateReq.getVal().get(0) == null) throw new IllegalArgumentException("The value that is to be added to the attributeValue is null!");
				persistenceHandler.addValueToClassInstanceAttributeValueAt(attrUpdateReq.updatedAV.owner.myID, attrUpdateReq.updatedAV.getMyProp(), attrUpdateReq.getVal().get(0), attrUpdateReq.pos1);			
			} else if(attrUpdateReq.kind == SlotUpdateRequestKind.clear) {			
				persistenceHandler.clearClassInstanceAttributeValue(attrUpdateReq.updatedAV.owner.getMyClass(), attrUpdateReq.updatedAV.owner.myID, attrUpdateReq.updatedAV.getMyProp());			
			} else if(attrUpdateReq.kind == SlotUpdateRequestKind.removeOneValue) {
				persistenceHandler.removeOneValueFromClassInstanceAttributeValue(attrUpdateReq.updatedAV.owner.getMyClass(), attrUpdateReq.updatedAV.owner.myID, attrUpdateReq.updatedAV.getMyProp(), attrUpdateReq.getVal().get(0));			
			} else if(attrUpdateReq.kind == SlotUpdateRequestKind.removeValue) {
				persistenceHandler.removeValueFromClassInstanceAttributeValue(attrUpdateReq.updatedAV.owner.getMyClass(), attrUpdateReq.updatedAV.owner.myID, attrUpdateReq.updatedAV.getMyProp(), attrUpdateReq.getVal().get(0));			
			} else if(attrUpdateReq.kind == SlotUpdateRequestKind.removeValueAt) {			
				persistenceHandler.removeValueFromClassInstanceAttributeValueAt(attrUpdateReq.updatedAV.owner.getMyClass(), attrUpdateReq.updatedAV.owner.myID, attrUpdateReq.updatedAV.getMyProp(), attrUpdateReq.pos1);			
			} else if(attrUpdateReq.kind == SlotUpdateRequestKind.replaceValue) {			
				persistenceHandler.replaceValueInClassInstanceAttributeValue(attrUpdateReq.updatedAV.owner.myID, attrUpdateReq.updatedAV.getMyProp(), attrUpdateReq.getVal().get(0), attrUpdateReq.getVal().get(1));			
			} else if(attrUpdateReq.kind == SlotUpdateRequestKind.reorderValues) {			
				persistenceHandler.reorderValuesInClassInstanceAttributeValue(attrUpdateReq.updatedAV.owner.myID, attrUpdateReq.updatedAV.getMyProp(), attrUpdateReq.pos1, attrUpdateReq.pos2);			
			}
			// The owner is reported as affected so commit upgrades its stored version.
			return new CachedObject[] {attrUpdateReq.updatedAV.owner};
			
		} catch (Exception e) {
		    throw new CoreActionExecutionFailedException(e);
		}	
	}

	/**
	 * Creation stores the whole object, and destruction needs only its class and id. The empty
	 * result means these objects never reach the version upgrade in commit.
	 */
	protected CachedObject[] handleObjectUpdateRequest(ObjectUpdateRequest objUpdateReq) throws CoreActionExecutionFailedException { 
		try {
			if (objUpdateReq.isCreated){
				persistenceHandler.createClassInstance(objUpdateReq.updatedObject.getMyClass(), objUpdateReq.updatedObject);
					
			} else
			{
				persistenceHandler.destroyClassInstance(objUpdateReq.updatedObject.getMyClass(), objUpdateReq.updatedObject.myID);				
			}
			
			return new CachedObject[0];			
		} catch (Exception e) {
		    throw new CoreActionExecutionFailedException(e);
		}
	}
	
	/**
	 * Which end instances are present decides the link shape: both present means bidirectional,
	 * only one means unidirectional from that end. The returned owners are exactly those whose
	 * ends changed. Neither present, or a request neither created nor destroyed, is rejected.
	 */
	protected CachedObject[] handleLinkUpdateRequest(LinkUpdateRequest linkUpdateReq) throws CoreActionExecutionFailedException {
	    
	    try {
    	    if(linkUpdateReq.isCreated){
    			//---------------------------------------------------------------------------------------------------------------
    	        // LINK IS BIDIRECTIONAL
    	        if (linkUpdateReq.updatedAEI1 != null && linkUpdateReq.updatedAEI2 != null){
    	            // The association is taken from end 1's property. Positions and shift flags
    	            // are passed per end, so pos1 applies to end 1 and pos2 to end 2.
    	            persistenceHandler.createLink(
    	                                          linkUpdateReq.updatedAEI1.getMyProp().getAssociation(),
    	                                          linkUpdateReq.ownerObject1.myID, 
    	                                          linkUpdateReq.updatedAEI1.getMyProp(),
    	                                          linkUpdateReq.ownerObject2.myID, 
    	                                          linkUpdateReq.updatedAEI2.getMyProp(), 
    	                                          linkUpdateReq.pos1, 
    	                                          linkUpdateReq.pos2, 
    	                                          linkUpdateReq.isToShiftIndexInAe1,
    	                                          linkUpdateReq.isToShiftIndexInAe2
    	            );
    	            return new CachedObject[] {linkUpdateReq.ownerObject1, linkUpdateReq.ownerObject2};
    	        }
    	        //---------------------------------------------------------------------------------------------------------------
    	        // LINK IS UNIDIRECTIONAL FROM AE1 TO AE2
    	        else if (linkUpdateReq.updatedAEI1 != null && linkUpdateReq.updatedAEI2 == null){
    	            // Only end 1 stores the link, so only ownerObject1's version needs upgrading.
    	            persistenceHandler.createUnidirectionalLink(
    	                                               linkUpdateReq.updatedAEI1.getMyProp().getAssociation(),
    	                                               linkUpdateReq.ownerObject1.myID, 
    	                                               linkUpdateReq.updatedAEI1.getMyProp(),
    	                                               linkUpdateReq.ownerObject2.myID, 
    	                                               linkUpdateReq.pos1, 
    	                                               linkUpdateReq.isToShiftIndexInAe1
    	            );
    	            return new CachedObject[] {linkUpdateReq.ownerObject1};
    	        }
    	        //---------------------------------------------------------------------------------------------------------------
    	        // LINK IS UNIDIRECTIONAL FROM AE2 TO AE1            
    	        else if (linkUpdateReq.updatedAEI1 == null && linkUpdateReq.updatedAEI2 != null){
    	            // Mirror of the previous branch, with the roles of the two owners, positions
    	            // and shift flags swapped.
    	            persistenceHandler.createUnidirectionalLink(
    	                                               linkUpdateReq.updatedAEI2.getMyProp().getAssociation(),
    	                                               linkUpdateReq.ownerObject2.myID, 
    	                                               linkUpdateReq.updatedAEI2.getMyProp(),
    	                                               linkUpdateReq.ownerObject1.myID, 
    	                                               linkUpdateReq.pos2, 
    	                                               linkUpdateReq.isToShiftIndexInAe2
    	            );
    	            return new CachedObject[] {linkUpdateReq.ownerObject2};
    	        } else throw new CoreActionExecutionFailedException("Invalid create link request!"); 
    		} else if(linkUpdateReq.isDestroyed){
    	        //---------------------------------------------------------------------------------------------------------------
    	        // LINK IS BIDIRECTIONAL            
    	        if (linkUpdateReq.updatedAEI1 != null && linkUpdateReq.updatedAEI2 != null){
    	            // The bidirectional destroy identifies the owners through each end instance's
    	            // owner rather than through ownerObject1 and ownerObject2, and passes no
    	            // association.
    	            persistenceHandler.destroyLink(
    	                                            linkUpdateReq.updatedAEI1.getMyProp(),
    	                                            linkUpdateReq.updatedAEI1.owner.myID,
    	                                            linkUpdateReq.updatedAEI2.getMyProp(),
    	                                            linkUpdateReq.updatedAEI2.owner.myID,
    	                                            linkUpdateReq.pos1, 
    	                                            linkUpdateReq.pos2, 
    	                                            linkUpdateReq.isToShiftIndexInAe1,
    	                                            linkUpdateReq.isToShiftIndexInAe2
    	            );
    	            return new CachedObject[] {linkUpdateReq.ownerObject1, linkUpdateReq.ownerObject2};
    	        }
    	        //---------------------------------------------------------------------------------------------------------------
    	        // LINK IS UNIDIRECTIONAL FROM AE1 TO AE2            
    	        else if (linkUpdateReq.updatedAEI1 != null && linkUpdateReq.updatedAEI2 == null){
    	            // The argument order differs from createUnidirectionalLink: the position comes
    	            // before the opposite object's id.
    	            persistenceHandler.destroyUnidirectionalLink(
    	                                                linkUpdateReq.updatedAEI1.getMyProp().getAssociation(),
    	                                                linkUpdateReq.ownerObject1.myID,
    	                                                linkUpdateReq.updatedAEI1.getMyProp(),
    	                                                linkUpdateReq.pos1, 
    	                                                linkUpdateReq.ownerObject2.myID,
    	                                                linkUpdateReq.isToShiftIndexInAe1
    	            );
    	            return new CachedObject[] {linkUpdateReq.ownerObject1};
    	        }
                //---------------------------------------------------------------------------------------------------------------
                // LINK IS UNIDIRECTIONAL FROM AE2 TO AE1            
    	        else if (linkUpdateReq.updatedAEI1 == null && linkUpdateReq.updatedAEI2 != null){
                    persistenceHandler.destroyUnidirectionalLink(
                                                       linkUpdateReq.updatedAEI2.getMyProp().getAssociation(),
                                                       linkUpdateReq.ownerObject2.myID,
                                                       linkUpdateReq.updatedAEI2.getMyProp(),
                                                       linkUpdateReq.pos2, 
                                                       linkUpdateReq.ownerObject1.myID,
                                                       linkUpdateReq.isToShiftIndexInAe2
                    );
                    return new CachedObject[] {linkUpdateReq.ownerObject2};
                } else throw new CoreActionExecutionFailedException("Invalid destroy link request!");            			
    		} else throw new CoreActionExecutionFailedException("InvalidLinkUpdateRequest");
	    }catch(CoreActionExecutionFailedException e){
	        // Exceptions already of the target type pass through unchanged, so the messages for
	        // invalid requests are not wrapped a second time.
	        throw e;
	    } catch (Exception e) {
			throw new CoreActionExecutionFailedException(e);
		}
		
	}
	
	/**
	 * A read request records either a whole object or a slot; a slot's check falls through to its
	 * owner.
	 */
	protected void handleReadRequest(ReadRequest rdReq) throws CoreActionExecutionFailedException {
		if(rdReq.isObjectRead)
			hCheckVersion((CachedObject) rdReq.readElem);		
		else 
			hCheckVersion((CachedSlot) rdReq.readElem);
	}
	
	/**
	 * Reordering changes only the owner's association end, so only that owner is reported as
	 * affected.
	 */
	protected CachedObject[] handleAssocReorderRequest(AssocEndInstanceReorderRequest req)  throws CoreActionExecutionFailedException {
		try {
			persistenceHandler.reorderValuesInClassInstanceAssociationEnd(req.updatedAEI.owner.myID, req.updatedAEI.getMyProp(), req.pos1, req.pos2);
		
			return new CachedObject[] {req.updatedAEI.owner};
			
		} catch (ZaldaToPersistenceException e) {
			throw new CoreActionExecutionFailedException(e);
		}
	}
	
	/**
	 * Dispatches on the runtime request type. An unrecognised type prints a notice and returns
	 * null, which hCommit skips, so the request is silently dropped from version upgrades.
	 */
	protected CachedObject[] handleUpdateRequest(UpdateRequest updateReq) throws CoreActionExecutionFailedException {
		
		if(updateReq instanceof ObjectUpdateRequest)
			return handleObjectUpdateRequest((ObjectUpdateRequest) updateReq);
		else if(updateReq instanceof AttributeUpdateRequest)
			return handleAttributeUpdateRequest((AttributeUpdateRequest) updateReq);
		else if(updateReq instanceof LinkUpdateRequest)
			return handleLinkUpdateRequest((LinkUpdateRequest) updateReq);
		else if(updateReq instanceof AssocEndInstanceReorderRequest)
			return handleAssocReorderRequest((AssocEndInstanceReorderRequest) updateReq);		
		else {
			System.out.println("Handling of this update is not implemented yet... ");
			return null;
		} 
	}
	
	/**
	 * Applies requests in log order and gathers affected objects keyed by id, keeping the first
	 * instance seen. For example, an attribute update on A followed by a link between A and B
	 * yields {A, B}, so each object is upgraded once even when touched many times.
	 */
	protected Collection<CachedObject> hCommit(UpdateRequestLog ur) throws CoreActionExecutionFailedException {
				
		Map<IObjectID, CachedObject> changedObjects = new HashMap<IObjectID, CachedObject>();
		
		for(UpdateRequest req : ur.items)
		{		    
			CachedObject[] affectedObjects = handleUpdateRequest(req);
			if(affectedObjects != null){
			    for(int i = 0; i < affectedObjects.length; i++) {
			        CachedObject obj = affectedObjects[i];
    				if(obj != null && (!changedObjects.containsKey(obj.myID))){
    					changedObjects.put(obj.myID, obj);			
    				}
			    }
			}
		}
		return changedObjects.values();		
	}
	
	/**
	 * Throws on the first read whose stored version conflicts, leaving later reads unchecked.
	 */
	protected void checkVersions(Collection<ReadRequest> readRequests){
		
		for(ReadRequest readReq : readRequests)	handleReadRequest(readReq);				
	}
	
	
	@Override
	public boolean commit(UpdateRequestLog ur) throws CoreActionExecutionFailedException {
	    try {
	        persistenceHandler.connectToDatasource();	    	        
	    	checkVersions(ur.getReadRequests());	    	
	    	Collection<CachedObject> modifiedObjects = hCommit(ur);		
	    	if(modifiedObjects.size() > 0) hUpdateVersions(modifiedObjects);
	    	persistenceHandler.flushDataToDatasource();
	    }catch(CoreActionExecutionFailedException e){
	        throw e;
	    }catch(Exception e){
	        throw new CoreActionExecutionFailedException(e);
	    } finally {
	        persistenceHandler.disconnectFromDatasource();
	    }
		return true;
	}
	
	@Override
	public void clear() {}

	@Override
	public void readAssocEndInst(CachedAssocEndInstance aei)  throws CoreActionExecutionFailedException {
		
		aei.getAffectedSlotPossitions().clear();
		try {
			persistenceHandler.connectToDatasource();			
			hCheckConflictAndWriteVersion(aei);
			// Each row holds a linked object's numeric id, its index in this end and its index at
			// the opposite end.
			List<AssociationEndInfo> linkedObjectIDs = persistenceHandler.readClassInstanceAssociationEnd(aei.owner.myID, aei.getMyProp());
			
			if (linkedObjectIDs != null && !linkedObjectIDs.isEmpty()){
			    // unordered ends get sequential indexes in read order
			    if(!aei.getMyProp().isOrdered()){
    			    // For three rows read from an unordered end, the indexes become 0, 1 and 2 in
    			    // row order, replacing whatever the rows held.
    			    long index = 0;
    			    for(AssociationEndInfo row : linkedObjectIDs){
    			        long k = index++;
    			        row.setIndex(k);
    			    }
			    }		    
			    
			    // Built only for a non-empty row list; bulk strategies read all linked objects
			    // here in init before any lookup.
			    LinkedCachedObjectFetchingStrategy strategy = this.hGetLinkedCachedObjectFetchingStrategy(linkedObjectIDs);
			    strategy.init();
			    CachedObject obj = null;
			    // Sizing before iterating gives aei.values one entry per row, with unloaded
			    // positions presumably null as the loop assumes.
			    aei.setSize(linkedObjectIDs.size());
			    AssociationEndInfo aeInfo = null;
			    long idx = 0;
			    // idx follows the iteration position in aei.values and selects the matching row,
			    // so the two orders are expected to agree.
			    for (CachedObject cachedObject : aei.values) {
					
					obj  = cachedObject;
					// A null entry is a position not yet loaded; its object is looked up, placed
					// at the row's index, linked to its opposite-end index, and marked as
					// affected.
					if(obj == null){
					    aeInfo = linkedObjectIDs.get((int) idx);
					    obj = strategy.getCachedObject(aeInfo.getObjectId());
					    // A row whose object the strategy could not supply, e.g. an id absent from
					    // the bulk result, fails here.
					    if (obj == null) throw new ObjectNotFoundException(this.hCreateObjectID(aeInfo.getObjectId()));
					    
						aei.setLinkedObjectAt(obj, aeInfo.getIndex());
						aei.setPositionAtOppositeEnd(aeInfo.getIndex(), aeInfo.getIndexAtTheOppositeEnd());
						aei.getAffectedSlotPossitions().add(aeInfo.getIndex());						
					} else {
					    // Already loaded objects are re-validated against storage and take the
					    // stored version, except those marked invalidated.
					    if(!obj.isInvalidated) hCheckConflictAndWriteVersion(obj);
					}
					
					idx++;
				}
			} else aei.setSize(0);				
			// The owner's version is checked once more after all linked objects are handled; an
			// empty end takes this path with size 0.
			hCheckConflictAndWriteVersion(aei);
		} catch(CoreActionExecutionFailedException e){
		    throw e;
		}catch(Exception e){
		    throw new CoreActionExecutionFailedException(e);
		}finally {
			persistenceHandler.disconnectFromDatasource();
		}
	}

    /**
     * init must run before getCachedObject, because the bulk strategy fills its lookup structures
     * there.
     */
    private interface LinkedCachedObjectFetchingStrategy{
	    void init();
	    CachedObject getCachedObject(long id);	    
	}
	
	/**
	 * Performs no prefetch; each lookup is a separate full read and throws instead of returning
	 * null when the object is missing.
	 */
	private class OneByOneLinkedObjectFetchingStrategy implements LinkedCachedObjectFetchingStrategy{

        public OneByOneLinkedObjectFetchingStrategy() {}

        @Override
        public void init() {}

        @Override
        public CachedObject getCachedObject(long id) {
           return hGetCachedObject(hCreateObjectID(id), false);
        }	    	    
	}
	
	/**
	 * Loads every linked object up front. Fewer than 10 ids are kept in a list and scanned
	 * linearly, while 10 or more go into a map keyed by IObjectID; e.g. 9 ids use the list and 12
	 * use the map.
	 */
	private class BulkLinkedObjectFetchingStrategy implements LinkedCachedObjectFetchingStrategy{
	    private final List<AssociationEndInfo> linkedObjectIDs;
	    private final List<CachedObject> list;
	    private final Map<IObjectID, CachedObject> map;	    
	    
        public BulkLinkedObjectFetchingStrategy(List<AssociationEndInfo> linkedObjectIDs) {
            this.linkedObjectIDs = linkedObjectIDs;            
            if(this.linkedObjectIDs.size() < 10) {
                map = null;
                list = new LinkedList<>();
            } else {
                map = new HashMap<IObjectID, CachedObject>();
                list = null;
            }                       
        }

        @Override
        public void init() {
            // Splits the ids so no query exceeds the dialect's IN limit. With 2500 ids and a limit
            // of 1000, the chunks are [0,1000), [1000,2000) and [2000,2500). Exactly 1000 ids
            // takes the single-call branch.
            int chunkSize = SQLDialectFactory.instance().getSQLDialect().getMaxCardinalityOfIN();            
            if(linkedObjectIDs.size() > chunkSize){
                int fromIndex, toIndex;                
                int size = linkedObjectIDs.size();
                for(fromIndex = 0; fromIndex < size; fromIndex += chunkSize){
                    toIndex = fromIndex+chunkSize;
                    if(toIndex > size) toIndex = size;
                    List<AssociationEndInfo> chunk = linkedObjectIDs.subList(fromIndex, toIndex);
                    hGetCachedObjects(AssociationEndInfo.objectIdProjectionAsString(chunk), map, list);
                }
            } else {
                hGetCachedObjects(AssociationEndInfo.objectIdProjectionAsString(linkedObjectIDs), map, list);
            }                        
        }

        @Override
        public CachedObject getCachedObject(long id) {
            if(map != null)
                return map.get(hCreateObjectID(id));
            else if(list != null){
                for(CachedObject e: list){
                    if(e.myID.getValue() == id) return e;
                }
            } else return null;
            return null;
        }	    
	}
	
	/**
	 * A single link is read directly, avoiding the bulk structures. Any other count, an empty list
	 * included, gets the bulk strategy.
	 */
	protected LinkedCachedObjectFetchingStrategy hGetLinkedCachedObjectFetchingStrategy (List<AssociationEndInfo> linkedObjectIDs){
	    LinkedCachedObjectFetchingStrategy strategy;
        if(linkedObjectIDs.size() == 1){
            strategy = new OneByOneLinkedObjectFetchingStrategy();                
        }else {
            strategy = new BulkLinkedObjectFetchingStrategy(linkedObjectIDs);
        }       
        
        return strategy;
   }
	
	@Override
	public long readAssocEndInstCount(CachedAssocEndInstance aei, IObjectID obid) throws CoreActionExecutionFailedException{
	    try {
	        persistenceHandler.connectToDatasource();
	        hCheckConflictAndWriteVersion(aei);
	        return persistenceHandler.readClassInstanceAssociationEndCount(aei.owner.myID, aei.getMyProp(), obid);
	    }catch(CoreActionExecutionFailedException e){
	        throw e;
	    }catch(Exception e){
		    throw new CoreActionExecutionFailedException(e);
		}finally {
	        persistenceHandler.disconnectFromDatasource();
	    }
	}
	
	@Override
	public void readAttrValue(CachedAttrValue av) throws CoreActionExecutionFailedException{
		try {
			persistenceHandler.connectToDatasource();
			hCheckConflictAndWriteVersion(av);
			List<DTIdValuePair> result = persistenceHandler.readClassInstanceAttributeValue(av.owner.getMyClass(), av.owner.myID, av.getMyProp());
			
			if(result != null && !result.isEmpty()){
			    av.setSize(result.size());
			    ISOLoistFactory sf = ZaldaToFactory.instance();
			    int idx = 0;			    
			    for(IDataTypeInstance dti : av.values){
			        if(dti == null){
			            DTIdValuePair p = result.get(idx);
			            // Each raw stored value is turned into an instance of the property's
			            // declared data type through the factory.
			            IDataTypeInstance dtiRead = sf.createDataTypeInstance((IDataType) av.getMyProp().getType(), p.getValue());
			            av.setValueAt(dtiRead, idx);
			        }
			        idx++;
			    }			    
			} else {
			    av.values = null;
			    av.setSize(0);
			}			
		}catch(CoreActionExecutionFailedException e){
			throw e;
		}catch(Exception e){
		    throw new CoreActionExecutionFailedException(e);
		}finally {
            persistenceHandler.disconnectFromDatasource();
        }
	}
	

	@Override
	public long readAttrValueCount(CachedAttrValue av, IDataTypeInstance val) throws CoreActionExecutionFailedException {
		try {
            persistenceHandler.connectToDatasource();
            hCheckConflictAndWriteVersion(av);			
            return persistenceHandler.readClassInstanceAttributeValueCount(av.owner.getMyClass(), av.owner.myID, av.getMyProp(), val); 
		}catch(CoreActionExecutionFailedException e){
		    throw e;
		}catch(Exception e){
            throw new CoreActionExecutionFailedException(e);
        }finally {
            persistenceHandler.disconnectFromDatasource();
        }
	}
	
	@Override
	public CachedObject readObject(IObjectID obid) throws CoreActionExecutionFailedException {
		try {
			persistenceHandler.connectToDatasource();
			return hGetCachedObject(obid, false);			
		}catch(CoreActionExecutionFailedException e){
            throw e;
        }catch(Exception e){
            throw new CoreActionExecutionFailedException(e);
        }
		finally {
			persistenceHandler.disconnectFromDatasource();
		}
	}

	@Override
	public void readSlotSize(CachedSlot slt) throws CoreActionExecutionFailedException {
		try {
			persistenceHandler.connectToDatasource();
			hCheckConflictAndWriteVersion(slt);
			
			// The association end size is asked of storage through the association and the
			// opposite end's property.
			if(slt.getMyProp().isAssociationEnd())
				slt.setSize(persistenceHandler.readClassInstanceAssociationEndSize(slt.owner.myID, slt.getMyProp().getAssociation(), slt.getMyProp().getOpposite()));
			else if(slt.getMyProp().isAttribute())
				slt.setSize(persistenceHandler.readClassInstanceAttributeValueSize(slt.owner.getMyClass(), slt.owner.myID, slt.getMyProp()));
			
		}catch(CoreActionExecutionFailedException e){
            throw e;
        }catch(Exception e){
            throw new CoreActionExecutionFailedException(e);
        }
		finally {
			persistenceHandler.disconnectFromDatasource();
		}	
	}
	
	@Override
	public List<CachedElement> readStructure(ObjectQueryDef qd) throws CoreActionExecutionFailedException {
	 //TODO: Implement this! 
		return null;
	}

	@Override
	public CacheStructure getCachedData() {
		//TODO: Implement this! 
		return null;
	}
	
	/**
	 * -1 stands for the last position; every other negative value is rejected, so -2 fails while
	 * -1 and 0 pass.
	 */
	protected void hValidatePosition(long at) throws CoreActionExecutionFailedException {
		if(at < 0 && at != -1) throw new CoreActionExecutionFailedException("Position is not valid: "+at);		
	}
	
	@Override
	public IObjectID readValueFromAssocEndInstAt(CachedAssocEndInstance aei, long at) throws CoreActionExecutionFailedException {
		hValidatePosition(at);
		aei.getAffectedSlotPossitions().clear();
		
		try {
			persistenceHandler.connectToDatasource();
			hCheckConflictAndWriteVersion(aei);
			List<AssociationEndInfo> linkedObjectIDs = persistenceHandler.readClassInstanceAssociationEnd(aei.owner.myID, aei.getMyProp());
			hCheckIndexBounds(at, linkedObjectIDs);
			aei.setSize(linkedObjectIDs.size());
			// -1 is resolved after sizing; with 4 rows it becomes position 3.
			if(at == -1) at = aei.getSize() - 1;			
			AssociationEndInfo aInfo = linkedObjectIDs.get((int) at);
			IObjectID resultID = this.hCreateObjectID(aInfo.getObjectId());
			// The object is read individually by id, so a missing object surfaces as
			// ObjectNotFoundException from hGetCachedObject.
			aei.setLinkedObjectAt(hGetCachedObject(resultID, false), at);
			aei.setPositionAtOppositeEnd(at, aInfo.getIndexAtTheOppositeEnd());
			aei.getAffectedSlotPossitions().add(at);
			return resultID;			
		}catch(CoreActionExecutionFailedException e){
            throw e;
        }catch(Exception e){
            throw new CoreActionExecutionFailedException(e);
        }finally {
			persistenceHandler.disconnectFromDatasource();
		}
		
	}
	
	@Override
	public IDataTypeInstance readValueFromAttrValueAt(CachedAttrValue av, long at) throws CoreActionExecutionFailedException {
		hValidatePosition(at);
		try {
			persistenceHandler.connectToDatasource();
			hCheckConflictAndWriteVersion(av);
			List<DTIdValuePair> attrValues = persistenceHandler.readClassInstanceAttributeValue(av.owner.getMyClass(), av.owner.myID, av.getMyProp());			
			
			hCheckIndexBounds(at, attrValues);
			
			if(at == -1) at = attrValues.size() - 1;
			
			IDataTypeInstance dti = ZaldaToFactory.instance().createDataTypeInstance((IDataType) av.getMyProp().getType(), attrValues.get((int) at).getValue());
			// The size is set before the value so position at exists in av.values when it is
			// written.
			av.setSize(attrValues.size());
			av.setValueAt(dti, at);
			
			return dti;			
		} catch(CoreActionExecutionFailedException e){
            throw e;
        } catch(Exception e){
            throw new CoreActionExecutionFailedException(e);
        } finally {
			persistenceHandler.disconnectFromDatasource();
		}
	}
	
	@Override
	public CachedObject readObject(CachedObject co) throws CoreActionExecutionFailedException {
		try {
			persistenceHandler.connectToDatasource();
			CachedObject t = hGetCachedObject(co.myID, false);
			co.setVersion(t.getVersion());
			co.setMyClass(t.getMyClass());
		} catch(CoreActionExecutionFailedException e){
            throw e;
        } catch(Exception e){
            throw new CoreActionExecutionFailedException(e);
        } finally {
			persistenceHandler.disconnectFromDatasource();
		}
	
		return co;
	}
	
	@Override
	public String toString(){ return "Object2RelationalMapper"; }
}
