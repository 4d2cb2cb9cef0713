/*
 * Runs the XLS bundles of an I18N configuration through a processor and then drops the server
 * bundle caches, as a model command whose only input is the config association end. The instance
 * execute reads that end and hands it to the static execute, which can also be called directly
 * with a configuration object.
 */
package rs.sol.zaldato.server.i18n;

import org.apache.log4j.Logger;

import rs.sol.zaldato.client.common.CommandPreconditionsException;
import rs.sol.zaldato.server.builtindomains.commands.Command;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToAssociationEndInstance;
import rs.sol.zaldato.server.javaimpl.runtime.ZaldaToCreateInstanceRequest;
import rs.sol.zaldato.server.uml.concepts.runtime.IAssociationEndInstance;
import rs.sol.zaldato.server.uml.concepts.runtime.IObjectID;

/**
 * Command for processing XLS resource bundles configured in the I18N
 * configuration instance.
 * 
 * ZaldaTo command: rs::sol::ZaldaTo::server::I18N::CmdProcessXLSBundles
 */
public class CmdProcessXLSBundles extends Command {

	public static final String FQ_TYPE_NAME = "rs::sol::ZaldaTo::server::I18N::CmdProcessXLSBundles";

	public static final class FQPropertyNames {

		public static final String config = "rs::sol::ZaldaTo::server::I18N::CmdProcessXLSBundles::config";

		private FQPropertyNames() {
		}
	}

	protected CmdProcessXLSBundles(IObjectID objID) {
		super(objID);
	}

	protected CmdProcessXLSBundles(ZaldaToCreateInstanceRequest req) {
		super(req);
	}

	/**
	 * Builds a new instance through a create request, runs the model constructor, then completes
	 * the request, in that order.
	 */
	public CmdProcessXLSBundles() {
		this(new ZaldaToCreateInstanceRequest(FQ_TYPE_NAME));
		constructor();
		completeRequest();
	}

	@Override
	public void constructor() {
		super.constructor();
	}

	// Association end roles and methods

	// association end role
	public IAssociationEndInstance config = new ZaldaToAssociationEndInstance<I18NConfiguration>(this, FQPropertyNames.config);

	public I18NConfiguration getConfig() {
		return (I18NConfiguration) config.val();
	}

	@Override
	public boolean checkInputPinsCoverage() {
		// The command is ready to run only when a configuration is linked; with none linked this
		// reports false.
		if (getConfig() != null) {
			return true;
		}
		return false;
	}

	@Override
	protected void execute() throws CommandPreconditionsException {
		execute(getConfig());
	}

	/**
	 * Every bundle's stream is added under its bundle name before process runs once over all of
	 * them; the caches are cleared only after processing returns normally, so a failure leaves
	 * them as they were.
	 */
	public static void execute(I18NConfiguration config) throws CommandPreconditionsException {
		try {
			XLSBundleProcessor p = new XLSBundleProcessor();
			for (XLSBundle b : config.getXLSBundles()) {
				p.addXLS(b.getName(), b.getFile().getInputStream());
			}
			p.process();
			// bundles have changed => clear the cache
			ServerBundleFactory.clearCaches();
		} catch (Exception e) {
			// Any failure, from opening a bundle file to processing, is logged with its stack
			// trace and turned into a precondition error with a fixed message, so callers see only
			// that message.
			logger.warn(e.getMessage(), e);
			throw new CommandPreconditionsException("Error while processing XLS files");
		}
	}

	public static final Logger logger = Logger.getLogger(CmdProcessXLSBundles.class);

}
