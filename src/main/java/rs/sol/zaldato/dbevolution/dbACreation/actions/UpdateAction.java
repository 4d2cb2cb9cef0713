/*
 * Carries the pieces of an update statement as five string lists (table names, set-clause left and
 * right values, where-clause left and right values), which DDLActionVisitor passes in that order
 * to generateUpdateCommand.
 */
package rs.sol.zaldato.dbevolution.dbACreation.actions;

import java.util.List;

import rs.sol.zaldato.dbevolution.dbACreation.IDBActionVisitor;
import rs.sol.zaldato.dbevolution.main.MainProg;

public class UpdateAction extends DBAction {

	List<String> tablesList;
	List<String> setLvalueList;
	List<String> setRvalueList;
	List<String> whereLvalueList;
	List<String> whereRvalueList;
	public UpdateAction(MainProg mp, List<String> tl, List<String> slv, List<String> srv, List<String> wlv,
			List<String> wrv) {
		// No single table applies, so the DBAction table is null and getTable returns null for
		// this action.
		super(mp, null);
		this.tablesList = tl;
		this.setLvalueList = slv;
		this.setRvalueList = srv;
		this.whereLvalueList = wlv;
		this.whereRvalueList = wrv;
	}

	@Override
	public void accept(IDBActionVisitor v) {
		v.updateFunction(this);
	}

	public List<String> getTablesList() {
		return tablesList;
	}

	public List<String> getSetLvalueList() {
		return setLvalueList;
	}

	public List<String> getSetRvalueList() {
		return setRvalueList;
	}

	public List<String> getWhereLvalueList() {
		return whereLvalueList;
	}

	public List<String> getWhereRvalueList() {
		return whereRvalueList;
	}
}
