/*
 * Server-side configuration object for a field editor: its attribute values hold the settings of
 * one field, and fillInfo copies them into a FieldEditorInfo sent to the client. The field's kind
 * comes from getType, which prefers the inputTypeFQName attribute and falls back to the owner's
 * slot editor kind. getFieldType then maps that type to a FieldTypeInfo by checking builtin data
 * types in a fixed order. The create helpers set inputTypeFQName for fields not tied to a
 * property, and get reads the field widget of an element component.
 */
package rs.sol.zaldato.server.guiconfiguration.elementcomponents;

import rs.sol.zaldato.client.common.info2.FieldEditorInfo;
import rs.sol.zaldato.client.common.info2.FieldTypeInfo;
import rs.sol.zaldato.client.common.info2.WidgetInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Color;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Currency;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Date;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.DateTime;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.File;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Picture;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Real;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Time;
import rs.sol.zaldato.server.guiconfiguration.helpers.GUIInternalUtils;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.reflection.IType;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * Field widget: edits one value as text or as a typed field (number, date, checkbox, file...).
 * The value type is inputTypeFQName when set, otherwise the type of the edited property.
 */
@Deprecated
public class GUIFieldWidget extends GUIWidget {
    // inputs-outputs
    @Deprecated
    public IAttributeValue<Text> focus = new ZaldaToAttributeValue<Text>(FQPropertyNames.focus, this);
    
    /**
     * Every attribute is a ZaldaToAttributeValue bound to this object under the matching
     * FQPropertyNames constant, so the Java field and the model property name must stay in step.
     */
    @Deprecated
    public IAttributeValue<Text> checked = new ZaldaToAttributeValue<Text>(FQPropertyNames.checked, this);
    
    @Deprecated
    public IAttributeValue<Text> unchecked = new ZaldaToAttributeValue<Text>(FQPropertyNames.unchecked, this);
    
    // technical properties
    @Deprecated
    public IAttributeValue<Text> inputTypeFQName = new ZaldaToAttributeValue<Text>(FQPropertyNames.inputTypeFQName, this);
    
    /**
     * multiline, isPassword, treatEmptyTextAsNull, displayDateAsCalendar and isHTML are model
     * Booleans; fillInfo turns each into a plain boolean with booleanValueSafe.
     */
    @Deprecated
    public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean> multiline = new ZaldaToAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean>(FQPropertyNames.multiline, this);
    
    @Deprecated
    public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean> isPassword = new ZaldaToAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean>(FQPropertyNames.isPassword, this);
    
    /**
     * maxLength and maxFileSize are model Integers read with intValueSafe in fillInfo;
     * ExampleApplicationInit sets maxFileSize from the server configuration on a file editor's
     * browse button.
     */
    @Deprecated
    public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer> maxLength = new ZaldaToAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer>(FQPropertyNames.maxLength, this);
    
    /**
     * Set by createBoolean; fillInfo reads it with stringValue(..., true), unlike defaultTime,
     * which uses plain stringValue, and allowedExtensions and regularExpression, which use
     * stringValueSafe.
     */
    @Deprecated
    public IAttributeValue<Text> checkboxLabel = new ZaldaToAttributeValue<Text>(FQPropertyNames.checkboxLabel, this);
    
    @Deprecated
    public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean> treatEmptyTextAsNull = new ZaldaToAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean>(FQPropertyNames.treatEmptyTextAsNull, this);
    
    @Deprecated
    public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean> displayDateAsCalendar = new ZaldaToAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean>(FQPropertyNames.displayDateAsCalendar, this);
    
    @Deprecated
    public IAttributeValue<Text> defaultTime = new ZaldaToAttributeValue<Text>(FQPropertyNames.defaultTime, this);
    
    @Deprecated
    public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer> maxFileSize = new ZaldaToAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer>(FQPropertyNames.maxFileSize, this);
    
    @Deprecated
    public IAttributeValue<Text> allowedExtensions = new ZaldaToAttributeValue<Text>(FQPropertyNames.allowedExtensions, this);
    
    @Deprecated
    public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean> isHTML = new ZaldaToAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean>(FQPropertyNames.isHTML, this);
    
    @Deprecated
    public IAttributeValue<Text> regularExpression = new ZaldaToAttributeValue<Text>(FQPropertyNames.regularExpression, this);

