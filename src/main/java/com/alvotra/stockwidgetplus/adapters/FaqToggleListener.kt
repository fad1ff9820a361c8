/*
 * Handles clicks on one question row, toggling whether its answer is shown and spinning the arrow
 * icon half a turn on each click.
 */
package com.alvotra.stockwidgetplus.adapters

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import com.alvotra.stockwidgetplus.R.id as ViewIds

internal class FaqToggleListener(
        private val itemView: View,
        private var expanded: Boolean,
        private val holder: FaqViewHolder,
        private val answer: String,
        private val question: String) : View.OnClickListener {

    override fun onClick(view: View?) {
        // The listener keeps its own expanded flag, starting from the value given at construction,
        // and flips it before choosing a branch.
        expanded = !expanded
        val rotate: RotateAnimation

        if (expanded) {
            rotate = RotateAnimation(
                    0.0f,
                    180.0f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f)
            FaqViewHolder.showAnswerFor(holder, itemView.findViewById<TextView>(ViewIds.textAnswer))
        } else {
            // Collapsing turns from 180 to 360 degrees, which ends at the same visual angle as 0,
            // so the arrow keeps turning the same way on every click.
            rotate = RotateAnimation(
                    180.0f,
                    360.0f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f,
                    Animation.RELATIVE_TO_SELF,
                    0.5f)
            FaqViewHolder.hideAnswerFor(holder, itemView.findViewById<TextView>(ViewIds.textAnswer))
        }

        rotate.duration = 350
        // fillAfter keeps the end angle after the 350 ms run, so the arrow stays flipped instead
        // of snapping back.
        rotate.fillAfter = true
        itemView.findViewById<ImageView>(ViewIds.imageArrow).startAnimation(rotate)
    }

}
