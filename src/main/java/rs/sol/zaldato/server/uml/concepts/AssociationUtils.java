/*
 * Static helpers for association ends on runtime instances: copying a slot's linked objects to
 * another instance, finding an object's composite owner through its association-end slots, and
 * sorting the two ends of a binary association relative to a class instance.
 * classifyAssociationEndsWithRespectToInstance does the sorting; the collection variant loops over
 * it, and getOppositePropertiesNavigableTowardsInstance calls it with a null slot output. setOwner
 * works only when getOwnerSlot finds exactly one matching composite slot. description builds
 * readable labels for model elements.
 */
package rs.sol.zaldato.server.uml.concepts;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;
import rs.sol.zaldato.server.uml.exceptions.UnsupportedFeatureException;

public class AssociationUtils {
	
	/**
	 * Private so the class cannot be instantiated; every member is static.
	 */
	private AssociationUtils() {
	
	}
		
	/**
	 * Clones source's linked objects to the matching slot of target.
	 * @param source
	 * @param target
	 * @param deepAndNotJustLinks if true, the linked objects are cloned as well; otherwise only the links are copied
	 */
	public static void cloneAssociationEnd(IAssociationEndInstance source, IClassifierInstance target, boolean deepAndNotJustLinks) {
		// The target slot is looked up by the source end's property, so the target must have a
		// slot for that same property.
		ISlot targetSlot = target.getSlot(source.getProperty());
		if (deepAndNotJustLinks) {
			List<IClassifierInstance> sourceLinkedObjects = source.read(); 
			List<IClassifierInstance> clonedLinkedObjects = new ArrayList<IClassifierInstance>(sourceLinkedObjects.size());
			for(IClassifierInstance originalLO : sourceLinkedObjects) {
				// Each linked object is cloned on its own, and the loop keeps the source order, so
				// the target receives the clones in the order the source reads them.
				IClassifierInstance clonedLO = originalLO.makeClone();
				clonedLinkedObjects.add(clonedLO);
			}
			targetSlot.set(clonedLinkedObjects);
		}
		else {
			// Shallow mode: the target is set to the same linked objects the source reads, so both
			// slots refer to the same instances.
			targetSlot.set(source.read());
		}
	}

	
	/**
	 * Slots are scanned in order, and the value of the first composite association-end slot that
	 * is non-null is returned; null means no such slot holds a value.
	 */
	public static IClassifierInstance getOwner(IClassifierInstance object) {
		for(ISlot slot : object.getSlots()) {
			if (slot.isAssociationEnd() && slot.getProperty().isComposite()) {
				IClassifierInstance owner = slot.val();
				if (owner != null) {
					return owner;
				}
			}
		}

		return null;
	}
	
	public static ISlot getOwnerSlot(IClassifierInstance object, IClassifier ownerClassifier) {
		ISlot result = null;
		// Counts every matching slot rather than stopping at the first, so ambiguity can be
		// detected: if two composite slots both accept the owner's classifier, possible is 2 and
		// null is returned, just as when none match.
		int possible = 0;
		
		for(ISlot slot : object.getSlots()) {
			if (slot.isAssociationEnd() && slot.getProperty().isComposite() &&
					ownerClassifier.conformsTo(slot.getType())) {
				result = slot;
				possible++;
			}
		}
		
		if (possible == 1) {
			return result;
		}
		else 
			return null;
	}

	public static void setOwner(IClassifierInstance object, IClassifierInstance owner) {
		ISlot slot = getOwnerSlot(object, owner.getClassifier());
		
		// Reached both when no slot fits and when more than one does.
		if (slot == null) {
			throw new IllegalArgumentException("Cannot find proper slot");
		}
		
		slot.set(owner);
	}
		
