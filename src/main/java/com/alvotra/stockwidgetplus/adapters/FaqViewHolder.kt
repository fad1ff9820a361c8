/*
 * Inflates and fills one FAQ section card. bind sets a background that depends on the row's
 * position, sets the title, and then rebuilds the section's question rows inside its container.
 * Each row is inflated from its own layout with the answer hidden. Its question area gets a
 * FaqToggleListener, which calls back into the companion helpers to show or hide the answer.
 */
package com.alvotra.stockwidgetplus.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.alvotra.stockwidgetplus.R
import com.alvotra.stockwidgetplus.R.id as ViewIds
import com.alvotra.stockwidgetplus.faq.FaqContent
import com.alvotra.stockwidgetplus.faq.FaqData

class FaqViewHolder(private val parent: ViewGroup) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.compoment_faq_list, parent, false)
) {

    companion object {
        fun showAnswerFor(holder: FaqViewHolder, view: View) {
            holder.makeVisible(view)
        }

        fun hideAnswerFor(holder: FaqViewHolder, view: View) {
            holder.makeGone(view)
        }
    }

    fun bind(faqData: FaqData, position: Int, total: Int) = with(itemView) {

        // The first matching branch wins, so with a single row (total 1), position 0 gets the top
        // background rather than the bottom one.
        when (position) {
            0 -> findViewById<LinearLayout>(ViewIds.layoutContainer).background = ContextCompat.getDrawable(context, R.drawable.background_faq_top)
            total - 1 -> findViewById<LinearLayout>(ViewIds.layoutContainer).background = ContextCompat.getDrawable(context, R.drawable.background_faq_bottom)
            else -> findViewById<LinearLayout>(ViewIds.layoutContainer).background = ContextCompat.getDrawable(context, android.R.color.white)
        }

        // Reassigning layoutParams makes the view request a new layout.
        layoutParams = layoutParams

        findViewById<TextView>(ViewIds.textTitle).text = faqData.title //Title

        //Adding Items here...
        val faqItems = faqData.faqLists //Sub items
        val faqContainer = findViewById<LinearLayout>(ViewIds.layoutFaq)
        addFaqItems(faqItems, faqContainer)
    }

    private fun addFaqItems(faqItems: List<FaqContent>?, faqContainer: LinearLayout) {
        if (faqItems == null) return
        // Rows from a previous bind are cleared before adding, so a recycled holder shows only
        // this section's items; an empty list leaves the container empty.
        faqContainer.removeAllViews()
        faqItems.forEach {
            faqContainer.addView(createFaqItem(it.question, it.answer))
        }
    }

    private fun createFaqItem(question: String, answer: String): View {

        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_faq, parent, false)

        val answerTextView = itemView.findViewById<TextView>(ViewIds.textAnswer)
        answerTextView.text = answer
        answerTextView.visibility = View.GONE

        itemView.findViewById<TextView>(ViewIds.textQuestion).text = question

        // This flag is copied into the listener by value, so later toggles change only the
        // listener's copy.
        var expanded = false

        itemView.findViewById<ConstraintLayout>(ViewIds.layoutQuestion).setOnClickListener(
                FaqToggleListener(itemView, expanded, this, answer, question)
        )

        return itemView
    }

    private fun makeVisible(view: View) {
        view.visibility = View.VISIBLE
    }

    private fun makeGone(view: View) {
        view.visibility = View.GONE
    }

}
