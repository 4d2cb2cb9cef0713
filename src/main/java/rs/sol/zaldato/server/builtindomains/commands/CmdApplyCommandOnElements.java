/*
 * Wraps another command and applies it to pairs of elements resolved from two lists of element
 * descriptors, the source end and the target end. Before running, doCheckPreconditions walks the
 * same pairs on a clone of the wrapped command, setting its input pins and checking its
 * preconditions for each pair, and then destroys the clone. execute walks the pairs again and
 * calls applyOn on the wrapped command itself. checkInputPinsCoverage demands a command and at
 * least one descriptor on either end, and create builds an instance with its command end already
 * set.
 */
package rs.sol.zaldato.server.builtindomains.commands;

import java.util.List;

import rs.sol.zaldato.client.common.CommandPreconditionsException;
import rs.sol.zaldato.modelreader.Repository;
import rs.sol.zaldato.server.builtindomains.common.ElementDescriptor;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.IElement;
import rs.sol.zaldato.server.uml.concepts.reflection.IClass;
import rs.sol.zaldato.server.uml.concepts.reflection.IProperty;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

public class CmdApplyCommandOnElements extends Command {
	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::BuiltInDomains::Commands::CmdApplyCommandOnElements";

	/**
	 * Looked up once, when the class is initialized, under the same name as FQ_TYPE_NAME.
	 */
	public static final IClass CLASSIFIER = Repository.getRepository().getUMLClass(
			"rs::sol::ZaldaTo::server::BuiltInDomains::Commands::CmdApplyCommandOnElements");

	public static final class FQPropertyNames {
		public static final String command = "rs::sol::ZaldaTo::server::BuiltInDomains::Commands::CmdApplyCommandOnElements::command";
		public static final String source = "rs::sol::ZaldaTo::server::BuiltInDomains::Commands::CmdApplyCommandOnElements::source";
		public static final String target = "rs::sol::ZaldaTo::server::BuiltInDomains::Commands::CmdApplyCommandOnElements::target";

		private FQPropertyNames() {
		}
	}

	public static final class PROPERTIES {
		public static final IProperty command = Repository.getRepository()
				.getProperty("rs::sol::ZaldaTo::server::BuiltInDomains::Commands::CmdApplyCommandOnElements::command");
		public static final IProperty source = Repository.getRepository()
				.getProperty("rs::sol::ZaldaTo::server::BuiltInDomains::Commands::CmdApplyCommandOnElements::source");
		public static final IProperty target = Repository.getRepository()
				.getProperty("rs::sol::ZaldaTo::server::BuiltInDomains::Commands::CmdApplyCommandOnElements::target");

		private PROPERTIES() {
		}
	}

	@Deprecated
	protected CmdApplyCommandOnElements(IObjectID objID) {
		super(objID);
	}

	@Deprecated
	protected CmdApplyCommandOnElements(ZaldaToCreateInstanceRequest req) {
		super(req);
	}

	/**
	 * After this(...) returns, the field initializers of command, source and target have already
	 * run, so constructor() and completeRequest() can see those ends.
	 */
	public CmdApplyCommandOnElements() {
		this(
				new ZaldaToCreateInstanceRequest(
						"rs::sol::ZaldaTo::server::BuiltInDomains::Commands::CmdApplyCommandOnElements"));
		constructor();
		completeRequest();
	}

	@Override
	@Deprecated
	public void constructor() {
		super.constructor();
	}

	@Override
	public boolean checkInputPinsCoverage() {
		if (command.val() == null)
			return false;
		if (source.size() == 0 && target.size() == 0)
			return false;
		return true;
	}

	@Override
	protected void execute() {
		// Resolves the descriptors to the elements they refer to; the list sizes set how many
		// pairs are made.
		final List<IElement> firstParams = ElementDescriptor.getElements(source.read());
		final List<IElement> secondParams = ElementDescriptor.getElements(target.read());
		// The shorter list is cycled so that every element of the longer one is paired
		for (int i = 0; i < Math.max(firstParams.size(), secondParams.size()); i++) {
			// With three sources and two targets, i runs from 0 to 2 and gives the pairs (s0,t0),
			// (s1,t1), (s2,t0). With no targets at all, each source is paired with null.
			IElement e1 = firstParams.isEmpty() ? null : firstParams.get(i % firstParams.size());
			IElement e2 = secondParams.isEmpty() ? null : secondParams.get(i % secondParams.size());
			// Acts on the wrapped command itself, not on a clone, once per pair.
			command.val().applyOn(e1, e2);

		}
	}

	/**
	 * Holds the wrapped command; both execute and doCheckPreconditions read it through val().
	 */
	@Deprecated
	public IAssociationEndInstance<Command> command = new ZaldaToAssociationEndInstance<Command>(this,
			"rs::sol::ZaldaTo::server::BuiltInDomains::Commands::CmdApplyCommandOnElements::command");

	@Deprecated
	public IAssociationEndInstance<ElementDescriptor> source = new ZaldaToAssociationEndInstance<ElementDescriptor>(
			this,
			"rs::sol::ZaldaTo::server::BuiltInDomains::Commands::CmdApplyCommandOnElements::source");

	@Deprecated
	public IAssociationEndInstance<ElementDescriptor> target = new ZaldaToAssociationEndInstance<ElementDescriptor>(
			this,
			"rs::sol::ZaldaTo::server::BuiltInDomains::Commands::CmdApplyCommandOnElements::target");

	@Override
	protected void doCheckPreconditions() throws CommandPreconditionsException {
		final List<IElement> firstParams = ElementDescriptor.getElements(source.read());
		final List<IElement> secondParams = ElementDescriptor.getElements(target.read());
		// Checks run against a copy; the finally block destroys it whether the loop finishes or
		// throws.
		Command cmd = command.val().clone();
		try {
			for (int i = 0; i < Math.max(firstParams.size(), secondParams.size()); i++) {
				IElement e1 = firstParams.isEmpty() ? null : firstParams.get(i % firstParams.size());
				IElement e2 = secondParams.isEmpty() ? null : secondParams.get(i % secondParams.size());
				// Stops at the first pair whose pins cannot be set; later pairs are not checked.
				if (!cmd.setInputPins(e1, e2))
					throw new CommandPreconditionsException("Command not aplicable for parameters");
				// May itself throw CommandPreconditionsException, which also ends the loop and
				// still reaches the destroy call.
				cmd.checkPreconditions();
			}
		} finally {
			cmd.destroy();
		}
	}

	/**
	 * Uses the public constructor, so the instance is fully built before the command end is set.
	 */
	public static CmdApplyCommandOnElements create(Command cmd) {
		CmdApplyCommandOnElements result = new CmdApplyCommandOnElements();
		result.command.set(cmd);
		return result;
	}
}
