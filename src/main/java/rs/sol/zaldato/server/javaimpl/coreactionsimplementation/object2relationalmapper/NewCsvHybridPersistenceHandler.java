/*
 * Writes newly created objects as per-thread csv files, plus one loader control file per table
 * file and a batch script of loader commands, instead of inserting rows directly. persistObject
 * turns an object into one row per table of its class hierarchy and passes each row to
 * persistRecord. persistRecord gets a writer from getTableWriter, which creates the control file
 * and script line on first use, and formats each value with prepareValue. connectToDatasource must
 * run first because it opens the script; flushDataToDatasource and disconnectFromDatasource flush
 * or close every writer and the script. Reads go to the inherited handler, which is connected
 * lazily once per thread. Updates, deletions, reordering and data type instances throw, version
 * upgrades report 0, and links are only created when there is an association table and no index
 * shifting.
 */
package rs.sol.zaldato.server.javaimpl.coreactionsimplementation.object2relationalmapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.config.Config;
import rs.sol.zaldato.server.javaimpl.DTIdValuePair;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ObjectPersistenceException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.cacheinterfaces.ZaldaToPersistenceException;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAssocEndInstance;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedAttrValue;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.CachedObject;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.commonstructures.Version;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.object2relationalmapper.csvadapter.DefaultCsvWriter;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.object2relationalmapper.csvadapter.ICsvWriter;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.utils.AssociationEndInfo;
import rs.sol.zaldato.server.javaimpl.coreactionsimplementation.utils.ClassInstanceInfo;
import rs.sol.zaldato.server.javaimpl.db.ColValPair;
import rs.sol.zaldato.server.javaimpl.db.model.AttrTable;
import rs.sol.zaldato.server.javaimpl.db.model.ClassTable;
import rs.sol.zaldato.server.javaimpl.db.model.Column;
import rs.sol.zaldato.server.javaimpl.db.model.Database;
import rs.sol.zaldato.server.javaimpl.db.model.MappedTable;
import rs.sol.zaldato.server.javaimpl.db.model.Table;
import rs.sol.zaldato.server.uml.concepts.reflection.IAssociation;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IDataType;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IAttributeValue;
import rs.sol.zaldato.server.uml.concepts.runtime.IClassInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IDataTypeInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * CSV Hybrid persistence handler. Objects are serialized into csv
 * representation which is, afterwards, inserted into database with use of
 * an sqlloader batch script.<br>
 * Inserted tags: <br>
 * <ul>
 * <li>'endrec' tag - record terminator, declared in the ctl file as
 * <code>"str '&lt;endrec&gt;\n'"</code></li>
 * <li>'startlob' tag - opening delimiter of LOB values</li>
 * <li>'endlob' tag - closing delimiter of LOB values</li>
 * </ul>
 * <p>
 * Modifying and deleting operations are not supported in this mode.
 */
public class NewCsvHybridPersistenceHandler extends NewDatabasePersistenceHandler {

	/**
	 * Message carried by every exception thrown by the modifying operations below.
	 */
	private final String unsupportedFeatureMessage = "This opearion is not allowed when csv hybrid mode is active!";

	/**
	 * Versions are not tracked in this mode: the method reports 0 and writes nothing.
	 */
	@Override
	public int upgradeObjectVersion(CachedObject co, Date modified) {
		return 0;
	}

	/**
	 * Same as the CachedObject variant: nothing is written and 0 is returned.
	 */
	@Override
	public int upgradeObjectVersion(IObjectID objId, Version currentVersion, Date modified)
			throws ZaldaToPersistenceException {
		return 0;
	}

	/**
	 * Only plain appends are accepted. A request with shifting on either end throws before
	 * anything is written; otherwise the inherited link creation runs when the association has a
	 * table.
	 */
	@Override
	public void createLink(IAssociation assoc, IObjectID objID1, IProperty ae1, IObjectID objID2, IProperty ae2, long at1,
			long at2, boolean shiftIndex1, boolean shiftIndex2) throws ZaldaToPersistenceException {
		// index shifting is not supported
		if (shiftIndex1 || shiftIndex2) {
			throw new ZaldaToPersistenceException("Link creation request is not valid. Index shifting is not allowed.");
		}
		// links without an association table are not persisted here
		if (dbMapper.getAssocTable(assoc) == null) {
			return;
		}
		super.createLink(assoc, objID1, ae1, objID2, ae2, at1, at2, shiftIndex1, shiftIndex2);
	}

