/*
 * Maps built-in data types to the handler objects that store their values in the database, and
 * answers handler lookups for attributes and data types. The constructor registers each handler by
 * creating it through reflection from a class name, keyed by the built-in type's fully qualified
 * name, and registers a single shared handler for enumerations. Lookups go through getMapping,
 * which turns a missing handler into an exception instead of returning null.
 */
package rs.sol.zaldato.server.javaimpl.db.mapping;

import java.util.NoSuchElementException;

import rs.sol.zaldato.server.javaimpl.db.mapping.handlers.EnumerationAsTextHandler;
import rs.sol.zaldato.server.javaimpl.utils.BuiltInDataTypes;
import rs.sol.zaldato.server.javaimpl.utils.JavaReflectionUtils;
import rs.sol.zaldato.server.uml.concepts.HierarchicalTypeMapping;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;

public class DataTypeHandlerMapping extends HierarchicalTypeMapping<IDataTypeHandler<IDataTypeInstance>> implements IDataTypeHandlerMapping {

	public static DataTypeHandlerMapping createInstance() {
		return new DataTypeHandlerMapping();
	}

    @Override
    public IDataTypeHandler<IDataTypeInstance> getMapping(IType type) {
        // If the inherited lookup finds nothing, a NoSuchElementException is thrown naming the
        // type; a null type gives the message "Could not find data type handler for null".
        IDataTypeHandler<IDataTypeInstance> handler = super.getMapping(type);
        if(handler == null) {
            throw new NoSuchElementException(
                new StringBuilder().append("Could not find data type handler for ").append(type != null ? type.getFQName() : null).toString());
        }
        return handler;
    }

    public DataTypeHandlerMapping() {
        // Set DEFAULT mapping for primitive types
		setDefaultMapping(BuiltInDataTypes.Text);
		// Each default handler is the type's class name with "$DefaultHandler" appended, so
		// Integer resolves to Integer's class name plus "$DefaultHandler".
		setDefaultMapping(BuiltInDataTypes.Integer);
        setDefaultMapping(BuiltInDataTypes.Real);
        setDefaultMapping(BuiltInDataTypes.Boolean);
        setDefaultMapping(BuiltInDataTypes.Color);
        setDefaultMapping(BuiltInDataTypes.Font);
        setDefaultMapping(BuiltInDataTypes.Currency);
        
        // Mapping for overwritten built-in types should be created using following lines:
        setMapping(BuiltInDataTypes.File,
        		new StringBuilder().append(BuiltInDataTypes.File.getClassName()).append("$RelativePathAsString").toString());
        // These types skip the default and name a specific handler, e.g. DateTime resolves to
        // DateTime's class name plus "$AsStringLocal".
        setMapping(BuiltInDataTypes.DateTime,
        		new StringBuilder().append(BuiltInDataTypes.DateTime.getClassName()).append("$AsStringLocal").toString());
        setMapping(BuiltInDataTypes.TimeInterval,
        		new StringBuilder().append(BuiltInDataTypes.TimeInterval.getClassName()).append("$AsLong").toString());
        setMapping(BuiltInDataTypes.Time,
        		new StringBuilder().append(BuiltInDataTypes.Time.getClassName()).append("$AsString").toString());
        setMapping(BuiltInDataTypes.Date,
        		new StringBuilder().append(BuiltInDataTypes.Date.getClassName()).append("$AsString").toString());
        
        // All enumerations share this one handler instance, which is registered separately from
        // the per-type handlers.
        setEnumerationMapping(new EnumerationAsTextHandler<>());
    }
    
    protected final void setMapping(BuiltInDataTypes type, String handlerClassName) {
        // If the reflectively created object does not implement IDataTypeHandler, the cast throws
        // ClassCastException, so the failure shows up while this mapping is being constructed.
        setExplicitMapping(type.getFQName(),
                (IDataTypeHandler<IDataTypeInstance>) JavaReflectionUtils.createJavaObjectOfClass(handlerClassName)
        );
    }
    
    protected final void setDefaultMapping(BuiltInDataTypes dt) {
        setMapping(dt, new StringBuilder().append(dt.getClassName()).append("$DefaultHandler").toString());
    }

    @Override
    public IDataTypeHandler<IDataTypeInstance> getDataTypeHandler(IProperty attr) {
        // The handler is chosen by the attribute's type, so a type with no handler leads to the
        // same NoSuchElementException as getMapping.
        return getMapping(attr.getType());
    }

    @Override
    public IDataTypeHandler<IDataTypeInstance> getDataTypeHandler(IDataType type) {
        return getMapping(type);
    }
}
