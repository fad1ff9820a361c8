/*
 * View that posts its task through the owner's scheduler on every size change, using the task as
 * its own key in postUnique, and only while the owner has a scheduler.
 */
package com.zentania.sdk;

import android.content.Context;
import android.view.View;

class SizeChangeRunnableView extends View {
   final BubbleSidebarController owner;
   final Runnable task;

   SizeChangeRunnableView(BubbleSidebarController owner, Context context, Runnable task) {
      super(context);
      this.owner = owner;
      this.task = task;
   }

   protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
      if(this.owner.scheduler != null) {
         this.owner.scheduler.postUnique(this.task, this.task);
      }

   }
}
