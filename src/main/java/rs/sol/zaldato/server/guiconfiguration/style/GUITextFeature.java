package rs.sol.zaldato.server.guiconfiguration.style;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.element.DefaultTextInfo;
import rs.sol.zaldato.client.common.info.element.TextInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.construction.IElementPresentationProvider;
import rs.sol.zaldato.server.i18n.FormattingUtility;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.server.DescrFactory;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IClassifier;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class GUITextFeature extends GUISettingFeature {

    @Deprecated
    public IAttributeValue<Boolean> isFixed = new ZaldaToAttributeValue(FQPropertyNames.isFixed, this);

    @Deprecated
    public IAttributeValue<Boolean> getFromType = new ZaldaToAttributeValue(FQPropertyNames.getFromType, this);

    @Deprecated
    public IAttributeValue<Text> textValue = new ZaldaToAttributeValue(FQPropertyNames.textValue, this);

    @Deprecated
    public IAttributeValue<Text> attrName = new ZaldaToAttributeValue(FQPropertyNames.attrName, this);

    public static final class FQPropertyNames {
        public static final String isFixed = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUITextFeature::isFixed";
        public static final String getFromType = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUITextFeature::getFromType";
        public static final String textValue = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUITextFeature::textValue";
        public static final String attrName = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUITextFeature::attrName";

        private FQPropertyNames() {
        }
    }

    public static final class PROPERTIES {
        public static final IProperty isFixed = Repository.getRepository().getProperty(FQPropertyNames.isFixed);
        public static final IProperty getFromType = Repository.getRepository().getProperty(FQPropertyNames.getFromType);
        public static final IProperty textValue = Repository.getRepository().getProperty(FQPropertyNames.textValue);
        public static final IProperty attrName = Repository.getRepository().getProperty(FQPropertyNames.attrName);

        private PROPERTIES() {
        }
    }

    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUITextFeature";

    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
    @Deprecated
    protected GUITextFeature(IObjectID objID) {
        super(objID);
    }

    @Deprecated
    protected GUITextFeature(ZaldaToCreateInstanceRequest req) {
        super(req);
        // Defaults for a new instance: neither fixed nor taken from the type, so the text is read
        // from the instance's slot called "name".
        isFixed.set(Boolean.FALSE);
        getFromType.set(Boolean.FALSE);
        attrName.set(Text.fromString("name"));
    }

    /**
     * The order is required: the request constructor sets the defaults, constructor() then fills
     * in the feature name, and only after that is the request completed.
     */
    public GUITextFeature() {
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }

    @Override
    @Deprecated
    public void constructor() {
        super.constructor();
        // Default feature name; the static factories overwrite it with their own name.
        name.set(new Text("Name"));
    }

    /**
     * Returns null when the text cannot be resolved, and a complaint has been raised. An empty
     * string is a valid result, returned when the slot holds no value.
     */
    public String getValue(IElement el) {
        // isFixed takes precedence over getFromType: when both are true, the fixed textValue is
        // returned.
        if (Boolean.booleanValue(isFixed)) {
            return Text.stringValue(textValue, true);
        } else if (Boolean.booleanValue(getFromType)) {
            if (!(el instanceof IClassifierInstance)) {
                complain(
                        "This text feature was set to obtain the contents from the type, but the element is not a classifier instance");
                return null;
            }
            return getFromType((IClassifierInstance) el);
        } else {
            // Is not fixed, nor obtained from the type
            if (!(el instanceof IClassifierInstance)) {
                complain("This text feature is not fixed, and the specified element is not a classifier instance");
                return null;
            }

            // Looks up the slot by the configured attribute name. With the defaults this is the
            // slot "name".
            ISlot slot = ((IClassifierInstance) el).getSlot(Text.stringValue(attrName));

            if (slot == null) {
                complain("Slot with the specified name does not exist for the instance: " + Text.stringValue(attrName));
                return null;
            }

            // Only single-valued attribute slots are accepted, because exactly one value has to be
            // turned into text.
            if (!isValidSlot(slot)) {
                complain("The slot " + slot + " must be an 0..1 or 1..1 attribute");
                return null;
            }

            IDataTypeInstance val = (IDataTypeInstance)slot.val();
            // An empty slot yields "" rather than null, so createInfo still builds an info for it.
            if (val == null) {
                return "";
            } else {
                return getText(val);
            }
        }
    }

    @Override
    @Deprecated
    public boolean isElementSpecific() {
        // Fixed text is the same for every element. Any other mode depends on the element passed
        // in.
        return !Boolean.booleanValue(isFixed);
    }

    @Deprecated
    public static boolean isValidSlot(ISlot slot) {
        // Accepts an upper bound of exactly 1, which covers 0..1 and 1..1. Unbounded or larger
        // multiplicities are rejected even when the slot is an attribute value.
        if (slot.getUpperBound() == 1) {
            return slot instanceof IAttributeValue;
        }

        return false;
    }

    @Deprecated
    public String getFromType(IClassifierInstance instance) {
        IClassifier classifier = instance.getClassifier();
        // Uses the "Name" feature configured for the instance's classifier and evaluates it
        // against the classifier itself, not against the instance.
        GUITextFeature tf = (GUITextFeature)getContext().getFeature(classifier, "Name");

        if (tf == null) {
            complain("Cannot find Text Feature for: " + classifier);
            return null;
        }

        return tf.getValue(classifier);
    }

    public String getText(IDataTypeInstance value) {
        // A "Name" feature configured for the value's data type takes priority. Without one, the
        // value falls back to FormattingUtility formatting.
        GUITextFeature tf = (GUITextFeature)getContext().getFeature(value, "Name");
        if (tf != null) {
            return tf.getValue(value);
        } else {
            return FormattingUtility.format(value);
        }
    }

    /**
     * Fixed and type-derived texts have no backing slot, so no descriptor is created for them.
     * Otherwise el is cast without a check, which relies on getValue having already succeeded for
     * the same element.
     */
    protected Descr getDescr(IElement el) {
        if (Boolean.booleanValue(isFixed) || Boolean.booleanValue(getFromType)) {
            return null;
        }

        return DescrFactory.instance().createDescr(((IClassifierInstance) el).getSlot(Text.stringValue(attrName)));
    }

    @Override
    public TextInfo createInfo(IElement el, IElementPresentationProvider epp) {
        // A null value means resolution failed, and no info is produced in that case.
        String value = getValue(el);

        if (value == null) {
            return null;
        }

        DefaultTextInfo result = new DefaultTextInfo();
        result.value = value;
        // The descriptor is looked up only after getValue has validated the element and its slot.
        result.descr = getDescr(el);

        return result;
    }

    /**
     * @param setting the value for ownerSetting
     * @param name the value for name
     * @param s the value for textValue or attrName - see isFixed
     * @param isFixed the value for isFixed - if true s is set to textValue and vice versa.
     */
    public static GUITextFeature create(GUIItemSetting setting, String name, String s, boolean isFixed) {
        GUITextFeature result = new GUITextFeature();

        result.name.set(new Text(name));

        // In the non-fixed branch isFixed is left at its default of false, and s becomes the name
        // of the slot to read.
        if (isFixed) {
            result.textValue.set(new Text(s));
            result.isFixed.set(Boolean.TRUE);
        } else {
            result.attrName.set(new Text(s));
        }
        result.ownerSetting.set(setting);

        return result;
    }

    /**
     * @param setting the value for ownerSetting
     * @param name the value for name.
     */
    public static GUITextFeature createFromType(GUIItemSetting setting, String name) {
        GUITextFeature result = new GUITextFeature();

        result.name.set(new Text(name));
        result.getFromType.set(Boolean.TRUE);
        result.ownerSetting.set(setting);

        return result;
    }

    /**
     * @param setting the value for ownerSetting
     */
    public static GUITextFeature createNameFromType(GUIItemSetting setting) {
        return createFromType(setting, "Name");
    }

    /**
     * @param setting the value for ownerSetting
     */
    public static GUITextFeature createSeparatorFromType(GUIItemSetting setting) {
        return createFromType(setting, "Separator");
    }

    /**
     * @param setting the value for ownerSetting
     */
    public static GUITextFeature createDescriptionFromType(GUIItemSetting setting) {
        return createFromType(setting, "Description");
    }

    /**
     * @param setting the value for ownerSetting
     */
    public static GUITextFeature createTooltipFromType(GUIItemSetting setting) {
        return createFromType(setting, "Tooltip");
    }

    /**
     * @param setting the value for ownerSetting
     * @param property to create for.
     */
    public static GUITextFeature createName(GUIItemSetting setting, IProperty property) {
        // Uses the property's fully qualified name as the attribute name, and that name is passed
        // on to getSlot.
        return createName(setting, property.getFQName());
    }

    /**
     * @param setting the value for ownerSetting
     * @param property to create for.
     */
    public static GUITextFeature createSeparator(GUIItemSetting setting, IProperty property) {
        return createSeparator(setting, property.getFQName());
    }

    /**
     * @param setting the value for ownerSetting
     * @param property to create for.
     */
    public static GUITextFeature createDescription(GUIItemSetting setting, IProperty property) {
        return createDescription(setting, property.getFQName());
    }

    /**
     * @param setting the value for ownerSetting
     * @param attrName the value for attrName
     */
    public static GUITextFeature createName(GUIItemSetting setting, String attrName) {
        return createName(setting, attrName, false);
    }

    /**
     * @param setting the value for ownerSetting
     * @param attrName the value for attrName
     */
    public static GUITextFeature createSeparator(GUIItemSetting setting, String attrName) {
        return createSeparator(setting, attrName, false);
    }

    /**
     * @param setting the value for ownerSetting
     * @param attrName the value for attrName
     */
    public static GUITextFeature createDescription(GUIItemSetting setting, String attrName) {
        return createDescription(setting, attrName, false);
    }

    /**
     * @param setting the value for ownerSetting
     * @param s the value for textValue or attrName - see isFixed
     * @param isFixed the value for isFixed - if true s is set to textValue and vice versa.
     */
    public static GUITextFeature createName(GUIItemSetting setting, String s, boolean isFixed) {
        return create(setting, "Name", s, isFixed);
    }

    /**
     * @param setting the value for ownerSetting
     * @param s the value for textValue or attrName - see isFixed
     * @param isFixed the value for isFixed - if true s is set to textValue and vice versa.
     */
    public static GUITextFeature createSeparator(GUIItemSetting setting, String s, boolean isFixed) {
        return create(setting, "Separator", s, isFixed);
    }

    /**
     * @param setting the value for ownerSetting
     * @param s the value for textValue or attrName - see isFixed
     * @param isFixed the value for isFixed - if true s is set to textValue and vice versa.
     */
    public static GUITextFeature createDescription(GUIItemSetting setting, String s, boolean isFixed) {
        return create(setting, "Description", s, isFixed);
    }

    /**
     * @param setting the value for ownerSetting
     * @param s the value for textValue or attrName - see isFixed
     * @param isFixed the value for isFixed - if true s is set to textValue and vice versa.
     */
    public static GUITextFeature createTooltip(GUIItemSetting setting, String s, boolean isFixed) {
        return create(setting, "Tooltip", s, isFixed);
    }

    /**
     * The Safe variants are used here, unlike getValue, which reads the same attributes with the
     * plain accessors.
     */
    public String getTextValue() {
        return Text.stringValueSafe(textValue);
    }

    public String getAttributeName() {
        return Text.stringValueSafe(attrName);
    }

    public boolean getFixed() {
        return Boolean.booleanValueSafe(isFixed);
    }

    
    public boolean getGetFromType() {
        return Boolean.booleanValueSafe(getFromType);
    }

    public void setTextValue(String textValue) {
        this.textValue.set(Text.fromString(textValue));
    }

    public void setAttributeName(String attributeName) {
        this.attrName.set(Text.fromString(attributeName));
    }

    public void setFixed(boolean fixed) {
        this.isFixed.set(Boolean.valueOf(fixed));
    }

    
    public void setGetFromType(boolean getFromType) {
        this.getFromType.set(Boolean.valueOf(getFromType));
    }
}
