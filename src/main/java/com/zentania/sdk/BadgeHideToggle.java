/*
 * Last step of the badge fade: hides the message layer, reaching the owner through the
 * BadgeShowToggle that created this toggle.
 */
package com.zentania.sdk;

import android.view.View;

class BadgeHideToggle extends DeferredToggle {
   final BadgeShowToggle showToggle;

   BadgeHideToggle(BadgeShowToggle showToggle, TaskScheduler scheduler) {
      super(scheduler);
      this.showToggle = showToggle;
   }

   void apply(boolean finished) {
      this.showToggle.owner.messageLayer.setVisibility(View.INVISIBLE);
   }
}
