/*
 * Defines FAQ sections and a built-in default set of them. Each FaqData is a titled section whose
 * list holds FaqContent question-and-answer pairs. defaultFaqs in the companion is the ready-made
 * list of two sections: the first has three entries and the second has eight.
 */
package com.alvotra.stockwidgetplus.faq

/**
 * faqLists is nullable, but every section in defaultFaqs supplies a non-null list, so code that
 * reads other instances must still handle null.
 */
data class FaqData(
    val title: String,
    val faqLists: List<FaqContent>?
) {
    companion object {
        /**
         * This list is built once when the companion initializes and is shared by all callers.
         * Each answer is a raw string passed through trimIndent, which drops the blank first line
         * and the whitespace-only line before the closing quotes. Because the text lines start at
         * column zero, it removes no indent, so the first answer becomes exactly its two text
         * lines joined by one newline.
         */
        val defaultFaqs = listOf(
            FaqData(
                "關於",
                listOf(
                    FaqContent(
                        question = "此程式的目的",
                        answer = """
利用Android獨特的『懸浮視窗』及『桌面小工具』方式來快速追蹤股價
快速與即時的查詢個股新聞
                        """.trimIndent()
                    ),
                    FaqContent(
                        question = "關於作者",
                        answer = """
一個喜歡製作Widget的APP開發者

我的業餘嗜好
「打造好用且獨特的Widget」
事實上現在變成了我主要的工作

所開發的程式完全免費，若在股票市場能幫助到您，請不吝給予小小的贊助。

◦ 購買專業版本
◦ 點擊我們為您推薦的廣告
◦ 點亮Google Play所有星星
↑ ★ ★ ★ ★ ★ ↑

都能幫助我們繼續走下去。
                        """.trimIndent()
                    ),
                    FaqContent(
                        question = "隱私權政策",
                        answer = """
https://privacy.example/stockwidget/privacy.html
                        """.trimIndent()
                    )
                )
            ),
            FaqData(
                "常見使用問題",
                listOf(
                    FaqContent(
                        question = "如何排序及移除股票",
                        answer = """
點選主程式首頁的右上角『股票排序』功能，就可以對自選股做排序及移除的動作
                        """.trimIndent()
                    ),
                    FaqContent(
                        question = "購買專業版或觀看廣告失敗",
                        answer = """
1. 確認只有登入單一Google帳號
2. 關閉防毒及擋廣告軟體
3. 或來信告知詳細狀況
support@mail.example
                        """.trimIndent()
                    ),
                    FaqContent(
                        question = "股票價格有問題",
                        answer = """
1. 非交易日可能為系統維修

2. 若是交易日有問題請來信告知
support@mail.example
                        """.trimIndent()
                    ),
                    FaqContent(
                        question = "專業版與免費版差異",
                        answer = """
◦ 專業版本全面無廣告
◦ 可新增每群組30檔股票
◦ 享有未來重大功能更新
                        """.trimIndent()
                    ),
                    FaqContent(
                        question = "如何放置小工具",
                        answer = """
1. 長按桌面空白處或
用二指在桌面做抓取動作

2. 接著選取小工具並拖曳至桌面上
                        """.trimIndent()
                    ),
                    FaqContent(
                        question = "小工具不會自動更新",
                        answer = """
1. 確認有設置好更新時間

2. 如果有使用任何記憶體或電量優化工具，記得加入白名單

3. 如果您用的是中國品牌手機，Xiaomi, OPPO, VIVO, Huawei
可能會不支援第三方的Widget在桌面上更新，這是系統限制，請至
Security App(內建安全軟體) →  打開權限 → 允許auto start
或
桌面安全中心 → 權限隱私 → 應用程式管理&自動啟動管理

將小工具加入白名單並開啟自動啟動
                        """.trimIndent()
                    ),
                    FaqContent(
                        question = "購買後換手機怎麼辦",
                        answer = """
認證綁定的是Google帳號，在其他手機登入相同Google帳號即可享受專業版本功能
                        """.trimIndent()
                    ),
                    FaqContent(
                        question = "曾經購買過的用戶",
                        answer = """
二年前我們曾經上架過，但遇到了一些意外而下架，曾經購買過此程式的用戶們可以來信給我們，我們將會提供免費升級成專業版本的序號
                        """.trimIndent()
                    )
                )
            )
        )
    }
}
