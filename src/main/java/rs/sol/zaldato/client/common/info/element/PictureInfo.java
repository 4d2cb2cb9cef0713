/*
 * Serializable picture reference holding an image URL and a descriptor. The no-argument
 * constructor leaves both unset, and toString prints both for debugging.
 */
package rs.sol.zaldato.client.common.info.element;

import java.io.Serializable;

import rs.sol.zaldato.client.common.descr.Descr;

public class PictureInfo implements Serializable {
    private static final long serialVersionUID = -3531123076120708959L;

    public String url;
    public Descr descr;

    public PictureInfo() {

    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PictureInfo [descr=").append(descr).append(", url=").append(url).append("]");
        return sb.toString();
    }

    public Descr getDescr() {
        return descr;
    }

    public String getURL() {
        return url;
    }
}
