/*
 * Holds a property name with an optional cast class name and the source offsets of each, and
 * exposes those offsets as ISourceLocator views for error reporting.
 */
package rs.sol.zaldato.server.javaimpl.oql;

class ClassProperty  {
    private String name;
    private String cast;

    private int nameleft;
    private int nameright;

    private int castleft;
    private int castright;

    /**
     * This form leaves castleft and castright at 0, so getCastLocator then reports the span 0..0.
     */
    public ClassProperty(String n, String c, int nleft, int nright)   {
	name = n;
	cast = c;
	nameleft = nleft;
	nameright = nright;
    }

    public ClassProperty(String n, String c, int nleft, int nright, int cleft, int cright)   {
	name = n;
	cast = c;
	nameleft = nleft;
	nameright = nright;
	castleft = cleft;
	castright = cright;
    }

    public String getName() { return name; }
    public void setName(String n) { name = n; }

    public String getCast() { return cast; }
    public void setCast(String c) { cast = c; }

    public String toString()   {
	return name + ":" + cast;
    }

    /**
     * Each call builds a new locator that reads this object's offset fields, which no setter
     * changes, so it always reports the offsets given at construction.
     */
    public ISourceLocator getNameLocator()  {
	return new ISourceLocator() {
		public int getRight() { return nameright; }
		public int getLeft() { return nameleft; }
	    };
    }

    public ISourceLocator getCastLocator()  {
	return new ISourceLocator() {
		public int getRight() { return castright; }
		public int getLeft() { return castleft; }
	    };
    }
}
