package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.server.LoggingOverseer;

public class UpdateRequestLog implements Serializable{
	
	private static final long serialVersionUID = -2772787167519940021L;
	private boolean dumbMode;
	
	private static Logger log = Logger.getLogger(UpdateRequestLog.class);
	private Map<VersionedCachedElement, ReadRequest> readRequests = new HashMap<VersionedCachedElement, ReadRequest>();
	
	/**
	 * The flag is stored as dumbMode; when true, requests are appended without merging.
	 */
	public UpdateRequestLog(boolean optimizationsEnabled) {
		this.dumbMode = optimizationsEnabled;
	}

	/** Registers the read request for its element, unless one is already registered. */
	public void addReadRequest(ReadRequest readReq) {
		if (!this.readRequests.containsKey(readReq.readElem))
			this.readRequests.put(readReq.readElem, readReq);
		// else, there is already ReadRequest in the collection for the VersionedCachedElement used in the readReq 
	}

	public Collection<ReadRequest> getReadRequests() {
		return this.readRequests.values();
	}
	
	public void addUpdateRequest(UpdateRequest ur){
		
		if (ur == null) return;
		
		if (dumbMode){
			if (UpdateRequestLog.log.isDebugEnabled()) log.debug("ADDING TO LOG (DUMB): "+ur);
			this.items.add(ur);
			return;
		}

		// Every earlier request is asked, in log order, whether it survives the new one; rejected
		// ones are removed during the same pass.
		boolean itIsADeleteRequest = isDestroyObjectRequest(ur);
		boolean itWasADeleteRequestOfATemporaryObject = false;
		
		Iterator<UpdateRequest> it = this.items.iterator();
		while(it.hasNext()){
			UpdateRequest oldUR = it.next();
						
			boolean acceptedAndNotCancelled = oldUR.acceptNewRequest(ur);
			if (!acceptedAndNotCancelled){
				if (UpdateRequestLog.log.isDebugEnabled()) log.debug("DROPPING REQUEST FROM LOG: "+oldUR);
				
				// If the dropped request created the object that 'ur' now destroys, 'ur' is not needed either
				it.remove();
				// Deleting an object whose creation was just removed cancels out, so the delete is
				// not logged either.
				if (itIsADeleteRequest && UpdateRequestLog.isCreateObjectRequest(oldUR))
					if (UpdateRequestLog.isSameObject(oldUR, ur))
						itWasADeleteRequestOfATemporaryObject = true;
			}
		}
		
		// Add the current UR only if it was not a delete request of some objects which OID temporarily didn't receive permament UID!
		if (itWasADeleteRequestOfATemporaryObject || ur.isCanceled) {
			if (UpdateRequestLog.log.isDebugEnabled()) log.debug("NOT ADDED TO LOG: "+ur);			
		} else{
			if (UpdateRequestLog.log.isDebugEnabled()) log.debug("ADDING TO LOG: ["+items.size()+"] "+ur);			
			this.items.add(ur);
		}
	}

	static {
		new LoggingOverseer(log).register("UpdateRequestLog"); 
	}

	// helper methods for adding updates to head of the log instead of the tail
	public void addFirst(UpdateRequest ur) {
		this.items.add(0, ur);
	}

	static boolean isDestroyObjectRequest(UpdateRequest ur){
		if (ur instanceof ObjectUpdateRequest)
			return ((ObjectUpdateRequest)ur).isDestroyed;

		return false;
	}
	static boolean isCreateObjectRequest(UpdateRequest ur){
		if (ur instanceof ObjectUpdateRequest)
			return ((ObjectUpdateRequest)ur).isCreated;

		return false;
	}
	/**
	 * Compares the created objects by equals; two null objects also count as the same.
	 */
	static boolean isSameObject(UpdateRequest createUR, UpdateRequest destroyUR){
		CachedObject createdObject = ((ObjectUpdateRequest)createUR).updatedObject;
		CachedObject destroyedObject = ((ObjectUpdateRequest)destroyUR).updatedObject;
		
		return (createdObject != null) ? createdObject.equals(destroyedObject) : (destroyedObject == null);
	}
	
	public List<UpdateRequest> items = new ArrayList<UpdateRequest>();

	/** Returns true if there is at least one item in the log, or at least one read reqs to be committed */
	public boolean hasItemsToCommit() {
		if((items != null && !items.isEmpty()) || (readRequests != null && !readRequests.isEmpty()))
				return true;
		return false;
	}
	
}
