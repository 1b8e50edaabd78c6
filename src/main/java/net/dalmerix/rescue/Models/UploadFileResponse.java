/*
 * Upload reply; Gson fills message by its explicit key and success by field name.
 */
package net.dalmerix.rescue.Models;

import com.google.gson.annotations.SerializedName;

public class UploadFileResponse {
    @SerializedName("message")
    String message;

    private boolean success;

    public String getMessage() {
        return message;
    }

    public boolean getSuccess() {
        return success;
    }
}
