/*
 * Checks network reach by running one system ping in a background thread, then reports to the
 * listener on the UI thread. The result is true only when ping exits with status 0. Any exception,
 * including an interrupted wait, is printed and reported as false, so the listener always receives
 * a non-null value.
 */
package com.renrerex.utils;

import android.os.AsyncTask;

public class Ping extends AsyncTask<Object, Object, Boolean> {

    private OnPostExecuteListener listener;

    public interface OnPostExecuteListener {
        void execute(Boolean isInternetAvailable);
    }

    public Ping(OnPostExecuteListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Object[] objects) {
        Boolean isInternetAvailable = false;
        Process ipProcess;

        try {
            ipProcess = Runtime.getRuntime().exec("system/bin/ping -c 1 api.service-host.example");
            int exitValue = ipProcess.waitFor();
            if (exitValue == 0) {
                isInternetAvailable = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isInternetAvailable;
    }

    @Override
    protected void onPostExecute(Boolean isInternetAvailable) {
        super.onPostExecute(isInternetAvailable);
        // The listener is called without a null check, so the constructor needs a non-null
        // listener.
        listener.execute(isInternetAvailable);
    }
}
