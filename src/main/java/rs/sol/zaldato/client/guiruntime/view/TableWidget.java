/*
 * Table view whose cells are addressed by row and column and carry style names, with paging and
 * export settings.
 */
package rs.sol.zaldato.client.guiruntime.view;

import java.util.List;

public interface TableWidget extends Widget {

	/**
	 * Places a widget in a cell, while putTextValue places plain text; both take a style name for
	 * the cell.
	 */
	void putWidget(int rowIndex, int columnIndex, Widget widget, String style);

	void putTextValue(int rowIndex, int columnIndex, String value, String style);

	void clearData();

	void reset();

	void resetSort();

	void setTablePrimaryStyle(String Style);

	void renderTable();

	/**
	 * The record count, record bounds, and page size setters below carry paging figures;
	 * renderTable is a separate call.
	 */
	void setNumberOfRows(int count);

	void setTotalRecords(int value);

	void setBeginningPageRecordId(int value);

	void setLastPageRecordId(int value);

	void initHeader(List<String> columns, List<String> styles, String headerStyle);

	void openSpinningWait();

	void closeSpinningWait();

	void setExportResultURL(String URL);

	void setSearchResultExists(boolean searchResultExists);

	void showPageSizeValue(int pageSizeValue);

	/**
	 * Returns a boolean flag; its meaning is not visible from this contract.
	 */
	boolean getCountResults();
}
