/*
 * Uploads a batch of local files as one multipart request tied to a report. The outcome is
 * reported through the FileUploadInterface passed to the constructor. uploadFiles wraps each path
 * with getBodyPart and sends the array to the uploads endpoint. Later, asynchronously, it calls
 * fileUploadCompleted or fileUploadFailure exactly once per request.
 */
package net.dalmerix.rescue.Utils;

import android.util.Log;

import java.io.File;
import java.util.List;

import net.dalmerix.rescue.Application;
import net.dalmerix.rescue.Interface.FileUploadInterface;
import net.dalmerix.rescue.Models.UploadFileResponse;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FileUpload extends Application {
    public FileUploadInterface fileUploadInterface;

    public FileUpload(FileUploadInterface fileUploadInterface) {
        this.fileUploadInterface = fileUploadInterface;
    }

    /**
     * Every part uses the form name "picture[]", so the server receives them as one list under
     * that key, with the file's base name as the filename.
     */
    private MultipartBody.Part getBodyPart(String fileName) {
        File file = new File(fileName);
        Log.d("fileName", file.getName());
        // The file is read only when the request is written, so a bad path surfaces later through
        // onFailure, not here.
        RequestBody fileUpload = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        return MultipartBody.Part.createFormData("picture[]", file.getName(), fileUpload);
    }

    public void uploadFiles(List<String> fileNames, int reportId) {
        // One part per path, kept in list order.
        MultipartBody.Part[] bodyFiles = new MultipartBody.Part[fileNames.size()];

        for (int i = 0; i < fileNames.size(); i++) {
            bodyFiles[i] = getBodyPart(fileNames.get(i));
        }

        Call<UploadFileResponse> call = ApiHelper.getApi().uploadFiles(bodyFiles, reportId);

        // Retrofit on Android delivers these callbacks on the main thread.
        call.enqueue(new Callback<UploadFileResponse>() {
            @Override
            public void onResponse(Call<UploadFileResponse> call, Response<UploadFileResponse> response) {
                UploadFileResponse uploadFileResponse = response.body();
                Log.d("fileupload", response.raw().toString());
                // Completion needs a 2xx status, a parsed body and success true; for example, a
                // 2xx reply with success false still counts as a failure.
                if (uploadFileResponse != null && response.isSuccessful()) {
                    if (uploadFileResponse.getSuccess()) {
                        fileUploadInterface.fileUploadCompleted();
                    } else {
                        fileUploadInterface.fileUploadFailure();
                    }
                } else {
                    fileUploadInterface.fileUploadFailure();
                }
            }

            @Override
            public void onFailure(Call<UploadFileResponse> call, Throwable t) {
                t.printStackTrace();
                Log.d("fileuploaderror", String.valueOf(t.getMessage()));
                fileUploadInterface.fileUploadFailure();
            }
        });
    }
}
