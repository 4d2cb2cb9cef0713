/*
 * Converts data-type values to Serializable form and back. The singleton's constructor scans every
 * primitive type in the repository except those conforming to File, loads each one's nested
 * DefaultSerializationHandler by reflection, and records it by type for serializing and by Java
 * class for deserializing. Enumerations bypass the handlers and travel as the unqualified literal
 * name, looked up again in their enumeration. Deserializing a primitive chooses the handler by the
 * value's runtime class, so no two primitive types may share a serialization class.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumeration;
import rs.sol.zaldato.server.uml.concepts.reflection.IEnumerationLiteral;
import rs.sol.zaldato.server.uml.concepts.reflection.IPrimitiveType;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IEnumerationInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IPrimitiveTypeInstance;

public class SerializationMapper {

	private static Logger logger = Logger.getLogger(SerializationMapper.class);
	
	public static final SerializationMapper INSTANCE = new SerializationMapper();
	
	private Map<IPrimitiveType,SerializationHandler> serializationMap = new HashMap<>();
	private Map<Class,SerializationHandler> deserializationMap = new HashMap<>();
	private Map<Class,IPrimitiveType> classesMap = new HashMap<>();
	

	private SerializationMapper() {
		for(IPrimitiveType t : Repository.getRepository().getPrimitiveTypes()) {
			try {
			    // File-derived types such as Picture are skipped and get no handler.
			    if (t.conformsTo(File.CLASSIFIER)) {
			        continue;
                }
				setDefaultMapping(t);
			} catch(Exception e) {
				logger.warn("Cannot serialize primitive type: " + t.getFQName());
			}
		}
	}
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void setDefaultMapping(IPrimitiveType type) throws Exception {
		try {
			// The class name is the type's Java class plus "$DefaultSerializationHandler", for
			// example the nested handler of Integer; newInstance needs an accessible no-argument
			// constructor.
			Class<?> cls = Class.forName(type.getJavaClassName() + "$DefaultSerializationHandler");			
			SerializationHandler<?,?> handler = (SerializationHandler<?,?>)cls.newInstance();
			setMapping(type, handler);
		} catch(ClassNotFoundException e) {
			// This exception is caught by the constructor and logged, not propagated.
			throw new IllegalStateException("Cannot find default serialization handler for type: " + type.getFQName());
		}		
	}

	private void setMapping(IPrimitiveType type, SerializationHandler<?, ?> handler) throws Exception {
		Class serializationClass = handler.getSerializationClass();
		// The conflict check runs before any put, so a rejected type leaves all three maps
		// unchanged.
		if (classesMap.get(serializationClass)!=null) {
			throw new IllegalStateException("Primitive types "+type.getFQName()+" and "+classesMap.get(serializationClass).getFQName()+" are both using the same Java class for serialization "+serializationClass.getName()+". This is not allowed");
		}
		serializationMap.put(type, handler);
		deserializationMap.put(serializationClass, handler);
		classesMap.put(serializationClass,type);
	}	
	
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public Serializable serialize(IDataTypeInstance instance) {
		if (instance == null) {
			return null;
		}
		if (instance instanceof IEnumerationInstance) {
			// The cast expects the InstanceOfEnumeration class; another implementation of
			// IEnumerationInstance would throw ClassCastException.
			return serializeEnum((InstanceOfEnumeration)instance);
		}
		if (instance instanceof IPrimitiveTypeInstance) {
			// The handler is found by the instance's data type; a type with no mapping gets null
			// here and throws NullPointerException.
			return serializationMap.get(instance.getDataType()).serialize((IPrimitiveTypeInstance)instance);
		}
		throw new AssertionError();
	}
	
	public IDataTypeInstance deserialize(IDataType dataType, Serializable value) {
		if (value == null) {
			return null;
		}
		if (dataType instanceof IEnumeration) {
			return deserializeEnum((IEnumeration)dataType, value);
		}
		if (dataType instanceof IPrimitiveType) {
			// dataType is not used for primitives: a java.lang.Double value goes to the handler
			// registered for Double, Real's handler, whatever type was asked for.
			return deserialize(value);
		}
		throw new AssertionError();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public IPrimitiveTypeInstance deserialize(Serializable value) {
		if (value == null) {
			return null;
		}
		// A value whose class has no registered handler leads to NullPointerException.
		return deserializationMap.get(value.getClass()).deserialize(value);
	}

	private String serializeEnum(IEnumerationInstance instance) {
		return instance.getLiteral().getUQName();
	}

	public IEnumerationInstance deserializeEnum(IEnumeration enumeration, Serializable value) {
		if (value == null) {
			return null;
		}
		// The value must be a String holding the unqualified literal name, matching serializeEnum.
		IEnumerationLiteral literal = enumeration.getOwnedLiteral((String)value);
		return literal.getInstance();
	}
	
}
