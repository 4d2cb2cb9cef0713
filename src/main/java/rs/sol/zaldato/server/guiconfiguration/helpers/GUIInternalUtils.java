/*
 * Static helpers for GUI component instances: mapping a model enumeration literal to a Java enum
 * constant, resolving a Text slot that holds a qualified name into a model element, finding input
 * and output pin slots across a list of instances, and turning camel-case names into readable
 * words. The readable-name conversion is also used to build the error messages raised when a slot
 * cannot be resolved.
 */
package rs.sol.zaldato.server.guiconfiguration.helpers;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.modelreader.ReflectionUtils;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.IllegalComponentStateException;
import rs.sol.zaldato.server.uml.concepts.FilterUtility;
import rs.sol.zaldato.server.uml.concepts.IFilter;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IEnumerationInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

@Deprecated
public class GUIInternalUtils {
	public static <T extends Enum<T>> T toJavaEnum(IEnumerationInstance instance, Class<T> enumType) {
		if (instance == null) return null;
		// A null instance maps to null; a literal whose unqualified name matches no constant makes
		// Enum.valueOf throw IllegalArgumentException.
		return Enum.valueOf(enumType, instance.getLiteral().getUQName());
	}

	public static <T> T getMElement(ISlot<Text> slot, Class<T> cls, boolean allowNull) {
		// A NullPointerException is reported as "X is not set" and an IllegalArgumentException as
		// "Illegal X". For example, slot "targetClassFQName" is stripped to "targetClass" and
		// reads "Target class is not set".
		try {
			return ReflectionUtils.getMElement(Text.stringValue(slot), cls, allowNull);
		} catch (NullPointerException e) {
			throw new IllegalComponentStateException(slot.getOwnerInstance(), convertToReadableName(stripSuffix(slot.getUQName(), "FQName")) + " is not set", e);
		} catch (IllegalArgumentException e) {
			throw new IllegalComponentStateException(slot.getOwnerInstance(), "Illegal " + convertToReadableName(stripSuffix(slot.getUQName(), "FQName")), e);
		}
	}
	
	public static String stripSuffix(String s, String suffix) {
		if (s.endsWith(suffix)) {
			return s.substring(0, s.length() - suffix.length());
		}
		
		return s;
	}
	
	/**
	 * Scans the instances in order, skipping null entries, and returns the first slot with that
	 * name that is an input pin, or null if none matches.
	 */
	public static ISlot getInputPin(String name, List<? extends IClassInstance> list) {
		for (IClassInstance i : list) {
			if (i == null) continue;
			
			ISlot result = i.getSlot(name);
			if (result != null && GUIComponent.isInputPin(result)) return result;
		}
		
		return null;		
	}
	
	public static ISlot getOutputPin(String name, List<? extends IClassInstance> list) {
		for (IClassInstance i : list) {
			if (i == null) continue;
			
			ISlot result = i.getSlot(name);
			if (result != null && GUIComponent.isOutputPin(result)) return result;
		}
		
		return null;		
	}
	
	/**
	 * Gathers every input-pin slot of each non-null instance, keeping list order.
	 */
	public static List<ISlot> getInputPins(List<? extends IClassInstance> list) {
		List<ISlot> result = new ArrayList<>();
		
		for (IClassInstance i : list) {
			if (i == null) continue;
			result.addAll(FilterUtility.filterList(i.getSlots(), acceptInputPins));			
		}
		
		return result;		
	}
	
	public static List<ISlot> getOutputPins(List<? extends IClassInstance> list) {
		List<ISlot> result = new ArrayList<>();
		
		for (IClassInstance i : list) {
			if (i == null) continue;
			result.addAll(FilterUtility.filterList(i.getSlots(), acceptOutputPins));			
		}
		
		return result;		
	}
	
	/**
	 * These filters are static fields, so they are set when the class is initialized, before any
	 * method above can use them.
	 */
	private static IFilter<ISlot> acceptInputPins = new IFilter<ISlot>() {
		@Override
		public boolean accept(ISlot slot) {
			return GUIComponent.isInputPin(slot);
		}
	};
	
	private static IFilter<ISlot> acceptOutputPins = new IFilter<ISlot>() {
		@Override
		public boolean accept(ISlot slot) {
			return GUIComponent.isOutputPin(slot);
		}
	};
	
	/**
	 * Fills the name slot with the unqualified name of its owner's classifier.
	 */
	public static void defaultName(ISlot<Text> name) {
		name.set(new Text(name.getOwnerInstance().getClassifierUQName()));
	}
	
	/**
	 * Returns null for null or whitespace-only input, otherwise the trimmed string; "  a " gives
	 * "a".
	 */
	public static String trimAndNull(String s) {
		if (s == null) return null;
		
		s = s.trim();
		if (s.isEmpty()) return null;
		
		return s;
	}
	
	public static String convertToReadableName(String s) {
		return convertToReadableName(s, false);
	}
	
	public static String convertToReadableName(String s, boolean capitalize) {
		return convertToReadableName(s, capitalize, true);		
	}
	
	/**
	 * Splits the string into words at case changes and joins them with single spaces. For example,
	 * "XMLParser" gives the acronym "XML" (the run X, M, L, P is cut before P), then "parser",
	 * which produces "XML parser"; an empty string gives "".
	 */
	public static String convertToReadableName(String s, boolean capitalize, boolean capitalizeFirstLetter) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); ) {
			int j = i;
			while (j < s.length() && Character.isUpperCase(s.charAt(j))) ++j;
			
			// a run of capitals is kept as an acronym; its last capital starts the next word unless at the end
			boolean acronym;
			// A run of capitals that reaches the end of the string is kept whole as one acronym.
			if (j == s.length()) acronym = true;
			else if (j - 1 > i) {				
				acronym = true;
				--j;
			} else {
				// A single capital or a lowercase start begins a word that spans the lowercase
				// letters after it.
				acronym = false;
				
				while (j < s.length() && Character.isLowerCase(s.charAt(j))) ++j;
			}
			
			if (sb.length() > 0) sb.append(' ');
			if (acronym) sb.append(s.substring(i, j));
			else {
				// The first word's initial is uppercased when capitalizeFirstLetter is set. Later
				// words keep their own initial only when capitalize is set and are otherwise
				// lowercased.
				if (sb.length() > 0) sb.append(capitalize ? s.charAt(i) : Character.toLowerCase(s.charAt(i)));
				else sb.append(capitalizeFirstLetter ? Character.toUpperCase(s.charAt(i)) : s.charAt(i));
				
				sb.append(s.substring(i + 1, j));
			}
			
			i = j;
		}
		
		return sb.toString();
	}
}
