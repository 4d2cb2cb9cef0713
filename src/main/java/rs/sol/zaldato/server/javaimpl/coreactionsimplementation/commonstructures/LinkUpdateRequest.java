/*
 * Describes the creation or destruction of one link between two cached objects as an entry for the
 * update request log. For each end it records the association end instance, the owner object, the
 * position and whether the values after that position must shift. Outside subclasses and this
 * package, requests are built through the two static factories, which reject null owners, fill
 * both ends and set exactly one of isCreated and isDestroyed. acceptNewRequest then lets the log
 * drop this entry when a later object deletion makes it pointless.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures;

public class LinkUpdateRequest extends UpdateRequest{
	protected LinkUpdateRequest() {}
	
	public boolean isCreated = false;
	public boolean isDestroyed = false;

	/** The updated elements */

	public long pos1 = -1, pos2 = -1;
	/**
	 * Set by the factories from the end's current size: true when the link goes into or leaves the
	 * middle of the values, so the values after pos1 move by one.
	 */
	public boolean isToShiftIndexInAe1;	
	public boolean isToShiftIndexInAe2;
	public CachedAssocEndInstance updatedAEI1;
	public CachedAssocEndInstance updatedAEI2;
	public CachedObject ownerObject1;
	public CachedObject ownerObject2;
	
	/**
	 * True when co owns either end, matched by myID equality, at exactly that end's position; a
	 * position of -1 matches only an end recorded with -1.
	 */
	public boolean isAppliedTo(CachedObject co, long pos) {
		if (
				(ownerObject1.myID.equals(co.myID) && pos1==pos)
				||
				(ownerObject2.myID.equals(co.myID) && pos2==pos)
		)
			return true;
		return false;
	}	
	/**
	 * True when co's myID equals the owner ID of at least one end; both owners must be non-null,
	 * which the factories guarantee.
	 */
	public boolean isAppliedTo(CachedObject co) {
		if (
				!ownerObject1.myID.equals(co.myID)
				&&
				!ownerObject2.myID.equals(co.myID)
		)
			return false;
		return true;
	}
	/**
	 * Only a new object deletion that touches one of this link's owners can drop this entry: a
	 * pending link creation is dropped outright, and a pending link destruction is dropped when
	 * either owner is new; every other pairing keeps it.
	 */
	@Override
	public boolean acceptNewRequest(UpdateRequest ur) {
        if (ur instanceof ObjectUpdateRequest){
            ObjectUpdateRequest newUpdate = (ObjectUpdateRequest)ur;
            
            if (newUpdate.isDestroyed && this.isAppliedTo(newUpdate.updatedObject)){
            	
            	// nerazmenjivo ako se radi o kreaciji/brisanju iste veze
            	// jer tu moze samo opet ista kreacija da se desi!
            	if(this.isCreated) return false;
            	
                // Destroyed link of an object that is itself new: drop the request
                if (this.isDestroyed && (this.ownerObject1.isNew() || this.ownerObject2.isNew())) return false;
                
            }
        }
        
		return true;
	}

	/**
	 * For an end of size 3, deleting at 2 (the last index) or at -1 needs no shift, while deleting
	 * at 0 or 1 does; cae is read only when pos is not -1.
	 */
	protected static boolean hasToShiftIndexAfterDelete(CachedAssocEndInstance cae, long pos){
		if ((pos == -1) || (pos == cae.getSize()-1))
			return false;
		else
			return true;
	}
	/**
	 * For an end of size 3, creating at 3 appends and needs no shift, while creating at 0 to 2
	 * pushes the later values along; cae is read only when pos is not -1.
	 */
	protected static boolean hasToShiftIndexBeforeCreate(CachedAssocEndInstance cae, long pos){
		if ((pos == -1) || (pos == cae.getSize()))
			return false;
		else
			return true;
	}


	/**
	 * The shift flags are computed against the size each end has at the moment of this call.
	 */
	public static LinkUpdateRequest newCreateLinkRequest(CachedAssocEndInstance aei1, CachedAssocEndInstance aei2,
                                                         CachedObject co1, CachedObject co2, long at1, long at2) {
		
		if (co1 == null) throw new IllegalArgumentException("co1 should not be null");
		if (co2 == null) throw new IllegalArgumentException("co2 should not be null");

		LinkUpdateRequest request = new LinkUpdateRequest();
		
		request.updatedAEI1 = aei1;
		request.ownerObject1 = co1; 
		request.pos1 = at1; 
		request.isToShiftIndexInAe1 = hasToShiftIndexBeforeCreate(aei1, at1);
		
		request.updatedAEI2 = aei2;
		request.ownerObject2 = co2;
		request.pos2 = at2;
		request.isToShiftIndexInAe2 = hasToShiftIndexBeforeCreate(aei2, at2);

		request.isCreated = true;
		request.isDestroyed = false;

		// The reflexive check runs after the fields are filled but before the request is returned,
		// so a rejected request is never handed out.
		if(aei1 != null && aei2 != null)
			if(aei1.getMyProp() == aei2.getMyProp())
				throw new IllegalArgumentException("Illegal situation with reflexive association.");
		
		return request;
	}

	public static LinkUpdateRequest newDestroyLinkRequest(CachedAssocEndInstance aei1, CachedAssocEndInstance aei2,
			CachedObject co1, CachedObject co2, long at1, long at2) {
		
		if (co1 == null) throw new IllegalArgumentException("co1 should not be null");
		if (co2 == null) throw new IllegalArgumentException("co2 should not be null");

		LinkUpdateRequest request = new LinkUpdateRequest();
		
		request.updatedAEI1 = aei1;
		request.ownerObject1 = co1; 
		request.pos1 = at1; 
		// Deletion uses the last-index test rather than the size test, since the removed value
		// occupied an existing position.
		request.isToShiftIndexInAe1 = hasToShiftIndexAfterDelete(aei1, at1);
		
		request.updatedAEI2 = aei2;
		request.ownerObject2 = co2;
		request.pos2 = at2;
		request.isToShiftIndexInAe2 = hasToShiftIndexAfterDelete(aei2, at2);

		request.isCreated = false;
		request.isDestroyed = true;

		if(aei1 != null && aei2 != null)
			if(aei1.getMyProp() == aei2.getMyProp())
				throw new IllegalArgumentException("Illegal situation with reflexive association.");

		return request;
	}
	
	/**
	 * Prints both owners on separate indented lines; the ends and positions are left out.
	 */
	@Override
	public String toString() {
		new StringBuilder();
		return getClass().getSimpleName()+
		"[" +
		(isCreated ? "created" : "")+
		(isDestroyed ? "destroyed" : "")+
		" link between"+
		"\n    "+ownerObject1+"" +
		"\n    and"+
		"\n    "+ownerObject2+
		"]";
	}

}
