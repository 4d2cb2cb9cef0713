/*
 * Moves one value inside an ordered slot by a signed offset. The slot comes from CmdOnSlot's
 * target resolution, and the classifier of the source value helps pick that slot. The start index
 * is moveAt when it is set; otherwise it is the position of the source element in the resolved
 * slot, or -1. execute passes the slot, the index and moveBy to the static moveBy helper, which
 * clamps the destination into the slot's range and reinserts the value. The request constructor
 * gives moveBy a default of 1.
 */
package rs.sol.zaldato.server.builtindomains.builtincommands;

import rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.common.ClassifierInstanceDescriptor;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class CmdMoveValueInSlot extends CmdOnSlot {
    @Deprecated
    public IAttributeValue<Integer> moveBy = new ZaldaToAttributeValue<Integer>( FQPropertyNames.moveBy, this );
    @Deprecated
    public IAttributeValue<Integer> moveAt = new ZaldaToAttributeValue<Integer>( FQPropertyNames.moveAt, this );
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdMoveValueInSlot";
    public static final rs.sol.zaldato.server.uml.concepts.reflection.IClass CLASSIFIER = rs.sol.zaldato.modelreader.Repository
            .getRepository().getUMLClass(
                    "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdMoveValueInSlot");
    public static final class FQPropertyNames {
        public static final String moveBy = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdMoveValueInSlot::moveBy";
        public static final String moveAt = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdMoveValueInSlot::moveAt";
        public static final String source = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdMoveValueInSlot::source";
        private FQPropertyNames() {}
    }
    public static final class PROPERTIES {
        public static final rs.sol.zaldato.server.uml.concepts.reflection.IProperty moveBy = rs.sol.zaldato.modelreader.Repository
                .getRepository().getProperty(
                        "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdMoveValueInSlot::moveBy");
        public static final rs.sol.zaldato.server.uml.concepts.reflection.IProperty moveAt = rs.sol.zaldato.modelreader.Repository
                .getRepository().getProperty(
                        "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdMoveValueInSlot::moveAt");
        public static final rs.sol.zaldato.server.uml.concepts.reflection.IProperty source = rs.sol.zaldato.modelreader.Repository
                .getRepository().getProperty(
                        "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdMoveValueInSlot::source");
        private PROPERTIES() {}
    }
    @Deprecated
    protected CmdMoveValueInSlot( final rs.sol.zaldato.server.uml.concepts.runtime.IObjectID objID ) {
        super( objID );
    }
    @Deprecated
    protected CmdMoveValueInSlot(
            final rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest req ) {
        super( req );
        // The offset defaults to one on the request path, and the public constructor reaches this
        // through this(...) before create or setMoveBy can override it.
        this.moveBy.set( Integer.valueOf( 1 ) );
    }
    public CmdMoveValueInSlot() {
        this( new rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest(
                "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdMoveValueInSlot" ) );
        this.constructor();
        this.completeRequest();
    }
    @Deprecated
    public void constructor() {
        super.constructor();
    }
    @Override
    protected void execute() {
        // execute relies on coverage having passed, since without it getIndex may be -1 or the
        // target slot may be null.
        moveBy(getTargetSlot(), getIndex(), Integer.intValue(moveBy));
    }
    @Override
    public boolean checkInputPinsCoverage() {
        // The command is ready only when the base class resolves a target slot and an index is
        // known, either from an explicit moveAt or from finding the source element in that slot.
        if (super.checkInputPinsCoverage() && getIndex() != -1) {
            return true;
        } else {
            return false;
        }
    }
    @Override
    protected IClassifier getSourceClassifier() {
        // This feeds resolveSlot: when a source is set, its classifier narrows which slot of a
        // target instance is chosen, even if moveAt is also set.
        return source.val() != null ? source.val().getElement().getClassifier() : null;
    }

    @Deprecated
    public IAssociationEndInstance<ClassifierInstanceDescriptor> source = new ZaldaToAssociationEndInstance<>(
            this, FQPropertyNames.source );
    public int getIndex() {
        // An explicit moveAt takes precedence, and in that case the source is not searched for.
        if (moveAt.val() != null) {
            return Integer.intValue(moveAt);
        }
        if (source.val() != null) {
            // The source element is looked up in the resolved target slot, and indexOf gives -1
            // when it is not there.
            return indexOf(getTargetSlot(), source.val().getElement());
        } else {
            return -1;
        }
    }
    public static void moveBy(ISlot slot, int from, int by) {
        // The value is read before it is removed so that it can be reinserted at the new position.
        final IClassifierInstance i = slot.at(from);
        int to = from + by;
        if (to < 0) { to = 0; }
        // The destination is clamped to the range 0 to size-1. For example, with size 5, from 1
        // and by 10, to is 11 and becomes 4; with from 3 and by -5, to is -2 and becomes 0; with
        // from 1 and by 2, to stays 3.
        if (to >= slot.size() - 1) { to = (int) slot.size() - 1; }
        // When the clamped destination equals the start, the slot is left untouched.
        if (from != to) {
            slot.removeAt(from);
            slot.addAt(i, to);
        }
    }

    public static int indexOf(ISlot slot, IClassifierInstance i) {
        // This is a linear scan using equals, so with duplicate values the earliest index is
        // returned.
        for(int index = 0; index < slot.size(); index++) {
            if (slot.at(index).equals(i)) { return index; }
        }
        return -1;
    }
    /**
     * property may be null, in which case propName is left unset, while moveBy is always set to
     * the given offset.
     */
    public static CmdMoveValueInSlot create(IProperty property, int moveBy) {
        CmdMoveValueInSlot cmd = new CmdMoveValueInSlot();
        if (property != null) {
            cmd.propName.set(new Text(property.getFQName()));
        }
        cmd.moveBy.set(Integer.valueOf(moveBy));
        return cmd;
    }
    public void setMoveBy(int by) {
        this.moveBy.set(Integer.valueOf(by));
    }
    public int getMoveBy() {
        return Integer.intValueSafe(this.moveBy);
    }
    public void setMoveAt(int at) {
        this.moveAt.set(Integer.valueOf(at));
    }
    public int getMoveAt() {
        return Integer.intValueSafe(this.moveAt);
    }
}
