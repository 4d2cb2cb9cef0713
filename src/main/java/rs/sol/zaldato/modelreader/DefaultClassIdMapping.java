/*
 * Keeps an in-memory two-way map between fully qualified class names and integer ids, deriving
 * each new id from the name's hash code. load and save have empty bodies, so the mapping lasts
 * only as long as this object. getClassId and getFQName only look ids up; getOrCreateClassId also
 * assigns them.
 */
package rs.sol.zaldato.modelreader;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

import rs.sol.zaldato.server.uml.exceptions.ZaldaToException;

public class DefaultClassIdMapping implements ClassIdMapping {
	
	private int nextId = 0;
	private Map<Integer, String> idToName = new HashMap<Integer, String>();;
	private Map<String, Integer> nameToId = new HashMap<String, Integer>();

	@Override
	public void load() throws Exception {
	}

	@Override
	public void save() throws Exception {
	}
	
	@Override
	public int getClassId(String fqName) throws NoSuchElementException {
		if(fqName == null)
			throw new ZaldaToException("Could not get class's id because given CLASS_FQNAME is null!");
		
		Integer id = nameToId.get(fqName);
		if(id == null) {
			throw new NoSuchElementException("No model ID found for class: " + fqName);
		}
		return id;
	}
	
	@Override 
	public String getFQName(int classId) throws NoSuchElementException { 
		String fqName = idToName.get(classId);
		if(fqName == null) { 
			throw new NoSuchElementException("No class found with model ID: " + classId);
		}
		return fqName;
	}
	
	@Override 
	public int getOrCreateClassId(String fqName) { 
		if(fqName == null) {
			throw new ZaldaToException("Could not get class's id because given CLASS_FQNAME is null!");
		}
		
		Integer id = nameToId.get(fqName);
		if(id == null) {
			// ensure that values don't overlap:
			Integer generatedHashVal = fqName.hashCode();
			// Masking the sign bit gives a non-negative id first: for example, hash -5 gives
			// 2147483643. If that id is taken, the raw hash is tried next, so -5 is used if it is
			// free. For a non-negative hash both candidates are equal, so a taken id always
			// throws.
			Integer positiveHashVal = generatedHashVal & 0x7FFFFFFF;
			if(!idToName.containsKey(positiveHashVal)) {
				id = positiveHashVal;
			}
			else if(idToName.containsKey(generatedHashVal)) {
				throw new ZaldaToException("Could not generate unique type discriminator for the type '" + fqName + 
						"'.\n" + "Type disriminator " + generatedHashVal + " already allocated for the type: '" + idToName.get(generatedHashVal) + "'.");
			}
			else {
				id = generatedHashVal;
			}
			idToName.put(id, fqName);
			nameToId.put(fqName, id);
		}
		return id;
	}

}
