/*
 * Posts one set of report fields to a URL through ReportClient.postReport on a background thread,
 * ignoring any failure; its type parameters are not used and doInBackground always returns null.
 */
package app.crash;

import app.crash.report.ReportClient;

import android.os.AsyncTask;

import java.util.HashMap;

class ReportTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private final HashMap<String, String> params;
    private final String url;

    public ReportTask(final String url, HashMap<String, String> params) {
        this.url = url;
        this.params = params;
    }

    @Override
    protected Result doInBackground(Params... args) {
        try {
            ReportClient.postReport(url, params);
        } catch (Exception ignore) {
        }
        return null;
    }
}
