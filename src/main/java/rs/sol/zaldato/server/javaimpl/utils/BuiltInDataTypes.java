package rs.sol.zaldato.server.javaimpl.utils;

/**
 * The enum constant names are used unchanged as the simple names of the UML and Java types, so
 * renaming a constant changes both of its derived names.
 */
public enum BuiltInDataTypes {
    
    Text,
    Integer,
    Boolean,
    Real,
    File,
    Picture,
    DateTime,
    Date,
    Time,
    TimeInterval,
    Currency,
    Color,
    Font
    ;

    private final String uqName;
    final private String fqName;
    final private String className;

    /**
     * The static package constants can be read here because they are compile-time constants. Enum
     * constants are built before ordinary static fields are set, so non-constant values would give
     * "null" prefixes. Example: Text becomes
     * "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::Text" and
     * "rs.sol.zaldato.server.builtindomains.builtindatatypes.Text".
     */
    private BuiltInDataTypes() {
        uqName = name();
        fqName = UML_PACKAGE_NAME + ZaldaToConstants.UML_NAME_SEPARATOR + uqName;
        className = JAVA_PACKAGE_NAME + ZaldaToConstants.JAVA_NAME_SEPARATOR + uqName;
    }

    public String getUQName() {
        return uqName;
    }

    public String getFQName() {
        return fqName;
    }

    public String getClassName() {
        return className;
    }

    static final public String UML_PACKAGE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes";
    static final public String JAVA_PACKAGE_NAME = "rs.sol.zaldato.server.builtindomains.builtindatatypes";

}
