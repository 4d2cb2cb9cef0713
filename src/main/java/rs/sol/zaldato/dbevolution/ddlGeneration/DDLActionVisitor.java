/*
 * Builds the migration script by visiting every action from MainProg and appending each generated
 * command to one of seven sections. Sections are joined in index order, so the output order
 * follows the section, not the action list: foreign keys are dropped first, then tables renamed,
 * columns added, renamed or keyed, columns modified, tables created, and finally rows inserted or
 * updated. It runs as a thread, storing the text with setScript and then calling partDone.
 */
package rs.sol.zaldato.dbevolution.ddlGeneration;

import java.util.ArrayList;

import rs.sol.zaldato.dbevolution.dbACreation.IDBActionVisitor;
import rs.sol.zaldato.dbevolution.dbACreation.actions.AddAction;
import rs.sol.zaldato.dbevolution.dbACreation.actions.AddFKAction;
import rs.sol.zaldato.dbevolution.dbACreation.actions.CreateTableAction;
import rs.sol.zaldato.dbevolution.dbACreation.actions.DBAction;
import rs.sol.zaldato.dbevolution.dbACreation.actions.DeleteClmnAction;
import rs.sol.zaldato.dbevolution.dbACreation.actions.DeleteFromAction;
import rs.sol.zaldato.dbevolution.dbACreation.actions.InsertIntoAction;
import rs.sol.zaldato.dbevolution.dbACreation.actions.ModifyAction;
import rs.sol.zaldato.dbevolution.dbACreation.actions.RemoveFKAction;
import rs.sol.zaldato.dbevolution.dbACreation.actions.RenameAction;
import rs.sol.zaldato.dbevolution.dbACreation.actions.RenameClmnAction;
import rs.sol.zaldato.dbevolution.dbACreation.actions.UpdateAction;
import rs.sol.zaldato.dbevolution.main.MainProg;

public class DDLActionVisitor extends Thread implements IDBActionVisitor {

	/**
	 * Seven buffers indexed 0 to 6; the constructor creates them before any visit, since each
	 * method writes to a fixed index.
	 */
	private ArrayList<StringBuilder> script = new ArrayList<StringBuilder>();
	private MainProg mp;
	public DDLActionVisitor(MainProg mainProg) {
		mp=mainProg;
		for (int i = 0; i < 7; i++) {
			script.add(new StringBuilder());
		}
	}	
	@Override
	public void addFKAction(AddFKAction afka) {
		script.get(3).append(mp.getGenerator().generateAddFKCommand(afka.getTable(), afka.getClmn()));
	}


	@Override
	public void addFunction(AddAction aa) {
		script.get(3).append(mp.getGenerator().generateAddColCommand(aa.getTable(), aa.getNewClmn()));
	}

	@Override
	public void createTableFunction(CreateTableAction cta) {
		String tmp = mp.getGenerator().generateCreateTableCommand(cta.getTable());
		// Adds a terminating semicolon only if missing, e.g. "CREATE TABLE t (...)" becomes
		// "CREATE TABLE t (...);"; this assumes a non-empty result, since charAt on an empty
		// string throws.
		if (tmp.charAt(tmp.length() - 1) != ';')
			tmp += ';';
		script.get(5).append(tmp + "\n\n");
	}

	@Override
	public void deleteColFunction(DeleteClmnAction dca) {
	}

	@Override
	public void deleteFromFunction(DeleteFromAction dfa) {
	}

	@Override
	public void modifyFunction(ModifyAction ma) {
		script.get(4).append(mp.getGenerator().generateModifyColCommand(ma.getTable(), ma.getOldClmn(), ma.getNewClmn()));
	}

	@Override
	public void removeFKFunction(RemoveFKAction rfka) {
		script.get(0).append(mp.getGenerator().generateRemoveFKCommand(rfka.getClmn()));
	}

	@Override
	public void renameClmnFunction(RenameClmnAction rca) {
		script.get(3).append(mp.getGenerator().generateRenameColCommand(rca.getTable(), rca.getOldClmn(), rca.getNewCName()));
	}

	@Override
	public void renameFunction(RenameAction ra) {
		script.get(2).append(mp.getGenerator().generateRenameCommand(ra.getTable(), ra.getNewTableName()));
	}

	@Override
	public void updateFunction(UpdateAction ua) {
		script.get(6).append(mp.getGenerator().generateUpdateCommand(ua.getTablesList(), ua.getSetLvalueList(),
					ua.getSetRvalueList(), ua.getWhereLvalueList(), ua.getWhereRvalueList()));
			
	}
	/**
	 * The buffers are instance state, so calling run twice on one object would append to the text
	 * from the first run.
	 */
	@Override
	public void run() {
		for(DBAction dba : mp.getActions()){
			dba.accept(this);
		}
		StringBuilder tmp = new StringBuilder();
		for(StringBuilder sb : script) {
			tmp.append(sb.toString());
			// A newline separates sections, including ones left empty.
			tmp.append('\n');
		}
		mp.setScript(tmp.toString());
		mp.partDone();
	}
	@Override
	public void insertIntoFunction(InsertIntoAction cca) {
		// The generator returns Object here, so append uses its string form.
		script.get(6).append(
				mp.getGenerator().generateInsertIntoCommand(cca.getNewTableData(), cca.getInserts(), 
						cca.getAreInsertsClmns(), cca.getTable())
		);
		
	}

}
