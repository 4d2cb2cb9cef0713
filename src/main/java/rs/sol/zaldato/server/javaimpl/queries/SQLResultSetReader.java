/*
 * Runs a select and turns each result row into a tuple, reading one value per column mapping in
 * list order. The public methods execute the statement, read every row and close the result set in
 * a finally block. A close failure is rethrown only when reading succeeded; otherwise it is only
 * logged, so it cannot hide the exception already propagating. Subclasses change how rows are read
 * by overriding readOneTuple.
 */
package rs.sol.zaldato.server.javaimpl.queries;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.uml.concepts.runtime.IClassifierInstance;
import rs.sol.zaldato.server.uml.queries.BasicTuple;
import rs.sol.zaldato.server.uml.queries.ITuple;
import rs.sol.zaldato.server.uml.queries.ITupleType;

public class SQLResultSetReader {

	protected Logger log = Logger.getLogger(getClass());
	
	protected List<ColumnMapping> mapping;
	
	protected ITupleType tupleType;
	
	public SQLResultSetReader(List<ColumnMapping> mapping, ITupleType tupleType) {
		this.mapping = mapping;
		this.tupleType = tupleType;
	}
	
	/**
	 * The caller keeps the statement; only the result set is closed here.
	 */
	public List<ITuple> readAllTuples(Statement stmt, String sql) throws SQLException {		
		ResultSet resultSet = null;
		// Set only after reading completes, which tells the cleanup whether an exception is
		// already in flight.
		boolean noExceptionInTry = false;
		try {
			resultSet = stmt.executeQuery(sql);
			List<ITuple> tuples = readAllTuples(resultSet);
			noExceptionInTry = true;
			return tuples;
		}
		finally {
			closeLogOrRethrow(resultSet, noExceptionInTry);
		}
	}

	public List<ITuple> readAllTuples(PreparedStatement pstmt, String sql) throws SQLException {		
		ResultSet resultSet = null;
		boolean noExceptionInTry = false;
		try {
			// Runs the statement as already prepared, so its parameters must be bound beforehand.
			resultSet = pstmt.executeQuery();
			List<ITuple> tuples = readAllTuples(resultSet);
			noExceptionInTry = true;
			return tuples;
		}
		finally {
			closeLogOrRethrow(resultSet, noExceptionInTry);
		}
	}

	protected List<ITuple> readAllTuples(ResultSet sqlResultSet) throws SQLException {
		List<ITuple> tuples = new LinkedList<ITuple>();
		// An empty result set yields an empty list.
		while (sqlResultSet.next()) {
			ITuple t = readOneTuple(sqlResultSet);
			tuples.add(t);
		}
		return tuples;
	}
	
	protected ITuple readOneTuple(ResultSet sqlResultSet) throws SQLException {
		// The array is as long as the mapping list, and slot i holds the value read by the i-th
		// mapping.
		IClassifierInstance[] columnValues = new IClassifierInstance[mapping.size()];
		int i = 0;
		for( ColumnMapping m : mapping ) {
			columnValues[i++] = m.readValueFrom(sqlResultSet);
		}
		return new BasicTuple(tupleType, columnValues);
	}

	protected void closeLogOrRethrow(ResultSet resultSet, 
						boolean noExceptionInTry) throws SQLException {
		if (resultSet != null) {
			try {
				resultSet.close();
			}
			catch (RuntimeException e) {
				if (noExceptionInTry) throw e;
				else log.warn("RuntimeException in rs.close()", e);
			}
			catch (SQLException e) {
				if (noExceptionInTry) throw e;
				else log.warn("SQLException in rs.close()", e);
			}
		}
	}
	
	/**
	 * Applies the same rethrow-or-log rule to a statement.
	 */
	protected void closeLogOrRethrow(Statement stmt, 
							boolean noExceptionInTry) throws SQLException {
		if (stmt != null) {
			try {
				stmt.close();
			}
			catch (RuntimeException e) {
				if (noExceptionInTry) throw e;
				else log.warn("RuntimeException in stmt.close()", e);
			}
			catch (SQLException e) {
				if (noExceptionInTry) throw e;
				else log.warn("SQLException in stmt.close()", e);
			}
		}
	}
}
