/*
 * Runs an AsyncTask on a shared cached thread pool on API level 11 and above, and falls back to
 * the plain execute call on older versions. The static initializer runs once, when the class
 * loads. On API 11+ it looks up the platform THREAD_POOL_EXECUTOR and the executeOnExecutor method
 * by reflection, then creates the pool. A missing member is rethrown as RuntimeException, so the
 * class fails to initialize. executeAsync picks its path from the same version check.
 */
package com.alvotra.stockwidgetplus.utils;

import android.os.AsyncTask;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncTaskCompat
{
    private static Executor threadPoolExecutor = null;
    private static Method executeOnExecutorMethod = null;
    private static ExecutorService cachedThreadPool = null;
    
    static
    {
    	// Below API 11 all three fields stay null, and executeAsync never reads them on that path.
    	if (Build.VERSION.SDK_INT >= 11)
    	{
    		try
    		{
    			final Field field = AsyncTask.class.getField("THREAD_POOL_EXECUTOR");
    			threadPoolExecutor = (Executor)field.get(null);
    			executeOnExecutorMethod = AsyncTask.class.getMethod("executeOnExecutor", Executor.class, Object[].class);
    			// A cached pool starts threads on demand and reuses idle ones, so tasks run side
    			// by side instead of queueing.
    			cachedThreadPool = Executors.newCachedThreadPool();
    		}
    		catch (IllegalAccessException e)
    		{
    			throw new RuntimeException(e);
    		}
    		catch (NoSuchFieldException e)
    		{
    			throw new RuntimeException(e);
    		}
    		catch (NoSuchMethodException e)
    		{
    			throw new RuntimeException(e);
    		}
    	}
    }

    public static <Param> void executeAsync(AsyncTask<Param, ?, ?> task, Param... params)
    {
    	if (Build.VERSION.SDK_INT < 11)
    	{
    		task.execute(params);
    	}
    	else
    	{
    		try
    		{
    			// Any exception from executeOnExecutor, such as an IllegalStateException for a
    			// task that was already started, is printed and swallowed, so the caller gets no
    			// signal.
    			task.executeOnExecutor(cachedThreadPool, params);
    		}
    		catch (Exception e)
    		{
    			e.printStackTrace();
    		}
		}
    }
}