	/**
	 * Requires a non-null instance and an association with exactly two member ends. The first
	 * output receives the instance's slots for those ends that its class lists among all its
	 * association ends. The second receives each end that has an owning class and a type the
	 * instance's class conforms to. Either output may be null to skip that half.
	 */
	public static void classifyAssociationEndsWithRespectToInstance(IClassInstance instance, IAssociation association, 
			Collection<? super IAssociationEndInstance> out_navigableSlotsOwnedByInstance,
			Collection<? super IProperty> out_oppositePropertiesNavigableTowardsInstance) {
		
		if (instance == null) {
			throw new IllegalArgumentException("instance should not be null");
		}
		
		if (association == null) {
			throw new IllegalArgumentException("association should not be null");
		}
		
		List<IProperty> memberEnds = association.getMemberEnds();
		if (memberEnds.size() != 2) {
			throw new UnsupportedFeatureException("Only binary associations are supported for this operation; " + association + " is not binary.");
		}
		
		IProperty end0 = memberEnds.get(0);
		IProperty end1 = memberEnds.get(1);
		
		List<IProperty> allAssocEndsOwnedByInstance = instance.getUMLClass().getAllAssociationEnds(); 
		if (allAssocEndsOwnedByInstance.contains(end0) && out_navigableSlotsOwnedByInstance != null) {
			// The cast assumes a slot for an association end is an IAssociationEndInstance; any
			// other slot type throws ClassCastException.
			out_navigableSlotsOwnedByInstance.add((IAssociationEndInstance)instance.getSlot(end0));
		}

		if (allAssocEndsOwnedByInstance.contains(end1) && out_navigableSlotsOwnedByInstance != null) {
			out_navigableSlotsOwnedByInstance.add((IAssociationEndInstance)instance.getSlot(end1));
		}

		// For a self-association, where both ends are typed by the instance's class, both ends are
		// added.
		if (end0.getUMLClass() != null && instance.getUMLClass().conformsTo(end0.getType()) && out_oppositePropertiesNavigableTowardsInstance != null) {
			out_oppositePropertiesNavigableTowardsInstance.add(end0);
		}

		if (end1.getUMLClass() != null && instance.getUMLClass().conformsTo(end1.getType()) && out_oppositePropertiesNavigableTowardsInstance != null) {
			out_oppositePropertiesNavigableTowardsInstance.add(end1);
		}
	}

	
	public static void classifyAssociationsWithRespectToInstance(IClassInstance instance, Collection<? extends IAssociation> associations, 
			Collection<? super IAssociationEndInstance> out_navigableSlotsOwnedByInstance,
			Collection<? super IProperty> out_oppositePropertiesNavigableTowardsInstance) {
		// All results go into the same two collections; if a non-binary association is met, the
		// exception leaves the results for earlier associations in place.
		for(IAssociation assoc : associations) {
			AssociationUtils.classifyAssociationEndsWithRespectToInstance(instance, assoc, out_navigableSlotsOwnedByInstance, out_oppositePropertiesNavigableTowardsInstance);
		}
	}

	
	public static List<IProperty> getOppositePropertiesNavigableTowardsInstance(IClassInstance instance, IAssociation association) {
		// Capacity 1 suits the usual single end, but a self-association can add two.
		List<IProperty> prop = new ArrayList<IProperty>(1);
		AssociationUtils.classifyAssociationEndsWithRespectToInstance(instance, association, null, prop);
		return prop;
	}

	
	public static String description(IMElement element) {
		if (element instanceof IAssociation) {
			IAssociation assoc = (IAssociation)element;
			String name = null;
			// Whether the association counts as named depends on its unqualified name, while the
			// label uses the fully qualified name; unnamed ones are identified by their member-end
			// list.
			if ( (name = assoc.getUQName()) != null && !name.isEmpty()) {
				return "association " + assoc.getFQName();
			}
			else {
				return "unnamed association " + assoc.getMemberEnds();
			}
		}
		else if (element instanceof INamedElement) {
			return ((INamedElement)element).getFQName();
		}
		else {
			return element.toString();
		}
	}

}
