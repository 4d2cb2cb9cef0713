/*
 * An input widget that can also receive a list of suggestion strings.
 */
package rs.sol.zaldato.client.guiruntime.view.gwt;

import java.util.List;

import rs.sol.zaldato.client.guiruntime.view.InputWidget;

public interface SuggestWidget extends InputWidget {

	void setSuggestion(List<String> suggestions);
}