    /**
     * The model class name; CLASSIFIER is looked up from the repository when this class is
     * initialized, so the repository must already hold the model by then.
     */
    public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIFieldWidget";
    public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);
    
    /**
     * Holds constants only; the private constructor keeps it from being instantiated.
     */
    public static final class FQPropertyNames {
        public static final String focus = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIFieldWidget::focus";
        public static final String checked = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIFieldWidget::checked";
        public static final String unchecked = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIFieldWidget::unchecked";
        public static final String inputTypeFQName = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIFieldWidget::inputTypeFQName";
        public static final String multiline = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIFieldWidget::multiline";
        public static final String isPassword = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIFieldWidget::isPassword";
        public static final String maxLength = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIFieldWidget::maxLength";
        public static final String checkboxLabel = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIFieldWidget::checkboxLabel";
        public static final String treatEmptyTextAsNull = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIFieldWidget::treatEmptyTextAsNull";
        public static final String displayDateAsCalendar = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIFieldWidget::displayDateAsCalendar";
        public static final String defaultTime = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIFieldWidget::defaultTime";
        public static final String maxFileSize = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIFieldWidget::maxFileSize";
        public static final String allowedExtensions = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIFieldWidget::allowedExtensions";
        public static final String isHTML = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIFieldWidget::isHTML";
        public static final String regularExpression = "rs::sol::ZaldaTo::server::GUIConfiguration::ElementComponents::GUIFieldWidget::regularExpression";
        
        private FQPropertyNames() {
        }
    }
    /**
     * Resolved from the repository on first use of this nested class, separately from the outer
     * class, using the same FQ names.
     */
    public static final class PROPERTIES {
        public static final IProperty focus = Repository.getRepository().getProperty(FQPropertyNames.focus);
        public static final IProperty checked = Repository.getRepository().getProperty(FQPropertyNames.checked);
        public static final IProperty unchecked = Repository.getRepository().getProperty(FQPropertyNames.unchecked);
        public static final IProperty inputTypeFQName = Repository.getRepository().getProperty(FQPropertyNames.inputTypeFQName);
        public static final IProperty multiline = Repository.getRepository().getProperty(FQPropertyNames.multiline);
        public static final IProperty isPassword = Repository.getRepository().getProperty(FQPropertyNames.isPassword);
        public static final IProperty maxLength = Repository.getRepository().getProperty(FQPropertyNames.maxLength);
        public static final IProperty checkboxLabel = Repository.getRepository().getProperty(FQPropertyNames.checkboxLabel);
        public static final IProperty treatEmptyTextAsNull = Repository.getRepository().getProperty(FQPropertyNames.treatEmptyTextAsNull);
        public static final IProperty displayDateAsCalendar = Repository.getRepository().getProperty(FQPropertyNames.displayDateAsCalendar);
        public static final IProperty defaultTime = Repository.getRepository().getProperty(FQPropertyNames.defaultTime);
        public static final IProperty maxFileSize = Repository.getRepository().getProperty(FQPropertyNames.maxFileSize);
        public static final IProperty allowedExtensions = Repository.getRepository().getProperty(FQPropertyNames.allowedExtensions);
        public static final IProperty isHTML = Repository.getRepository().getProperty(FQPropertyNames.isHTML);
        public static final IProperty regularExpression = Repository.getRepository().getProperty(FQPropertyNames.regularExpression);
        
        private PROPERTIES() {
        }
    }
    

    /**
     * Wraps an object that already exists under objID, without running constructor or
     * completeRequest.
     */
    @Deprecated
    protected GUIFieldWidget(IObjectID objID) {
        super(objID);
    }
    
    /**
     * Protected, so only this class and its subclasses can start an instance from a prepared
     * request.
     */
    @Deprecated
    protected GUIFieldWidget(ZaldaToCreateInstanceRequest req) {
        super(req);
    }
    
    @Deprecated
    public GUIFieldWidget(){
        // A new instance of FQ_TYPE_NAME is requested, constructor() runs on it, and
        // completeRequest() ends the request; create relies on this before it sets
        // inputTypeFQName.
        this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
        constructor();
        completeRequest();
    }
    
    /**
     * The type named by inputTypeFQName; when that is not set (or empty), the type of the property edited by
     * the owner's slot editor kind. Null when neither is known.
     */
    public IType getType() {
        // The last argument of getMElement is passed as true; a type found here wins even when the
        // owner's slot editor kind names another type.
        IType type = GUIInternalUtils.getMElement(inputTypeFQName, IType.class, true);
        if (type != null)
            return type;
        // Without an owner, or when the owner has no slot editor kind, the result is null, and
        // fillInfo then sends a null field type.
        GUISlotEditorKind kind = getOwner() != null ? GUISlotEditorKind.get(getOwner()) : null;
        return kind != null ? kind.getType() : null;
    }
    
    /**
     * Picture is checked before File, since a picture is also a file.
     */
    public static FieldTypeInfo getFieldType(IType type) {
        if (type == null) return null;
        // The first conforming classifier wins, so for a type conforming to several, the order of
        // these eleven checks decides; a type matching none yields null. Text is checked last, so
        // any match above takes precedence over TEXT.
        if (type.conformsTo(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.CLASSIFIER)) return FieldTypeInfo.BOOLEAN;
        if (type.conformsTo(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.CLASSIFIER)) return FieldTypeInfo.INTEGER;
        if (type.conformsTo(Real.CLASSIFIER)) return FieldTypeInfo.REAL;
        if (type.conformsTo(Currency.CLASSIFIER)) return FieldTypeInfo.CURRENCY;
        if (type.conformsTo(Picture.CLASSIFIER)) return FieldTypeInfo.PICTURE;
        if (type.conformsTo(File.CLASSIFIER)) return FieldTypeInfo.FILE;
        if (type.conformsTo(Color.CLASSIFIER)) return FieldTypeInfo.COLOR;
        // DateTime is tested before Date and Time, so a type conforming to DateTime and to either
        // of them is reported as DATETIME.
        if (type.conformsTo(DateTime.CLASSIFIER)) return FieldTypeInfo.DATETIME;
        if (type.conformsTo(Date.CLASSIFIER)) return FieldTypeInfo.DATE;
        if (type.conformsTo(Time.CLASSIFIER)) return FieldTypeInfo.TIME;
        if (type.conformsTo(Text.CLASSIFIER)) return FieldTypeInfo.TEXT;
        return null;
    }

    @Override
    public FieldEditorInfo createSpecificInfo() {
        // fillInfo casts its argument to FieldEditorInfo, so the info it receives must come from
        // this method or be another FieldEditorInfo.
        return new FieldEditorInfo();
    }
    
    @Override
    public void fillInfo(WidgetInfo widgetInfo) {
        // The superclass fills the common widget settings first; the assignments below add only
        // the field-specific ones.
        super.fillInfo(widgetInfo);
        
        FieldEditorInfo info = (FieldEditorInfo)widgetInfo;
        // A null type, whether from getType or from a type getFieldType does not map, reaches the
        // client as a null field type.
        info.type = getFieldType(getType());
        info.multiline = rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValueSafe(multiline);
        info.isPassword = rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValueSafe(isPassword);
        info.maxLength = rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValueSafe(maxLength);
        info.checkboxLabel = Text.stringValue(checkboxLabel, true);
        info.treatEmptyTextAsNull = rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValueSafe(treatEmptyTextAsNull);
        info.displayDateAsCalendar = rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValueSafe(displayDateAsCalendar);
        info.defaultTime = Text.stringValue(defaultTime);
        info.maxFileSize = rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValueSafe(maxFileSize);
        info.allowedExtensions = Text.stringValueSafe(allowedExtensions);
        info.isHTML = rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValueSafe(isHTML);
        info.regularExpression = Text.stringValueSafe(regularExpression);
    }
    
    /**
     * A field for values of the given type, e.g. for an input component that is not a slot editor.
     */
    public static GUIFieldWidget create(IType type) {
        GUIFieldWidget fw = new GUIFieldWidget();
        // The type is stored by its FQ name, so getType resolves it again through inputTypeFQName,
        // and it takes priority over any owner's slot editor kind.
        fw.inputTypeFQName.set(new Text(type.getFQName()));
        return fw;
    }
    
    /**
     * A checkbox with the given label.
     */
    public static GUIFieldWidget createBoolean(String label) {
        // With the Boolean classifier as type, getFieldType yields BOOLEAN for this field.
        GUIFieldWidget fw = create(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.CLASSIFIER);
        fw.checkboxLabel.set(Text.fromString(label));
        return fw;
    }
    
    public static GUIFieldWidget get(GUIElementComponent ec) {
        // Returns the element component's widget part cast as a GUIFieldWidget through
        // getIntegralPart.
        return ec.getIntegralPart(ec.widget, GUIFieldWidget.class);
    }
}
