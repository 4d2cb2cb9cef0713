package rs.sol.zaldato.server.javaimpl.db.mapping.norm;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ConcurrencyConflictException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.AssocEndInstanceReorderRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.AttributeUpdateRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAssocEndInstance;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAttrValue;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedSlot;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.LinkUpdateRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.ObjectUpdateRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.ReadRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.SlotUpdateRequestKind;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.UpdateRequest;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.UpdateRequestLog;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.Version;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.VersionedCachedElement;
import rs.sol.zaldato.server.javaimpl.db.mapping.stats.NORMCommitStats;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.coreactions.CoreActionExecutionFailedException;

/**
 * Handles all database stuff (inserts and updates) pertaining to commit
 * of a transaction.
 *
 */
public class NORMCommitOperation
{
    //=================
    // Fields
    //=================

    /** O-R mapper that owns this and to which the actual work is delegated */
    protected final NORMObjectRelationalMapper norm;


    /** The connection this operation executes on. */
    protected final Connection conn;

    /** Update request log of the transaction that requested this operation. */
    protected final UpdateRequestLog ur;

    /** Elements that have been read during the execution of this transaction.
     * This collection contains the instances of {@link VersionedCachedElement}
     * that have been read. Obtained from the read requests of the given
     * update request log.
     */
    protected final Set<VersionedCachedElement> read;

    /** Elements that have been modified during the execution of this
     * transaction. This collection will be filled from the update log.
     */
    protected final Set<VersionedCachedElement> modified;

    /** The current date and time (i.e. the timestamp that is about to be
     * written for a given update).
     */
    protected final Date date;

    /** The tracker for various transaction commit-related statistics.
     * If null, statistics won't be gathered.
     */
    protected final NORMCommitStats statsTracker;

    private static Logger log = Logger.getLogger(NORMCommitOperation.class);
    
    //=================
    // Methods
    //=================

    public NORMCommitOperation(NORMObjectRelationalMapper norm, Connection conn, UpdateRequestLog ur)
    {
        this.norm = norm;
        this.conn = conn;
        this.ur = ur;
        // The read set is built from the update log here, so {@link #ur} must be assigned first; a
        // subclass overriding createReadSet() runs before its own fields are initialized.
        this.read = createReadSet();
        this.modified = createModifiedSet();
        // One timestamp is taken per commit, so every row created or version-updated by this
        // operation carries the same date.
        date = new Date();
        // The stats flag is read once per operation, so a configuration change only affects
        // commits constructed afterwards.
        if(Config.getInstance().getO2RMappingConfiguration().getGatherStats()) {
            statsTracker = NORMCommitStats.INSTANCE;
        }
        else {
            statsTracker = null;
        }
    }


    /** Creates the read set. Inheritors can override this to create a more
     * specialized read set (they can also then override the getReadElements()).
     */
    protected Set<VersionedCachedElement> createReadSet()
    {
    	Set<VersionedCachedElement> read = new HashSet<VersionedCachedElement>();
        for(ReadRequest rr : ur.getReadRequests()) {
        		if(rr.isObjectRead) {
        			// Object reads are added as they are; slot reads below are mapped to their
        			// owning object, so the set only ever holds objects and each object appears
        			// once no matter how many of its slots were read.
        			read.add(rr.readElem); //TODO handle instances
        		}
        		else {
        			CachedSlot slot = (CachedSlot) rr.readElem;
        			read.add(slot.owner);
        		}
        	}
		return read;
	}

    /** Creates the modified set. Inheritors can override this to create a more
     * specialized modified set (they can also then override the
     * getModifiedElements().
     */
    protected Set<VersionedCachedElement> createModifiedSet()
    {
    	return new HashSet<VersionedCachedElement>();
	}


    /** Adds the owner of the given slot to the modified set. */
    protected void addModified(CachedSlot slot) {
    	// Slot changes are tracked per owning object, because versions are kept on objects;
    	// several changed slots of one object lead to a single version bump.
    	modified.add(slot.owner);
    }

