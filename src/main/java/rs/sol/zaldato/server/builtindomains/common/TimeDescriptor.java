/*
 * Descriptor whose value attribute holds a Time. Each of the four create overloads builds a
 * descriptor through the public constructor, which opens a create request, runs the empty hook and
 * completes the request. It then stores a Time built from the same arguments. The overloads differ
 * only in which Time constructor they call.
 */
package rs.sol.zaldato.server.builtindomains.common;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Time;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class TimeDescriptor extends PrimitiveTypeInstanceDescriptor {

    protected TimeDescriptor(IObjectID objID) {
        super(objID);
    }

    protected TimeDescriptor(ZaldaToCreateInstanceRequest req) {
        super(req);
    }

    public static final String FQ_TYPE_NAME
            = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::TimeDescriptor";

    public static final class PROPERTIES {

        /**
         * Resolved from the Repository using FQPropertyNames.value when PROPERTIES is first
         * initialized.
         */
        public static final IProperty value
                = Repository.getRepository().getProperty(FQPropertyNames.value);

        private PROPERTIES() {
        }
    };

    public static final class FQPropertyNames {

        public static final String value
                = "rs::sol::ZaldaTo::server::BuiltInDomains::Common::TimeDescriptor::value";

        private FQPropertyNames() {
        }
    };

    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    public TimeDescriptor() {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }

    /**
     * Empty and not chained to super.constructor(), so the primitive-type parent's hook is
     * skipped.
     */
    @Override
    public void constructor() {

    }
    /**
     * Set up in the request-taking constructor, so it already exists when any create overload
     * writes to it.
     */
    public IAttributeValue<Time> value
            = new ZaldaToAttributeValue(FQPropertyNames.value, this);

    /**
     * The single int goes to Time as is, with no range check in this class.
     */
    public static TimeDescriptor create(int milisecondsSinceMidnight) {
        TimeDescriptor newInstance = new TimeDescriptor();
        newInstance.value.set(new Time(milisecondsSinceMidnight));
        return newInstance;
    }

    /**
     * Hour and minutes are passed on unchecked, and any finer fields are left to Time's
     * two-argument constructor.
     */
    public static TimeDescriptor create(int hourOfDay, int minutes) {
        TimeDescriptor newInstance = new TimeDescriptor();
        newInstance.value.set(new Time(hourOfDay, minutes));
        return newInstance;
    }

    public static TimeDescriptor create(int hourOfDay, int minutes, int seconds) {
        TimeDescriptor newInstance = new TimeDescriptor();
        newInstance.value.set(new Time(hourOfDay, minutes, seconds));
        return newInstance;
    }

    /**
     * The most detailed form passes all four parts to Time unchanged, with no validation in this
     * class.
     */
    public static TimeDescriptor create(int hourOfDay, int minutes, int seconds, int miliseconds) {
        TimeDescriptor newInstance = new TimeDescriptor();
        newInstance.value.set(new Time(hourOfDay, minutes, seconds, miliseconds));
        return newInstance;
    }

}
