/*
 * Runs a background computation on a shared pool of daemon threads and hands its result back
 * through a main-thread Handler. execute calls onPreExecute on the caller's thread, submits
 * doInBackground, then posts onPostExecute or onCancelled depending on the cancelled flag at
 * delivery time. publishProgress posts values the same way. cancel sets the volatile flag and
 * cancels the Future, so a task cancelled before it starts skips doInBackground and delivers
 * onCancelled(null).
 */
package com.veldanix.gsyfjz.framework.asyncquery;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * AsyncTask式的异步任务：doInBackground在工作线程执行，其余回调在主线程执行
 */
public abstract class AsyncTaskX<Params, Progress, Result> {

	/**
	 * A cached pool grows with demand and reuses idle threads; daemon threads do not keep the
	 * process alive.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "AsyncTaskX");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean cancelled;
	private Future<?> future;

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onPostExecute(Result result) {
	}

	protected void onCancelled(Result result) {
	}

	@SafeVarargs
	public final AsyncTaskX<Params, Progress, Result> execute(final Params... params) {
		// Runs on the calling thread, so execute has to be called from the main thread when
		// onPreExecute touches views.
		onPreExecute();
		future = EXECUTOR.submit(new Runnable() {
			@Override
			public void run() {
				Result result = null;
				if (!cancelled) {
					result = doInBackground(params);
				}
				final Result finalResult = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// The flag is checked again here because cancel may be called while
						// doInBackground runs; in that case the computed result goes to
						// onCancelled instead.
						if (cancelled) {
							onCancelled(finalResult);
						} else {
							onPostExecute(finalResult);
						}
					}
				});
			}
		});
		return this;
	}

	@SafeVarargs
	protected final void publishProgress(final Progress... values) {
		if (cancelled) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				onProgressUpdate(values);
			}
		});
	}

	public final boolean isCancelled() {
		return cancelled;
	}

	/**
	 * Returns false on a second call; only the first call cancels the Future, and whether that
	 * interrupts depends on mayInterruptIfRunning.
	 */
	public final boolean cancel(boolean mayInterruptIfRunning) {
		if (cancelled) {
			return false;
		}
		cancelled = true;
		if (future != null) {
			future.cancel(mayInterruptIfRunning);
		}
		return true;
	}
}
