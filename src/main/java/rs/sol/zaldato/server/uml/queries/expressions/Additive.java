package rs.sol.zaldato.server.uml.queries.expressions;

/**
 * <pre>
 * &lt;Additive&gt;01 ::= 
 * 		(&lt;Add&gt;
 * 		| &lt;AddNAry&gt;
 * 		| &lt;Scalar&gt;
 * 		| &lt;DateInterval&gt;
 * 		|&lt;Duration&gt;)
 * </pre>
 */
public interface Additive {

}
