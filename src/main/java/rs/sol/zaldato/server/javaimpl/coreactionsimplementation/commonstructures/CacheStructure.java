/*
 * Keeps in memory the cached objects of a session, keyed by object id. It has two maps. One holds
 * the live objects. The other holds objects taken out by removeCachedObject, so that
 * getCachedObject can throw for them instead of returning null. Slots are built by
 * createCachedSlot and reached through their owning object. The remaining methods scan the live
 * map to count objects, compact them, or log reports sorted by count.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.mutable.MutableInt;
import org.apache.log4j.Logger;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.CacheException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.DeletedObjectAccessException;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.IClassifierVisitorWithResult;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.VisitorUtility;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class CacheStructure {

	  /**
	   * Gives the same count as size, as a long.
	   */
	  public long numObjectsInCache() {
	    return cachedObjects.size();
	  }

	  // check if an object exists in the cache
	  public boolean containsObject(IObjectID objId) {
	    return cachedObjects.containsKey(objId);
	  }

	  // return the cached object with the given id
	  public CachedObject getCachedObject(IObjectID objId) {
	    // Live objects are checked first, so an id added again after removal is returned even
	    // while it is still in the deleted map. An id found in neither map gives null.
	    CachedObject co = cachedObjects.get(objId);
	    if (co != null) return co;
	    
	    // Check if it is marked as deleted
	    if (deletedObjects.containsKey(objId)) {
	    	throw new DeletedObjectAccessException(objId);
	    }
	    
	    return null;
	  }

	  /*
	   * Add a new cached object (assumed not to exist)
	   */
	  public void addNewCachedObject(CachedObject co) {
	    // An existing entry with the same id is silently replaced, and a deleted mark for that id
	    // is left in place.
	    cachedObjects.put(co.myID, co);
	  }

	  // Get the cached slot for the given object and property
	  public CachedSlot getCachedSlot(IObjectID objId, IProperty prop) {
	    // A deleted owner makes getCachedObject throw DeletedObjectAccessException, and that
	    // exception passes through to the caller here.
	    CachedObject cObj = getCachedObject(objId);
	    if (cObj == null) return null;
	    
	        return cObj.getSlot(prop);
	  }
	  
	  // Get the cached slot for the given object and property
	  public CachedSlot getCachedSlot(CachedObject co, IProperty prop) {
		  return getCachedSlot(co.myID, prop);
	  }

	  
	  // Build a cached slot object for the given slot
	  public CachedSlot createCachedSlot(CachedObject owner, IProperty prop) {
	    CachedSlot cSlot = null;

	    // Attribute properties get a CachedAttrValue and association ends get a
	    // CachedAssocEndInstance; any other property kind throws.
	    if (prop.isAttribute()) {
	      cSlot = new CachedAttrValue(prop);
	    } else if (prop.isAssociationEnd()) {
	      cSlot = new CachedAssocEndInstance(prop);
	    } else {
	    	throw new RuntimeException("Unsupported slot kind for slot: " + prop.getFQName());
	    }
	    cSlot.owner = owner;
	    // The new slot takes the owner's current version. The owner is stored on the slot, and no
	    // method of the owner other than getVersion is called here.
	    cSlot.setVersion(owner.getVersion());
	    
	    return cSlot;
	  }

	
	  // Create a new cached object with the given id
	  public CachedObject createCachedObject(IObjectID objId) {
	    // The new object is not put into the cache; addNewCachedObject must be called for lookups
	    // to find it.
	    return new CachedObject(objId);
	  }

	  
	  // Remove the cached object with the given id and mark it as deleted
	  public CachedObject removeCachedObject(IObjectID objId) {
	    // Only an id that was live gets marked as deleted; an unknown id returns null and leaves
	    // both maps unchanged.
	    CachedObject co = cachedObjects.remove(objId);
	    if (co != null) {
	      deletedObjects.put(co.myID, co);
	    }
	    return co;
	  }
	  
	  /**
	   * Returns the backing map itself, so changes made by the caller change the cache.
	   */
	  public Map<IObjectID,CachedObject> getAllObjects(){
		  return cachedObjects;
	  }
	  
	  public Map<IObjectID,CachedObject> getDeletedObjects(){
		  return deletedObjects;
	  }
	  
	  public void addNewObjects(Map<IObjectID,CachedObject> objects){
		  // Adopts the given map as the backing store without copying it, and only when the live
		  // map is empty; the deleted map is not touched.
		  if(!cachedObjects.isEmpty())
			  throw new CacheException("Cache structure violation: Could not add new objects into non-empty structure w/o checking.");
		  cachedObjects = objects;
	  }
	  
	  public void purgeDeletedObjects(){
		  // Once cleared, ids that were removed earlier give null from getCachedObject instead of
		  // throwing.
		  deletedObjects.clear();
	  }
	  
	  public void purgeObjects(){
		  // Swaps in a new map rather than clearing the old one, so a map already obtained from
		  // getAllObjects or passed to addNewObjects keeps its entries; deleted marks stay.
		  cachedObjects = new HashMap<IObjectID, CachedObject>();
	  }
	  
	  private Map<IObjectID,CachedObject> cachedObjects = new HashMap<IObjectID,CachedObject>();
	  private Map<IObjectID,CachedObject> deletedObjects = new HashMap<IObjectID,CachedObject>();
	  /**
	   * This is the logger that compact and every dump method write to.
	   */
	  Logger log = Logger.getLogger(getClass());

  public int size() {
    return cachedObjects.size();
  }

  /**
   * Both count methods scan every live object on each call.
   */
  public int countIsNew() {
    int count = 0;
    for (Map.Entry<IObjectID, CachedObject> e : cachedObjects.entrySet()) {
      if (e.getValue().isNew()) {
        count++;
      }
    }
    return count;
  }

  public int countIsInvalidated() {
    int count = 0;
    for (Map.Entry<IObjectID, CachedObject> e : cachedObjects.entrySet()) {
      if (e.getValue().isInvalidated) {
        count++;
      }
    }
    return count;
  }

  /*
   * Call compact on all cached objects.
   */
  public void compact() {
    for (Map.Entry<IObjectID, CachedObject> e : cachedObjects.entrySet()) {
      CachedObject co = e.getValue();
      // HashMap permits null values, so a null entry is logged and skipped rather than compacted.
      if (co != null) {
        co.compact();
      } else {
        log.warn("Null CachedObject for id=" + e.getKey());
      }
    }
  }

  /** 
   * Walk through the structure and print the counts of 
   * direct instances of all classes present.
   */
  public void dumpNumberOfDirectInstancesPerClass() {
    // Counts only the exact class of each object, so a subclass instance does not add to its
    // superclasses.
    Map<IClass,MutableInt> counts = new HashMap<IClass, MutableInt>();
    for (Map.Entry<IObjectID, CachedObject> e : cachedObjects.entrySet()) {
      CachedObject co = e.getValue();
      IClass cls = co.getMyClass();
      MutableInt count = counts.get(cls);
      if (count == null) {
        count = new MutableInt(1);
        counts.put(cls, count);
      } else {
        count.increment();
      }
    }
    // order the classes by the number of their direct instances
    List<IClass> ordered = new ArrayList<IClass>(counts.keySet());
    Collections.sort(ordered, new Comparator<IClass>() {
      @Override
      public int compare(IClass o1, IClass o2) {
        // The comparison is negated, so the sort is descending. For example, with A at 3 and B at
        // 5, B comes first. Ties keep the order of the HashMap's key set.
        return -counts.get(o1).compareTo(counts.get(o2));
      }
    });

    // create a report
    StringBuilder sb = new StringBuilder();
    sb.append("dumpNumberOfDirectInstancesPerClass():\n");
    for (IClass cls : ordered) {
      sb.append(counts.get(cls).intValue()).append("\t");
      sb.append(cls.getFQName()).append("\n");
    }
    log.info(sb.toString());
  }

  /** 
   * Dump the number of DIRECT instances of the class with the provided full qualified name.
   */
  public int dumpNumberOfDirectInstancesOfClass(String classFQName) {
    IClass theClass = Repository.getRepository().getUMLClass(classFQName);
    if (theClass == null) {
      throw new IllegalArgumentException("Can't find class by name " + classFQName);
    }
    int count = 0;
    for (Map.Entry<IObjectID, CachedObject> e : cachedObjects.entrySet()) {
      CachedObject co = e.getValue();
      IClass cls = co.getMyClass();
      // Compares by identity, so only the IClass instance that the repository returned is counted.
      if (cls == theClass) {
        count++;
      }
    }
    log.info("dumpNumberOfDirectInstancesOfClass(" + classFQName + ") = " + count);
    return count;
  }

  /** 
   * Dump the number of instances of the class with the provided full qualified name.
   */
  public int dumpNumberOfInstancesOfClass(String classFQName) {
    IClass theClass = Repository.getRepository().getUMLClass(classFQName);
    if (theClass == null) {
      throw new IllegalArgumentException("Can't find class by name " + classFQName);
    }
    int count = 0;
    for (Map.Entry<IObjectID, CachedObject> e : cachedObjects.entrySet()) {
      CachedObject co = e.getValue();
      IClass cls = co.getMyClass();
      // conformsTo also counts instances of classes that conform to the named class, and objects
      // with a null class are skipped.
      if (cls != null && cls.conformsTo(theClass)) {
        count++;
      }
    }
    log.info("dumpNumberOfInstancesOfClass(" + classFQName + ") = " + count);
    return count;
  }

  /*
   * Walk through the structure and print the counts of 
   * all instances (direct and indirect) of all classes present.
   */
  public void dumpNumberOfInstancesPerClass() {
    Map<IClass,MutableInt> counts = new HashMap<IClass, MutableInt>();
    for (Map.Entry<IObjectID, CachedObject> e : cachedObjects.entrySet()) {
      CachedObject co = e.getValue();
      IClass directCls = co.getMyClass();

      // The set is built again for each object, so a class reached along several paths up the
      // hierarchy adds one to that object's count, not more. Classifiers that are not classes are
      // ignored.
      final Set<IClass> classes = new HashSet<IClass>();

      VisitorUtility.breadthFirstSearchUpClassifierHierarchy(directCls, new IClassifierVisitorWithResult<Void>() {
        @Override
        public Void visitClassifier(IClassifier cls) {
          if (cls.isClass()) {
            classes.add((IClass)cls);
          }
          return null;
        }
      });

      for (IClass cls : classes) {
        MutableInt count = counts.get(cls);
        if (count == null) {
          count = new MutableInt(1);
          counts.put(cls, count);
        } else {
          count.increment();
        }
      }
    }

    // order the classes by the number of their instances
    List<IClass> ordered = new ArrayList<IClass>(counts.keySet());
    Collections.sort(ordered, new Comparator<IClass>() {
      @Override
      public int compare(IClass o1, IClass o2) {
        return -counts.get(o1).compareTo(counts.get(o2));
      }
    });

    // create a report
    StringBuilder sb = new StringBuilder();
    sb.append("dumpNumberOfInstancesPerClass():\n");
    for (IClass cls : ordered) {
      sb.append(counts.get(cls).intValue()).append("\t");
      sb.append(cls.getFQName()).append("\n");
    }
    log.info(sb.toString());
  }

  public void dumpNumberOfAttributeValuesPerAttribute() {
    dumpNumberOfSlotValuesPerSlot(true, false);
  }

  public void dumpNumberOfLinksPerAssociationEnd() {
    dumpNumberOfSlotValuesPerSlot(false, true);
  }

  /**
   * Sums, per property, the number of values each object holds in that slot. For example, objects
   * with 2 and 3 values of attribute p give 5 for p. With both flags false, the report is empty.
   */
  public void dumpNumberOfSlotValuesPerSlot(boolean attributes, boolean assocEnds) {
    Map<IProperty,MutableInt> counts = new HashMap<IProperty, MutableInt>();

    for (Map.Entry<IObjectID, CachedObject> e1 : cachedObjects.entrySet()) {
      CachedObject co = e1.getValue();
      for (Map.Entry<IProperty,CachedSlot> e2 : co.getSlotsByProperty().entrySet()) {
        IProperty prop = e2.getKey();
        // Here -1 stands for a property that the flags exclude. The size > 0 test below drops both
        // those properties and empty slots, so a property appears only if some slot of it has
        // values.
        long size = -1;
        if (attributes && prop.isAttribute()) {
          CachedAttrValue cav = (CachedAttrValue)e2.getValue();
          size = cav.getSize();
        } else if (assocEnds && prop.isAssociationEnd()) {
          CachedAssocEndInstance caei = (CachedAssocEndInstance)e2.getValue();
          size = caei.getSize();
        }

        if (size > 0) {
          MutableInt count = counts.get(prop);
          if (count == null) {
            // The long size is cast to int before counting, and the running total is also an int.
            count = new MutableInt((int)size);
            counts.put(prop, count);
          } else {
            count.add((int)size);
          }
        }
      }
    }

    // order the slots by the number of their values
    List<IProperty> ordered = new ArrayList<IProperty>(counts.keySet());
    Collections.sort(ordered, new Comparator<IProperty>() {
      @Override
      public int compare(IProperty o1, IProperty o2) {
        return -counts.get(o1).compareTo(counts.get(o2));
      }
    });

    // create a report
    StringBuilder sb = new StringBuilder();
    sb.append("dumpNumberOfSlotValuesPerSlot(attributes=" + attributes + ", assocEnds=" + assocEnds + "):\n");
    for (IProperty cls : ordered) {
      sb.append(counts.get(cls).intValue()).append("\t");
      sb.append(cls.getFQName()).append("\n");
    }
    log.info(sb.toString());
  }

	/**
	 * True from removeCachedObject until purgeDeletedObjects, even if the same id has since been
	 * added again as a live object.
	 */
	public boolean isMarkedAsDeleted(IObjectID id) {
		return deletedObjects.containsKey(id);
	}
}
