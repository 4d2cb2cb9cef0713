/*
 * Abstract base for commands that act on one slot of a model element. The target end may hold
 * either a slot itself or a classifier instance. getTargetSlot hands that element, together with
 * the optional owner type, the optional property name text and the subclass's source classifier,
 * to resolveSlot, which returns the matching slot or null. Coverage here is met exactly when that
 * resolution succeeds, so a subclass overriding getSourceClassifier changes both which slot is
 * picked and when the command is ready. Type and property name are stored as fully qualified name
 * text and turned back into model elements through ReflectionUtils.
 */
package rs.sol.zaldato.server.builtindomains.builtincommands;

import rs.sol.zaldato.modelreader.ReflectionUtils;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.commands.Command;
import rs.sol.zaldato.server.builtindomains.common.ElementDescriptor;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public abstract class CmdOnSlot extends Command {
    @Deprecated
    public IAttributeValue<Text> propName = new ZaldaToAttributeValue<Text>(
            FQPropertyNames.propName, this);
    @Deprecated
    public IAttributeValue<Text> type = new ZaldaToAttributeValue<Text>(
            FQPropertyNames.type, this);
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdOnSlot";
    public static final IClass CLASSIFIER = Repository
            .getRepository().getUMLClass(
                    "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdOnSlot");
    public static final class FQPropertyNames {
        public static final String propName = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdOnSlot::propName";

        public static final String type = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdOnSlot::type";

        public static final String target = "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdOnSlot::target";
        private FQPropertyNames() {}
    }
    public static final class PROPERTIES {
        public static final IProperty propName = Repository
                .getRepository()
                .getProperty(
                        "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdOnSlot::propName");
        public static final IProperty type = Repository
                .getRepository()
                .getProperty(
                        "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdOnSlot::type");
        public static final IProperty target = Repository
                .getRepository()
                .getProperty(
                        "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdOnSlot::target");
        private PROPERTIES() {}
    }
    @Deprecated
    protected CmdOnSlot(final IObjectID objID) {
        super(objID);
    }
    @Deprecated
    protected CmdOnSlot(
            final ZaldaToCreateInstanceRequest req) {
        super(req);
    }
    /**
     * Because the class is abstract, this constructor only runs through subclass constructors, and
     * it requests an instance under CmdOnSlot's own type name.
     */
    public CmdOnSlot() {
        this(
                new ZaldaToCreateInstanceRequest(
                        "rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInCommands::CmdOnSlot"));
        this.constructor();
        this.completeRequest();
    }
    @Deprecated
    public void constructor() {
        super.constructor();
    }
    public ISlot getTargetSlot() {
        // With no target there is no slot, which in turn makes the base coverage check fail.
        if (target.val() == null) {
            return null;
        }
        // The property name is passed as raw text, so it is matched against slot names instead of
        // being resolved to a property first.
        return resolveSlot(
                target.val().getElement(),
                getType(),
                Text.stringValue(propName),
                getSourceClassifier());
    }
    /**
     * This hook for subclasses returns null here, which means slots are not filtered by the type
     * of the value being placed; CmdMoveValueInSlot returns its source's classifier.
     */
    protected IClassifier getSourceClassifier() {
        return null;
    }
    @Override
    public boolean checkInputPinsCoverage() {
        if (getTargetSlot() != null) {
            return true;
        } else {
            return false;
        }
    }
    @Deprecated
    public IAssociationEndInstance<ElementDescriptor> target = new ZaldaToAssociationEndInstance<>(
            this, FQPropertyNames.target );

    @Deprecated
    public static ISlot resolveSlot(IElement el, IClassifier type, String propName, IClassifier sourceClassifier) {
        // A slot given directly is accepted only if every filter that is set agrees: the name must
        // equal its unqualified or fully qualified name, the owner's classifier must conform to
        // type, and the source classifier must conform to the slot's type.
        if (el instanceof ISlot) {
            ISlot slot = (ISlot) el;
            if (propName != null && !propName.equals(slot.getUQName())
                    && !propName.equals(slot.getFQName())) {
                return null;
            }
            if (type != null
                    && !slot.getOwnerInstance().getClassifier().conformsTo(type)) {
                return null;
            }
            if (sourceClassifier != null
                    && !sourceClassifier.conformsTo(slot.getType())) {
                return null;
            }
            return slot;

        } else if (el instanceof IClassifierInstance) {
            // For an instance, the type filter is checked against the instance itself; the slot is
            // then chosen by name when one is given, or otherwise inferred from the source
            // classifier.
            IClassifierInstance instance = (IClassifierInstance) el;
            if (type != null
                    && !instance.getClassifier().conformsTo(type)) {
                return null;
            }
            if (propName != null) {
                // getSlot receives the name text exactly as stored, and setPropertyName stores a
                // fully qualified name.
                ISlot slot = instance.getSlot(propName);
                if (slot == null) {
                    return null;
                }
                if (sourceClassifier != null
                        && !sourceClassifier.conformsTo(slot.getType())) {
                    return null;
                }
                return slot;
            } else if (sourceClassifier != null) {
                // Without a name, every slot whose type accepts the source classifier counts as a
                // candidate, and the loop tracks the candidate count, the last candidate and the
                // last candidate whose opposite end is composite.
                int possible = 0;
                ISlot slot = null;
                ISlot compositeSlot = null;
                for (ISlot s : instance.getSlots()) {
                    if (sourceClassifier.conformsTo(s.getType())) {
                        possible++;
                        slot = s;
                        if (s.getProperty().getOpposite().isComposite()) {
                            compositeSlot = s;
                        }
                    }
                }
                // For example, with three candidates where only the second has a composite
                // opposite end, possible is 3 and that composite slot is returned; a single
                // candidate is returned whether or not it is composite; several candidates with
                // none composite give null.
                if (possible == 1) {
                    return slot;
                }else if(compositeSlot != null){
                    return compositeSlot;
                } else {
                    return null;
                }
            }
        }
        // This is reached for an instance that has neither a name nor a source classifier, and for
        // a target that is neither a slot nor an instance, including null.
        return null;
    }

    public void setType(IClass type) {
        this.type.set(Text.fromString(type.getFQName()));
    }

    public IClass getType() {
        // The stored type text is resolved to a model class, which getTargetSlot uses as the
        // owner-type filter.
        return ReflectionUtils.getMElement(Text.stringValue(type), IClass.class);
    }

    public void setPropertyName(IProperty property) {
        // The fully qualified name is stored, which resolveSlot accepts both for a slot given
        // directly and as the name passed to getSlot.
        this.propName.set(Text.fromString(property.getFQName()));
    }

    public IProperty getPropertyName() {
        return ReflectionUtils.getMElement(Text.stringValue(propName), IProperty.class);
    }
}
