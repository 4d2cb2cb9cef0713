/*
 * Marker contract for image widgets; it adds nothing to Widget.
 */
package rs.sol.zaldato.client.guiruntime.view;

public interface ImageWidget extends Widget {

}
