/*
 * One page of query results with column metadata, rows as tuples, result and total counts, a
 * more-results flag and an export URL.
 */
package rs.sol.zaldato.client.common.requests;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import rs.sol.zaldato.client.common.descr.ClassifierDescr;
import rs.sol.zaldato.client.common.info.element.TupleInfo;

public class QueryExecutionResult implements Serializable {

	private static final long serialVersionUID = -7762368453113333196L;

	public QueryExecutionResult() {
		
		// All four lists start empty, so addColumnName and direct adds never meet null.
		columnNames = new ArrayList<String>();
		columnDisplayNames = new ArrayList<String>();
		columnTypes = new ArrayList<ClassifierDescr>();
		tuples = new ArrayList<TupleInfo>();
	}
	
	public int resultCount;
	
	public int totalCount;
	
	public List<String> columnNames;
	
	public List<String> columnDisplayNames;

	public List<ClassifierDescr> columnTypes;
	
	public List<TupleInfo> tuples;

	public String exportURL;
	
	public boolean containsSearchResult;
	
	public boolean hasMoreResults = false;

	/**
	 * Keeps columnNames and columnDisplayNames the same length and paired index by index; adding
	 * to either list directly would break that pairing.
	 */
	public void addColumnName(String name, String displayName) {
		columnNames.add(name);
		columnDisplayNames.add(displayName);
	}
	
}
