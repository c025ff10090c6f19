/*
 * Runs submitted tasks one at a time on a single worker thread, shared through one lazily created
 * instance.
 */
package com.dorsanor.bluetoothradar;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class BackgroundExecutor
{
   private static BackgroundExecutor instance = null;

   private ThreadPoolExecutor executor = null;
   private ArrayBlockingQueue queue = null;

   private BackgroundExecutor()
   {
      // At most 15 tasks can wait; when the queue is full and the worker is busy, execute throws
      // RejectedExecutionException.
      queue = new ArrayBlockingQueue(15);
      executor = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, queue);
   }

   static BackgroundExecutor getInstance()
   {
      if (instance == null)
      {
         synchronized (BackgroundExecutor.class)
         {
            instance = new BackgroundExecutor();
         }
      }

      return instance;
   }

   void execute(Runnable r)
   {
      executor.execute(r);
   }
}
