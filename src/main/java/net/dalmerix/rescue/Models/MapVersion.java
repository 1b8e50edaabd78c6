/*
 * Holds one map version number in a public, settable int field.
 */
package net.dalmerix.rescue.Models;

public class MapVersion {
    public int version;
}
