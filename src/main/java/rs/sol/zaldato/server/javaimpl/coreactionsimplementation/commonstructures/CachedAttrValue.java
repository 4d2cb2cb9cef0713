/*
 * Caches the values of one attribute slot as an ordered list of data type instances, where null
 * entries stand for values not loaded yet. The live list is transient. serializeValues, and
 * fillSerializationFields through it, copy the values into a serializable list of strings, and
 * deserializeValues rebuilds instances from those strings through the factory using the property's
 * data type. Mutators keep the inherited counters in step through notifyValueAdded,
 * notifyValueLoaded or notifyValueRemoved. Index -1 means the last position for reads, sets and
 * removes, and means append for addValueAt.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import rs.sol.zaldato.server.javaimpl.factory.ZaldaToFactory;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;

public class CachedAttrValue extends CachedSlot
{
	
	private static final long serialVersionUID = -8462859868718063879L;

	public CachedAttrValue(IProperty prop)
	{
		super(prop);
	}

	/**
	 * Transient, so it does not survive serialization; serializableValues carries the data
	 * instead.
	 */
	public transient List<IDataTypeInstance> values = null;
	
	public void fillSerializationFields()
	{
		serializeValues();
	}
	
	protected IDataType hGetDataType()
	{
		return (IDataType) getMyProp().getType();
	}
	
	/**
	 * String form of values, one entry per position with null kept for unloaded ones; null when
	 * there are no values.
	 */
	public List<Serializable> serializableValues = null;
	
	public void serializeValues()
	{
		if(values == null || values.size()==0)
		{
			serializableValues = null;
			return;
		}
		
		serializableValues = new ArrayList<Serializable>();
		
		for(IDataTypeInstance dti : values)
		{
			// Nulls stay null so positions remain aligned; every other value is stored as its
			// toString() form.
			serializableValues.add(dti!=null ? dti.toString() : null);
		}
	}
	
	public List<IDataTypeInstance> deserializeValues()
	{
		// Always returns a new list, empty when nothing was serialized; it does not assign values.
		List<IDataTypeInstance> result = new ArrayList<IDataTypeInstance>();
		if(serializableValues == null)
			return result;
		
		for(Serializable s : serializableValues)
		{
			result.add(ZaldaToFactory.instance().createDataTypeInstance(this.hGetDataType(),s));
		}
		
		return result;
		
	}

	protected List<IDataTypeInstance> getValues()
	{
		if (values == null)
		{
			values = createArrayList();
		}
		return values;
	}

	public void addValue(IDataTypeInstance val)
	{
		// Passes the current size as the index, so with 2 values the new one goes to index 2, the
		// end.
		addValueAt(val, size);
	}

	public void addValueAt(IDataTypeInstance value, long idx)
	{
		// -1 appends; any other index inserts and shifts later values right.
		if (idx == -1)
		{
			getValues().add(value);
		}
		else {
			getValues().add((int) idx, value);
		}
		notifyValueAdded();
	}

	public long count(IDataTypeInstance val)
	{
		if (values == null)
		{
			return 0;
		}
		else {
			long count = 0;
			for (IDataTypeInstance v : values)
			{
				// Calls equals on val, so val must be non-null; null entries in the list do not
				// match.
				if (val.equals(v))
				{
					count++;
				}
			}
			return count;
		}
	}

	/**
	 * With copy false the caller's list itself becomes the cache, so later changes to it show
	 * here; clear() runs first, then each non-null entry is reported as loaded.
	 */
	public void setValues(List<IDataTypeInstance> vals, boolean copy)
	{
		clear();
		if (!copy)
		{
			values = vals;
			size = vals.size();
			for (int i = 0; i < size; i++)
			{
				if (values.get(i) != null)
				{
					notifyValueLoaded();
				}
			}
		}
		else {
			setValues(vals);
		}
	}

	public void setValues(Collection<? extends IDataTypeInstance> vals)
	{
		clear();
		// An empty collection leaves the slot cleared with values null.
		if (!vals.isEmpty())
		{
			getValues().addAll(vals);
			size = vals.size();
			for (long i = 0; i < size; i++)
			{
				if (values.get((int) i) != null)
				{
					notifyValueLoaded();
				}
			}
		}
	}

	public void setValueAt(IDataTypeInstance value, long idx)
	{
		if (idx == -1)
		{
			idx = size - 1;
		}
		// getValues creates a missing list; a load is reported only when a null position is
		// filled, and replacing a loaded value reports nothing.
		boolean shouldLoad = getValues().get((int) idx) == null ? true : false;
		values.set((int) idx, value);
		if (shouldLoad)
		{
			notifyValueLoaded();
		}
	}

	public void clear()
	{
		super.clear();
		values = null;
	}

	public List<IDataTypeInstance> values()
	{
		if (values == null)
		{
			// Returns null, not an empty list, when nothing is cached; otherwise returns a copy.
			return null;
		}
		else {
			return new ArrayList<IDataTypeInstance>(values);
		}
	}

	public IDataTypeInstance getValueAt(long idx)
	{
		if (values == null)
		{
			return null;
		}
		if (idx == -1)
		{
			idx = size - 1; // last element
		}
		return getValues().get((int) idx);
	}

	public IDataTypeInstance removeValueAt(long idx)
	{
		if (values == null)
		{
			return null;
		}
		if (idx == -1)
		{
			idx = size - 1;
		}
		// Removal shifts later values left; -1 removes the last one, e.g. size 3 removes index 2.
		IDataTypeInstance removed = values.remove((int) idx);
		notifyValueRemoved();
		return removed;
	}

	public long removeAll(IDataTypeInstance val)
	{
		if (values == null)
		{
			return 0;
		}
		// Removes every equal value through the iterator, reports each removal, and returns how
		// many were removed.
		Iterator<IDataTypeInstance> it = values.iterator();
		long count = 0;
		while (it.hasNext())
		{
			IDataTypeInstance v = it.next();
			if (v != null && v.equals(val))
			{
				it.remove();
				notifyValueRemoved();
				count++;
			}
		}
		return count;
	}

	public long replaceFirst(IDataTypeInstance val, IDataTypeInstance newVal)
	{
		if (values == null)
		{
			return -1;
		}
		ListIterator<IDataTypeInstance> it = values.listIterator();
		while (it.hasNext())
		{
			long idx = it.nextIndex();
			IDataTypeInstance v = it.next();
			if (v != null && v.equals(val))
			{
				it.set(newVal);
				return idx;
			}
		}
		return -1;
	}

	/**
	 * Replaces every match in place and returns the count; no position is added or removed, so
	 * nothing is reported.
	 */
	public long replaceValue(IDataTypeInstance val, IDataTypeInstance newVal)
	{
		if (values == null)
		{
			return 0;
		}
		else {
			long count = 0;
			ListIterator<IDataTypeInstance> it = values.listIterator();
			IDataTypeInstance v = null;
			while (it.hasNext())
			{
				v = it.next();
				if (v != null && v.equals(val))
				{
					it.set(newVal);
					count++;
				}
			}
			return count;
		}
	}

	/**
	 * Swaps two elements. Does nothing if the
	 * values are not loaded.
	 */
	public void reorderValues(long pos1, long pos2)
	{
		if (values == null)
		{
			return;
		}
		// The temporary lets the two positions swap; equal positions leave the list unchanged.
		IDataTypeInstance tempVal = values.get((int) pos1);
		values.set((int) pos1, values.get((int) pos2));
		values.set((int) pos2, tempVal);
	}

	public long removeFirst(IDataTypeInstance val)
	{
		if (values == null)
		{
			return -1;
		}
		// Removes the first match, reports it, and returns the index it held before removal.
		ListIterator<IDataTypeInstance> it = values.listIterator();
		while (it.hasNext())
		{
			long idx = it.nextIndex();
			IDataTypeInstance v = it.next();
			if (v != null && v.equals(val))
			{
				it.remove();
				notifyValueRemoved();
				return idx;
			}
		}
		return -1;
	}

	public void invalidate()
	{
		super.invalidate();
		values = null;
	}

	@Override
	protected boolean hasNulls()
	{
		int n = (int) getSize();
		for (int i = 0; i < n; i++)
		{
			if(values.get(i) == null)
				return true;
		}
		return false;
	}

	@Override
	protected void hEnsureDefaultInitialization()
	{
		super.hEnsureDefaultInitialization();
		// Size 0 keeps values null; otherwise a missing list gets one placeholder per position,
		// e.g. size 2 gives [null, null].
		if(size == 0)
		{
			values = null;
		}
		else if(values == null)
		{
			// null placeholders for the not yet loaded values
			values = createArrayList(size);
			for (int i = 0; i < size; i++)
			{
				values.add(null);
			}
		}
	}
	
	/**
	 * Takes cav's version and size, then copies each non-null value through setValueAt so every
	 * copied position is reported as loaded. Null positions in cav leave this slot's entries
	 * unchanged, and values are shared rather than cloned. setValueAt reads the entry at each
	 * index, so values must already hold size entries by then.
	 */
	public CachedAttrValue copyFrom(CachedAttrValue cav)
	{
		this.ver = cav.ver;
		this.setSize(cav.size);
		for (int i = 0; i < size; i++)
		{
			IDataTypeInstance val = cav.values.get(i);

			if(val != null)
			{
				this.setValueAt(val, i);
			}
		}

		return this;
	}

	@Override
	public void compact()
	{		
		// Trims spare capacity only when the list is an ArrayList.
		if(values instanceof ArrayList)
		{
			((ArrayList<?>) values).trimToSize();
		}
	}
}
