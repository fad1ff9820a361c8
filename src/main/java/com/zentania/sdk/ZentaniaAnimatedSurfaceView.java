package com.zentania.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.os.Build;
import android.os.Process;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.jetbrains.annotations.NotNull;

import java.text.DecimalFormat;

/**
 * Hosts the bubbles on a SurfaceView that a dedicated render thread draws. The thread runs only
 * while the surface has a width greater than 1.
 */
class ZentaniaAnimatedSurfaceView extends ComponentHost implements SurfaceHolder.Callback {
   final Object frameLock;
   volatile boolean pendingDraw;
   private SurfaceView surfaceView;
   private RenderThread renderThread;
   private boolean visible;
   private final Object stateLock;
   static int activeLocks;
   private SurfaceHolder holder;

   ZentaniaAnimatedSurfaceView(Context context, SurfaceBaseListener surfaceBaseListener) {
      super(context, surfaceBaseListener);
      // Every invalidate is routed back to show(), and every size change is reported as a surface
      // change, so drawing follows layout.
      this.surfaceView = new SurfaceView(context) {
         @Override
         protected void onAttachedToWindow() {
            // With no parent, super is skipped and the attach state is only logged.
            // isAttachedToWindow needs API 19.
            if (this.getParent() != null) {
               super.onAttachedToWindow();
            } else if (Build.VERSION.SDK_INT >= 19) {
               ZentaniaAnimatedSurfaceView.this.log("<443>" + this.isAttachedToWindow());
            } else {
               ZentaniaAnimatedSurfaceView.this.log("<444>");
            }

         }

         @Override
         public void invalidate() {
            super.invalidate();
            ZentaniaAnimatedSurfaceView.this.show();
         }

         @Override
         public void invalidate(@NotNull Rect dirty) {
            super.invalidate(dirty);
            ZentaniaAnimatedSurfaceView.this.show();
         }

         @Override
         public void invalidate(int left, int top, int right, int bottom) {
            super.invalidate(left, top, right, bottom);
            ZentaniaAnimatedSurfaceView.this.show();
         }

         @Override
         protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
            super.onSizeChanged(width, height, oldWidth, oldHeight);
            // Passes a null holder and format 0. surfaceChanged reads only width and height.
            ZentaniaAnimatedSurfaceView.this.surfaceChanged(null, 0, width, height);
         }
      };
      super.attachView(this.surfaceView);
      // The render thread reads this array snapshot of children while holding the children lock.
      this.childArray = this.children.toArray(new BaseBubble[this.children.size()]);
      this.frameLock = new Object();
      this.stateLock = new Object();
      this.holder = this.surfaceView.getHolder();
      if (this.holder != null) {
         this.holder.addCallback(this);
         // -2 is PixelFormat.TRANSPARENT, so the surface can show what lies behind it.
         this.holder.setFormat(-2);
      }