	/**
	 * Same rules as createLink, for a link stored from one end only.
	 */
	@Override
	public void createUnidirectionalLink(IAssociation assoc, IObjectID objID1, IProperty ae, IObjectID objToLink, long at,
			boolean shiftIndex) throws ZaldaToPersistenceException {
		// index shifting is not supported
		if (shiftIndex) {
			throw new ZaldaToPersistenceException("Link creation request is not valid. Index shifting is not allowed.");
		}
		if (dbMapper.getAssocTable(assoc) == null) {
			return;
		}
		super.createUnidirectionalLink(assoc, objID1, ae, objToLink, at, shiftIndex);
	}

	/**
	 * Directory that receives the .csv, .ctl and script files. The script names control files
	 * without a path, so it has to be run from this directory.
	 */
	File transactionDirectory = null;
	/**
	 * Loader script opened by connectToDatasource; every method that appends to it or flushes it
	 * needs that call first.
	 */
	PrintWriter loadTableScript = null;
	/**
	 * Optional credentials; when null, printSQLLoaderInvokation falls back to Config.
	 */
	private String dbUsername;
	private String dbPassword;

	/**
	 * Delegates with null credentials, so Config supplies them later.
	 */
	public NewCsvHybridPersistenceHandler(File transactionWorkDir)
			throws UnsupportedEncodingException, FileNotFoundException {
		this(transactionWorkDir, null, null);
	}

	/**
	 * Only stores settings; no file is opened until connectToDatasource and the first record
	 * written for a table.
	 */
	public NewCsvHybridPersistenceHandler(File transactionWorkDir, String username, String password)
			throws UnsupportedEncodingException, FileNotFoundException {
		this.transactionDirectory = transactionWorkDir;
		this.dbUsername = username;
		this.dbPassword = password;

	}

	protected String loadControlFileTemplate() {
		return "";
	}

	/**
	 * For a LOB column the field is widened to 100000 characters and delimited by the tags that
	 * prepareValue writes, each paired with an escaped single quote. The text between the tags is
	 * therefore expected to start and end with a quote, as the null replacement '' in prepareValue
	 * does.
	 */
	protected void printColumnToList(PrintWriter pw, Column col) {
		pw.print(col.getName());
		if (col.holdsLOB()) {
			pw.print(" CHAR(100000) ENCLOSED BY '<startlob>\\'' AND '\\'<endlob>'");
		}
	}

	/**
	 * The data file is csvFileName.csv with records ending in the endrec tag plus a newline, and
	 * rejected rows go to csvFileName.bad. Rows are appended to the table, fields are split on |
	 * with an optional single-quote enclosure, and missing trailing fields load as null. The
	 * column order here must match the value order of every row later written to the csv.
	 */
	protected void printControlFileContent(PrintWriter pw, Table t, String csvFileName, List<Column> columns) {
		pw.println("UNRECOVERABLE LOAD DATA CHARACTERSET AL32UTF8");
		pw.println("INFILE '" + csvFileName + ".csv' \"str '<endrec>\\n'\"");
		pw.println("BADFILE '" + csvFileName + ".bad'");
		pw.println("APPEND INTO TABLE " + t.getName());
		pw.println("FIELDS TERMINATED BY \"|\" OPTIONALLY ENCLOSED \"'\" TRAILING NULLCOLS (");

		// A comma line goes before every column but the first. For columns A, B and C the list
		// reads "A", ",", "B", ",", "C", then a newline and ")"; an empty list gives "(" directly
		// followed by ")".
		Iterator<Column> colIterator = columns.iterator();
		if (colIterator.hasNext()) {
			printColumnToList(pw, colIterator.next());
		}
		while (colIterator.hasNext()) {
			pw.println(",");
			printColumnToList(pw, colIterator.next());
		}
		pw.println();
		pw.println(")");
	}

