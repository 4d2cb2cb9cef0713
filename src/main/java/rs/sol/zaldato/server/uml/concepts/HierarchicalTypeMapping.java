/*
 * Maps model types to values of T by fully qualified name, with fallbacks. getMapping first looks
 * up the type's own name, then, for classifiers, searches the supertype hierarchy breadth-first
 * for an explicit entry, then falls back to a default for the type's category: primitive,
 * enumeration, other data type, class, other classifier, or any non-classifier type. Explicit
 * entries live in one HashMap keyed by name, and every default stays null until it is set.
 * toString lists the explicit entries and then the defaults that are set.
 */
package rs.sol.zaldato.server.uml.concepts;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.IClassifierVisitorWithResult;
import rs.sol.zaldato.server.uml.concepts.reflection.visitors.VisitorUtility;

public class HierarchicalTypeMapping<T> implements ITypeMapping<T> {
	
	/**
	 * Lets the breadth-first hierarchy search look up the explicit mapping for each classifier it
	 * visits.
	 */
	private IClassifierVisitorWithResult<T> findExplicitMapping = new IClassifierVisitorWithResult<T>() {
		
		@Override
		public T visitClassifier(IClassifier cls) {
			return HierarchicalTypeMapping.this.getExplicitMapping(cls);
		}
	};

	@Override
	public T getMapping(IType type) {
		// A null type looks up the null key, so it gets whatever was stored with
		// setExplicitMapping((IType) null, value); with no such entry, found is null and the final
		// else returns null.
		T found = this.getExplicitMapping(type);
		
		if (found == null && type != null) {
			if (type instanceof IClassifier) {
				found = VisitorUtility.breadthFirstSearchUpClassifierHierarchy((IClassifier)type, findExplicitMapping);
				// Categories are checked from most specific to least: primitive and enumeration
				// before other data types, and class before other classifiers.
				if (found == null && type != null) {
					if (type instanceof IDataType) {
						if (type instanceof IPrimitiveType) {
							return this.unknownPrimitiveDataTypeMapping;
						}
						else if (type instanceof IEnumeration) {
							return this.enumerationMapping;
						}
						else {
							return this.unknownDataTypeMapping;
						}
					}
					else if (type instanceof IClass) {
						return this.unknownClassMapping;
					}
					else {
						return this.unknownClassifierMapping;
					}
					
				}
				else {
					return found;
				}
			}
			else {
				return this.unknownTypeMapping;
			}
		}
		else {
			return found;
		}
	}
	
	public Map<String, T> getExplicitMappings() {
		// A read-only view, so it reflects later calls to setExplicitMapping.
		return Collections.unmodifiableMap(fqNameMapping);
	}
	
	public T getExplicitMapping(IType type) {
		return fqNameMapping.get(type == null ? null : type.getFQName());
	}

	public void setExplicitMapping(String fqName, T mapped) {
		// Replaces any existing entry. Mapping a name to null behaves like having no entry,
		// because getMapping treats a null result as not found and keeps falling back.
		fqNameMapping.put(fqName, mapped);
	}
	
	public void setExplicitMapping(IType type, T mapped) {
		fqNameMapping.put(type == null ? null : type.getFQName(), mapped);
	}
	
	private Map<String, T> fqNameMapping = new HashMap<String, T>();
	private T enumerationMapping = null;
	private T unknownPrimitiveDataTypeMapping = null;
	private T unknownDataTypeMapping = null;
	private T unknownClassMapping = null;
	private T unknownClassifierMapping = null;
	private T unknownTypeMapping = null;
	
	public T getEnumerationMapping() {
		return enumerationMapping;
	}

	public void setEnumerationMapping(T enumerationMapping) {
		this.enumerationMapping = enumerationMapping;
	}
	
	public T getUnknownPrimitiveDataTypeMapping() {
		return unknownPrimitiveDataTypeMapping;
	}

	public void setUnknownPrimitiveDataTypeMapping(T unknownPrimitiveDataTypeMapping) {
		this.unknownPrimitiveDataTypeMapping = unknownPrimitiveDataTypeMapping;
	}

	public T getUnknownDataTypeMapping() {
		return unknownDataTypeMapping;
	}

	public void setUnknownDataTypeMapping(T unknownDataTypeMapping) {
		this.unknownDataTypeMapping = unknownDataTypeMapping;
	}

	public T getUnknownClassMapping() {
		return unknownClassMapping;
	}

	public void setUnknownClassMapping(T unknownClassMapping) {
		this.unknownClassMapping = unknownClassMapping;
	}

	public T getUnknownClassifierMapping() {
		return unknownClassifierMapping;
	}

	public void setUnknownClassifierMapping(T unknownClassifierMapping) {
		this.unknownClassifierMapping = unknownClassifierMapping;
	}

	public T getUnknownTypeMapping() {
		return unknownTypeMapping;
	}
	
	public void setUnknownTypeMapping(T unknownTypeMapping) {
		this.unknownTypeMapping = unknownTypeMapping;
	}
	
	private static String SEPARATOR = ", \n";

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		
		sb.append('{');

		for(Map.Entry<String, T> e : this.getExplicitMappings().entrySet()) {
			sb.append(e.getKey()).append('=').append(e.getValue()).append(SEPARATOR);
		}
		if (this.getEnumerationMapping() != null) {
			sb.append("#IEnumeration=").append(this.getEnumerationMapping()).append(SEPARATOR);
		}
		if (this.getUnknownPrimitiveDataTypeMapping() != null) {
			sb.append("#IPrimitiveType=").append(this.getUnknownPrimitiveDataTypeMapping()).append(SEPARATOR);
		}
		if (this.getUnknownDataTypeMapping() != null) {
			sb.append("#IDataType=").append(this.getUnknownDataTypeMapping()).append(SEPARATOR);
		}
		if (this.getUnknownClassMapping() != null) {
			sb.append("#IClass=").append(this.getUnknownClassMapping()).append(SEPARATOR);
		}
		if (this.getUnknownClassifierMapping() != null) {
			sb.append("#IClassifier=").append(this.getUnknownClassifierMapping()).append(SEPARATOR);
		}
		if (this.getUnknownTypeMapping() != null) {
			sb.append("#IType=").append(this.getUnknownTypeMapping()).append(SEPARATOR);
		}
		
		// Drops the trailing separator. Example: with one entry "A=x", sb is "{A=x, \n" (8 chars),
		// which trims to "{A=x" and becomes "{A=x}"; with nothing appended, sb is "{" (1 char, not
		// above 3) and the result is "{}".
		if (sb.length() > SEPARATOR.length()) {
			sb.setLength(sb.length() - SEPARATOR.length());
		}

		sb.append('}');
		
		return sb.toString();
	}
}