    /** Adds the given element to the modified set. */
    protected void addModified(CachedObject co) {
    	modified.add(co);
    }

    /** Do the actual work specific for this commit operation; this is
     * called after the common initializations have been executed. Inheritors
     * can override this to perform other stuff.
     *
     * This version simply calls {@link #checkVersions()}, {@link #hCommit()},
     * and {@link #hUpdateVersions()} in this order.
     */
	void run() throws SQLException
	{
        // The order is fixed: versions are checked before any write, so a conflict aborts the
        // commit before hCommit() touches the database, and versions are bumped last, after all
        // writes have succeeded.
        if(statsTracker==null) {
            checkVersions();
            hCommit();
            hUpdateVersions();
        }
        else {
            boolean success = false;
            boolean conflict = false;
            try {
                statsTracker.onBeginTransaction(this);
                checkVersions();
                hCommit();
                hUpdateVersions();
                success = true;
            }
            catch(SQLException e) {
                // These rethrows only narrow what reaches the finally block; the conflict flag is
                // set for ConcurrencyConflictException alone, so the stats tell conflicts apart
                // from other failures.
                throw e;
            }
            catch(ConcurrencyConflictException e) {
                conflict = true;
                throw e;
            }
            catch(RuntimeException e) {
                throw e;
            }
            catch(Error e) {
                throw e;
            }
            finally {
                // Runs on every exit path, so each onBeginTransaction() call is paired with
                // exactly one completion report, whether the commit succeeded, conflicted or
                // failed.
                statsTracker.onCompletedTransaction(this, success, conflict);
            }
        }
    }


    /** The last object checked for version by {@link #checkVersions()}; only
     * to be used when {@link #checkVersions()} is running; needed only for
     * properly reporting version-check failures.
     */
    protected CachedObject lastObjectChecked = null;

    /** The last object updated by {@link #hUpdateVersions()} or null if none;
     * only to be used when {@link #hUpdateVersions()} is running; needed
     * only for properly reporting version-update failures.
     */
    protected CachedObject lastObjectUpdated = null;

    /** The last request handled by {@link #hCommit()}; only to be used when
     * that method is running; needed only for properly reporting update
     * failures.
     */
    protected UpdateRequest lastRequestHandled = null;




    /** Checks the versions of elements that are required to be read during
     * the execution of a transaction.
     */
    protected void checkVersions() throws SQLException
    {
    	for(VersionedCachedElement vce : read) {
    		// The cast holds because createReadSet() only adds objects or slot owners; a subclass
    		// that puts other element kinds into the read set must also override this method.
    		CachedObject co = (CachedObject) vce;
    		lastObjectChecked = co;
    		IObjectID id = co.myID;
    		IClass cls = co.getMyClass();
    		Version v = norm.getReadObjectHandler(cls).readVersion(conn, id);
			// The version read from the database is compared with the cached one; a mismatch is
			// reported by checkConflict(), which is how a concurrent commit by another transaction
			// is detected.
			co.checkConflict(v); //TODO OPT check here by only issuing a read and compare versions if getVersion() is not null
    	}
        lastObjectChecked = null;
    }

    /** Handles all update requests in {@link #ur} in order, i.e. the changes
     * that require explicit actions (object, attribute and link updates).
     */
    protected void hCommit() throws SQLException
    {
        // Requests are replayed in log order, since later requests, such as positional inserts or
        // a destroy, can depend on the effect of earlier ones.
        for(UpdateRequest req : ur.items) {
            // Set before the call so that getFailureContext() names the request that was being
            // executed when an exception escaped.
            lastRequestHandled = req;
            handleUpdateRequest(req);
        }
        lastRequestHandled = null;
    }

