/*
 * Describes a grid layout for GUI components: whether the grid is fixed, its row and column
 * counts, its cell padding, and the row and column data objects held through two association ends.
 * The static create factories build an instance through the no-argument constructor and then apply
 * setters, either fixing the grid size or adding one TableColumnData per non-null width. validate
 * rejects repeated row or column indexes and checks column widths, while doValidate reads each
 * component's TableLayoutData. fillInfo turns the model into a TableLayoutInfo for the client,
 * copying the counts only for fixed grids and appending one info per row and column data.
 */
package rs.sol.zaldato.server.guiconfiguration.layout;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import rs.sol.zaldato.client.common.info.layout.LayoutInfo;
import rs.sol.zaldato.client.common.info.layout.TableLayoutInfo;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.builtindatatypes.Text;
import rs.sol.zaldato.server.guiconfiguration.construction.GUIComponent;
import rs.sol.zaldato.server.guiconfiguration.construction.IllegalComponentStateException;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAttributeValue;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class TableLayout extends CellLayout {

	@Deprecated
	public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean> isFixed = new ZaldaToAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean>("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableLayout::isFixed", this);

	@Deprecated
	public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer> rows = new ZaldaToAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer>("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableLayout::rows", this);

	@Deprecated
	public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer> columns = new ZaldaToAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer>("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableLayout::columns", this);

	@Deprecated
	public IAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer> padding = new ZaldaToAttributeValue<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer>("rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableLayout::padding", this);

	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableLayout";
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(FQ_TYPE_NAME);

	public static final class FQPropertyNames {
		public static final String isFixed = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableLayout::isFixed";
		public static final String rows = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableLayout::rows";
		public static final String columns = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableLayout::columns";
		public static final String padding = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableLayout::padding";
		public static final String columnDatas = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableLayout::columnDatas";
		public static final String rowDatas = "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableLayout::rowDatas";
		private FQPropertyNames() {}
	}

	public static final class PROPERTIES {
		public static final IProperty isFixed = Repository.getRepository().getProperty(FQPropertyNames.isFixed);
		public static final IProperty rows = Repository.getRepository().getProperty(FQPropertyNames.rows);
		public static final IProperty columns = Repository.getRepository().getProperty(FQPropertyNames.columns);
		public static final IProperty padding = Repository.getRepository().getProperty(FQPropertyNames.padding);
		public static final IProperty columnDatas = Repository.getRepository().getProperty(FQPropertyNames.columnDatas);
		public static final IProperty rowDatas = Repository.getRepository().getProperty(FQPropertyNames.rowDatas);
		private PROPERTIES() {}
	}


	@Deprecated
	protected TableLayout(IObjectID objID) {
		super(objID);
	}

	@Deprecated
	protected TableLayout(ZaldaToCreateInstanceRequest req) {
		super(req);
		// This runs after super(req) has returned and the field initializers have run, so isFixed
		// is already bound to this object; the no-argument constructor sets it to false again
		// through constructor().
		isFixed.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.FALSE);
	}

	public TableLayout() {
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		constructor();
		completeRequest();
	}

	@Deprecated
	public TableLayout(int rows, int columns) {
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		// Creates a fixed grid: constructor(rows, columns) sets isFixed to true.
		constructor(rows, columns);
		completeRequest();
	}

	@Override
	@Deprecated
	public void constructor() {
		// Only isFixed is written here; rows, columns and padding stay unset until a setter or
		// constructor(rows, columns) assigns them.
		isFixed.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.FALSE);
	}

	@Deprecated
	public void constructor(int rows, int columns) {
		// The two-argument form marks the grid as fixed and stores both counts, the same state
		// that create(rows, columns) reaches through setters.
		this.isFixed.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.TRUE);
		this.rows.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(rows));
		this.columns.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(columns));
	}


	@Override
	@Deprecated
	public void validate() {
		super.validate();
		// One set serves both passes and is cleared between them, so a row and a column may share
		// an index, but two rows or two columns may not.
		Set<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer> indexes = new HashSet<rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer>();
		for (TableRowData d : rowDatas.read()) {
			if (!indexes.add(d.index.val())) {
				throw new IllegalComponentStateException(this, "Duplicate row data for index: " + rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValue(d.index));
			}
		}

		indexes.clear();
		for (TableColumnData d : columnDatas.read()) {
			// Set.add returns false for a value that is already present, which marks a repeated
			// index; for example, column indexes 0, 2, 0 throw on the third entry with "Duplicate
			// column data for index: 0".
			if (!indexes.add(d.index.val())) {
				throw new IllegalComponentStateException(this, "Duplicate column data for index: " + rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValue(d.index));
			}
			// Only column widths are passed to LayoutData.validateMeasureString here; row data
			// gets no width check in this method.
			LayoutData.validateMeasureString(d.width);
		}
	}

	@Deprecated
	public IAssociationEndInstance<TableColumnData> columnDatas = new ZaldaToAssociationEndInstance<TableColumnData>(this, "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableLayout::columnDatas");

	@Deprecated
	public IAssociationEndInstance<TableRowData> rowDatas = new ZaldaToAssociationEndInstance<TableRowData>(this, "rs::sol::ZaldaTo::server::GUIConfiguration::Layout::TableLayout::rowDatas");

	@Override
	@Deprecated
	protected void doValidate(Iterable<GUIComponent> components, Map<GUIComponent,IllegalComponentStateException> exceptions) {
		super.doValidate(components, exceptions);

		// Collects the cells occupied by the components
		Set<RowColumn> cells = new HashSet<RowColumn>();

		for (GUIComponent c : components) {
			// The cast throws ClassCastException if a component carries layout data of another
			// type; getLayoutDataClass names TableLayoutData as the expected class.
			TableLayoutData ld = (TableLayoutData)c.layoutData.val();
			RowColumn rowColumn;

			// A component without layout data is placed at row 0, column 0.
			if (ld == null) {
				rowColumn = new RowColumn(0, 0);
			} else {
				rowColumn = new RowColumn(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValue(ld.row),
						rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValue(ld.column));
			}

			//TODO Check for row column consistency
			cells.add(rowColumn);
		}
	}

	/**
	 * A value key for one cell: equals and hashCode both use the row and the column, so a HashSet
	 * holds each cell at most once.
	 */
	@Deprecated
	private static class RowColumn {
		final int row;
		final int column;

		public RowColumn(int row, int column) {
			this.row = row;
			this.column = column;
		}

		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			// The column is mixed in first, so the order matters: row 1, column 2 gives
			// 31*(31+2)+1 = 1024, while row 2, column 1 gives 31*(31+1)+2 = 994.
			result = prime * result + column;
			result = prime * result + row;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null) {
				return false;
			}
			// Comparing getClass rather than using instanceof limits equality to instances of
			// exactly RowColumn.
			if (getClass() != obj.getClass()) {
				return false;
			}
			RowColumn other = (RowColumn) obj;
			if (column != other.column) {
				return false;
			}
			if (row != other.row) {
				return false;
			}
			return true;
		}
	}


	@Override
	@Deprecated
	public IClass getLayoutDataClass() {
		return TableLayoutData.CLASSIFIER;
	}

	@Override
	public TableLayoutInfo createSpecificInfo() {
		// Returns an empty info; fillInfo casts its argument to TableLayoutInfo, so the info
		// passed to it must be of that type.
		return new TableLayoutInfo();
	}

    @Override
    public void fillInfo(LayoutInfo info_) {
		// The superclass fills its own fields first, and then the table-specific ones are added.
		super.fillInfo(info_);
        TableLayoutInfo info = (TableLayoutInfo) info_;

		info.padding = rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValue(padding);
		info.fixed = rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValue(isFixed);
		// Rows and columns are copied only for a fixed grid; for a flexible grid they stay as the
		// new info left them.
		if (rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValue(isFixed)) {
			info.rows = rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValue(rows);
			info.columns = rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValue(columns);
		}

		// Column and row infos are appended in the order the association ends return them, with
		// one createInfo call per data object.
		for (TableColumnData d : columnDatas.read()) {
			info.columnDatas.add(d.createInfo());
		}

		for (TableRowData d : rowDatas.read()) {
			info.rowDatas.add(d.createInfo());
		}
    }

	// User API
	// The goal of the API should be to hide the underlying model complexity (e.g. referencing a ColumnData
	// object which contains the width of a column instead of using an array of length number_of_columns)

	public static TableLayout create(int rows, int columns) {
		// This reaches the same state as the two-argument constructor, with fixed set to true and
		// both counts set, but it is built through the no-argument constructor and setters.
		TableLayout result = new TableLayout();
		result.setFixed(true);
		result.setRowsNumber(rows);
		result.setColumnsNumber(columns);
		return result;
	}

	public static TableLayout create(HorizontalAlignment ha, VerticalAlignment va) {
		TableLayout result = new TableLayout();
		result.setHorizontalAlignment(ha);
		result.setVerticalAlignment(va);
		return result;
	}

	public static TableLayout create(String... widths) {
		// Passes null alignments, which the next overload hands unchanged to the alignment
		// setters.
		return create(null, null, widths);
	}

	public static TableLayout create(HorizontalAlignment ha, VerticalAlignment va, String... widths) {
		TableLayout result = new TableLayout();
		result.setHorizontalAlignment(ha);
		result.setVerticalAlignment(va);

		// A column's index is its array position and null entries are skipped, so create(w0, null,
		// w2) yields two column datas with indexes 0 and 2 and none for column 1.
		for (int i=0; i<widths.length; i++) {
			if (widths[i] != null) {
				TableColumnData d = new TableColumnData();
				d.index.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(i));
				d.width.set(new Text(widths[i]));
				result.columnDatas.add(d);
			}
		}
		return result;
	}

	/**
	 * Returns the first column data whose index matches; otherwise it returns a new one with that
	 * index, which is not added to columnDatas, so changes to it do not reach this layout unless
	 * it is passed to addColumnData.
	 */
	@Deprecated
	public TableColumnData getColumnData(int index) {
		for (TableColumnData d : columnDatas.read()) {
			if (rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValue(d.index) == index) {
				return d;
			}
		}

		TableColumnData d = new TableColumnData();
		d.index.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(index));
		return d;
	}

	public void setFixed(boolean fixed) {
		this.isFixed.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.valueOf(fixed));
	}

	public void setRowsNumber(int rows) {
		this.rows.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(rows));
	}

	public void setColumnsNumber(int columns) {
		this.columns.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(columns));
	}

	public void setPadding(int padding) {
		this.padding.set(rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.valueOf(padding));
	}

	public boolean getFixed() {
		return rs.sol.zaldato.server.builtindomains.builtindatatypes.Boolean.booleanValueSafe(isFixed);
	}

	public int getRowsNumber() {
		return rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValueSafe(rows);
	}

	public int getColumnsNumber() {
		return rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValueSafe(columns);
	}

	public int getPadding() {
		return rs.sol.zaldato.server.builtindomains.builtindatatypes.Integer.intValueSafe(padding);
	}

	/**
	 * Row and column data are held only through the association ends; these methods add, remove or
	 * clear entries without checking indexes, which validate checks later.
	 */
	public void addRowData(TableRowData trd) {
		rowDatas.add(trd);
	}

	public void removeRowData(TableRowData trd) {
		rowDatas.remove(trd);
	}

	public void clearRowData() {
		rowDatas.clear();
	}

	public void addColumnData(TableColumnData tcd) {
		columnDatas.add(tcd);
	}

	public void removeColumnData(TableColumnData tcd) {
		columnDatas.remove(tcd);
	}

	public void clearColumnData() {
		columnDatas.clear();
	}
}
