/*
 * One polygon vertex, filled by Gson inside KmlPolygon.coordinates.
 */
package net.dalmerix.rescue.Models;

public class Coordinate {
    public int id;
    public int polygon_id;
    public double lat;
    public double lng;
}
