package rs.sol.zaldato.server.guiconfiguration.layout;

import rs.sol.zaldato.client.common.info.layout.TableRowDataInfo;
import rs.sol.zaldato.client.common.info.layout.VerticalAlignmentInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.guiconfiguration.helpers.GUIInternalUtils;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * A row-level setting for a table layout: its index, a style name and a vertical alignment, linked
 * to its layout through the tableLayout end.
 */
public class TableRowData extends ObjectOfClass {
	
	/**
	 * index property
	 * type=Integer
	 */
	@Deprecated 
	public IAttributeValue< rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer > index = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableRowData::index", this);
	/**
	 * styleName property
	 * type=Text
	 */
	@Deprecated 
	public IAttributeValue<Text> styleName = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableRowData::styleName", this);
	/**
	 * verticalAlignment property
	 * type=VerticalAlignment
	 */
	@Deprecated 
	public IAttributeValue<VerticalAlignment> verticalAlignment = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableRowData::verticalAlignment", this);
	/**
	 * Fully Qualified (full) type name of class TableRowData
	 */
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableRowData";
	/**
	 * String Literals of Fully Qualified (full) (Q)Names of Properties of class TableRowData
	 */
	public static final class FQPropertyNames {
		/** Full Property name for "index" */public static final String index = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableRowData::index";
		/** Full Property name for "styleName" */public static final String styleName = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableRowData::styleName";
		/** Full Property name for "verticalAlignment" */public static final String verticalAlignment = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableRowData::verticalAlignment";
		/** Full Property name for "tableLayout" */public static final String tableLayout = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableRowData::tableLayout";
		private FQPropertyNames(){}
	}
	/**
	 * Constants holding properties of class TableRowData
	 */
	public static final class PROPERTIES {
		/** Global IProperty for "index" */public static final IProperty index = Repository.getRepository().getProperty("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableRowData::index");
		/** Global IProperty for "styleName" */public static final IProperty styleName = Repository.getRepository().getProperty("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableRowData::styleName");
		/** Global IProperty for "verticalAlignment" */public static final IProperty verticalAlignment = Repository.getRepository().getProperty("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableRowData::verticalAlignment");
		/** Global IProperty for "tableLayout" */public static final IProperty tableLayout = Repository.getRepository().getProperty("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableRowData::tableLayout");
		private PROPERTIES(){}
	}
	/**
	 * Meta Class reference for class <code>TableRowData</code>
	 */
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableRowData");
	/**
	 * Constructor to create instances from ZaldaTo server. Do not use it from SIL scripts or generated Java code. Only within runtime code for the implementation of predefined operations. 
	 * @param objID
	 */
	@Deprecated protected TableRowData(IObjectID objID) { super(objID); }
	@Deprecated protected TableRowData(ZaldaToCreateInstanceRequest req) { super(req); }
	/**
	 * The request must be completed only after constructor() has set the index, so a new row
	 * always starts at index 0.
	 */
	public  TableRowData() { this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME)); constructor(); completeRequest(); }
	@Override
	@Deprecated
	public void constructor() {
		super.constructor();
		// Only the index gets a default; styleName and verticalAlignment start empty.
		this.index.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(0));
	}
	/**
	 * tableLayout association end instance, targetEnd is <u>tableLayout</u>
	 */
	@Deprecated 
	public IAssociationEndInstance<TableLayout> tableLayout = new ZaldaToAssociationEndInstance<>(this, "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableRowData::tableLayout");
	public TableRowDataInfo createInfo() {
		TableRowDataInfo info = new TableRowDataInfo();
		info.index = getIndex();
		// The vertical alignment is converted to its client-side enum by name, so both enums must
		// keep matching literals.
		info.verticalAlignment = GUIInternalUtils.toJavaEnum(getVerticalAlignment(), VerticalAlignmentInfo.class);
		info.styleName = getStyleName();
		return info;
	}

	/**
	 * The vertical alignment is left unset, and createInfo then passes whatever toJavaEnum gives
	 * for an empty alignment.
	 */
	public static TableRowData create(int index, String styleName) {
		TableRowData trd = new TableRowData();
		trd.setIndex(index);
		trd.setStyleName(styleName);										
		return trd;
	}
	public void setIndex(int index) {
		this.index.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(index));
	}

	public void setStyleName(String style) {
		// The style name is wrapped as Text, so a Java string becomes a stored attribute value.
		styleName.set(Text.fromString(style));
	}

	public void setVerticalAlignment(VerticalAlignment va) {
		verticalAlignment.set(va);
	}
	public int getIndex() { return rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValueSafe(index); }
	public String getStyleName() {
		// stringValueSafe is used so that a row with no style name can be read without throwing.
		return Text.stringValueSafe(styleName);
	}
	public VerticalAlignment getVerticalAlignment() {
		// May return null when no alignment was set, since val() is returned as is.
		return verticalAlignment.val();
	}
}
