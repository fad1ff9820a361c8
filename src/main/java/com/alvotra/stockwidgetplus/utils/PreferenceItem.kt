/*
 * A settings row view that inflates a fixed layout into itself and shows a title plus an optional
 * description. Both constructors inflate first and only then read the XML attributes. The setters
 * look up the title and description TextViews by id on every call, so they already find them when
 * the attribute handlers run. The same setters also let code configure the row at runtime.
 */
package com.alvotra.stockwidgetplus.utils

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.constraintlayout.widget.ConstraintLayout
import com.alvotra.stockwidgetplus.R
import com.alvotra.stockwidgetplus.R.id as ViewIds
import com.alvotra.stockwidgetplus.attrs.AttributesDispatcher

class PreferenceItem : ConstraintLayout {

    constructor(
        context: Context,
        attrs: AttributeSet
    ) : super(context, attrs) {
        initView(context, attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyle: Int
    ) : super(context, attrs, defStyle) {
        initView(context, attrs)
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        View.inflate(context, R.layout.component_preference_item, this)
        if (attrs != null) {
            bindAttributes(attrs)
        }
    }

    private fun bindAttributes(attrs: AttributeSet) {
        // Maps each attribute id to a handler that reads its value from the TypedArray at the
        // given index and passes it to a setter.
        val attributeHandlers = hashMapOf(
            android.R.attr.text to {
                    a: TypedArray,
                    ix: Int -> setTitle(a.getText(ix).toString())
            },
            android.R.attr.textSize to {
                    // getDimensionPixelSize already yields pixels, which is why setTitleSize
                    // applies the value with the pixel unit rather than sp.
                    a: TypedArray,
                    ix: Int -> setTitleSize(a.getDimensionPixelSize(ix, 0))
            },
            android.R.attr.textColor to {
                    // A missing value falls back to 0, which as a color int is fully transparent.
                    a: TypedArray,
                    ix: Int -> setTitleColor(a.getColor(ix, 0))
            },
            R.styleable.PreferenceItem[0] to {
                    a: TypedArray,
                    ix: Int -> setDescription(a.getText(ix).toString())
            },
            R.styleable.PreferenceItem[1] to {
                    // When the attribute gives no value, the description is hidden with GONE.
                    a: TypedArray,
                    ix: Int -> setDescriptionVisibility(a.getInt(ix, View.GONE))
            }
        )
        AttributesDispatcher.dispatch(context, attrs, attributeHandlers)
    }

    fun setTitle(title: String) = run {
        findViewById<TextView>(ViewIds.textTitle).text = title
    }
    fun setTitleColor(@ColorInt color: Int) = run {
        findViewById<TextView>(ViewIds.textTitle).setTextColor(color)
    }
    fun setTitleSize(@Px size: Int) = run {
        findViewById<TextView>(ViewIds.textTitle).setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
    }
    fun setDescription(desc: String) = run {
        findViewById<TextView>(ViewIds.textDescription).text = desc
    }
    fun setDescriptionColor(@ColorInt color: Int) = run {
        findViewById<TextView>(ViewIds.textDescription).setTextColor(color)
    }
    fun setDescriptionVisibility(visibility: Int) = run {
        findViewById<TextView>(ViewIds.textDescription).visibility = visibility
    }
}
