/*
 * Feeds a list of FAQ sections to a RecyclerView, one FaqViewHolder per section. Each bind passes
 * the row's index and the list size so the holder can style the first and last rows.
 */
package com.alvotra.stockwidgetplus.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.alvotra.stockwidgetplus.faq.FaqData

class FaqAdapter(faqData: List<FaqData>)  : RecyclerView.Adapter<FaqViewHolder>() {
    private val items: List<FaqData> = faqData

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): FaqViewHolder {
        return FaqViewHolder(viewGroup)
    }

    override fun onBindViewHolder(holder: FaqViewHolder, i: Int) {
        holder.bind(items[i], i, items.size)
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
