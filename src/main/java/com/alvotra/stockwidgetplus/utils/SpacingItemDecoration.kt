/*
 * Adds spacing around RecyclerView items along either the horizontal or the vertical axis, with
 * separate outer gaps before the first item and after the last. All spacing values are in dp and
 * are converted to pixels on each call.
 */
package com.alvotra.stockwidgetplus.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacingItemDecoration(
    private val defaultSpacing: Int,
    private val firstSpacing: Int,
    private val lastSpacing: Int,
    private val horizontal: Boolean
) : RecyclerView.ItemDecoration() {

    // 可擴充的 viewType → 間距對應表
    private val spacingOverrides: Map<Int, Int> = mapOf()

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)

        // A view being removed has no adapter position (-1), so it gets INVALID_TYPE and later
        // receives half spacing on both sides.
        val viewType = if (parent.getChildAdapterPosition(view) >= 0) {
            parent.adapter!!.getItemViewType(parent.getChildAdapterPosition(view))
        } else {
            RecyclerView.INVALID_TYPE
        }

        // 根據 viewType 查找是否有自訂值，否則用預設值
        val spacing = spacingOverrides[viewType] ?: defaultSpacing
        // Each inner edge gets half the spacing, so two neighbours together show the full gap:
        // 16dp gives 8dp per side. Odd values lose a dp to integer division, so 15 gives 7 on each
        // side.
        val defaultSpacingHalfInPx = DensityUtils.toPx(spacing/2)
        val firstSpacingInPx = DensityUtils.toPx(firstSpacing)
        val lastSpacingInPx = DensityUtils.toPx(lastSpacing)

        val pos = parent.getChildAdapterPosition(view)
        val totalCount = state.itemCount

        if(horizontal) {
            outRect.left = if (pos == 0) firstSpacingInPx else defaultSpacingHalfInPx
            outRect.right = if (pos == totalCount - 1) lastSpacingInPx else defaultSpacingHalfInPx
        } else {
            // 設定上下
            outRect.top = if (parent.getChildAdapterPosition(view) == 0) {
                firstSpacingInPx
            } else {
                defaultSpacingHalfInPx
            }

            outRect.bottom = if (pos == totalCount - 1) {
                lastSpacingInPx
            } else {
                defaultSpacingHalfInPx
            }
        }
    }
}
