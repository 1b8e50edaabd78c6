/*
 * Receives "yes" or "no" from SimpleDialog's two buttons.
 */
package net.dalmerix.rescue.Interface;

public interface SimpleDialogListener {
    void onClick(String answer);
}
