/*
 * Copies an object graph from one root instance in two passes over a shared map from each original
 * to its clone. The first pass clones the root and, recursively, every instance reached through
 * ends resolved as DEEP. The second pass walks the map in insertion order and rebuilds SHALLOW
 * links, pointing them at clones wherever the target was cloned. Instances implementing
 * ITwoPassCloneable handle either pass themselves, calling back into deepCopy or shallowCopy, each
 * of which works only in its own pass.
 */
package rs.sol.zaldato.server.server;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import rs.sol.zaldato.server.builtindomains.builtindatatypes.File;
import rs.sol.zaldato.server.uml.actions.Action;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

/**
 * 
 * Clones an object graph in two passes. In the first pass an object and the
 * related objects are created. In the second pass the links between objects
 * are restored.
 * 
 */
public class TwoPassCloneManager {

	public static enum CopyOnCloneKind {
		DEFAULT, NO, SHALLOW, SHALLOW_NO_LINKS_TO_OUTSIDE_OBJECTS, DEEP
	}

	/**
	 * Parses a CopyOnClone tagged value with Enum.valueOf, so text that is not a constant name
	 * throws IllegalArgumentException. DEFAULT, whether given or implied, becomes NO when this end
	 * is composite, DEEP when the opposite end is composite, and SHALLOW otherwise.
	 */
	public static CopyOnCloneKind getCopyOnCloneKind(IAssociationEndInstance ae) {
		CopyOnCloneKind ccc = CopyOnCloneKind.DEFAULT;

		String s = ae.getProperty().getTaggedValue("CopyOnClone");
		if (s == null) {
			ccc = CopyOnCloneKind.DEFAULT;
		} else {
			ccc = CopyOnCloneKind.valueOf(s);
		}

		if (ccc == CopyOnCloneKind.DEFAULT) {
			if (ae.getProperty().isComposite()) {
				return CopyOnCloneKind.NO;
			}
			if (ae.getProperty().getOpposite().isComposite()) {
				return CopyOnCloneKind.DEEP;
			}
			return CopyOnCloneKind.SHALLOW;
		} else {
			return ccc;
		}
	}

	/*************************************
	 * private members
	 *************************************/

	private final IClassInstance source;
	private final boolean defaultCopyFiles;
	private boolean secondPass;
	/**
	 * Insertion order puts the source first and fixes the order of the second pass.
	 */
	private Map<IClassInstance, IClassInstance> mapClones = new LinkedHashMap<IClassInstance, IClassInstance>();
	/**
	 * Holds ends whose links were already rebuilt from a navigable side; shallowCopy checks the
	 * opposite end against it to skip the same link.
	 */
	private Set<IAssociationEndInstance<?>> secondPassDoneSlots = new HashSet<IAssociationEndInstance<?>>();

	/*************************************
	 * constructors
	 *************************************/

	private TwoPassCloneManager(IClassInstance source, boolean defaultCopyFiles) {
		this.source = source;
		this.defaultCopyFiles = defaultCopyFiles;
	}

	/*************************************
	 * public methods
	 *************************************/

	@SuppressWarnings("unchecked")
	public <T> T getClone(T obj) {
		return (T) mapClones.get(obj);
	}

	private IClassInstance visitFirstPass(IClassInstance i) {
		IClassInstance clone = mapClones.get(i);
		// Returning the existing clone keeps cycles and shared targets from being cloned twice;
		// the clone is also mapped before its own links are followed, for the same reason.
		if (clone != null) {
			return clone;
		}

		clone = createClone(i, defaultCopyFiles);
		mapClones.put(i, clone);
		if (i instanceof ITwoPassCloneable) {
			ITwoPassCloneable tpc = (ITwoPassCloneable) i;
			tpc.cloneFirstPass(this);
		} else {
			defaultFirstPass(i);
		}

		return clone;
	}

	/**
	 * Gives each non-null File slot in the fresh copy its own copy of the file through
	 * FileRepositoryUtils, or clears it, according to copyFiles; other attribute values stay as
	 * cloneInstance left them.
	 */
	public IClassInstance createClone(IClassInstance i, boolean copyFiles) {
		IClassInstance clone = (IClassInstance) Action.cloneInstance(i, false);
		for (ISlot s : clone.getAttributeValues()) {
			if (s.getType().conformsTo(File.CLASSIFIER)) {
				if (s.val() != null) {
					if (copyFiles) {
						FileRepositoryUtils.setSlot(s, ((File) s.val()).toFile(), false);
					} else {
						s.clear();
					}
				}
			}
		}
		return clone;
	}

