package rs.sol.zaldato.server.guiconfiguration.components;

import java.util.HashMap;
import java.util.Map;

import rs.sol.zaldato.server.builtindomains.builtindatatypes.InstanceOfEnumeration;

/**
 * This enumeration type contains values necessary for the specification
 * of the execution of a command coming from a button or menuItem.
 */
public class PerformImmediately extends InstanceOfEnumeration {
  /**@name Attributes */
  //@{
    public static final PerformImmediately NOTHING;
  
    public static final PerformImmediately CHECK_PRECONDITIONS;

    public static final PerformImmediately EXECUTE_COMMAND;
  //@}

    public static PerformImmediately fromString(String value) {
        // Lookup is by each literal's unqualified name as registered in the constructor. An
        // unknown value returns null.
        return _instances.get(value);
    }

    private PerformImmediately(String literalQName) {
        super(literalQName);
        // Every literal registers itself here, so _instances must already exist before any literal
        // is constructed.
        _instances.put(this.getLiteral().getUQName(), this);
    }

  /**
   * This initializer runs before the static block below because it appears earlier in the file, so
   * the map exists when the literals register.
   */
  private static Map<String, PerformImmediately> _instances = new HashMap<String, PerformImmediately>();

  /**
     * The fully qualified name of the type that represents the {@code PerformImmediately}
     * alias <code>PerformImmediately</code>.
     */
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Components::PerformImmediately";

    // The literals are created only after the instance map exists, since the constructor registers each one there.
    static {
        NOTHING = new PerformImmediately(FQ_TYPE_NAME + "::NOTHING");
        CHECK_PRECONDITIONS = new PerformImmediately(FQ_TYPE_NAME + "::CHECK_PRECONDITIONS");
        EXECUTE_COMMAND = new PerformImmediately(FQ_TYPE_NAME + "::EXECUTE_COMMAND");
    }
  
}