    /** Updates the versions of all modified elements that are not new. */
    protected void hUpdateVersions() throws SQLException
    {
    	for(VersionedCachedElement vce : modified) {
    		CachedObject co = (CachedObject) vce;
    		lastObjectUpdated = co;
    		// New objects are left out here because their row was just written by the create
    		// request in hCommit(), with the commit date.
    		if(!co.isNew()) {
	    		IClass cls = co.getMyClass();
	    		IObjectUpdates ouHandler = norm.getObjectUpdateHandler(cls);
	    		Version ver = co.getVersion();
	    		// Versions are bumped by exactly one from the version held in the cache, e.g.
	    		// version 7 is written back as 8; new objects are skipped because they carry no
	    		// stored version to advance.
	    		Version newVer = Version.getVersion(ver.getVersionId()+1L);
	    		ouHandler.updateClassInstance(conn, co, newVer, date);
    		}
    	}
        lastObjectUpdated = null;
    }

	protected void handleUpdateRequest(UpdateRequest updateReq) throws SQLException
    {
        if(updateReq instanceof ObjectUpdateRequest) {
            handleObjectUpdateRequest((ObjectUpdateRequest) updateReq);
        }
        else if(updateReq instanceof AttributeUpdateRequest) {
            handleAttributeUpdateRequest((AttributeUpdateRequest) updateReq);
        }
        else if(updateReq instanceof LinkUpdateRequest) {
            handleLinkUpdateRequest((LinkUpdateRequest) updateReq);
        }
        else if(updateReq instanceof AssocEndInstanceReorderRequest) {
            handleAssocReorderRequest((AssocEndInstanceReorderRequest) updateReq);
        }
        else {
            throw new CoreActionExecutionFailedException("Unknown request: "+updateReq);
        }
    }


    /** Handles a single AttributeUpdateRequest.
     * Inheritors may override this.
     */
    protected void handleAttributeUpdateRequest(AttributeUpdateRequest aur) throws SQLException
    {
        CachedAttrValue cav = aur.updatedAV;
        CachedObject co = cav.owner;

        IProperty attr = cav.getMyProp();
        IAttributeUpdates auHandler = norm.getAttributeUpdateHandler(attr);
		if(aur.kind == SlotUpdateRequestKind.set) {
            List<IDataTypeInstance> values = aur.getVal();
            // Always false here, so the handler is never told that the attribute value belongs to
            // a just-created object.
            boolean isNew = false; //TODO pass (a)attr. inheritance via single table
            auHandler.setAttrValue(conn, co.myID, attr, values, isNew);  //TODO in the future do pass the current version of attr value
        }
        else if(aur.kind == SlotUpdateRequestKind.addValueAt) {
            List<IDataTypeInstance> values = aur.getVal();
            // Single-value kinds use only the first element of the list; replaceValue below
            // expects the old value at index 0 and the new one at index 1.
            IDataTypeInstance val = values.get(0);
            long at = aur.pos1;
            auHandler.addValueToAttrValueAt(conn, co.myID, attr, val, at); //TODO  in the future do pass the current version of attr value
        }
        else if(aur.kind == SlotUpdateRequestKind.clear) {
            auHandler.clearAttrValue(conn, co.myID, attr); //TODO  in the future do pass the current version of attr value
        }
        else if(aur.kind == SlotUpdateRequestKind.removeOneValue) {
            List<IDataTypeInstance> values = aur.getVal();
            IDataTypeInstance val = values.get(0);
            auHandler.removeOneValueFromAttrValue(conn, co.myID, attr, val);  //TODO in the future do pass the current version of attr value
        }
        else if(aur.kind == SlotUpdateRequestKind.removeValue) {
            List<IDataTypeInstance> values = aur.getVal();
            IDataTypeInstance val = values.get(0);
            auHandler.removeValueFromAttrValue(conn, co.myID, attr, val);  //TODO in the future do pass the current version of attr value
        }
        else if(aur.kind == SlotUpdateRequestKind.removeValueAt) {
            long at = aur.pos1;
            auHandler.removeValueFromAttrValueAt(conn, co.myID, attr, at); //TODO  in the future do pass the current version of attr value
        }
        else if(aur.kind == SlotUpdateRequestKind.replaceValue) {
            List<IDataTypeInstance> values = aur.getVal();
            IDataTypeInstance val = values.get(0);
            IDataTypeInstance newVal = values.get(1);
            auHandler.replaceValueInAttrValue(conn, co.myID, attr, val, newVal); //TODO  in the future do pass the current version of attr value
        }
        else if(aur.kind == SlotUpdateRequestKind.reorderValues) {
            auHandler.reorderValuesInAttrValue(conn, co.myID, attr, aur.pos1, aur.pos2); //TODO  in the future do pass the current version of attr value
        }
        // Any handled attribute kind marks the owner as modified, even a kind not matched above,
        // which issues no write.
        addModified(cav);

    }

