/*
 * Drives a paged, sortable query-result table. Binding messages on single-letter slots trigger
 * searching, clearing, selection and aborting, and any other slot becomes a query parameter.
 * hSearch aborts any outstanding search, then sends an ExecuteQueryRequest carrying the row
 * offset, page size, ordering and parameters. The success callback renders the result through
 * showResult, which creates one ElementController per non-empty cell and records its column. That
 * column map drives single and multi selection, and every selection change is published on slot
 * "a". The paging methods only move rowOffset and search again.
 */
package rs.sol.zaldato.client.guiruntime.controller;

import com.google.gwt.user.client.Cookies;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rs.sol.zaldato.client.Properties;
import rs.sol.zaldato.client.ZaldaToApplication;
import rs.sol.zaldato.client.ZaldatoClientMessages;
import rs.sol.zaldato.client.Utilities;
import rs.sol.zaldato.client.common.descr.ClassInstanceDescr;
import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.common.info.Info;
import rs.sol.zaldato.client.common.info.SearchResultInfo;
import rs.sol.zaldato.client.common.info.element.ColumnInfo;
import rs.sol.zaldato.client.common.info.element.ElementInfo;
import rs.sol.zaldato.client.common.info.element.TupleInfo;
import rs.sol.zaldato.client.common.requests.AbortQueryRequest;
import rs.sol.zaldato.client.common.requests.ExecuteQueryRequest;
import rs.sol.zaldato.client.common.requests.QueryExecutionResult;
import rs.sol.zaldato.client.common.requests.Request;
import rs.sol.zaldato.client.guiruntime.view.ElementWidget;
import rs.sol.zaldato.client.guiruntime.view.TableWidget;
import rs.sol.zaldato.client.guiruntime.view.Widget;

public class ResultTableController extends ComponentController implements SelectionContainer {

	/**
	 * Query parameters keyed by the slot they arrived on, filled by hParameter and sent with every
	 * search.
	 */
	protected Map<String, Serializable> parameters = new HashMap<String, Serializable>();

	// actual values given as parameter to EL query
	private boolean descending = false;
	private String orderingCol = null;

	/**
	 * Index of the first requested row. Paging methods move it by whole page sizes, and sorting or
	 * reset returns it to 0.
	 */
	private int rowOffset = 0;
	/**
	 * Row count reported by the last result, used for the displayed record range.
	 */
	private int lastQueryResultSize = 0;

	// summary of last query, we use it when we receive a new QER and don't want to
	// recreate headers if they live
	private List<String> lastColumnNames;
	/** Number of columns on last query. */
	private int numberOfColumns = 0;
	/** <code>true</code> if is the query executed as multiselect. */
	private boolean isMultiSelect = false;
	/**
	 * Total count reported by the server, which lastPage uses to find the final page.
	 */
	private int totalCount;

	/**
	 * defalt empty table header name to cope with empty table
	 */
	public static final String DEFAULT_EMPTY_TABLE_HEADER_NAME =
		"ResultTable.defaultEmptyTableHeaderName";

	/**
	 * default empty cell content
	 */
	public static final String DEFAULT_EMPTY_CELL_CONTENT = 
		"ResultTable.defaultEmptyCellContent";
	
	/**
	 * default empty result message
	 */
	public static final String DEFAULT_EMPTY_RESULT_MSG = 
		"ResultTable.defaultEmptyResultMessage";