	/**
	 * Creates csvFileName.ctl in the transaction directory in the csv encoding; an existing file
	 * of that name is truncated by the PrintWriter.
	 */
	protected void createCsvControlFile(String csvFileName, Table t, List<Column> columns)
			throws FileNotFoundException, UnsupportedEncodingException {
		PrintWriter csvControlFileWriter = null;
		File csvControlFile = new File(transactionDirectory, csvFileName + ".ctl");

		// Closed in finally so that a failure while printing still releases the file handle.
		try {
			csvControlFileWriter = new PrintWriter(csvControlFile, getCsvFileEncoding());
			printControlFileContent(csvControlFileWriter, t, csvFileName, columns);
		} finally {
			if (csvControlFileWriter != null) {
				csvControlFileWriter.close();
			}
		}
	}

	/**
	 * Appends one loader command per table file to the script. For example, user u, password p and
	 * control file PERSON_main.ctl give "sqlldr userid=u/p DIRECT=YES control=PERSON_main.ctl".
	 */
	void printSQLLoaderInvokation(File controlFile) {
		// write invocation of sqlldr tool
		StringBuilder sb = new StringBuilder();
		// The username and password passed to the constructor are used when given; otherwise the
		// credentials come from Config.
		String user = (dbUsername != null) ? dbUsername : Config.getInstance().getDbUsername();
		String pass = (dbPassword != null) ? dbPassword : Config.getInstance().getDbPassword();
		// Only the file name goes into the command, not its path.
		sb.append("sqlldr userid=").append(user).append("/").append(pass).append(" DIRECT=YES")
					.append(" control=").append(controlFile.getName());
		// Throws NullPointerException if connectToDatasource has not opened the script.
		loadTableScript.println(sb.toString());
	}

	/**
	 * Returns the csv writer for the given table, named after the table and the
	 * current thread. If the csv file does not exist yet, a control file (.ctl)
	 * for loading it is created and the loader invocation is appended to the
	 * script. The writer is remembered and returned on subsequent calls.
	 * 
	 * @param t
	 * @param columns
	 * @return
	 * @throws IOException
	 */
	protected ICsvWriter getTableWriter(Table t, ColValPair[] columns) throws IOException {
		// The key and base file name combine the table and thread names, e.g. table PERSON on
		// thread "worker-1" gives PERSON_worker-1. Each thread therefore owns its own files and
		// map entries, and the check-then-put below does not race with threads that have other
		// names.
		String csvFileName = t.getName() + "_" + Thread.currentThread().getName();
		if (!mappedCsvOutputs.containsKey(csvFileName)) {
			File csvFile = new File(transactionDirectory, csvFileName + ".csv");
			// The control file and the script line are created only when the csv file is not yet
			// on disk. A file left from an earlier connection keeps its earlier control file and
			// script entry.
			if (!csvFile.exists()) {
				// The control file's column list comes from the first record written for this
				// table and thread, so later records must supply the same columns in the same
				// order.
				List<Column> cols = new ArrayList<Column>();
				for (ColValPair c : columns)
					cols.add(c.getCol());
				// create control file
				createCsvControlFile(csvFileName, t, cols);
				// create call for mass load
				printSQLLoaderInvokation(new File(transactionDirectory, csvFileName + ".ctl"));
			}
			// Whether an existing csv is appended to or truncated depends on DefaultCsvWriter.
			CsvOutput out = new CsvOutput(csvFile, getCsvFileEncoding()); 
			mappedCsvOutputs.put(csvFileName, out);
			return out.getCsvWriter();
		} else {
			// writer for that table already created
			return mappedCsvOutputs.get(csvFileName).getCsvWriter();
		}
	}