    /** Handles a single ObjectUpdateRequest.
     * Inheritors may override this.
     */
    protected void handleObjectUpdateRequest(ObjectUpdateRequest our) throws SQLException
    {
        CachedObject co = our.updatedObject;
        IClass cls = co.getMyClass();
        IObjectUpdates ouHandler = norm.getObjectUpdateHandler(cls);
        // Object creation and destruction do not add the object to the modified set, so
        // hUpdateVersions() does not bump its version for this request alone.
        if(our.isCreated) {
    		ouHandler.createClassInstance(conn, co, date);
        }
        else {
        	ouHandler.destroyClassInstance(conn, co);
        }
    }

    /** Handles a single LinkUpdateRequest.
     * Inheritors may override this.
     */
    protected void handleLinkUpdateRequest(LinkUpdateRequest lur) throws SQLException
    {
        CachedAssocEndInstance caei1 = lur.updatedAEI1;
        CachedAssocEndInstance caei2 = lur.updatedAEI2;
        
        // Either end instance may be missing; in that case the link is
        // handled from the side of the end instance that is present.
        if(caei1 != null && caei2 != null) {
        	IProperty assocEnd1 = caei1.getMyProp();
            IProperty assocEnd2 = caei2.getMyProp();
            IAssociation assoc = assocEnd1.getAssociation();
            assert assocEnd2.getAssociation() == assoc;
            assert assocEnd1 != assocEnd2; //reflexive assocs not supported yet so these should never be the same
            ILinkUpdates luHandler = norm.getLinkUpdateHandlers(assoc);
            if(lur.isCreated) {
                luHandler.createLink(conn, caei1.owner.myID, assocEnd1, lur.pos1, lur.isToShiftIndexInAe1, caei2.owner.myID, assocEnd2, lur.pos2, lur.isToShiftIndexInAe2);
            }
            else {
	    		luHandler.destroyLink(conn, caei1.owner.myID, assocEnd1, lur.pos1, lur.isToShiftIndexInAe1, caei2.owner.myID, assocEnd2, lur.pos2, lur.isToShiftIndexInAe2);
	    	}
            addModified(caei1);
            addModified(caei2);
        }
        else if(caei1 != null && caei2 == null) {      	
        	IProperty assocEnd1 = caei1.getMyProp();
            IAssociation assoc = assocEnd1.getAssociation();
            ILinkUpdates luHandler = norm.getLinkUpdateHandlers(assoc);
            if(lur.isCreated) {
                luHandler.createLink(conn, caei1.owner.myID, assocEnd1, lur.pos1, lur.isToShiftIndexInAe1, 
                		             lur.ownerObject2.myID, assocEnd1.getOpposite(), -1, false);
            }
            else {
	    		luHandler.destroyLink(conn, caei1.owner.myID, assocEnd1, lur.pos1, lur.isToShiftIndexInAe1, 
	    				lur.ownerObject2.myID, assocEnd1.getOpposite(), -1, false);
	    	}
            addModified(caei1);
        }
        else if (caei1 == null && caei2 != null){
	        IProperty assocEnd2 = caei2.getMyProp();
	        IAssociation assoc = assocEnd2.getAssociation();
	        ILinkUpdates luHandler = norm.getLinkUpdateHandlers(assoc);
	                
			if(lur.isCreated) {
                luHandler.createLink(conn, caei2.owner.myID, assocEnd2, lur.pos2, lur.isToShiftIndexInAe2,
                		             lur.ownerObject1.myID, assocEnd2.getOpposite(), -1, false);
	        }
	        else {
	    		luHandler.destroyLink(conn, caei2.owner.myID, assocEnd2, lur.pos2, lur.isToShiftIndexInAe2,
	    				 lur.ownerObject1.myID, assocEnd2.getOpposite(), -1, false);
	    	}
			addModified(caei2);
        }
        else {
            // A link request with neither end instance present cannot be mapped to any table row.
            throw new CoreActionExecutionFailedException("Invalid create link request: "+lur);
        }
    }