	/**
	 * Accepts only integers from MIN_PAGE_SIZE to MAX_PAGE_SIZE. Both "0" and "abc" are rejected,
	 * and "25" is accepted.
	 */
	protected boolean validatePageSize(String value) {
		try {
			Integer intValue = new Integer(value);
			if ((intValue < MIN_PAGE_SIZE) || (intValue > MAX_PAGE_SIZE))
				return false;
			else
				return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public void setPageSize(String value) {
		// A valid value takes effect on the next search. An invalid one leaves the size unchanged
		// and redisplays the current size in the widget.
		if (validatePageSize(value)) {
			userDefinedPageSize = Integer.valueOf(value);
		} else {
			getMyWidget().showPageSizeValue(hGetPageSize());
		}
	}

	/**
	 * Must be called if contacting server for search result fails.
	 */
	public void errorHook() {
		getMyWidget().closeSpinningWait();
	};

	/**
	 * Performs search for query with given parameters.
	 */
	protected void hSearch() {
		hPreSearchHook();

		Controller.openSendingTransaction();
		try {
			// The id is the component id in hex, a random 0-999 in hex and the session cookie. It
			// stays set until a query succeeds, which lets abortSearch name the outstanding query.
			lastSearchRequestId =
				Long.toHexString(((ClassInstanceDescr) getComponentDescriptor()).id) + Long.toHexString((long) (1000 * Math.random()))
						+ Cookies.getCookie("JSESSIONID");
			// The request uses the irrelevant index, so responses here are not filtered by index
			// the way ElementsProvider responses are.
			Controller.requestBuffer.addRequest(new ExecuteQueryRequest((ClassInstanceDescr) getComponentDescriptor(), rowOffset,
					hGetPageSize(), orderingCol, descending, parameters, lastSearchRequestId, getMyWidget()
							.getCountResults()), this, Properties.IRRELEVANT_REQUEST_INDEX);
			Controller.closeSendingTransaction();
		} catch (Throwable t) {
			// Rolling back discards whatever the failed attempt queued. The error is only logged.
			Controller.rollbackSendingTransaction();
			ZaldaToApplication.logStackTrace(this, "hSearch()", t);
			return;
		} finally {
			// Runs on both the success and failure paths, including after the early return.
			hPostSearchHook();
		}
	}

	protected void hPreSearchHook() {
		abortSearch();
	}

	protected void hPostSearchHook() {

	}

	/**
	 * Returns to the first page and clears the sort direction and widget sort marker, while
	 * orderingCol itself is kept.
	 */
	public void reset() {
		rowOffset = 0;
		descending = false;
		((TableWidget) getRepresentative()).resetSort();
	}

	@Override
	protected Widget createRepresentative() {
		Widget representative = widgetFactory.makeTableWidget((SearchResultInfo) myInfo);
		representative.setController(this);
		return representative;
	}

	@Override
	public boolean acceptViaBinding(String destSlot, List<Descr> message) {
		// Inherited handlers run first, then the slot handlers, and hParameter last.
		if (super.acceptViaBinding(destSlot, message)) {
			return true;
		}

		if (handleCLEAR_PARAMETERS_SEARCH_RESULT_COMPONENT_I(destSlot, message)) {
			return true;
		}

		if (handleSEARCH_SEARCH_RESULT_COMPONENT_I(destSlot, message)) {
			return true;
		}

		if (handleSELECT_ALL_SEARCH_RESULT_COMPONENT_I(destSlot, message)) {
			return true;
		}

		if (handleRESET_SEARCH_RESULT_COMPONENT_I(destSlot, message)) {
			return true;
		}

		if (handleCLEAR_CONTENTS_SEARCH_RESULT_COMPONENT_I(destSlot, message)) {
			return true;
		}
		
		if (handleABORT_SEARCH_SEARCH_RESULT_COMPONENT_I(destSlot , message)) {
			return true;
		}

		// should be very last
		return hParameter(destSlot, message);
	}

	@Override
	public void serviceSuccessCallback(Request request, int requestIndex, Serializable result) {
		if (isDestroyed()) {
			return;
		}

		// Abort responses also arrive here. Only query results are rendered, but the spinner is
		// closed for both.
		if (request instanceof ExecuteQueryRequest) {
    		// Clearing the id marks the query as finished, so a later abortSearch sends nothing.
    		lastSearchRequestId = null;
			showResult((QueryExecutionResult) result);
		}

		getMyWidget().closeSpinningWait();
	}

	@Override
	public void serviceFailureCallback(Request request, int requestIndex) {
		if (isDestroyed()) {
			return;
		}
		errorHook();
	}

	/**
	 * Access to methods through binding mechanism
	 * 
	 * -------------------------------------------
	 */

	/**
	 * ------------------- Apply component input ---------------------
	 */
	@Override
	protected boolean handleINIT_COMPONENT_I(String destSlot, List<Descr> message) {
		if ("7".equals(destSlot)) {
			// Slot "7" is always consumed, but it searches only when the info asks for an initial
			// search.
			if (this.getMyInfo().doInitialSearch) {
				getMyWidget().openSpinningWait();
				hSearch();
			}
			return true;
		}

		return false;
	}

	private boolean handleCLEAR_PARAMETERS_SEARCH_RESULT_COMPONENT_I(String destSlot, List<Descr> message) {
		if ("e".equals(destSlot)) {
			// Only forgets the parameters; no search is started.
			this.parameters.clear();
			return true;
		}

		return false;
	}

	private boolean handleSELECT_ALL_SEARCH_RESULT_COMPONENT_I(String destSlot, List<Descr> message) {
		if ("b".equals(destSlot)) {
			// Replaces any selection with every element in the first column, then publishes it.
			unselectAll();
			selectAllElementsInColumn(ResultTableController.FIRST_COLUMN_INDEX);
			hPerformSendViaBinding();
			return true;
		}

		return false;
	}

	private boolean handleRESET_SEARCH_RESULT_COMPONENT_I(String destSlot, List<Descr> message) {
		if ("c".equals(destSlot)) {
			unselectAll();
			hPerformSendViaBinding();
			return true;
		}

		return false;
	}

	protected boolean handleCLEAR_CONTENTS_SEARCH_RESULT_COMPONENT_I(String destSlot, List<Descr> message) {
		if ("f".equals(destSlot)) {
			// Drops the selection without publishing it and empties the widget, while parameters
			// and paging state stay as they were.
			unselectAll();

			//hide search result
			getMyWidget().reset();
			getMyWidget().renderTable();
			return true;
		}

		return false;
	}

	protected boolean handleABORT_SEARCH_SEARCH_RESULT_COMPONENT_I(String destSlot, List<Descr> message) {
		if ("g".equals(destSlot)) {
			// abortSearch always returns true, so slot "g" is always consumed.
			return abortSearch();
		}

		return false;
	}

	/**
	 * Aborts the query being executed, if any.
	 * 
	 * @return always <code>true</code>
	 */
	private boolean abortSearch() {
		// An abort is sent only while a query id is outstanding.
		if (null != this.lastSearchRequestId) {
			unselectAll();
			Controller.openSendingTransaction();
			try {
				Controller.requestBuffer.addRequest(new AbortQueryRequest((ClassInstanceDescr) getComponentDescriptor(), this.lastSearchRequestId),
						this, Properties.IRRELEVANT_REQUEST_INDEX);
				Controller.closeSendingTransaction();
			} catch (Throwable t) {
				Controller.rollbackSendingTransaction();
				ZaldaToApplication.logStackTrace(this, "handleABROT_SEARCH_SEARCH_RESULT_COMPONENT_I()", t);
			}
		}

		return true;
	}

	/**
	 * Performs search.
	 */
	protected boolean handleSEARCH_SEARCH_RESULT_COMPONENT_I(String destSlot, List<Descr> message) {
		// Matched case-insensitively. The cleared selection is published before reset returns
		// paging to the first page and the search starts.
		if ("d".equalsIgnoreCase(destSlot)) {
			selectedElements.clear();
			sendViaBinding("a", null);
			getMyWidget().openSpinningWait();
			reset();
			hSearch();
			return true;
		}

		return false;
	}

	protected boolean hParameter(String destSlot, List<Descr> message) {
		List<Descr> list = Utilities.getDescrList(message);
		// An empty descriptor list removes the parameter, so it is not sent with later queries.
		if (list.isEmpty()) {
			parameters.remove(destSlot);
		} else {
			parameters.put(destSlot, (Serializable) list);
		}
		return true;
	}

	protected TableWidget getMyWidget() {
		return (TableWidget) getRepresentative();
	}

	// TODO: Can we have empty list when there is some names
	// but to show them we need to have values
	protected void performHeaderInitialization(List<String> columnNames, List<String> columnDisplayNames) {
		TableWidget tw = getMyWidget();
		// Headers are rebuilt only when the column-name list differs by equals, so repeated
		// queries keep the existing header.
		if ((null == lastColumnNames) || (!lastColumnNames.equals(columnNames))) {
			lastColumnNames = columnNames;
			tw.initHeader(columnNames, columnDisplayNames, null);
		}
	}

	// used for selecting
	// rows/columns/cells/elements of this result set
	protected void purgePreviousResultMap() {
		elemControllersMap.clear();
	}

	@Override
	public void constructor(Info info) {
		// A positive page size from the info is used, otherwise DEFAULT_PAGE_SIZE. Field
		// initializers have already run, so this assignment is not overwritten.
		super.constructor(info);
		isMultiSelect = getMyInfo().isMultiSelect;
		userDefinedPageSize = (getMyInfo().pageSize > 0) ? getMyInfo().pageSize : DEFAULT_PAGE_SIZE;
	}

	public ResultTableController(Info info) {
		try {
			constructor(info);
			if (getMyInfo().initialResult != null) {
				showResult(getMyInfo().initialResult);
			} else {
				showDefaultEmptyTable();
			}
		} finally {
			// Done in finally so that only elements created during this first render are kept in
			// initialElementControllers.
			isInitialLoad = false;
		}
	}

	public static final int MIN_PAGE_SIZE = 1;

	public static final int MAX_PAGE_SIZE = 500;

	public static final int FIRST_COLUMN_INDEX = 0;

	List<ElementController> selectedElements = new ArrayList<ElementController>();

	// used to discard possible selection of
	// columns during multiselect for
	// rows/cells/columns/table store this
	// information
	private int lastSelectedColumn = 0;

	// true while the initial result is being loaded in the constructor
	private boolean isInitialLoad = true;

	// page size entered by the user
	private int userDefinedPageSize = this.DEFAULT_PAGE_SIZE;

	// default page size (in case the one
	// from info is 0)
	public static final int DEFAULT_PAGE_SIZE = 25;

	protected void unselectAll() {
		// Unselects the widgets and empties the list without publishing the change.
		for (ElementController ec : selectedElements) {
			((ElementWidget) ec.getRepresentative()).unselect();
		}
		selectedElements.clear();
	}

	// element controllers created during the initial load
	private List<ElementController> initialElementControllers = new ArrayList<ElementController>();

	@Override
	public void connectChildrenViaBinding(ComponentController root) {
		for (ElementController ec : initialElementControllers)
			ec.connectViaBinding(root);
	}

	protected void hPerformSendViaBinding() {
		// Multi-select publishes all selected descriptors, possibly an empty list. Single select
		// publishes the first descriptor, or null when nothing is selected.
		if (isMultiSelect) {
			List<Descr> elementDescriptors = new ArrayList<Descr>();
			for (ElementController e : selectedElements) {
				elementDescriptors.add(e.getPrimaryDescriptor());
			}
			sendViaBinding("a", elementDescriptors);
		} else {
			if (selectedElements.isEmpty()) {
				sendViaBinding("a", null);
			} else {
				sendViaBinding("a", Utilities.asList(selectedElements.get(0).getPrimaryDescriptor()));
			}
		}
	}

	protected SearchResultInfo getMyInfo() {
		return (SearchResultInfo) myInfo;
	}

	/**
	 * mapping from all currently selectable controllers (currently contained
	 * elements) to their column number; needed for straightforward selection logic
	 * for table and column
	 */
	private Map<ElementController, Integer> elemControllersMap = new HashMap<ElementController, Integer>();

	private String lastSearchRequestId;

	private boolean hasMoreResults; // for paging

	/**
	 * A one-column header holding the localized empty-table name, resolved once when the class
	 * loads.
	 */
	private static final List<String> EMPTY_TABLE_HEADER = Arrays
			.asList(ZaldatoClientMessages.get(DEFAULT_EMPTY_TABLE_HEADER_NAME));
	
	protected void showDefaultEmptyTable() {				
		// Shows zero rows, no export URL and the empty-result message in cell 0,0 under the
		// one-column header.
		TableWidget tableWdg = (TableWidget) myRepresentative;
		String tableStyle = getMyInfo().styleName;
		tableWdg.setTablePrimaryStyle(tableStyle);
		tableWdg.setNumberOfRows(0);
		tableWdg.setSearchResultExists(false);
		tableWdg.setExportResultURL(null);
		performHeaderInitialization(EMPTY_TABLE_HEADER, EMPTY_TABLE_HEADER);
		tableWdg.putTextValue(0, 0, ZaldatoClientMessages.get(DEFAULT_EMPTY_RESULT_MSG) , null);
		tableWdg.renderTable();
	}

	public void showResult(QueryExecutionResult qer) {
		TableWidget tableWdg = (TableWidget) myRepresentative;

		// The widget is reset and the selection dropped before the null check, so even a null
		// result clears the old table.
		tableWdg.reset();
		unselectAll();

		if (qer == null) {
			showDefaultEmptyTable();
			return;
		}

		performHeaderInitialization(qer.columnNames, qer.columnDisplayNames);

		tableWdg.setSearchResultExists(qer.containsSearchResult);

		lastQueryResultSize = qer.resultCount;
		numberOfColumns = qer.columnNames.size();
		hasMoreResults = qer.hasMoreResults;
		totalCount = qer.totalCount;
		tableWdg.setTotalRecords(totalCount);

		int numOfTuples = qer.tuples.size();

		// Totals have already been pushed to the widget before a zero-column result falls back to
		// the empty table.
		if (numberOfColumns == 0) {
			showDefaultEmptyTable();
			return;
		}

		final int tablePageSize = hGetPageSize();

		getMyWidget().showPageSizeValue(tablePageSize);

		//load default empty result cell content
		final String defaultEmptyCellContent = ZaldatoClientMessages.get(DEFAULT_EMPTY_CELL_CONTENT);
		
		// we ignore sizes
		purgePreviousResultMap();
		// Rows beyond the page size are ignored even if the server returned more.
		for (int row = 0; row < numOfTuples && row < tablePageSize; row++) {
			TupleInfo tupleInfo = qer.tuples.get(row);
			int colNum = tupleInfo.columns.size();
			for (int col = 0; col < colNum; col++) {
				ColumnInfo cInfo = tupleInfo.columns.get(col);
				// Only the first value in a cell is shown. Missing, empty or null values get the
				// default cell text.
				if ((cInfo.values != null) && !cInfo.values.isEmpty()) {
					ElementInfo elemInfo = cInfo.values.get(0);
					if (elemInfo != null) {
						final ElementController elemController = new ElementController(elemInfo, getMyInfo().contextDescr,
								false, !isInitialLoad, this);

						// The map was purged just above, so registration throws only if one
						// controller is registered twice in this render.
						hRegisterElementController(elemController, col);
						tableWdg.putWidget(row, col, elemController.getRepresentative(), null);

						// During the initial load controllers are kept for binding, and any later
						// render that creates an element empties the list.
						if (isInitialLoad) {
							initialElementControllers.add(elemController);
						} else {
							initialElementControllers.clear();
						}
					} else {
						tableWdg.putTextValue(row, col, defaultEmptyCellContent , null);
					}
				} else {
					tableWdg.putTextValue(row, col, defaultEmptyCellContent , null);
				}
			}
		}

		tableWdg.setNumberOfRows(lastQueryResultSize);

		// Example: rowOffset 50 and page size 25 give page 3, so the records shown run from 51 to
		// 50 plus the result size, 62 for 12 rows.
		int currPage = hGetCurrentPageIndex();
		if (lastQueryResultSize > 0) {
			tableWdg.setBeginningPageRecordId((currPage - 1) * hGetPageSize() + 1);
		} else {
			tableWdg.setBeginningPageRecordId(0);
		}
		tableWdg.setLastPageRecordId((currPage - 1) * hGetPageSize() + lastQueryResultSize);

		tableWdg.setExportResultURL(qer.exportURL);

		tableWdg.renderTable();
	}

	public void sortValuesInColumn(String columnName, boolean desc) {
		orderingCol = columnName;
		descending = desc;
		rowOffset = 0;
		((TableWidget) getRepresentative()).openSpinningWait();
		hSearch();
	}

	protected int hGetPageSize() {
		// Writes the default back into the info when the server sent zero or a negative size.
		if (getMyInfo().pageSize <= 0) {
			/**
			 * default page size in case it is send negative or 0 from server
			 */
			getMyInfo().pageSize = DEFAULT_PAGE_SIZE;
		}

		// Both branches yield userDefinedPageSize.
		return (getMyInfo().pageSize != userDefinedPageSize) ? userDefinedPageSize : getMyInfo().pageSize;
	}

	// for paging, computes current page index
	// prerequisite: rowOffset is
	// correctly set
	protected int hGetCurrentPageIndex() {
		// Example: rowOffset 50 and page size 25 give (50 / 25) + 1 = 3.
		return (rowOffset / hGetPageSize()) + 1;
	}

	public void nextPage() {
		// The next page is requested only when the last result reported more results.
		if (hasMoreResults) {
			rowOffset += hGetPageSize();
			((TableWidget) getRepresentative()).openSpinningWait();
			hSearch();
		}
	}

	public void previousPage() {
		// Moves back only if the offset stays at or above zero. An offset of 10 with page size 25
		// does not move.
		if (rowOffset - hGetPageSize() >= 0) {
			rowOffset -= hGetPageSize();
			((TableWidget) getRepresentative()).openSpinningWait();
			hSearch();
		}
	}

	public void lastPage() {
		if (totalCount > 0) {
			int numOfWholePagesInResult = totalCount / hGetPageSize();
			// Example with page size 25: a total of 60 gives 2 whole pages with remainder 10, so
			// the offset is 50. A total of 75 gives 3 pages with no remainder, so the offset is
			// also 50.
			rowOffset = ((totalCount % hGetPageSize() == 0) ? numOfWholePagesInResult - 1 : numOfWholePagesInResult)
					* hGetPageSize();
			((TableWidget) getRepresentative()).openSpinningWait();
			hSearch();
		}
	}

	/**
	 * Searches again even when already on the first page.
	 */
	public void firstPage() {
		this.rowOffset = 0;
		((TableWidget) getRepresentative()).openSpinningWait();
		hSearch();
	}

	/**
	 * 
	 * @param ec
	 * @return column for element controller from laast query
	 */
	protected int hGetColumn(ElementController ec) {
		Integer col = elemControllersMap.get(ec);
		// Throws for any controller not created by the last render.
		if (col == null) {
			throw new IllegalStateException("Could not find column for element controller " + ec);
		}

		return col.intValue();
	}

	protected void hRegisterElementController(ElementController ec, int col) {
		if (!elemControllersMap.containsKey(ec)) {
			elemControllersMap.put(ec, col);
		} else {
			throw new IllegalStateException("Tried to register previously registered elementer controller " + ec);
		}
	}

	// TODO: fix large time complexity if
	// needed
	protected void selectAllElementsInColumn(int colIdx) {
		// Adds to the existing selection without clearing it, so callers unselect first.
		for (ElementController ec : elemControllersMap.keySet()) {
			if (elemControllersMap.get(ec) == colIdx) {
				((ElementWidget) ec.getRepresentative()).select();
				selectedElements.add(ec);
			}
		}
	}

	protected void unselectAllElementsInColumn(int colIdx) {
		for (ElementController ec : elemControllersMap.keySet()) {
			// Only widgets in this column are unselected, yet the whole selection list is emptied.
			if (elemControllersMap.get(ec) == colIdx) {
				((ElementWidget) ec.getRepresentative()).unselect();
			}
		}
		selectedElements.clear();
	}

	@Override
	public void change(ElementController ec) {
		// semantics
		// - cell/table is unselectable
		// - row is selectable and unselectable via executing it :
		// receiving output value
		// - column is selactable if there is no other selection in current
		// column else, the first other selection must be unselected manually
		// NOTE : for simple purpuse if in table is set to apply single
		// selection only (straightforward selection only at one element) than
		// application of one selection means explicit deselection of previous
		// selection (cascade deselection)

		int selectedColumn = hGetColumn(ec);
		boolean elementSelected = true;
		if (selectedElements.contains(ec)) {
			selectedElements.remove(ec);
			((ElementWidget) ec.getRepresentative()).unselect();
			elementSelected = false;
		}
		if (selectedColumn != lastSelectedColumn || !isMultiSelect) {
			unselectAll();
		}
		if (elementSelected) {
			selectedElements.add(ec);
			((ElementWidget) ec.getRepresentative()).select();
		}
		lastSelectedColumn = selectedColumn;
		hPerformSendViaBinding();
	}

	@Override
	public void unselect(ElementController controller) {
		// Callers must use change for deselection, because this always throws.
		throw new RuntimeException("Not implemented!");
	}
}
