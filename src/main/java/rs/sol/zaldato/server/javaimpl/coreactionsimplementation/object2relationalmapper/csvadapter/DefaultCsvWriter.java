/*
 * Writes delimited rows to a file opened in append mode with the caller's encoding, so existing
 * content is kept. Each row is built by one writeFirstColumnValue call, then appendColumnValue
 * calls that each prefix their value with '|', then finishRow, which adds the record marker and a
 * newline. Output goes through a PrintWriter, so nothing is guaranteed on disk until flush or
 * close.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.object2relationalmapper.csvadapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.List;

public class DefaultCsvWriter implements ICsvWriter {

	PrintWriter pw = null;

	public DefaultCsvWriter(File csvFile, String encoding) throws IOException {
		pw = new PrintWriter(new OutputStreamWriter(new FileOutputStream(csvFile, true), encoding));
	}

	@Override
	public void write(List<String> columnValues) throws CsvWrittingException {
		// Whole-row writing is rejected on every call, so callers must use the per-value methods.
		throw new CsvWrittingException("This operation is not currently supported.");
	}

	@Override
	public void close() throws IOException {
		pw.close();
	}

	@Override
	public void flush() {
		pw.flush();
	}

	@Override
	public void appendColumnValue(String value) throws CsvWrittingException {
		pw.print("|");
		pw.print(value);
	}

	@Override
	public void writeFirstColumnValue(String value) throws CsvWrittingException {
		pw.print(value);
	}

	@Override
	public void finishRow() throws CsvWrittingException {
		pw.print("<endrec>\n");
	}
}
