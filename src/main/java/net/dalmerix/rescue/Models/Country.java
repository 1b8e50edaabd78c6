/*
 * One entry of the country list; only its nationality text is read.
 */
package net.dalmerix.rescue.Models;

public class Country {

    private String nationality;

    public String getNationality() {
        return nationality;
    }
}
