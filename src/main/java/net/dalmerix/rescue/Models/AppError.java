/*
 * Carries a crash report, the error text and the user's id, under keys matching the field names.
 */
package net.dalmerix.rescue.Models;

public class AppError {

    private String error_message;
    private int user_id;

    public void setError_message(String error_message) {
        this.error_message = error_message;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
