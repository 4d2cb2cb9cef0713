/*
 * Caches one model object: its ID, its class (kept by name and resolved lazily through the
 * repository), its state flags and a map from property to cached slot. Slots are found by property
 * identity because the map is an IdentityHashMap. Changing the slot set marks the object modified.
 * Version changes on the object are pushed down to every slot, and invalidating the object also
 * invalidates each slot.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ConcurrencyConflictException;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class CachedObject extends VersionedCachedElement
{
	private static final long serialVersionUID = -7589476358726428507L;
	
	public List<CachedSlot> affectedSlots = null;

	/**
	 * Creates the list on first use so callers can append without null checks.
	 */
	public List<CachedSlot> getAffectedSlot()
	{
		if(affectedSlots == null)
		{
			affectedSlots = new ArrayList<CachedSlot>();
		}
		return affectedSlots;
	}
	
	public CachedObject(IObjectID obid, IClass myCls)
	{
		this(obid, myCls, (Version) null, false);
	}

	public CachedObject(IObjectID obid)
	{
		this(obid, null);
	}

	public CachedObject(IObjectID obId, IClass cls, Version ver)
	{
		this(obId, cls, ver, false);
	}

	/**
	 * Records the class name only when a class is given, so an object built from an ID alone has
	 * no name for getMyClass to resolve.
	 */
	public CachedObject(IObjectID obId, IClass cls, Version ver, boolean isRead)
	{
		myID = obId;
		myClass = cls;
		this.ver = ver;
		this.isRead = isRead;
		if(cls != null)
			myClassFQName = cls.getFQName();
	}
	
	public void markAsNew()
	{
		isNew = true;
	}
	
	public boolean isDeleted = false;
	public boolean isTemporary = false;
	
	public IObjectID myID;
	// resolved lazily from myClassFQName, see getMyClass()
	private transient IClass myClass;
	/**
	 * Serializable form of the class; myClass is transient, and getMyClass rebuilds it from this
	 * name.
	 */
	public String myClassFQName;

	/**
	 * Transient, so slots are not serialized with the object; it is keyed by property identity
	 * rather than equals.
	 */
	public transient Map<IProperty, CachedSlot> slotsByProperty;

	public boolean isNew = false;

	protected void setIsModified()
	{
		if(!isModified)
		{
			isModified = true;
		}
	}

	protected Map<IProperty, CachedSlot> getSlotsByProperty()
	{
		if(slotsByProperty == null)
		{
			slotsByProperty = new IdentityHashMap<IProperty, CachedSlot>();
		}
		return slotsByProperty;
	}

	/**
	 * Returns null both when no slots were ever added and when this property has none, without
	 * creating the map.
	 */
	public CachedSlot getSlot(IProperty prop)
	{
		return slotsByProperty == null ? null : slotsByProperty.get(prop);
	}

	public void addSlot(CachedSlot cSlot)
	{
		// Replaces any slot already stored for the same property; unlike addSlots it does not mark
		// the object modified.
		this.getSlotsByProperty().put(cSlot.getMyProp(), cSlot);
	}

	public void addSlots(List<CachedSlot> slotsToAdd)
	{
		if(slotsToAdd == null)
		{
			throw new IllegalArgumentException("Given slots to add are null");
		}
		for(CachedSlot cs : slotsToAdd)
		{
			this.getSlotsByProperty().put(cs.getMyProp(), cs);
		}
		setIsModified();
	}

	public void setSlots(List<CachedSlot> slotsToAdd)
	{
		if(slotsToAdd == null)
		{
			throw new IllegalArgumentException(
					"Given slots to add are null");
		}
		// Drops all existing slots first, so afterwards only the given ones remain.
		this.getSlotsByProperty().clear();
		this.addSlots(slotsToAdd);
		setIsModified();
	}

	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		// Lists the ID, class short name, flags, version and identity hash, then one line per
		// slot; resolving the class name may query the repository.
		sb.append("CachedObject")
		.append("[")
		.append(this.myID)
		.append((this.myClassFQName != null) ? ", " + getMyClass().getUQName() : "")
		.append((this.isNew) ? ", new" : "")
		.append((this.isRead) ? ", read" : "")
		.append( (this.isModified) ? ", modified" : "")
		.append((this.isInvalidated) ? ", invalidated" : "")
		
		.append(", ver=").append(ver).append("] @")
		.append(System.identityHashCode(this));
		
		if(slotsByProperty != null)
		{
			
			Collection<CachedSlot> slots = slotsByProperty.values();
			if(slots != null)
			{
				for(CachedSlot cs : slots )
				{
					sb.append("\n\t").append(cs.toString());
				}
			}
		}

		
		return sb.toString();
	
		
	}

	public boolean isNew()
	{
		return isNew;
	}

	public boolean doesNotNeedReading()
	{
		// True if the object is read, is new, has both class and version, or is not invalidated;
		// reading is needed only for an invalidated object that fails all of these.
		if(isRead || this.isNew() || (this.getMyClass() != null && this.ver!=null) || !isInvalidated)
		{
			return true;
		}
		else
			return false;
	}

	public CachedObject makeClone()
	{
		
		if (isInvalidated)
		{
		throw new IllegalStateException("You can not clone object that is invalidated!" + 
									    "\n objID = " + this.myID + ",\n" + 
										" objClass = " + this.getMyClass().getFQName() + ",\n");
		}
		
		// The clone keeps only ID, class and version; slots and flags such as isNew or isModified
		// are not carried over, and isRead starts false.
		CachedObject co = new CachedObject(this.myID, this.getMyClass(), this.ver);
		
		return co;
	}

	@Override
	public void invalidate()
	{

		super.invalidate();
		// getSlotsByProperty creates the map if it is missing, so an object without slots is
		// handled too.
		for(CachedSlot cs : getSlotsByProperty().values())
		{
			cs.invalidate();
		}
	}

	public void checkConflict(Version toWrite)
			throws ConcurrencyConflictException
	{
		super.checkConflict(toWrite);
	}

	@Override
	public void upgradeVersion()
	{
		// After the inherited upgrade, each slot receives the object's new version so slots and
		// object agree.
		super.upgradeVersion();
		if(slotsByProperty == null)
		{
			return;

		}
		for(CachedSlot cs : slotsByProperty.values())
		{
			cs.setVersion(this.getVersion());
		}
	}

	public void setVersion(Version v)
	{
		// Slots get the same version as the object; with no slot map only the object changes.
		super.setVersion(v);
		if(slotsByProperty == null)
		{
			return;

		}
		for(CachedSlot cs : slotsByProperty.values())
		{
			cs.setVersion(v);
		}
	}

	public IClass getMyClass()
	{
		// The lookup runs once, and later calls reuse the resolved class.
		if(myClass == null)
		{
			myClass = Repository.getRepository().getUMLClass(myClassFQName);
		}
		return myClass;
	}

	public void setMyClass(IClass cls)
	{
		myClass = cls;
		if(cls != null)
			myClassFQName = cls.getFQName();
	}
	

	public void compact()
	{
		// Trims each slot's storage; null slot entries are skipped.
		if(slotsByProperty != null)
		{
			Set<Entry<IProperty, CachedSlot>> set_Slots = slotsByProperty.entrySet();
			for(Map.Entry<IProperty, CachedSlot> e : set_Slots)
			{
				CachedSlot slot = e.getValue();
				if(slot!= null)
				{
					slot.compact();
				}
			}
		}
	}
	
}