	/**
	 * Converts one value into its field text. A LOB value X becomes <startlob>X<endlob>, and a
	 * null LOB becomes <startlob>''<endlob>.
	 */
	protected String prepareValue(ColValPair val) {
		String value = val.getValue();
		Column col = val.getCol();
		StringBuilder sb = new StringBuilder();
		if (col.holdsLOB()) {
			sb.append("<startlob>");
			sb.append((value != null) ? value : "''");
			sb.append("<endlob>");
		} else {
			// A null non-LOB value leaves the field empty between the | separators.
			sb.append((value != null) ? value : "");
		}
		return sb.toString();
	}

	/**
	 * Writes one row: the first value starts it, each later value is appended and finishRow ends
	 * it. A null or empty array writes nothing and creates no files.
	 */
	@Override
	protected void persistRecord(Table t, ColValPair[] values) {
		if (values == null || values.length == 0) {
			return;
		}
		ICsvWriter pw = null;
		// Checked exceptions from file creation are rethrown wrapped in
		// ZaldaToPersistenceException. The method declares no throws clause, so that exception is
		// unchecked.
		try {
			pw = getTableWriter(t, values);
		} catch (FileNotFoundException e) {
			throw new ZaldaToPersistenceException(e);
		} catch (UnsupportedEncodingException e) {
			throw new ZaldaToPersistenceException(e);
		} catch (IOException e) {
			throw new ZaldaToPersistenceException(e);
		}
		if (values.length > 0) {
			pw.writeFirstColumnValue(prepareValue(values[0]));
			for (int i = 1; i < values.length; i++) {
				pw.appendColumnValue(prepareValue(values[i]));
			}
			pw.finishRow();
		}
	}

	/**
	 * Per-class cache used by findMappedTables. It is a plain HashMap that is filled on first
	 * lookup and never cleared here.
	 */
	Map<IClass, List<Table>> sortedTablesPerClassMap = new HashMap<IClass, List<Table>>();
	// map, containing key - name of the csv file, and value being the CsvOutput
	// associated with this file
	Map<String, CsvOutput> mappedCsvOutputs = new ConcurrentHashMap<String, CsvOutput>();

	/**
	 * Specifies encoding of csv file (and its control file).
	 * 
	 * @return
	 */
	protected String getCsvFileEncoding() {
		// Used for csv files, control files and the loader script alike.
		return "UTF-8";
	}

	/**
	 * Builds the sorted list of tables a class is mapped to: the topologically
	 * sorted parent tables, the class table itself and the attribute tables of
	 * all its attributes.
	 * 
	 * @param cls
	 * @return
	 */
	protected List<Table> cacheTableMappings(IClass cls) {
		// tabele od atributa, za ovu klasu
		ClassTable classTable = dbMapper.getClassTable(cls);
		// Parent tables come first in topological order, then the class table, then the attribute
		// table of each attribute that has one. Attributes mapped to no table are skipped.
		List<Table> sortedTables = Database.sortTopologically(classTable.getParentTables(), true);
		sortedTables.add(classTable);
		List<IProperty> allAttributes = cls.getAllAttributes();
		for (IProperty p : allAttributes) {
			AttrTable attTable = dbMapper.getAttrTable(p);
			if (attTable != null)
				sortedTables.add(attTable);
		}
		return sortedTables;
	}

	/**
	 * Memoizes cacheTableMappings per class. The first call computes the list, and later calls
	 * return that same list instance, so a caller's changes are seen by all callers.
	 */
	protected List<Table> findMappedTables(IClass cls) {
		// check cached table mappings
		if (!sortedTablesPerClassMap.containsKey(cls)) {

			List<Table> sortedDescriptors = cacheTableMappings(cls);
			// add the mappings to the cache
			sortedTablesPerClassMap.put(cls, sortedDescriptors);
		}
		return sortedTablesPerClassMap.get(cls);
	}

	@Override
	public void connectToDatasource() throws ZaldaToPersistenceException {
		try {
			this.loadTableScript = new PrintWriter(new OutputStreamWriter(new FileOutputStream(
					new File(transactionDirectory, "sqlloader_script.bat"), true), getCsvFileEncoding()));
		} catch (UnsupportedEncodingException e) {
			throw new ZaldaToPersistenceException(e);
		} catch (FileNotFoundException e) {
			throw new ZaldaToPersistenceException(e);
		}
		// Resets only the calling thread's flag; other threads keep theirs.
		superConnectedToDatasource.set(false);
	}

