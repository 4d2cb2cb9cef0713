package rs.sol.zaldato.server.javaimpl.oql;

import org.apache.log4j.Logger;

import rs.sol.zaldato.server.uml.queries.OQLCompilerSPI;
import rs.sol.zaldato.server.uml.queries.QueryDefinition;

/**
 * Koristi se interno za konverziju tekstualnih upita u interne predstave. Ova klasa zadovoljava ugovor koji ima kompajler predvidjen sa
 * {@link OQLCompilerSPI#compileToQueryDefinition(String)}
 * 
 */
public class DefaultOQLCompilerImpl implements OQLCompilerSPI {

	private static Logger log = Logger.getLogger(DefaultOQLCompilerImpl.class);

	/**
	 * Ulazna tekstualna forma upita koja se kompajlira.
	 */
	@Override
	public QueryDefinition compileToQueryDefinition(String oql) {
		// Each call parses afresh, because a new OQLQuery is built every time. check() runs before
		// the definition is handed out, so callers never see an unchecked query.
		QueryDefinition sqd = new OQLQuery(oql).compile();
		sqd.check();
		return sqd;
	}

}
