/*
 * Row-oriented writer contract: one first value, further appended values, then finishRow for each
 * row; it is Closeable so the underlying output can be released.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.object2relationalmapper.csvadapter;

import java.io.Closeable;
import java.util.List;

public interface ICsvWriter extends Closeable {

	public void write(List<String> columnValues) throws CsvWrittingException;

	void flush();

	public void appendColumnValue(String value) throws CsvWrittingException;

	public void writeFirstColumnValue(String value) throws CsvWrittingException;

	public void finishRow() throws CsvWrittingException;
}
