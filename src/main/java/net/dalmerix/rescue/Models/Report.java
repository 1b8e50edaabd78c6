/*
 * A report travels both ways. The app fills user_id, category_id, lat and lng before posting it,
 * and reads back the server's id, created_at and nested category. Field names double as JSON keys.
 */
package net.dalmerix.rescue.Models;

public class Report {

    private int id;
    private String created_at;
    private Category category;
    private int user_id;
    private int category_id;
    private double lat;
    private double lng;

    public int getId() {
        return id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public Category getCategory() {
        return category;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setCategory_id(int category_id) {
        this.category_id = category_id;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
