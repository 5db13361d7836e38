package com.tibco.tibbr;

import java.util.concurrent.Executor;

/**
 * The platform AsyncTask under this package's name, for the screens that import it. The
 * platform's thread pool runs the tasks and the client's requests.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {

	public static final Executor THREAD_POOL_EXECUTOR = android.os.AsyncTask.THREAD_POOL_EXECUTOR;
}
