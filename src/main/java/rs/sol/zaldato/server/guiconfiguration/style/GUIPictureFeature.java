/*
 * Supplies picture information for the client in one of two modes chosen by isFixed. In fixed mode
 * every element gets the same picture, taken from a stored URL or else from an uploaded picture.
 * Otherwise the picture is read from a named attribute slot of the displayed instance, and a
 * descriptor of that slot is included. The request constructor defaults to fixed mode with the
 * attribute name "picture", and constructor(), which the public constructor runs next, names the
 * feature "Small Icon"; createSmallIcon then chooses the mode from its string argument.
 */
package rs.sol.zaldato.server.guiconfiguration.style;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import rs.sol.zaldato.client.common.info.element.PictureInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Picture;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.construction.IElementPresentationProvider;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.server.DescrFactory;
import rs.sol.zaldato.server.server.FileService;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;
import rs.sol.zaldato.server.uml.concepts.runtime.ISlot;

public class GUIPictureFeature extends GUISettingFeature {
	/**
	 * True selects fixed mode, where url or pictureValue supply the picture; false selects reading
	 * the slot named by attrName.
	 */
	@Deprecated
	public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean> isFixed;
	@Deprecated
	public IAttributeValue<Picture> pictureValue;
	@Deprecated
	public IAttributeValue<Text> url;
	@Deprecated
	public IAttributeValue<Text> attrName;
	
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIPictureFeature";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

	public static final class FQPropertyNames {
		public static final String isFixed = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIPictureFeature::isFixed";
		public static final String pictureValue = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIPictureFeature::pictureValue";
		public static final String url = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIPictureFeature::url";
		public static final String attrName = "rs::sol::ZaldaTo::server::GUIConfiguration::Style::GUIPictureFeature::attrName";

		private FQPropertyNames() {}
	}

	public static final class PROPERTIES {
		public static final IProperty isFixed = Repository.getRepository()
				.getProperty(FQPropertyNames.isFixed);
		public static final IProperty pictureValue = Repository.getRepository()
				.getProperty(FQPropertyNames.pictureValue);
		public static final IProperty url = Repository.getRepository()
				.getProperty(FQPropertyNames.url);
		public static final IProperty attrName = Repository.getRepository()
				.getProperty(FQPropertyNames.attrName);

		private PROPERTIES() {}
	}

	
	@Deprecated
	protected GUIPictureFeature(IObjectID objID) {
		super(objID);
		this.isFixed = new ZaldaToAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean>(FQPropertyNames.isFixed, this);
		this.pictureValue = new ZaldaToAttributeValue<Picture>(FQPropertyNames.pictureValue, this);
		this.url = new ZaldaToAttributeValue<Text>(FQPropertyNames.url, this);
		this.attrName = new ZaldaToAttributeValue<Text>(FQPropertyNames.attrName, this);
	}
	
	@Deprecated
	protected GUIPictureFeature(ZaldaToCreateInstanceRequest req) {
		super(req);
		this.isFixed = new ZaldaToAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean>(FQPropertyNames.isFixed, this);
		this.pictureValue = new ZaldaToAttributeValue<Picture>(FQPropertyNames.pictureValue, this);
		this.url = new ZaldaToAttributeValue<Text>(FQPropertyNames.url, this);
		this.attrName = new ZaldaToAttributeValue<Text>(FQPropertyNames.attrName, this);
		
		// These defaults are set only for instances built from a create request, not by the
		// object-ID constructor.
		this.isFixed.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.TRUE);
		this.attrName.set(Text.fromString("picture"));
	}
	
	public GUIPictureFeature() {
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		constructor();
		completeRequest();
	}
	
	@Override
	@Deprecated
	public void constructor() {
		super.constructor();
		this.name.set(new Text("Small Icon"));
	}
	
	@Deprecated
	public Picture getValue(IElement el) {
		// Always throws; picture data is produced through createInfo instead.
		throw new RuntimeException();
	}
	
	@Override @Deprecated
	public boolean isElementSpecific() {
		// A feature is element-specific exactly when it is not fixed, since only then does its
		// result depend on the element's own slot.
		return !rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValue(this.isFixed);
	}
	
	@Override
	public PictureInfo createInfo(IElement el, IElementPresentationProvider epp) {
		
		PictureInfo result = new PictureInfo();

		if(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValue(this.isFixed)) {
			// A stored URL takes precedence; FileService turns the uploaded picture into a URL
			// only when no URL text is set.
			if (Text.stringValue(this.url) != null)
				result.url = Text.stringValue(this.url);
			else
				result.url = FileService.makeURL(this.pictureValue.val());
		} else {
			// Element-specific mode needs slots, so any other element is reported through complain
			// and produces null.
			if(!(el instanceof IClassifierInstance)) {
				complain("Element is not a classifier instance");
				return null;
			}
			IClassifierInstance instance = (IClassifierInstance)el;
			
			// The slot name comes from attrName, which is "picture" unless it has been changed.
			ISlot slot = instance.getSlot(Text.stringValue(this.attrName));
			if(slot == null) {
				complain("Slot with the specified name does not exist for the instance");
				return null;
			}
			
			result.descr = DescrFactory.instance().createDescr(slot);
			
			// The slot value is cast to Picture; an empty slot leaves url unset but still returns
			// the info with its descriptor.
			Picture picture = (Picture)slot.val();
			if (picture != null)
				result.url = FileService.makeURL(picture);
		}
		
		return result;
	}

	/**
	 * Example: "logo.png" keeps fixed mode with url set to it, while "avatar" switches to
	 * element-specific mode reading the avatar slot; the feature is attached to the setting last,
	 * through ownerSetting.
	 */
	public static GUIPictureFeature createSmallIcon(GUIItemSetting setting, String s) {
		GUIPictureFeature result = new GUIPictureFeature();
		result.name.set(new Text("Small Icon"));
		// a value containing a dot is taken as a URL, anything else as the name of a picture attribute
		if (s.contains(".")) {
			result.url.set(new Text(s));
		} else {
			result.isFixed.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.FALSE);
			result.attrName.set(new Text(s));
		}
		result.ownerSetting.set(setting);
		return result;
	}
	
	public String getURL() {
		return Text.stringValueSafe(url);
	}
	
	public String getAttributeName() {
		return Text.stringValueSafe(attrName);
	}
	
	public boolean getFixed() {
		return rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValueSafe(isFixed);
	}
	
	/**
	 * Null when no picture has been stored.
	 */
	public File getPicture() {
		return pictureValue.val() != null ? pictureValue.val().toFile() : null;
	}
	
	public void setURL(String url) {
		this.url.set(Text.fromString(url));
	}
	
	public void setAttributeName(String attributeName) {
		attrName.set(Text.fromString(attributeName));
	}
	
	public void setFixed(boolean fixed) {
		isFixed.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.valueOf(fixed));
	}
	
	public void setPicture(File pictureValue) throws IOException {
		// The whole file content becomes the picture value; a missing file surfaces as an
		// IOException from the FileInputStream constructor.
		this.pictureValue.set(Picture.fromContentStream(new FileInputStream(pictureValue)));
	}
}
