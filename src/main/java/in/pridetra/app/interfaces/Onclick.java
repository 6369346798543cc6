/*
 * Single-method callback interface that hands one string to its implementer.
 */
package in.pridetra.app.interfaces;

public interface Onclick {
    void onclick(String str);
}