	private void visitSecondPass(IClassInstance i) {
		if (i instanceof ITwoPassCloneable) {
			ITwoPassCloneable tpc = (ITwoPassCloneable) i;
			tpc.cloneSecondPass(this);
		} else {
			defaultSecondPass(i);
		}
	}

	public void defaultFirstPass(IClassInstance i) {
		for (IAssociationEndInstance<?> ae : i.getAssociationEndInstances()) {
			CopyOnCloneKind ccc = getCopyOnCloneKind(ae);
			if (ccc == CopyOnCloneKind.DEEP) {
				deepCopy(ae);
			}
		}
	}

	public void defaultSecondPass(IClassInstance i) {
		for (IAssociationEndInstance<?> ae : i.getAssociationEndInstances()) {
			CopyOnCloneKind ccc = getCopyOnCloneKind(ae);
			if (ccc == CopyOnCloneKind.SHALLOW) {
				shallowCopy(ae, true);
			} else if (ccc == CopyOnCloneKind.SHALLOW_NO_LINKS_TO_OUTSIDE_OBJECTS) {
				shallowCopy(ae, false);
			}
		}
	}

	/**
	 * The owner must already be in mapClones, which visitFirstPass ensures before calling
	 * defaultFirstPass; each target is cloned recursively and linked to the owner's clone.
	 */
	public void deepCopy(IAssociationEndInstance<?> ae) {
		// Refusing here keeps mapClones from gaining entries while run iterates over its keys.
		if (secondPass) {
			throw new IllegalStateException("Deep copying association end instances is allowed only in the first pass");
		}

		IClassInstance original = ae.getOwnerInstance();
		IClassInstance clone = mapClones.get(original);
		IAssociationEndInstance aeClone = clone.getAssociationEndInstance(ae.getProperty());

		for (Iterator iterator = ae.read().iterator(); iterator.hasNext();) {
			IClassInstance i = (IClassInstance) iterator.next();
			aeClone.add(visitFirstPass(i));
		}
	}

	public void shallowCopy(IAssociationEndInstance<?> ae, boolean createLinksToOutsideObjects) {
		if (!secondPass) {
			throw new IllegalStateException("Shallow copying association end instances is allowed only in the second pass");
		}

		IClassInstance original = ae.getOwnerInstance();
		IClassInstance clone = mapClones.get(original);
		IAssociationEndInstance aeClone = clone.getAssociationEndInstance(ae.getProperty());

		// With a navigable opposite, this end is recorded once done, and a target whose opposite
		// slot is already recorded is skipped, so a link is rebuilt from one side only.
		if (ae.getOpposite().isNavigable()) {
			for (Iterator iterator = ae.read().iterator(); iterator.hasNext();) {
				IClassInstance i = (IClassInstance) iterator.next();
				IAssociationEndInstance<?> oppositeSlot = (IAssociationEndInstance<?>) i.getAssociationEndInstance(ae.getOpposite());
				if (!secondPassDoneSlots.contains(oppositeSlot)) {
					IClassInstance j = mapClones.get(i);
					// A link from the source to an instance outside the graph points the clone at
					// that same instance under SHALLOW and is dropped under
					// SHALLOW_NO_LINKS_TO_OUTSIDE_OBJECTS.
					if (j != null) {
						aeClone.add(j);
					} else if (createLinksToOutsideObjects) {
						aeClone.add(i);
					} else {
						// ignore i
					}
				}
			}
			secondPassDoneSlots.add(ae);
		} else {
			for (Iterator iterator = ae.read().iterator(); iterator.hasNext();) {
				IClassInstance i = (IClassInstance) iterator.next();
				IClassInstance j = mapClones.get(i);
				if (j != null) {
					aeClone.add(j);
				} else if (createLinksToOutsideObjects) {
					aeClone.add(i);
				} else {
					// ignore i
				}
			}
		}
	}

	/**
	 * 
	 * @param instance
	 * @return <code>true</code> if the given instance is the root object of
	 *         this cloning
	 */
	public boolean isSource(IClassInstance instance) {
		if (source == instance) {
			return true;
		}

		return false;
	}

	private IClassInstance run() {
		visitFirstPass(source);

		secondPass = true;

		for (IClassInstance i : mapClones.keySet()) {
			visitSecondPass(i);
		}

		return mapClones.get(source);
	}

	/*************************************
	 * static methods
	 *************************************/

	@SuppressWarnings({ "unchecked" })
	public static <T extends IClassInstance> T clone(T obj) {
		// Copies File attachments by default; the overload lets callers clear them instead.
		return clone(obj, true);
	}
	
	@SuppressWarnings({ "unchecked" })
	public static <T extends IClassInstance> T clone(T obj, boolean defaultCopyFiles) {
		return (T) new TwoPassCloneManager(obj, defaultCopyFiles).run();
	}

}
