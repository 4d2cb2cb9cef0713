/*
 * Server-side model object that places a GUI component in a table cell by row, column, row span
 * and column span. Each of the four values is stored as an Integer attribute keyed by its
 * qualified property name. Public constructors open a create request, fill the attributes through
 * the matching constructor method, then complete the request. The static create factories start
 * from the no-argument constructor and overwrite the values through the setters. fillInfo copies
 * the four values into the TableLayoutDataInfo made by createSpecificInfo, after the superclass
 * has filled its part, and the Comparator and HashFunction use the same four attributes ahead of
 * the inherited ones.
 */
package rs.sol.zaldato.server.guiconfiguration.layout;

import rs.sol.zaldato.client.common.info.layout.LayoutDataInfo;
import rs.sol.zaldato.client.common.info.layout.TableLayoutDataInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class TableLayoutData extends CellLayoutData {
	@Deprecated
	public static class Comparator<T extends TableLayoutData> extends CellLayoutData.Comparator<T> {
		@Override
		public int compare(T o1, T o2) {
			// The checks run in a fixed order: row, then column, row span and column span. The
			// first nonzero result is returned, and the inherited comparison decides only when all
			// four tie.
			int c = 0;
			if ((c = compare(o1.row, o2.row)) != 0) return c;
			if ((c = compare(o1.column, o2.column)) != 0) return c;
			if ((c = compare(o1.rowSpan, o2.rowSpan)) != 0) return c;
			if ((c = compare(o1.colSpan, o2.colSpan)) != 0) return c;
			c = super.compare(o1, o2);
			return c;
		}
		
	}
	@Deprecated
	public static class HashFunction<T extends TableLayoutData> extends CellLayoutData.HashFunction<T> {
		@Override
		public int hashCode(T instance) {
			// Folds the four attribute values into the superclass hash with the usual
			// multiply-by-31 step, in the same order the Comparator uses. An unset value adds 0,
			// so with superclass hash h and all four unset the result is h*31^4.
			final int prime = 31;
			int result = super.hashCode(instance);
			rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer row = instance.row.val();
			result = prime * result + ((row == null) ? 0 : row.hashCode());
			rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer column = instance.column.val();
			result = prime * result + ((column == null) ? 0 : column.hashCode());
			rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer rowSpan = instance.rowSpan.val();
			result = prime * result + ((rowSpan == null) ? 0 : rowSpan.hashCode());
			rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer colSpan = instance.colSpan.val();
			result = prime * result + ((colSpan == null) ? 0 : colSpan.hashCode());
			return result;
		}
	}
	
	/**
	 * row property
	 * type=Integer
	 */
	@Deprecated
	public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer> row = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableLayoutData::row", this);
	@Deprecated
	/**
	 * column property
	 * type=Integer
	 */
	public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer> column = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableLayoutData::column", this);
	@Deprecated
	/**
	 * rowSpan property
	 * type=Integer
	 */
	public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer> rowSpan = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableLayoutData::rowSpan", this);
	@Deprecated
	/**
	 * colSpan property
	 * type=Integer
	 */
	public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer> colSpan = new ZaldaToAttributeValue<>("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableLayoutData::colSpan", this);
	/**
	 * Fully Qualified (full) type name of class TableLayoutData
	 */
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableLayoutData";
	/**
	 * String Literals of Fully Qualified (full) (Q)Names of Properties of class TableLayoutData
	 */
	public static final class FQPropertyNames {
		/** Full Property name for "row" */public static final String row = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableLayoutData::row";
		/** Full Property name for "column" */public static final String column = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableLayoutData::column";
		/** Full Property name for "rowSpan" */public static final String rowSpan = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableLayoutData::rowSpan";
		/** Full Property name for "colSpan" */public static final String colSpan = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableLayoutData::colSpan";
		private FQPropertyNames(){}
	}
	/**
	 * Constants holding properties of class TableLayoutData
	 */
	public static final class PROPERTIES {
		/** Global IProperty for "row" */public static final IProperty row = Repository.getRepository().getProperty("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableLayoutData::row");
		/** Global IProperty for "column" */public static final IProperty column = Repository.getRepository().getProperty("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableLayoutData::column");
		/** Global IProperty for "rowSpan" */public static final IProperty rowSpan = Repository.getRepository().getProperty("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableLayoutData::rowSpan");
		/** Global IProperty for "colSpan" */public static final IProperty colSpan = Repository.getRepository().getProperty("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableLayoutData::colSpan");
		private PROPERTIES(){}
	}
	/**
	 * Meta Class reference for class <code>TableLayoutData</code>
	 */
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableLayoutData");
	/**
	 * Constructor to create instances from ZaldaTo server. Do not use it from SIL scripts or generated Java code. Only within runtime code for the implementation of predefined operations. 
	 * @param objID
	 */
	@Deprecated protected TableLayoutData(IObjectID objID) { super(objID); }
	@Deprecated protected TableLayoutData(ZaldaToCreateInstanceRequest req) { 
		super(req); 
		// Both spans default to 1 here, before any constructor method runs. The no-argument path
		// therefore ends with row 0, column 0 and a 1x1 span, while the four-argument constructor
		// method overwrites both spans.
		rowSpan.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(1));
		colSpan.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(1));
	}
	/**
	 * Each public constructor takes the same three steps: open a create request for FQ_TYPE_NAME,
	 * set the attributes through the matching constructor method, then call completeRequest once
	 * they are set.
	 */
	@Deprecated public  TableLayoutData(int row, int column, int rowSpan, int colSpan) { this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME)); constructor(row, column, rowSpan, colSpan); completeRequest(); }
	@Deprecated public  TableLayoutData(int row, int column) { this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME)); constructor(row, column); completeRequest(); }
	public  TableLayoutData() { this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME)); constructor(); completeRequest(); }
	@Deprecated
	public void constructor(int row, int column, int rowSpan, int colSpan) {
		// Runs the inherited constructor method first and then sets all four values, so this path
		// does not rely on the spans set by the request constructor.
		super.constructor();
		this.row.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(row));
		this.column.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(column));
		this.rowSpan.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(rowSpan));
		this.colSpan.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(colSpan));
	}
	@Deprecated
	public void constructor(int row, int column) {
		// Delegates with both spans set to 1; for example, (2, 3) gives row 2, column 3 and a
		// single cell.
		constructor(row, column, 1, 1);
	}
	@Override
	@Deprecated
	public void constructor() {
		super.constructor();
		// Only row and column are set here, so both spans keep the 1 written by the request
		// constructor.
		this.row.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(0));
		this.column.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(0));
	}
	@Override
	public TableLayoutDataInfo createSpecificInfo() {
		return new TableLayoutDataInfo();
	}
	@Override
	public void fillInfo(LayoutDataInfo info_) {
		super.fillInfo(info_);
		// The cast assumes info_ came from createSpecificInfo; any other LayoutDataInfo subtype
		// throws ClassCastException.
		TableLayoutDataInfo info = (TableLayoutDataInfo)info_;
		// val() is dereferenced directly, so every attribute must hold a value, and all public
		// constructors set all four.
		info.row = row.val().toInt();
		info.column = column.val().toInt();
		info.rowSpan = rowSpan.val().toInt();
		info.colSpan = colSpan.val().toInt(); 
	}
	public static TableLayoutData create(int row, int column) {
		// Equivalent to create(row, column, 1, 1).
		return create(row, column, 1, 1);
	}
	public static TableLayoutData create(int row, int column, int rowSpan, int colSpan) {
		// Starts from the no-argument defaults, then overwrites all four values through the
		// setters, so the result never depends on those defaults.
		TableLayoutData tld = new TableLayoutData();
		tld.setRow(row);
		tld.setColumn(column);
		tld.setRowSpan(rowSpan);
		tld.setColumnSpan(colSpan);
		return tld;
	}
	@Deprecated
	public static void setRowColumn(GUIComponent component, int row, int column) {
		// The result of the inherited create(component) is cast, so this throws ClassCastException
		// if that call does not return a TableLayoutData. Only row and column are written, and the
		// spans keep whatever that instance already holds.
		TableLayoutData layoutData = (TableLayoutData)create(component);
		layoutData.row.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(row));
		layoutData.column.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(column));
	}
	@Deprecated
	public static void setRowColumn(GUIComponent component, int row, int column, int rowSpan, int colSpan) {
		// Works like the two-value form, but also writes both spans.
		TableLayoutData layoutData = (TableLayoutData)create(component);		
		layoutData.row.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(row));
		layoutData.column.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(column));
		layoutData.rowSpan.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(rowSpan));
		layoutData.colSpan.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(colSpan));
	}

	
	public void setRow(int row) {
		this.row.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(row));
	}
	public void setColumn(int column) {
		this.column.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(column));
	}
	public void setRowSpan(int rowSpan) {
		this.rowSpan.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(rowSpan));
	}
	/**
	 * Writes the colSpan attribute, matching the naming of getColumnSpan.
	 */
	public void setColumnSpan(int columnSpan) {
		this.colSpan.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(columnSpan));
	}
	
	/**
	 * Each getter reads its attribute through Integer.intValueSafe instead of calling val()
	 * directly as fillInfo does.
	 */
	public int getColumnSpan() { return rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValueSafe(colSpan); }
	public int getRowSpan() { return rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValueSafe(rowSpan); }
	public int getColumn() { return rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValueSafe(column); }
	public int getRow() { return rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValueSafe(row); }
}
