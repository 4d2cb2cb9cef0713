/*
 * Every method first checks whether the slot's property carries the model stereotype and returns
 * its input unchanged if it does not. For model slots, toModelElement turns stored values into
 * repository model elements, either by reading a Text as a fully qualified name or by unwrapping
 * an MElementDescriptor. fromModelElement builds the stored form back from named elements. The
 * single-value toModelElement chooses a branch by the value's runtime class, while the other three
 * choose by whether the property type conforms to the Text or MElementDescriptor classifier; any
 * other case throws a RuntimeException with no message.
 */
package rs.sol.zaldato.server.server;

import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.common.MElementDescriptor;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IMElement;
import rs.sol.zaldato.server.uml.concepts.reflection.INamedElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

/**
 * Converts between model elements and their representation in slots stereotyped "model"
 */
public class ModelElementSupport {

    public static IElement toModelElement(ISlot slot, IElement value) {
        if (!"model".equals(slot.getProperty().getStereotypeAsText())) {
            return value;
        }

        if (value instanceof Text) {
            return Repository.getRepository().getModelElement(Text.stringValue((Text) value));
        } else if (value instanceof MElementDescriptor) {
            return ((MElementDescriptor) value).getElement();
        } else {
            // A null value in a model slot matches neither branch and ends up here.
            throw new RuntimeException();
        }
    }

    public static List<? extends IElement> toModelElement(ISlot slot, List<? extends IElement> values) {
        if (!"model".equals(slot.getProperty().getStereotypeAsText())) {
            return values;
        }

        // A new list that keeps the input order.
        List<IMElement> result = new ArrayList<IMElement>();

        IType type = slot.getProperty().getType();
        if (type.conformsTo(Repository.getRepository().getClassifier("rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::Text"))) {
            for (IElement e : values) {
                result.add(Repository.getRepository().getModelElement(Text.stringValue((Text) e)));
            }
        } else if (type.conformsTo(Repository.getRepository().getClassifier("rs::sol::ZaldaTo::server::BuiltInDomains::Common::MElementDescriptor"))) {
            for (IElement e : values) {
                result.add(((MElementDescriptor) e).getElement());
            }
        } else {
            // Reached whenever the property type conforms to neither classifier, even for an empty
            // list.
            throw new RuntimeException();
        }
        return result;
    }

    public static IElement fromModelElement(ISlot slot, IElement value) {
        if (!"model".equals(slot.getProperty().getStereotypeAsText())) {
            return value;
        }
        IType type = slot.getProperty().getType();

        if (type.conformsTo(Repository.getRepository().getClassifier("rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::Text"))) {
            // The value must be a named element, or the cast throws ClassCastException. Its fully
            // qualified name is what the Text-typed read path looks up again.
            return new Text(((INamedElement) value).getFQName());
        } else if (type.conformsTo(Repository.getRepository().getClassifier("rs::sol::ZaldaTo::server::BuiltInDomains::Common::MElementDescriptor"))) {
            return new MElementDescriptor((INamedElement) value);
        } else {
            throw new RuntimeException();
        }
    }


    public static List<? extends IElement> fromModelElement(ISlot slot, List<? extends IElement> values) {
        if (!"model".equals(slot.getProperty().getStereotypeAsText())) {
            return values;
        }

        // Holds the rebuilt stored values, one for each input element and in the same order.
        List<IClassifierInstance> result = new ArrayList<IClassifierInstance>();
        IType type = slot.getProperty().getType();

        if (type.conformsTo(Repository.getRepository().getClassifier("rs::sol::ZaldaTo::server::BuiltInDomains::BuiltInDataTypes::Text"))) {
            for (IElement e : values) {
                result.add(new Text(((INamedElement) e).getFQName()));
            }
        } else if (type.conformsTo(Repository.getRepository().getClassifier("rs::sol::ZaldaTo::server::BuiltInDomains::Common::MElementDescriptor"))) {
            for (IElement e : values) {
                result.add(new MElementDescriptor((INamedElement) e));
            }
        } else {
            throw new RuntimeException();
        }
        return result;
    }

}
