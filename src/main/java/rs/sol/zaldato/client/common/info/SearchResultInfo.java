/*
 * Describes a result table: an optional first query result, paging and selection mode, and whether
 * to search and count on start. It creates a ResultTableController.
 */
package rs.sol.zaldato.client.common.info;

import rs.sol.zaldato.client.common.requests.QueryExecutionResult;
import rs.sol.zaldato.client.guiruntime.controller.Controller;
import rs.sol.zaldato.client.guiruntime.controller.ResultTableController;

public class SearchResultInfo extends ComponentInfo {

	private static final long serialVersionUID = 2083052612601973514L;
	
	public QueryExecutionResult initialResult;
	public boolean isMultiSelect = false;
	/**
	 * Has no default, so it stays 0 until set.
	 */
	public int pageSize;
	public boolean doInitialSearch;
	public boolean doCountResults;
	
	@Override
	public Controller createDefaultController() {
		return new ResultTableController(this);
	}
}
