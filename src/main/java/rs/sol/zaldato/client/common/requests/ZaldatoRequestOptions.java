package rs.sol.zaldato.client.common.requests;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * How the server runs a request type or a service method: delegated to the instance passed first,
 * in an isolated transaction, and committed (otherwise rolled back) at the end. Requests with
 * equal options run together in one transaction.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE, ElementType.METHOD })
public @interface ZaldatoRequestOptions {

	boolean delegated() default false;

	// The defaults match the options that Request carries, so a bare annotation on a subclass
	// changes nothing.
	boolean isolated() default true;

	// Set to false, the work is rolled back at the end.
	boolean commit() default true;

}