	/**
	 * Per-thread marker for whether super.connectToDatasource has run. It starts as null, which
	 * counts as not connected.
	 */
	private ThreadLocal<Boolean> superConnectedToDatasource = new ThreadLocal<Boolean>();
	private void ensureSuperConnectToDatasource(){
		// The reference comparison works because autoboxing true yields the cached Boolean.TRUE.
		if(superConnectedToDatasource.get() != Boolean.TRUE){
			// The flag is set before the call, so the inherited handler connects at most once per
			// thread between resets.
			superConnectedToDatasource.set(true);
			super.connectToDatasource();
		}
	}
	
	/**
	 * Every connection request first makes sure this thread has connected the inherited handler.
	 */
	@Override
	Connection getCon() {
		ensureSuperConnectToDatasource();
		return super.getCon();
	}

	/**
	 * Writes the object into csv records of all tables in its class table
	 * hierarchy: the instance table (if first), then each class table (one
	 * column per property, NULL for missing values) and each attribute table.
	 */
	@Override
	protected long persistObject(CachedObject co, Connection con) throws ObjectPersistenceException {
		IClass cls = co.getMyClass();
		// Model id of the class, looked up by its fully qualified name and written as the
		// discriminator.
		Integer classId = dbMapper.getRepository().getClassModelID(cls.getFQName());
		ClassTable classTable = dbMapper.getClassTable(cls);
		if (classTable == null) {
			throw new ZaldaToPersistenceException("classTable is null for " + cls);
		}
		// The hierarchy order decides which tables get a row and in what order the rows are
		// written.
		List<Table> sortedTables = classTable.getTableHierarchy();
		// values should be sorted accordingly column
		List<ColValPair> values = new ArrayList<ColValPair>();
		/*
		 * instance table, if it is the first table of the hierarchy
		 */
		Table firstTable = sortedTables.get(0);
		Table instanceTable = dbMapper.getInstanceTable();
		// The instance table row holds the object id, then the discriminator, version 1 and the
		// last-modified time, each only when the table has that column. For example, a table with
		// only t_disc gives a row of id and class id.
		boolean firstTableIsInstanceTable = firstTable.equals(instanceTable);
		if (firstTableIsInstanceTable) {
			values.add(new ColValPair(instanceTable.getPKColumn(), co.myID.getValue()));
			Column td = instanceTable.getColumnByName("t_disc");
			if (td != null) {
				values.add(new ColValPair(td, classId.intValue()));
			}
			Column ver = instanceTable.getColumnByName("version");
			if (ver != null) {
				values.add(new ColValPair(ver, 1L));
			}
			Column lastMod = instanceTable.getColumnByName("lastModified");
			if (lastMod != null) {
				values.add(new ColValPair(lastMod, getCurrentTime(new Date()), false, false));
			}
			persistRecord(firstTable, values.toArray(new ColValPair[0]));
		}
		/*
		 * Remaining tables
		 */
		int startTable = firstTableIsInstanceTable ? 1 : 0;
		// Starts after the instance table when it was handled above.
		for (int i = startTable; i < sortedTables.size(); i++) {
			MappedTable<?> mappedTable = (MappedTable<?>) sortedTables.get(i);
			// One list is reused for all tables, so it is cleared before each row.
			values.clear();
			if (mappedTable.isClassOrInterfaceTable()) {
				ClassTable t = (ClassTable) mappedTable;
				//INSERTUJ U CLASS TABELU
				values.add(new ColValPair(t.getPKColumn(), co.myID.getValue()));
				for (Column c : t.getColumns()) {
					IProperty p = t.getProperty(c);
					// Columns without a property are left out of the row, except the version
					// column, which gets 1.
					if (p == null) {
						if (c == t.getVersionColumn()) {
							values.add(new ColValPair(c, 1L));
						}
						continue;
					}
					if (p != null && p.isAttribute()) {
						// A class table column stores only the attribute's first value; a missing
						// or empty slot gives null.
						CachedAttrValue cav = (CachedAttrValue) co.getSlot(p);
						if (cav != null && cav.values != null && !cav.values.isEmpty()) {
							values.add(new ColValPair(c, cav.values.get(0).getSQLString(), false, false));
						} else {
							values.add(new ColValPair(c, null, false, false));
						}
					} else if (p != null && p.isAssociationEnd()) {
						// For an association end, the column gets the id of the first linked
						// object, or null when there is none.
						CachedAssocEndInstance caei = (CachedAssocEndInstance) co.getSlot(p);
						if (caei != null && caei.values != null && !caei.values.isEmpty()) {
							values.add(new ColValPair(c, caei.values.get(0).myID.getValue()));
						} else {
							values.add(new ColValPair(c, null, false, false));
						}
					}

				}
				persistRecord(t, values.toArray(new ColValPair[0]));
			} else if (mappedTable.isAttrTable()) {
				//INSERTUJ U ATTR TABELU
				AttrTable t = (AttrTable) mappedTable;
				// An attribute table row is the owner id plus the attribute's first value, or
				// null.
				values.add(new ColValPair(t.getOwnerIdCol(), co.myID.getValue()));
				IProperty attr = t.getModelElement();
				CachedAttrValue cav = (CachedAttrValue) co.getSlot(attr);
				Column c = t.getValueCol();
				if (cav != null && cav.values != null && !cav.values.isEmpty()) {
					values.add(new ColValPair(c, cav.values.get(0).getSQLString(), false, false));
				} else {
					values.add(new ColValPair(c, null, false, false));
				}
				persistRecord(t, values.toArray(new ColValPair[0]));
			}
			else {
				// Any other table kind stops the object. Rows already written for earlier tables
				// of this object stay in their csv files.
				throw new ZaldaToPersistenceException("Table " + mappedTable
						+ " is neither a ClassTable nor an AttrTable");
			}
		}

		// Returns 1 whatever number of rows was written.
		return 1L;
	}

