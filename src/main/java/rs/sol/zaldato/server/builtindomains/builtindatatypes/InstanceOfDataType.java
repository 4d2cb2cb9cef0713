/*
 * Base type for built-in data type values, bound at class load to the repository classifier named
 * by FQ_TYPE_NAME. Serialization throws by default. Subclasses such as Font declare their own
 * static fromSerializable, which hides rather than overrides this one, so the class named at the
 * call site decides which runs.
 */
package rs.sol.zaldato.server.builtindomains.builtindatatypes;

import java.io.Serializable;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;

public abstract class InstanceOfDataType extends ZaldaToDataTypeInstance implements IDataTypeInstance {
    public static final String FQ_TYPE_NAME =
            "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::InstanceOfDataType";
    public static final IClassifier CLASSIFIER =
            Repository.getRepository().getClassifier(FQ_TYPE_NAME);

    @Override
    public Serializable toSerializable() {
        throw new UnsupportedOperationException();
    }

    public static InstanceOfDataType fromSerializable(Serializable ser) {
        throw new UnsupportedOperationException();
    }
    
}
