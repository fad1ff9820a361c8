/*
 * LinearLayout that animates itself when set visible. It plays a 600 ms fade-in-up when becoming
 * visible from another state, and the stock_data_dialog_in animation when already visible. Hiding
 * is not animated.
 */
package com.alvotra.stockwidgetplus.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.alvotra.stockwidgetplus.R;

public class AnimatedLinearLayout extends LinearLayout {
   
   private Context context;
   /**
    * Only the AttributeSet constructor exists, so callers must supply attributes, as layout
    * inflation does.
    */
   public AnimatedLinearLayout(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.context = context;
   }

   @Override
   public void setVisibility(int newVisibility) {
      // The check runs before super.setVisibility, so getVisibility still reports the old state.
      if(this.getVisibility() != newVisibility){
         if(newVisibility == VISIBLE){
            YoYo.with(Techniques.FadeInUp)
            .interpolate(new AccelerateDecelerateInterpolator())
            .duration(600L)
            .playOn(this);
         }
      } else {
         if(newVisibility == VISIBLE){
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.stock_data_dialog_in);
            if (animation != null) {
               this.startAnimation(animation);
            }
         }
      }
      
      // The new visibility is applied in every case, after any animation has been started.
      super.setVisibility(newVisibility);
   }

}