	/**
	 * Pairs a csv file with the writer opened on it, so that all writers can be flushed and closed
	 * together.
	 */
	static class CsvOutput {

		private File csvFile;
		private ICsvWriter writer;

		public boolean isCsvFileEmpty() {
			// File.length is also 0 when the file does not exist.
			if (csvFile.length() == 0) {
				return true;
			}
			return false;
		}

		public CsvOutput(File file, String encoding) throws IOException { 
			this.csvFile = file;
			this.writer = new DefaultCsvWriter( file, encoding);

		}

		/**
		 * Flushes before closing. A close failure is logged instead of thrown, so disconnect still
		 * closes the remaining writers.
		 */
		public void closeWriter() {
			if (writer != null) {
				writer.flush();
				try {
					writer.close();
				} catch (IOException e) {
					Logger.getLogger(getClass()).error(e.getMessage(), e);
				}
			}
		}

		public ICsvWriter getCsvWriter() {
			return writer;
		}

	}

	/**
	 * Logger for this handler; CsvOutput obtains its own.
	 */
	Logger log = Logger.getLogger(getClass());

	@Override
	public void disconnectFromDatasource() throws ZaldaToPersistenceException {
		// The inherited disconnect runs first. Then the writers of all threads are closed and the
		// map is cleared, so the next record opens a new writer.
		super.disconnectFromDatasource();

		for (CsvOutput csvOut : mappedCsvOutputs.values()) {
			csvOut.closeWriter();
		}
		// clean writers, since they should not be used
		mappedCsvOutputs.clear();
		// close the loader script
		if (loadTableScript != null) {
			// The field still refers to the closed writer until connectToDatasource opens a new
			// one.
			loadTableScript.close();
		}
	}

	@Override
	public void flushDataToDatasource() throws ZaldaToPersistenceException {
		// Flushes every thread's writer, not only the caller's, and then the script, which must
		// have been opened by connectToDatasource.
		for(CsvOutput csvOut : mappedCsvOutputs.values()){
			csvOut.getCsvWriter().flush();
		}
		loadTableScript.flush();
	}

