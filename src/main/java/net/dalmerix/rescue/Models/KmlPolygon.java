package net.dalmerix.rescue.Models;

import java.util.List;

/**
 * Field names double as the JSON keys Gson reads from getRestrictedPolygon.
 */
public class KmlPolygon {
    public int id; //polygon_id
    public String name; //polygon name
    public List<Coordinate> coordinates; //the restricted coordinates
}
