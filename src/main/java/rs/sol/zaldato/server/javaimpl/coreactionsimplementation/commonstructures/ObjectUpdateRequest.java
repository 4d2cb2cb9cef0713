/*
 * Records the creation or deletion of one cached object for the update request log, built through
 * two static factories that reject a null object. A creation also keeps the object's current ID as
 * temporaryReservedID, while a deletion leaves it null. acceptNewRequest lets the log drop this
 * entry once the same object is deleted by a later request.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class ObjectUpdateRequest extends UpdateRequest{
	public boolean isCreated = false;
	public boolean isDestroyed = false;
	public CachedObject updatedObject;

	public List<CachedObject> objects = new ArrayList<>();
	
	/**
	 * temporary reserved id - belongs to UpdateRequest because it holds implementation details, not really
	 * semantic of a data structure (such as CachedObject) 
	 */
	public IObjectID temporaryReservedID;
	
	@Override
	public boolean acceptNewRequest(UpdateRequest ur) {
        if (ur instanceof ObjectUpdateRequest){
            ObjectUpdateRequest newUpdate = (ObjectUpdateRequest)ur;
            
            // IDs are compared with equals, so any pending creation or deletion of the same object
            // is dropped, whatever this request's kind; updatedObject must be non-null here.
            if (newUpdate.isDestroyed && this.updatedObject.myID.equals(newUpdate.updatedObject.myID)){
                // The same object is being destroyed: drop this request
                return false;
            }
        }
        
		return true;
	}

    @Override
    public String toString() {
        return getClass().getSimpleName()+
                "["+
                (isCreated ? "created" : "")+
                (isDestroyed ? "destroyed" : "")+
                ": "+updatedObject+", "+temporaryReservedID+
                "]";
    }

    public static ObjectUpdateRequest newCreateObjectRequest(CachedObject co){
        if (co == null) throw new IllegalArgumentException("co should not be null");

        ObjectUpdateRequest create = new ObjectUpdateRequest();

        create.updatedObject = co;
        create.isCreated = true;
        create.isDestroyed = false;
        // The ID the object holds at this moment is stored as the reserved ID; deletion requests
        // never set it.
        create.temporaryReservedID = co.myID;

        return create;
    }

    public static ObjectUpdateRequest newDeleteObjectRequest(CachedObject co){
        if (co == null) throw new IllegalArgumentException("co should not be null");

        ObjectUpdateRequest delete = new ObjectUpdateRequest();

        delete.updatedObject = co;

        delete.isCreated = false;
        delete.isDestroyed = true;

        return delete;
    }

}
