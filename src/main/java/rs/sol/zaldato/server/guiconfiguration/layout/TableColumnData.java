/*
 * Holds the settings of one table column: a column index, a style name and a width string, each
 * stored as a model attribute value bound to this object under its property's fully qualified
 * name. A new column starts at index 0 through constructor(), and the static create factory then
 * overwrites the index, style name and width through the typed setters. createInfo copies the
 * three values through the getters into a TableColumnDataInfo, which TableLayout.fillInfo collects
 * for each column data it holds. tableLayout is the association end that points back to the owning
 * layout.
 */
package rs.sol.zaldato.server.guiconfiguration.layout;

import rs.sol.zaldato.client.common.info.layout.TableColumnDataInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.builtindomains.common.ObjectOfClass;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class TableColumnData extends ObjectOfClass {

	/**
	 * Each attribute value is created with the owning object and its property's fully qualified
	 * name, the same string kept in FQPropertyNames.
	 */
	@Deprecated
	public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer> index = new ZaldaToAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer>("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableColumnData::index", this);

	@Deprecated
	public IAttributeValue<Text> styleName = new ZaldaToAttributeValue<Text>("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableColumnData::styleName", this);

	@Deprecated
	public IAttributeValue<Text> width = new ZaldaToAttributeValue<Text>("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableColumnData::width", this);

	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableColumnData";
	/**
	 * Resolved once, at class initialization, by looking up FQ_TYPE_NAME in the repository;
	 * PROPERTIES does the same for each property name.
	 */
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

	public static final class FQPropertyNames {
		public static final String index = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableColumnData::index";
		public static final String styleName = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableColumnData::styleName";
		public static final String width = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableColumnData::width";
		public static final String tableLayout = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableColumnData::tableLayout";
		private FQPropertyNames() {}
	}

	public static final class PROPERTIES {
		public static final IProperty index = Repository.getRepository().getProperty(FQPropertyNames.index);
		public static final IProperty styleName = Repository.getRepository().getProperty(FQPropertyNames.styleName);
		public static final IProperty width = Repository.getRepository().getProperty(FQPropertyNames.width);
		public static final IProperty tableLayout = Repository.getRepository().getProperty(FQPropertyNames.tableLayout);
		private PROPERTIES() {}
	}


	@Deprecated
	protected TableColumnData(IObjectID objID) {
		super(objID);
	}

	@Deprecated
	protected TableColumnData(ZaldaToCreateInstanceRequest req) {
		super(req);
	}

	/**
	 * Order matters: this(...) builds the request-backed object, then constructor() writes the
	 * default index of 0, and only after that is completeRequest() called.
	 */
	public TableColumnData() {
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		constructor();
		completeRequest();
	}

	@Override
	@Deprecated
	public void constructor() {
		super.constructor();
		// Every new column data starts at index 0, so two column datas whose index is never set
		// both have index 0 and fail TableLayout.validate as duplicates.
		index.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(0));
	}


	@Deprecated
	public IAssociationEndInstance<TableLayout> tableLayout = new ZaldaToAssociationEndInstance<TableLayout>(this, "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableColumnData::tableLayout");

	public TableColumnDataInfo createInfo() {
		TableColumnDataInfo info = new TableColumnDataInfo();
		// Values go through the getters, so the info gets plain int and String values rather than
		// model wrappers.
		info.index = getIndex();
		info.width = getWidth();
		info.styleName = getStyleName();
		return info;
	}

	public static TableColumnData create(int index, String styleName, String width) {
		TableColumnData tcd = new TableColumnData();
		// The new object already holds index 0 from constructor(); these calls overwrite it, so
		// create(2, s, w) yields a column data with index 2.
		tcd.setIndex(index);
		tcd.setStyleName(styleName);
		tcd.setWidth(width);
		return tcd;
	}

	public void setIndex(int index) {
		this.index.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(index));
	}

	public void setStyleName(String style) {
		styleName.set(Text.fromString(style));
	}

	public void setWidth(String w) {
		width.set(Text.fromString(w));
	}


	public int getIndex() {
		return rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValueSafe(index);
	}

	public String getStyleName() {
		return Text.stringValueSafe(styleName);
	}

	public String getWidth() {
		return Text.stringValueSafe(width);
	}

}
