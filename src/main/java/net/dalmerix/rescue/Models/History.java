/*
 * Wraps a single private Report with no accessors.
 */
package net.dalmerix.rescue.Models;

public class History {

    private Report report;

}
