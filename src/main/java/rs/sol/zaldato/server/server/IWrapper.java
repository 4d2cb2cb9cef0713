package rs.sol.zaldato.server.server;

/**
 * @param <T> Tip korisnog objekta
 */
public interface IWrapper<T> {

    /**
     * Returns the wrapped object.
     */
    T getDelegate();

}
