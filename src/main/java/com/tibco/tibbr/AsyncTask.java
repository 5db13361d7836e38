package com.tibco.tibbr;

/**
 * The platform AsyncTask under this package's name, for the screens that import it. The
 * platform's thread pool (THREAD_POOL_EXECUTOR, inherited) runs the tasks and the client's requests.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}