      // The view's own onDraw is skipped. All pixels come from the render thread through the
      // holder.
      this.surfaceView.setWillNotDraw(true);
      this.log("<438>");
   }

   private void startRenderThread() {
      // Stops any earlier thread first, so at most one render thread draws to the holder.
      this.stopRenderThread();
      this.renderThread = new RenderThread(this, this.holder, this.context);
      this.renderThread.start();
   }

   /**
    * visible gates tryRender. The listener is always called on the main thread, and calls from the
    * render thread are posted through manager.
    */
   private void notifyVisibility(final boolean isVisible) {
      synchronized (this.stateLock) {
         this.visible = isVisible;
         if (this.listener != null) {
            if (ViewUtils.isMainThread()) {
               this.listener.onResult(isVisible);
            } else {
               this.manager.post(new Runnable() {
                  public void run() {
                     ZentaniaAnimatedSurfaceView.this.listener.onResult(isVisible);
                  }
               });
            }
         }

      }
   }

   @Override
   void log(String message) {
      ViewUtils.log("<459>", message);
   }

   static void logDebug(String message) {
      ViewUtils.logDebug("<459>", message);
   }

   /**
    * Blocks the caller until the thread ends. The interrupt wakes the thread from sleep or from
    * frameLock.wait. An InterruptedException on the caller is swallowed and the join is retried.
    */
   void stopRenderThread() {
      if (this.renderThread != null) {
         // Clears visible first so tryRender stops drawing before the thread is stopped.
         this.notifyVisibility(false);
         this.renderThread.setRunning(false);
         boolean waiting = true;

         // Retry until the render thread has terminated.
         while(waiting) {
            try {
               this.renderThread.interrupt();
               this.renderThread.join();
               waiting = false;
            } catch (InterruptedException e) {
               ;
            }
         }

         this.renderThread = null;
         this.log("<445>");
      }

   }

   @Override
   public void surfaceCreated(SurfaceHolder surfaceHolder) {
      this.log("<446>");
   }

   @Override
   public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
      this.log("<447>" + width + "<38>" + height + "<2>");
      // A width of 0 or 1 counts as no surface, so the thread is stopped instead of drawing.
      if (width > 1) {
         this.notifySizeChanged(width, height);
         // A resize with a thread already running keeps that thread.
         if (this.renderThread == null) {
            this.startRenderThread();
         }
      } else {
         this.stopRenderThread();
      }

   }

   @Override
   public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
      this.log("<448>");
      this.stopRenderThread();
   }

   /**
    * Asks the parent to recompute the transparent region that the translucent surface needs.
    */
   void updateTransparency() {
      if (this.surfaceView.getParent() != null) {
         this.surfaceView.getParent().requestTransparentRegion(this.surfaceView);
      }

      this.show();
   }

   // Marks a pending draw and returns the lock the render thread waits on.
   Object lockFrame(boolean pending) {
      this.pendingDraw = pending;
      return this.frameLock;
   }

   /**
    * Draws one frame on the caller's thread. Returns false until run() has set visible, and while
    * no thread exists.
    */
   boolean tryRender() {
      RenderThread thread = this.renderThread;
      if (thread != null && this.visible) {
         thread.drawFrame();
         this.pendingDraw = false;
         return true;
      } else {
         return false;
      }
   }

   @Override
   public void destroy() {
      this.stopRenderThread();
      super.destroy();
   }

   /**
    * Paces frames at 16 ms: FRAME_MS is 1000 / 60 truncated, which gives about 60 fps.
    */
   static class RenderThread extends Thread {
      private static final int MS_PER_SECOND = 1000;
      private static final int TARGET_FPS = 60;
      private static final int FRAME_MS = 1000 / 60;
      private static final int SAMPLE_COUNT = 10;
      int sleepMs;
      long elapsedMs;
      volatile long lastFrameTime;
      private volatile boolean running;
      private SurfaceHolder surfaceHolder;
      private boolean needsRedraw;
      private DecimalFormat fpsFormat;
      private long lastReportTime;
      private long windowStartTime;
      private long totalDrawTime;
      private long drawTime;
      private int frameCount;
      private long frameTotal;
      private long sampleIndex;
      private double[] fpsSamples;
      private double averageFps;
      final ZentaniaAnimatedSurfaceView owner;

      RenderThread(ZentaniaAnimatedSurfaceView owner, SurfaceHolder surfaceHolder, Context context) {
         super();
         this.owner = owner;
         this.running = true;
         this.needsRedraw = false;
         this.fpsFormat = new DecimalFormat("0.##");
         this.lastReportTime = 0L;
         this.windowStartTime = 0L;
         this.totalDrawTime = 0L;
         this.drawTime = 0L;
         this.frameCount = 0;
         this.frameTotal = 0L;
         this.sampleIndex = 0L;
         this.averageFps = 0.0D;
         owner.log("<449>");
         this.surfaceHolder = surfaceHolder;
         owner.context = context;
         // Seeds the frame clock, so the first waitForFrame sleeps up to 16 ms.
         this.lastFrameTime = System.currentTimeMillis();
      }

      void setRunning(boolean running) {
         this.running = running;
      }

      /**
       * Steps every bubble's animation first. It redraws only if a bubble changed or the previous
       * drawn frame had changes. After the animation stops, one extra frame is therefore posted.
       */
      void drawFrame() {
         this.lastFrameTime = System.currentTimeMillis();
         boolean changed = false;
         synchronized(this.owner.children) {
            BaseBubble[] bubbles = this.owner.childArray;
            int count = bubbles.length;

            for(int index = 0; index < count; ++index) {
               BaseBubble bubble = bubbles[index];
               changed |= bubble.advance(true);
            }
         }

         if (changed || this.needsRedraw) {
            Canvas canvas = null;

            try {
               canvas = this.surfaceHolder.lockCanvas();
               if (canvas != null) {
                  ++ZentaniaAnimatedSurfaceView.activeLocks;
                  // Clears to full transparency, because each frame repaints every bubble from
                  // scratch.
                  canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                  synchronized(this.owner.children) {
                     BaseBubble[] bubbles = this.owner.childArray;
                     int count = bubbles.length;

                     for(int index = 0; index < count; ++index) {
                        BaseBubble bubble = bubbles[index];
                        bubble.render(canvas);
                     }
                  }

                  this.needsRedraw = changed;
               }
            } finally {
               if (canvas != null) {
                  // activeLocks counts canvases that are locked and not yet posted. Any value
                  // other than 1 here is logged.
                  if (ZentaniaAnimatedSurfaceView.activeLocks > 1) {
                     ZentaniaAnimatedSurfaceView.logDebug("<450>");
                  } else if (ZentaniaAnimatedSurfaceView.activeLocks < 1) {
                     ZentaniaAnimatedSurfaceView.logDebug("<451>");
                  }

                  try {
                     // If posting throws IllegalArgumentException, the error is reported and the
                     // whole process is killed.
                     this.surfaceHolder.unlockCanvasAndPost(canvas);
                  } catch (IllegalArgumentException e) {
                     // Report the failure and end the process.
                     ZentaniaAnimatedSurfaceView.logDebug("<452>");
                     ErrorReporter.reportFatal(this.owner.context, e);
                     Process.killProcess(Process.myPid());
                     ZentaniaAnimatedSurfaceView.logDebug("<453>" + ZentaniaAnimatedSurfaceView.activeLocks + "<454>");
                  } finally {
                     // Runs even when posting throws, so the lock count stays balanced.
                     --ZentaniaAnimatedSurfaceView.activeLocks;
                  }
               } else if (this.running) {
                  ZentaniaAnimatedSurfaceView.logDebug("<455>");
                  this.markLayersClean();
               }

            }

         }
      }

      private void markLayersClean() {
         synchronized(this.owner.children) {
            BaseBubble[] bubbles = this.owner.childArray;
            int count = bubbles.length;

            for(int index = 0; index < count; ++index) {
               BaseBubble bubble = bubbles[index];
               bubble.setNeedsRedraw(false);
               this.needsRedraw = false;
            }

         }
      }

      @Override
      public void run() {
         this.initSamples();
         this.owner.notifyVisibility(true);

         // Ends when running is cleared or the thread is interrupted.
         while(this.running) {
            if (this.isInterrupted()) {
               break;
            }

            this.waitForFrame();
            // drawFrame runs while holding frameLock, so anyone who synchronizes on it waits for
            // the frame. When a draw is pending, waiters are woken and the lock is released for up
            // to 16 ms.
            synchronized(this.owner.frameLock) {
               if (this.owner.pendingDraw) {
                  try {
                     this.owner.frameLock.notifyAll();
                     this.owner.frameLock.wait(16L);
                     this.owner.pendingDraw = false;
                  } catch (InterruptedException e) {
                     ;
                  }
               }

               this.waitForFrame();
               this.drawFrame();
            }
         }

         this.owner.log("<456>");
      }

      /**
       * Sleeps out the rest of the 16 ms since lastFrameTime. For example, 10 ms elapsed gives a 6
       * ms sleep, and 16 ms or more gives none.
       */
      private void waitForFrame() {
         this.elapsedMs = System.currentTimeMillis() - this.lastFrameTime;
         this.sleepMs = (int)(16L - this.elapsedMs);
         if (this.sleepMs > 0) {
            try {
               this.sleep((long)this.sleepMs);
            } catch (InterruptedException e) {
               ;
            }
         }

      }

      private void countFps() {
         ++this.frameCount;
         ++this.frameTotal;
         this.windowStartTime += System.currentTimeMillis() - this.windowStartTime;
         if (this.windowStartTime >= this.lastReportTime + 1000L) {
            double fps = (double)(this.frameCount / 1);
            // Ring of the last ten per-second frame counts.
            this.fpsSamples[(int)this.sampleIndex % 10] = fps;
            ++this.sampleIndex;
            double sum = 0.0D;

            for(int i = 0; i < 10; ++i) {
               sum += this.fpsSamples[i];
            }

            // Before ten samples exist, the sum is divided only by the samples taken. Unfilled
            // slots are zero and add nothing.
            if (this.sampleIndex < 10L) {
               this.averageFps = sum / (double)this.sampleIndex;
            } else {
               this.averageFps = sum / 10.0D;
            }

            this.totalDrawTime += this.drawTime;
            this.drawTime = 0L;
            this.windowStartTime = 0L;
            this.frameCount = 0;
            this.lastReportTime = this.windowStartTime = System.currentTimeMillis();
            this.owner.log("<458>" + this.fpsFormat.format(fps));
         }

      }

      private void initSamples() {
         this.fpsSamples = new double[10];

         for(int i = 0; i < 10; ++i) {
            this.fpsSamples[i] = 0.0D;
         }

      }
   }
}
