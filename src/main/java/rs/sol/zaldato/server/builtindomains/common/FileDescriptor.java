/*
 * Primitive-type descriptor that wraps a built-in File value in its value attribute. Each of the
 * three create factories builds an empty descriptor through the public constructor. It then sets
 * value from a path, from a parent path and a file name, or from a java.io.File parent and a name,
 * passing the arguments to the matching File constructor.
 */
package rs.sol.zaldato.server.builtindomains.common;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.File;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class FileDescriptor extends PrimitiveTypeInstanceDescriptor {
    public static final class FQPropertyNames {
        /* PROPERTY FQ NAMES */
        public static final java.lang.String value = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::FileDescriptor::value";

        private FQPropertyNames() {
        }
    }

    public static final class PROPERTIES {
        /**
         * Resolved from the repository when PROPERTIES is first initialized.
         */
        public static final IProperty value = Repository.getRepository().getProperty(FQPropertyNames.value);

        private PROPERTIES() {
        }
    }

    /* TYPE INFORMATION */
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::FileDescriptor";

    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    /* CONSTRUCTOR */
    protected FileDescriptor(IObjectID objID) {
        super(objID);
    }

    protected FileDescriptor(ZaldaToCreateInstanceRequest req) {
        super(req);
    }

    /**
     * Field initializers run inside the delegated constructor, so value already exists when
     * constructor() and completeRequest() run; the factories fill it in afterwards.
     */
    public FileDescriptor() {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }

    /**
     * No initialization beyond the field initializer is needed.
     */
    public void constructor() {
    }

    /* ATTRIBUTES */
    public IAttributeValue<File> value = new ZaldaToAttributeValue<>(FQPropertyNames.value, this);

    /**
     * Single-path form; the string goes unchanged to the built-in File.
     */
    public static FileDescriptor create(String path) {
        FileDescriptor newInstance = new FileDescriptor();
        newInstance.value.set(new File(path));
        return newInstance;
    }

    /**
     * Parent and child both as strings.
     */
    public static FileDescriptor create(String parent, String file) {
        FileDescriptor newInstance = new FileDescriptor();
        newInstance.value.set(new File(parent, file));
        return newInstance;
    }

    /**
     * Parent given as a java.io.File, name as a string.
     */
    public static FileDescriptor create(java.io.File parent, String file) {
        FileDescriptor newInstance = new FileDescriptor();
        newInstance.value.set(new File(parent, file));
        return newInstance;
    }
}
