/*
 * One field error of a refused request: the field's name and its message.
 */
package net.dalmerix.rescue.Models;

public class Error {

    private String field;
    private String message;

    public String getField() {
        return field;
    }

    public String getMessage() {
        return message;
    }
}
