/*
 * FileUpload calls one of these for each upload request's outcome.
 */
package net.dalmerix.rescue.Interface;

public interface FileUploadInterface {
    void fileUploadCompleted();
    void fileUploadFailure();
}
