package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures;

import java.util.ArrayList;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.CacheException;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;

/**
 * Slot cache state: size and numLoadedValues use -1 for "unknown"; the rule numLoadedValues <=
 * size is checked after every change.
 */
public abstract class CachedSlot extends VersionedCachedElement {

    public CachedSlot(IProperty prop) {
        super();
        this.myProp = prop;
        this.myPropFQName = getMyProp().getFQName();
    }

    CachedSlot() {}

	/**
	 * number of values in the slot
	 * (can be different than the number of loaded values!)
	 */
	protected long size = -1;
	

    /**
     * number of loaded values
     * (can be different than the slot's size)
     */
    private long numLoadedValues = -1;
	
	
	/**
	 * owner object
	 */
	public CachedObject owner;
	
	/**
	 * slot property
	 */
	transient public IProperty myProp;
    public String myPropFQName;
	
    /**
     * Only catches more loaded values than the slot holds; with size -1 any loaded count of 0 or
     * more fails, so size must be set before values are counted.
     */
    protected void assertSlotStateCorrect() {
		if (numLoadedValues > size){
            throw new IllegalStateException("Slot "+this+" is in inconsisten state: (size="+size+
                    ", num_values="+numLoadedValues+")!");
        }
	}
	
	/**
	 * Loading an existing value raises only the loaded count; size already includes it.
	 */
	protected void notifyValueLoaded(){
        numLoadedValues++;
		assertSlotStateCorrect();
	}

	/**
	 * Removing a loaded value shrinks both counters, so a fully loaded slot stays fully loaded.
	 */
	protected void notifyValueRemoved(){
		this.numLoadedValues--;
		this.size--;
		assertSlotStateCorrect();
	}

	/**
	 * A new value grows both counters together, e.g. size 3 with 3 loaded becomes 4 and 4.
	 */
	protected void notifyValueAdded() {
		this.size++;
		this.numLoadedValues++;
		assertSlotStateCorrect(); 
	}

	public void clear(){
		this.size = 0;
        this.numLoadedValues = 0;
	}
	
	/**
	 * -1 is the only "unknown" marker; 0 is a loaded, empty slot.
	 */
	public boolean isSizeLoaded(){
        if (size != -1) return true;
        return false;
	}
	
	public long getSize(){
		return size;
	}

	protected void hEnsureDefaultInitialization() {
		if (!isSizeLoaded())
            throw new CacheException("Slot "+this+" can not be initialized until its size is loaded.");
	}

	/**
	 * An unknown loaded count becomes 0 here so the state check compares against a real number;
	 * setting a size below the loaded count throws.
	 */
	public void setSize(long size) {
		this.size = size;
        if (this.numLoadedValues == -1) this.numLoadedValues = 0;
		assertSlotStateCorrect();
		hEnsureDefaultInitialization();
	}
			
	@Override
	public String toString() {
		return     getClass().getSimpleName()+
                "[size="+size+
                ", "+(getMyProp()!=null?getMyProp().getUQName():"")+
                 (owner!=null? " of "+owner.myID:"") +
                 (isRead ? ", read" : "")+
                 (isModified ? ", modified" : "")+
                 (isInvalidated ? ", invalidated" : "") +
                 ", ver="+ver+
                 "]"+
                "@"+System.identityHashCode(this);
	}

    /**
     * After invalidation both counters return to -1, so isSizeLoaded and hasAllValuesLoaded report
     * false until setSize is called again.
     */
    @Override
    public void invalidate() {
        super.invalidate();
        // Forget both the size and the number of loaded values
        size = -1;
        numLoadedValues = -1;
    }

    /** 
     * @return true if this Slot is completely loaded -- if it knows its size and it has loaded
     * all the values it's aware of. 
     */
    public final boolean hasAllValuesLoaded() {
        if (size != -1 && size == numLoadedValues) return true;
        return false;
}

    /**
     * @return true if this multi-valued slot has some nulls in it
     */
	@Deprecated
    protected abstract boolean hasNulls();

	/**
	 * myProp is transient, so after deserialization it is null and is looked up again by its fully
	 * qualified name.
	 */
	public IProperty getMyProp() {
		if (myProp == null)
			myProp = Repository.getRepository().getProperty(myPropFQName);
		return myProp;
	}

	/** 
	 * Makes internal collection of values as compact as possible. 
	 */
	public abstract void compact();

	protected <T>ArrayList<T> createArrayList() {
		if (getMyProp().isSingleValued())
			return new ArrayList<T>(1);
		else 
			return new ArrayList<T>();
	}

	/**
	 * A size of 0 or less falls back to the property-based default; larger sizes are cast to int,
	 * so values above Integer.MAX_VALUE wrap.
	 */
	protected <T>ArrayList<T> createArrayList(long size) {
		if (size <= 0)
			return createArrayList();
		else
			return new ArrayList<T>((int)size);
	}
}
