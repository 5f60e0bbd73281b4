package com.pelvavik.thumb.articles;

import android.os.AsyncTask;

import com.pelvavik.thumb.ServerTest;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;

/** Base of this area's tests: a test ends only once the picture loads it started are done. */
public abstract class ArticlesTest extends ServerTest {

	@After
	public void drainBackgroundLoads() {
		final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
	}
}
