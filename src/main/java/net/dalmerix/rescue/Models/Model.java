/*
 * Empty class with no fields or methods.
 */
package net.dalmerix.rescue.Models;

public class Model {
}
