/*
 * Turns a failed Retrofit response into an ApiErrors object and shows the result in an alert
 * dialog. responseError calls parseError, which decodes the error body with the shared Retrofit's
 * Gson converter. It then joins the field errors into one message and falls back to the HTTP
 * status message when there are none.
 */
package net.dalmerix.rescue.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import java.lang.annotation.Annotation;

import net.dalmerix.rescue.Models.ApiErrors;
import net.dalmerix.rescue.R;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Response;

public class ErrorUtils {
    /**
     * Converts error codes into object.
     * @param response
     * @return
     */
    public static ApiErrors parseError(Response<?> response) {
        // Borrowing ApiHelper's converter keeps error decoding on the same lenient Gson settings
        // used for normal replies.
        Converter<ResponseBody, ApiErrors> converter = ApiHelper.getRetrofit().responseBodyConverter(ApiErrors.class, new Annotation[0]);
        ApiErrors error = null;
        try {
            error = converter.convert(response.errorBody());
        } catch (Exception e) {
            // Any exception while decoding, such as a body that is not JSON, yields an empty
            // ApiErrors instead.
            return new ApiErrors();
        }
        return error;
    }

    /**
     * Shows the response errors in a dialog
     *
     * @param response
     * @param context
     */
    public static void responseError(Response<?> response, Context context){
        Log.d("responseError", response.message());
        String errorMessage = "";
        ApiErrors apiErrors = parseError(response);

        // With two field errors the text becomes "a:x\n\nb:y\n\n"; a null or empty list uses
        // response.message() instead.
        if(apiErrors.getErrors() != null && apiErrors.getErrors().size() > 0) {
            for(net.dalmerix.rescue.Models.Error error : apiErrors.getErrors()) {
                errorMessage += error.getField() + ":" + error.getMessage() + "\n\n";
            }
        } else {
            errorMessage = response.message();
        }

        // Building an AlertDialog needs a context that can show windows, such as an Activity.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(errorMessage);
        builder.setTitle(context.getString(R.string.error));
        // The button only closes the dialog and reports nothing back.
        builder.setNegativeButton(context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User clicked OK button
            }
        });

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
