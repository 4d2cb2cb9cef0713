/*
 * Holds the multiplicity bounds and initial values of an input component as model attributes and
 * an association end, each bound by its fully qualified property name. New instances default to a
 * lower bound of 0 and an upper bound of 1. The static create methods build an instance, overwrite
 * some or all of those defaults and set the initial values. The bounds are read back as ints,
 * checked together by validate, and the initial values are turned into client descriptors by
 * createInfo.
 */
package rs.sol.zaldato.server.guiconfiguration.elementcomponents;

import java.util.Collections;
import java.util.List;

import rs.sol.zaldato.client.common.info2.ElementComponentKindInfo;
import rs.sol.zaldato.client.common.info2.InputKindInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.common.ElementDescriptor;
import rs.sol.zaldato.server.guiconfiguration.nonvisualcompoments.GUIMultiplicityFilter;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.server.DescrFactory;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

@Deprecated
public class GUIInputKind extends GUIElementComponentKind {
    /**
     * Integer here is the imported builtin data type, not java.lang.Integer, so values are built
     * with its valueOf and read back with toInt().
     */
    @Deprecated
	public IAttributeValue<Integer> lowerBound = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIInputKind::lowerBound", this);

    @Deprecated
	public IAttributeValue<Integer> upperBound = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIInputKind::upperBound", this);

    @Deprecated
	public IAttributeValue<Text> reset = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIInputKind::reset", this);

    
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIInputKind";
    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

    /**
     * These strings must match the names passed to the attribute and association-end fields;
     * PROPERTIES resolves each one against the repository when the class is initialized.
     */
    public static final class FQPropertyNames {
    	public static final String lowerBound = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIInputKind::lowerBound";
    	public static final String upperBound = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIInputKind::upperBound";
    	public static final String reset = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIInputKind::reset";
    	public static final String initialValues = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIInputKind::initialValues";

        private FQPropertyNames() {
        }
    }

    public static final class PROPERTIES {
        public static final IProperty lowerBound = Repository.getRepository().getProperty(FQPropertyNames.lowerBound);
        public static final IProperty upperBound = Repository.getRepository().getProperty(FQPropertyNames.upperBound);
        public static final IProperty reset = Repository.getRepository().getProperty(FQPropertyNames.reset);
        public static final IProperty initialValues = Repository.getRepository().getProperty(FQPropertyNames.initialValues);

        private PROPERTIES() {
        }
    }

    @Deprecated
    protected GUIInputKind(ZaldaToCreateInstanceRequest req) {
        super(req);
        
        // Defaults are set only on this request path, and the IObjectID constructor sets nothing.
        // Field initializers have already run once super(req) returns, so the attribute fields
        // exist at this point.
        lowerBound.set(Integer.valueOf(0));
        upperBound.set(Integer.valueOf(1));
    }

    @Deprecated
    protected GUIInputKind(IObjectID objID) {
        super(objID);
    }

    /** Constructor for creating a new instance */
    @Deprecated
    public GUIInputKind() {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }

    
    // Business logic
    
    @Override
    public int getLowerBound() {
        // Unwraps the stored builtin Integer. With the constructor defaults this returns 0, and
        // getUpperBound returns 1.
        return lowerBound.val().toInt();
    }
    
    @Override
    public int getUpperBound() {
        return upperBound.val().toInt();
    }
    
    @Override
    public void validate() {
        // Passes both attribute values together to GUIMultiplicityFilter instead of reading them
        // as ints here.
        GUIMultiplicityFilter.validateBounds(lowerBound, upperBound);
    }
    
    @Deprecated
    public IAssociationEndInstance<ElementDescriptor> initialValues = new ZaldaToAssociationEndInstance<>(this, "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIInputKind::initialValues");
    
    public static GUIInputKind get(GUIElementComponent ec) {
        // Reads the kind part of the given component and returns it typed as GUIInputKind.
        return ec.getIntegralPart(ec.kind, GUIInputKind.class);
    }
    
    @Override
    public ElementComponentKindInfo createInfo() {
        final InputKindInfo info = new InputKindInfo();
        // Only initialValues is filled in here. The association end is read, its descriptors are
        // turned back into elements, and those are converted into client descriptors by the
        // DescrFactory singleton.
        info.initialValues =
            DescrFactory.instance().createDescrs(
                    ElementDescriptor.getElements(initialValues.read()));
        
        return info;
    }

    
    public static GUIInputKind create(int lowerBound, int upperBound) {
        return create(lowerBound, upperBound, Collections.emptyList());
    }
    
    public static GUIInputKind create(int lowerBound, int upperBound,
            List<IElement> initialValues) {
        // The new instance starts with the constructor defaults 0 and 1, which the next two lines
        // overwrite; create(1, 3, list) yields bounds 1..3 with the list's elements as initial
        // values.
        final GUIInputKind ik = new GUIInputKind();
        ik.lowerBound.set(Integer.valueOf(lowerBound));
        ik.upperBound.set(Integer.valueOf(upperBound));
        ik.initialValues.set(ElementDescriptor.create(initialValues));
        return ik;
    }

    public static GUIInputKind create(IElement initialValue) {
        // Lower bound 0 with the upper bound left at the constructor default of 1, so create(e)
        // gives bounds 0..1 with e as the initial value.
        return create(0, initialValue);
    }
    
    public static GUIInputKind create(int lowerBound, IElement initialValue) {
        final GUIInputKind ik = new GUIInputKind();
        // upperBound is not set here, so it keeps 1 from the constructor whatever lowerBound is
        // passed.
        ik.lowerBound.set(Integer.valueOf(lowerBound));
        ik.initialValues.set(ElementDescriptor.create(initialValue));
        return ik;
    }
}