	@Override
	public void addValueToClassInstanceAttributeValueAt(IObjectID objID, IProperty attribut, IDataTypeInstance val,
			long at) throws ZaldaToPersistenceException {
		// This and the operations below throw with unsupportedFeatureMessage and write nothing.
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public void clearClassInstanceAttributeValue(IClass cls, IObjectID objId, IProperty attribute)
			throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public void destroyClassInstance(IClass cls, IObjectID objId) throws ZaldaToPersistenceException {
		// Objects cannot be destroyed in this mode.
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public void setClassInstanceAttributeValue(IClass cls, IObjectID objId, IProperty attribute,
			List<IDataTypeInstance> val) throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public void addValueToDataTypeInstanceAttributeValueAt(IAttributeValue av, IDataTypeInstance val, long at)
			throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public void clearDataTypeInstanceAttributeValue(IAttributeValue av) throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public void copyClassInstanceAttributeValue(Connection con, IAttributeValue avTo, IAttributeValue avFrom)
			throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public void copyDataTypeInstanceAttributeValue(IAttributeValue avTo, IAttributeValue avFrom)
			throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public long createDataTypeInstance(IDataType dt) throws ZaldaToPersistenceException {
		// Data type instances can be neither created nor destroyed here.
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public void destroyDataTypeInstance(IDataTypeInstance ci) throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public int destroyLink(IProperty aei1, IObjectID owner1, IProperty aei2, IObjectID owner2, long at1, long at2,
			boolean shiftIndex1, boolean shiftIndex2) throws ZaldaToPersistenceException {
		// Links cannot be removed, from either one end or both ends.
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public int destroyUnidirectionalLink(IAssociation assoc, IObjectID aeOwnerID, IProperty ae, long aeAt,
			IObjectID objToRemove, boolean shiftIndex) throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public int removeOneValueFromClassInstanceAttributeValue(IClass cls, IObjectID attrOwnerId, IProperty attribute,
			IDataTypeInstance val) throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public void removeOneValueFromDataTypeInstanceAttributeValue(IAttributeValue av, IDataTypeInstance val)
			throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public void removeValueFromClassInstanceAttributeValue(IClass cls, IObjectID ownerID, IProperty attribute,
			IDataTypeInstance val) throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public DTIdValuePair removeValueFromClassInstanceAttributeValueAt(IClass cls, IObjectID attrOwnerId,
			IProperty attribute, long at) throws ZaldaToPersistenceException {
		// Positional removal is rejected like the other modifications.
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public void removeValueFromDataTypeInstanceAttributeValue(IAttributeValue av, IDataTypeInstance val)
			throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public DTIdValuePair removeValueFromDataTypeInstanceAttributeValueAt(IAttributeValue av, long at)
			throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public void reorderValuesInClassInstanceAssociationEnd(IObjectID ownerId, IProperty assocEnd, long at1, long at2)
			throws ZaldaToPersistenceException {
		// Reordering is rejected for association ends and attribute values alike.
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public void reorderValuesInClassInstanceAttributeValue(IObjectID ownerID, IProperty attribute, long at1, long at2)
			throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public void reorderValuesInDataTypeInstanceAttributeValue(IAttributeValue av, long at1, long at2)
			throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public void replaceValueInClassInstanceAssociationEnd(Connection con, IAssociationEndInstance ae,
			IClassInstance val, IClassInstance newVal) throws ZaldaToPersistenceException {
		// Replacing values is rejected.
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public void replaceValueInDataTypeInstanceAttributeValue(IAttributeValue av, IDataTypeInstance val,
			IDataTypeInstance newVal) throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public void setDataTypeInstanceAttributeValue(IAttributeValue av, List<IDataTypeInstance> val)
			throws ZaldaToPersistenceException {
		throw new ZaldaToPersistenceException(unsupportedFeatureMessage);
	}

	@Override
	public List<AssociationEndInfo> readClassInstanceAssociationEnd(IObjectID obid, IProperty assocEnd)
			throws ZaldaToPersistenceException {
		// Reads are delegated to the inherited handler after it has been connected once on this
		// thread.
		ensureSuperConnectToDatasource();
		return super.readClassInstanceAssociationEnd(obid, assocEnd);
	}

	@Override
	public long readClassInstanceAssociationEndCount(IObjectID objId, IProperty assocEnd, IObjectID val)
			throws ZaldaToPersistenceException {
		ensureSuperConnectToDatasource();
		// Same lazy connection before delegating.
		return super.readClassInstanceAssociationEndCount(objId, assocEnd, val);
	}

	@Override
	public long readClassInstanceAssociationEndSize(IObjectID objId, IAssociation association, IProperty otherAssocEnd)
			throws ZaldaToPersistenceException {
		ensureSuperConnectToDatasource();
		return super.readClassInstanceAssociationEndSize(objId, association, otherAssocEnd);
	}

	@Override
	public List<DTIdValuePair> readClassInstanceAttributeValue(IClass cls, IObjectID obid, IProperty prop)
			throws ZaldaToPersistenceException {
		ensureSuperConnectToDatasource();
		return super.readClassInstanceAttributeValue(cls, obid, prop);
	}

	@Override
	public long readClassInstanceAttributeValueCount(IClass cls, IObjectID objID, IProperty attribute,
			IDataTypeInstance val) throws ZaldaToPersistenceException {
		// Same lazy connection before delegating.
		ensureSuperConnectToDatasource();
		return super.readClassInstanceAttributeValueCount(cls, objID, attribute, val);
	}

	@Override
	public long readClassInstanceAttributeValueSize(IClass cls, IObjectID objId, IProperty attribute)
			throws ZaldaToPersistenceException {
		ensureSuperConnectToDatasource();
		return super.readClassInstanceAttributeValueSize(cls, objId, attribute);
	}

	@Override
	public List<DTIdValuePair> readDataTypeInstanceAttributeValue(IAttributeValue av)
			throws ZaldaToPersistenceException {
		ensureSuperConnectToDatasource();
		return super.readDataTypeInstanceAttributeValue(av);
	}

	@Override
	public int readDataTypeInstanceAttributeValueCount(IAttributeValue av, IDataTypeInstance val)
			throws ZaldaToPersistenceException {
		ensureSuperConnectToDatasource();
		return super.readDataTypeInstanceAttributeValueCount(av, val);
	}

	@Override
	public int readDataTypeInstanceAttributeValueSize(IAttributeValue av) throws ZaldaToPersistenceException {
		ensureSuperConnectToDatasource();
		return super.readDataTypeInstanceAttributeValueSize(av);
	}

	@Override
	public Long readValueFromClassInstanceAssociationEndAt(IObjectID objID, IProperty assocEnd, long at, Connection con)
			throws ZaldaToPersistenceException {
		// The caller's Connection is passed through unchanged after the lazy connection.
		ensureSuperConnectToDatasource();
		return super.readValueFromClassInstanceAssociationEndAt(objID, assocEnd, at, con);
	}

	@Override
	public DTIdValuePair readValueFromClassInstanceAttributeValueAt(IClass cls, IObjectID ownerID, IProperty attribute,
			long at, Connection con) throws ZaldaToPersistenceException {
		ensureSuperConnectToDatasource();
		return super.readValueFromClassInstanceAttributeValueAt(cls, ownerID, attribute, at, con);
	}

	@Override
	public DTIdValuePair readValueFromDataTypeInstanceAttributeValueAt(IAttributeValue av, long at)
			throws ZaldaToPersistenceException {
		ensureSuperConnectToDatasource();
		return super.readValueFromDataTypeInstanceAttributeValueAt(av, at);
	}
	
	@Override
	public ClassInstanceInfo getClassInstance(IObjectID objId) throws ZaldaToPersistenceException {
		// Same lazy connection before loading the instance information.
		ensureSuperConnectToDatasource();
		return super.getClassInstance(objId);
	}
}
