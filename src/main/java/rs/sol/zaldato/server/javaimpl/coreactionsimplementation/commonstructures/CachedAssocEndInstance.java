/*
 * Caches one object's end of an association as an ordered list of linked CachedObject entries,
 * where a null entry marks a position whose object is not loaded yet. A parallel list holds, for
 * each position, this link's index at the opposite end. hEnsureDefaultInitialization fills both
 * lists with null placeholders for the known size, and setLinkedObjectAt and loadFrom then fill
 * them in. loadFrom also records the positions it filled in affectedSlotPositions. Adds, removes
 * and loads are reported to the inherited bookkeeping through the notify methods, and clear and
 * invalidate drop the cached lists.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.CacheException;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class CachedAssocEndInstance extends CachedSlot
{

	private static final long serialVersionUID = 6643076540507581080L;

	/**
	 * Positions filled by the last loadFrom call; it is emptied at the start of each call and
	 * dropped by invalidate.
	 */
	public List<Long> affectedSlotPositions;

	/**
	 * Parallel to values: entry i is this link's position in the opposite end's list, or null
	 * while that position is unknown.
	 */
	public List<Long> positionsAtTheOppositeEnds;

	public CachedAssocEndInstance()
	{
		super();
	}
	
	public CachedAssocEndInstance(IProperty prop)
	{
		super(prop);
	}

	/**
	 * Creates the list on first use so insert and remove calls never see null.
	 */
	protected List<Long> getPositionsAtTheOppositeEnds()
	{
		if (positionsAtTheOppositeEnds == null)
		{
			positionsAtTheOppositeEnds = new ArrayList<Long>();
		}
		return positionsAtTheOppositeEnds;
	}

	/**
	 * Created lazily so callers can always append; loadFrom clears it before collecting new
	 * positions.
	 */
	public List<Long> getAffectedSlotPossitions()
	{
		if (affectedSlotPositions == null)
		{
			affectedSlotPositions = new ArrayList<Long>();
		}
		return affectedSlotPositions;
	}
	
	@Override
	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[");
		
		if(values != null)
		{
			for(CachedObject o : values)
			{
				if(o != null)
					sb.append(o.myID);
				else
					sb.append("?");
				
				sb.append(",");
			}
		}
		
		sb.append("]");
		// Appends the linked IDs after the inherited description, with ? for unloaded positions
		// and a trailing comma kept, e.g. values [A, null] gives "[A,?,]".
		return super.toString() + sb.toString() ;
	}

	/**
	 * Null when nothing is cached; otherwise one entry per position, with null for an object not
	 * loaded yet.
	 */
	public List<CachedObject> values = null;

	public boolean isNavigable()
	{
		return getMyProp().isNavigable();
	}

	/**
	 * Requires the size to be loaded; with size 0 it returns an empty list without touching
	 * values, otherwise it copies each cached object's ID in order.
	 */
	public List<IObjectID> objectIDs()
	{
		if(!this.isSizeLoaded())
		{
			throw new IllegalArgumentException("Association end is not loaded");
		}
		List<IObjectID> result = createArrayList(size);
		if(size == 0)
		{
			return result;
		}
		for(CachedObject co : values)
		{
			result.add(co.myID);
		}
		return result;
	}

	/**
	 * Counts positions linked to the given ID; unloaded (null) positions are skipped, so the
	 * result covers only loaded links.
	 */
	public long count(IObjectID id)
	{
		if(size == 0)
		{
			return 0;
		}
		long count = 0;
		for(CachedObject v : values)
		{
			if(v != null && id.equals(v.myID))
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns a copy so callers cannot change the cached order; a missing list is accepted only
	 * when the size is 0.
	 */
	public List<CachedObject> values()
	{
		if(values == null)
		{
			if(size == 0)
			{
				return Collections.emptyList();
			}
			else
			{
				throw new IllegalStateException("values==null");
			}
		}
		List<CachedObject> copy = new ArrayList<CachedObject>(values);
		return copy;
	}

	/**
	 * True only if an object is cached at pos; with no list cached and an in-range or unknown size
	 * the answer is false.
	 */
	public boolean isLinkedObjectLoadedAt(long pos)
	{
		if (getLinkedObjectAt(pos)!=null)
			return true;
		else
			return false;
	}

	/**
	 * @return null if the values are not loaded yet
	 */
	public CachedObject getLinkedObjectAt(long pos)
	{
		// With no list cached, a position at or past a known size is rejected, while size -1 skips
		// that check and any other position returns null as not loaded; for example, size 3 with
		// pos 3 throws and pos 1 returns null.
		if(values == null)
		{
			if((size <= pos && size != -1))
			{
				// pos is out of the known size
				throw new IllegalArgumentException(
						"Given position " + pos
								+ " exceeeds the size of the association end (" + size + ")");
			}
			else
			{
				return null;
			}
		}
		// -1 stands for the last position
		pos = pos == -1 ? size - 1 : pos;
		return values.get((int) pos);
	}

	public void replaceLinkedObjectAt(long pos, CachedObject newObj)
	{
		// Overwrites without any load notification, unlike setLinkedObjectAt.
		values.set((int) pos, newObj);
	}

	public CachedObject removeLinkedObjectAt(long pos)
	{
		// Removes the object and its opposite-end position together so the two parallel lists stay
		// aligned.
		CachedObject result = values.remove((int) pos);

		getPositionsAtTheOppositeEnds().remove((int) pos);
		notifyValueRemoved();

		// If the size has dropped to 0 after the removal notification, the whole end is cleared
		// and values goes back to null.
		if(size == 0)
		{
			clear();
		}
		return result;
	}

	/**
	 * Replaces the first cached object equal to val and returns its index, or -1 if there is none
	 * or nothing is cached; opposite-end positions are left unchanged.
	 */
	public long replaceFirst(CachedObject val, CachedObject newVal)
	{
		if(values == null)
		{
			return -1;
		}
		ListIterator<CachedObject> it = values.listIterator();
		while (it.hasNext())
		{
			long idx = it.nextIndex();
			CachedObject v = it.next();
			if (v != null && v.equals(val))
			{
				it.set(newVal);
				return idx;
			}
		}
		return -1;
	}

	@Override
	public void hEnsureDefaultInitialization()
	{
		super.hEnsureDefaultInitialization();
		// A zero size keeps values null, matching values() returning an empty list; a nonzero size
		// with no list gets null placeholders in both parallel lists, e.g. size 3 gives [null,
		// null, null].
		if(size == 0)
		{
			values = null;
		}
		else if(values == null)
		{
			// null placeholders for the not yet loaded positions
			values = createArrayList(size);
			positionsAtTheOppositeEnds = createArrayList(size);
			for (int i = 0; i < size; i++)
			{
				values.add(null);
				positionsAtTheOppositeEnds.add(null);
			}
		}
	}

	public void setLinkedObjectAt(CachedObject co, long at)
	{
		// Checks before overwriting so a load is reported only when an empty position is filled,
		// not when a loaded object is replaced.
		boolean willLoad = values.get((int) at) == null;
		values.set((int) at, co);
		if(willLoad)
		{
			notifyValueLoaded();
		}
	}

	public void addPositionAtOppositeEnd(Long oppositeIdx, Long positionAtOpposite)
	{
		// Inserts and shifts later entries, so the lists stay aligned only when the same index is
		// used as for addLinkedObjectAt.
		getPositionsAtTheOppositeEnds().add(oppositeIdx.intValue(), positionAtOpposite);
	}

	public void addPositionAtOppositeEnd(int oppositeIdx, Long positionAtOpposite)
	{
		getPositionsAtTheOppositeEnds().add(oppositeIdx, positionAtOpposite);
	}

	/**
	 * Inserts at the given index, creating the list on first use, and reports an added value
	 * rather than a load.
	 */
	public void addLinkedObjectAt(CachedObject co, long at)
	{
		if(values == null)
		{
			values = createArrayList();
		}
		values.add((int) at, co);
		notifyValueAdded();
	}

	@Override
	public void clear()
	{
		super.clear();
		values = null;
	}

	public void setPositionAtOppositeEnd(Long idxOfOpposite, Long positionAtOpposite)
	{
		// A null position is rejected because null marks an unknown position; the parallel list
		// must already exist, as after hEnsureDefaultInitialization.
		if(positionAtOpposite == null)
		{
			throw new CacheException(
					"Illegal possition at the opposite end: " + positionAtOpposite);
		}
		positionsAtTheOppositeEnds.set(idxOfOpposite.intValue(), positionAtOpposite);
	}

	public void setPositionAtOppositeEnd(int idxOfOpposite, Long positionAtOpposite)
	{
		if(positionAtOpposite == null)
		{
			throw new CacheException(
					"Illegal possition at the opposite end: " + positionAtOpposite);
		}
		positionsAtTheOppositeEnds.set(idxOfOpposite, positionAtOpposite);
	}

	public Long getPositionAtOppositeEnd(Long idxOfOpposite)
	{
		Long pos = positionsAtTheOppositeEnds.get(idxOfOpposite.intValue());
		return pos;
	}

	/**
	 * Copies only positions that are unloaded here but loaded in caei, cloning each object and
	 * taking its opposite-end position, while positions already loaded here are kept. The loop
	 * walks this end's own values list, e.g. this [A, null, null] and caei [A, B, null] fill only
	 * index 1, and affectedSlotPositions becomes [1].
	 */
	public void loadFrom(CachedAssocEndInstance caei)
	{
		getAffectedSlotPossitions().clear();
		this.setSize(caei.getSize());

		if(size > 0)
		{
			long idx = 0;
			// fill only the positions not loaded here but loaded in caei
			for (CachedObject co : values)
			{
				if(co == null)
				{
					CachedObject obj = caei.getLinkedObjectAt(idx);
					if(obj != null)
					{
						this.setLinkedObjectAt(obj.makeClone(), idx);
						this.setPositionAtOppositeEnd(idx,
								caei.getPositionAtOppositeEnd(idx));
						getAffectedSlotPossitions().add(idx);
					}
				}
				idx++;
			}
		}

	}

	@Override
	public void invalidate()
	{
		super.invalidate();
		// Drops all three cached lists along with the inherited state.
		positionsAtTheOppositeEnds = null;
		affectedSlotPositions = null;
		values = null;
	}

	/**
	 * O(n)
	 */
	public long firstIndexOfLinkedObject(CachedObject co)
	{
		// Unloaded positions never match, so -1 can also mean the object is simply not loaded yet.
		if(values == null)
		{
			return -1;
		}
		int idx = 0;
		for (CachedObject o : values)
		{
			if(o != null && o.equals(co))
			{
				return idx;
			}
			idx++;
		}
		return -1;
	}

	/**
	 * Collects every index that holds an equal object, e.g. [A, B, A] searched for A gives [0, 2];
	 * a missing list gives an immutable empty list.
	 */
	public List<Long> indexesOfObject(CachedObject obj)
	{
		if(values == null)
		{
			return Collections.emptyList();
		}
		List<Long> result = new ArrayList<Long>(values.size());
		long idx = 0;
		for (CachedObject o : values)
		{
			if(o != null && o.equals(obj))
			{
				result.add(idx);
			}
			idx++;
		}
		return result;
	}

	/**
	 * Flags each loaded linked object as read; unloaded positions are skipped.
	 */
	public void markAllLinkedObjectsAsRead()
	{
		if(values != null)
		{
			for (CachedObject co : values)
			{
				if(co != null)
				{
					co.isRead = true;
				}
			}
		}
	}

	@Override
	protected boolean hasNulls()
	{
		// Checks only the first getSize() entries for unloaded placeholders.
		int n = (int) getSize();
		for (int i = 0; i < n; i++)
		{
			if(values.get(i) == null)
				return true;
		}
		return false;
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
