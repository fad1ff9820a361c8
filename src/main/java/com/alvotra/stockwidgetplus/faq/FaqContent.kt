/*
 * Holds one FAQ entry: a question and its answer text.
 */
package com.alvotra.stockwidgetplus.faq

data class FaqContent(
    val question: String,
    val answer: String
)
