/*
 * Base activity for the app's screens. On creation it installs itself as the process-wide handler
 * for uncaught exceptions and, when Network reports no internet, hands off to Network's
 * no-internet screen. Subclasses read the user id stored in the private "app" preferences, where 0
 * means no registered user, to decide what to show and whose data to request. sendUserConfirmation
 * posts a phone number to create a user and forwards the returned id and authentication value to
 * MessageConfirmationActivity. An uncaught exception is turned into a stack-trace string and
 * posted with the user id as an error log, and then the process is ended.
 */
package net.dalmerix.rescue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;

import net.dalmerix.rescue.Api.Service;
import net.dalmerix.rescue.Models.AppError;
import net.dalmerix.rescue.Models.User;
import net.dalmerix.rescue.Utils.ApiHelper;
import net.dalmerix.rescue.Utils.ErrorUtils;
import net.dalmerix.rescue.Utils.Network;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Application   extends AppCompatActivity implements Thread.UncaughtExceptionHandler{

    private static final String TAG = "HideKeyboard";

    private Network network;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The default handler is global, so each activity that calls super.onCreate replaces it
        // with itself, and the most recently created one receives crashes from every thread.
        Thread.setDefaultUncaughtExceptionHandler(this);

        network = new Network(this);
        // The activity is not finished here, so subclasses go on to set their layouts after this
        // returns.
        if(!network.isInternetAvailable()){
            network.startNoInternetActivity();
        }
    }

    protected boolean isUserRegistered(){
        boolean isUserRegistered;
        SharedPreferences appPreferences = getApplicationContext().getSharedPreferences("app", MODE_PRIVATE);
        // A missing key yields 0, so an id that was never written and a stored 0 both count as
        // unregistered.
        int appUserId = appPreferences.getInt("user_id", 0);
        if(appUserId == 0){
            isUserRegistered = false;
        }else{
            isUserRegistered = true;
        }
        return isUserRegistered;
    }

    /**
     * It is static so any code holding a Context can call it; the field's window token tells the
     * input method which window's keyboard to close, and 0 passes no flags.
     */
    public static void hideKeyboard( EditText editText, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService( Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    protected void sendUserConfirmation(final String phoneNumber){
        Log.d(TAG, "sendUserConfirmation: ");
        final Service api = ApiHelper.getApi();

        User user = new User();
        user.setPhone_number(phoneNumber);
        // Id 0 is the same value getAppUserId returns when no user is stored.
        user.setId(0);

        api.createUser(user).enqueue(new Callback<User>() {
            @Override
            public void onResponse(Call<User> call, final Response<User> response) {
                Log.d(TAG, "onResponse: ");
                if (response.isSuccessful()) {
                    Log.d(TAG, "onResponse: success");
                    Intent intent = new Intent(getApplicationContext(), MessageConfirmationActivity.class);
                    // Both values come from the created user in the response body and, with the
                    // phone number, reach MessageConfirmationActivity under the keys id, password
                    // and phoneNumber.
                    intent.putExtra("id", response.body().getId());
                    intent.putExtra("password", response.body().getAuthentication());
                    intent.putExtra("phoneNumber", phoneNumber);
                    startActivity(intent);
                }else{
                    Log.d(TAG, "onResponse: error");
                    // Non-2xx responses are handed to ErrorUtils with this activity as context.
                    ErrorUtils.responseError(response , Application.this);
                }
            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {
                // Network or conversion failures show the throwable's text in a short toast.
                Toast.makeText(getApplicationContext(), t.toString(), Toast.LENGTH_SHORT).show();
                Log.d(TAG, t.toString());
            }
        });
    }


    /**
     * Returns application user id from app preferences
     *
     * @return the stored user id, or 0 if none is stored
     */
    public int getAppUserId(){
        SharedPreferences appPreferences = getApplicationContext().getSharedPreferences("app", MODE_PRIVATE);
        return appPreferences.getInt("user_id", 0);
    }
    /**
     * Sends the stack trace of an uncaught exception to the server
     * and then closes the application.
     *
     */
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // The full stack trace is written through a PrintWriter into a StringWriter so it can be
        // sent as one message.
        StringWriter errors = new StringWriter();
        ex.printStackTrace(new PrintWriter(errors));
        String errorsAsText = errors.toString();
        try
        {


            // If sending throws, including an InterruptedException from the wait, the exception is
            // only printed and finish and System.exit are not reached.
            sendNewError(errorsAsText);


        }catch (Exception e){
            e.printStackTrace();

        }
    }

    private void sendNewError( String errorStringText) throws InterruptedException {

        Log.d("errorsend" , "send error");

        AppError appError = new AppError();

        appError.setError_message(errorStringText);
        // The crash report carries the stored user id, which is 0 when nobody is registered.
        appError.setUser_id(getAppUserId());


        final Service api = ApiHelper.getApi();
        api.sendErrorLog(appError).enqueue(new Callback<AppError>() {
            @Override
            public void onResponse(Call<AppError> call, Response<AppError> response) {

                // The crash message is shown only when the server answers; a failed call is just
                // logged.
                Toast.makeText(getApplicationContext() , getString(R.string.app_crash_message) , Toast.LENGTH_LONG).show();
                Log.d("errorsend" , "onResponse"  );

            }

            @Override
            public void onFailure(Call<AppError> call, Throwable t) {
                Log.d("errorsend" , "onFailure:"  + t.getStackTrace() );



            }
        });


        // The request is asynchronous, so this thread sleeps five seconds to give it time to
        // finish before the activity is closed and the process exits with status 0.
        Thread.sleep(5000);
        finish();
        System.exit(0);


    }
}
