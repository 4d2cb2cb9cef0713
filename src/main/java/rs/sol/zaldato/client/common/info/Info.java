/*
 * Root of all component descriptions. Each concrete subclass supplies a controller factory, and
 * tabify indents nested text output.
 */
package rs.sol.zaldato.client.common.info;

import java.io.Serializable;

import rs.sol.zaldato.client.common.descr.Descr;
import rs.sol.zaldato.client.guiruntime.controller.Controller;

public abstract class Info implements Serializable {

	private static final long serialVersionUID = 3817224437903329877L;
	
	public Descr primaryDescr;

	public abstract Controller createDefaultController();
	
	/**
	 * Indents every line after the first with a tab and drops a trailing newline, so "a\nb\n"
	 * becomes "a\n\tb". It throws on a null argument.
	 */
	public static String tabify(Object o) {
		String s = o.toString();
		s = s.replace("\n", "\n\t");
		if(s.endsWith("\n\t")) {
			s = s.substring(0, s.length() - 2);
		}
		return s;
	}
}
