/*
 * Checks for a live connection through ConnectivityManager and, on request, shows a toast and
 * opens NoInternetActivity. The context given to the constructor serves both the system-service
 * lookups and the activity start.
 */
package net.dalmerix.rescue.Utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import net.dalmerix.rescue.NoInternetActivity;

public class Network {
    private Context _context;

    public Network(Context context){
        this._context = context;
    }

    public boolean isInternetAvailable(){
        // The Wi-Fi check runs only when the first check finds no connected network at all.
        return isConnectingToInternet() || isConnectingToWifi();
    }

    private boolean isConnectingToInternet(){
        ConnectivityManager connectivityManager =
                (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null)
        {
            // Any network type in the CONNECTED state counts, so a connected Wi-Fi network already
            // passes here.
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }

        }
        return false;
    }

    private boolean isConnectingToWifi(){
        ConnectivityManager connManager = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Looks only at the Wi-Fi network type and treats a missing entry as disconnected.
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return mWifi != null && mWifi.getState() == NetworkInfo.State.CONNECTED;
    }

    //Start activity to report that there is no internet connection
    public void startNoInternetActivity(){
        Toast.makeText(this._context, "seems there is no internet connection", Toast.LENGTH_LONG).show();

        Intent intent = new Intent(this._context, NoInternetActivity.class);
        _context.startActivity(intent);
    }

}
