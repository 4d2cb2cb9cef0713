/*
 * Declares eleven callbacks, one for each kind of database action, so an implementing visitor can
 * handle every action type produced for the migration. The set includes DeleteFromAction and
 * DeleteClmnAction, which DBACreator never creates, alongside the nine kinds it does append.
 */
package rs.sol.zaldato.dbevolution.dbACreation;

import rs.sol.zaldato.dbevolution.dbACreation.actions.AddAction;
import rs.sol.zaldato.dbevolution.dbACreation.actions.AddFKAction;
import rs.sol.zaldato.dbevolution.dbACreation.actions.CreateTableAction;
import rs.sol.zaldato.dbevolution.dbACreation.actions.DeleteClmnAction;
import rs.sol.zaldato.dbevolution.dbACreation.actions.DeleteFromAction;
import rs.sol.zaldato.dbevolution.dbACreation.actions.InsertIntoAction;
import rs.sol.zaldato.dbevolution.dbACreation.actions.ModifyAction;
import rs.sol.zaldato.dbevolution.dbACreation.actions.RemoveFKAction;
import rs.sol.zaldato.dbevolution.dbACreation.actions.RenameAction;
import rs.sol.zaldato.dbevolution.dbACreation.actions.RenameClmnAction;
import rs.sol.zaldato.dbevolution.dbACreation.actions.UpdateAction;

/**
 * An interface that every visitor class must implement if it wants to visit every database action.
 *
 */

public interface IDBActionVisitor {

    public abstract void addFunction(AddAction a);

    public abstract void addFKAction(AddFKAction a);

    public abstract void createTableFunction(CreateTableAction a);

    public abstract void deleteFromFunction(DeleteFromAction a);

    public abstract void modifyFunction(ModifyAction a);

    public abstract void renameClmnFunction(RenameClmnAction a);

    public abstract void renameFunction(RenameAction a);

    public abstract void updateFunction(UpdateAction a);

    public abstract void removeFKFunction(RemoveFKAction a);

    /**
     * Handles column-deletion actions; DBACreator renames removed columns aside instead of
     * deleting them.
     */
    public abstract void deleteColFunction(DeleteClmnAction a);

    public abstract void insertIntoFunction(InsertIntoAction a);
}