    /** Handles a single AssocEndInstanceReorderRequest. Inheritors may
     * override this.
     */
    protected void handleAssocReorderRequest(AssocEndInstanceReorderRequest req) throws SQLException
    {
        CachedAssocEndInstance caei = req.updatedAEI;
        IProperty assocEnd = caei.getMyProp();
        IAssocEndUpdates aeuHandler = norm.getAssocEndUpdateHandlers(assocEnd);
        aeuHandler.reorderValues(conn, caei.owner.myID, assocEnd, req.pos1, req.pos2);
        addModified(caei);
    }



    /** Returns the detailed context in which something that caused the failure
     * of the commit happened.
     */
    public String getDetailedFailureContext()
    {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("Transaction log: \n");
            for(UpdateRequest req : ur.items) {
                sb.append(req).append('\n');
            }
            sb.append("Read requests:\n");
            for(ReadRequest req : ur.getReadRequests()) {
                sb.append(req).append('\n');
            }
            return sb.toString();
        }
        catch(RuntimeException e) {
            log.warn("Failed to retrieve detailed failure context", e);
            return "(failed to retrieve detailed failure context)";
        }
    }

    /** Returns a short string representation of the context in which something
     * that caused the failure of the commit happened.
     */
    public String getFailureContext()
    {
        // Checks run in the same order as the phases in run(); each tracker is reset to null when
        // its phase ends normally, so at most one is non-null when a failure is reported.
        if(lastObjectChecked!=null) {
            try {
                return "Commit failed during version check for "+lastObjectChecked;
            }
            catch(RuntimeException e) {
                log.warn("Failed to retrieve commit failure context", e);
                return "Commit failed during version check for "+lastObjectChecked.myID;
            }
        }
        else if(lastRequestHandled!=null) {
            try {
                return "Commit failed during execution of "+lastRequestHandled;
            }
            catch(RuntimeException e) {
                log.warn("Failed to retrieve commit failure context", e);
                return "Commit failed during execution of a "+lastRequestHandled.getClass();
            }
        }
        else if(lastObjectUpdated!=null) {
            try {
                return "Commit failed during version update for "+lastObjectUpdated;
            }
            catch(RuntimeException e) {
                log.warn("Failed to retrieve commit failure context", e);
                return "Commit failed during version update for "+lastObjectUpdated.myID;
            }
        }
        else {
            return "Commit failed (whereabouts unknown)";
        }
    }

    
    //=================
    // Getters & Setters
    //=================

    public UpdateRequestLog getUpdateRequestLog()
    {
        return ur;
    }

    /** Returns the set of objects that have been read during this commit
     * operation. This method is useful mostly for gathering statistics.
     */
    public Set<VersionedCachedElement> getReadElements()
    {
        return read;
    }

    /** Returns the set of objects that have been modified during this commit
     * operation. This method is useful mostly for gathering statistics.
     */
    public Set<VersionedCachedElement> getModifiedElements()
    {
        return modified;
    }


}
