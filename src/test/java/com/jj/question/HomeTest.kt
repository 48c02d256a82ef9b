/*
 * Plays the home quiz as a logged-in user. Kotlin runs initializers in declaration order, so the
 * init block stores the token before the activity property builds MainActivity, and the first
 * requests carry it. The test answers the first question right and the second wrong. Each time it
 * waits for the result fragment tagged agreement and reads its title, answer line and the score
 * shown beside the name.
 */
package com.jj.question

import android.view.View
import android.widget.TextView
import com.jj.question.TestSupport.waitFor
import com.jj.question.ui.main.MainActivity
import media.PaperCache
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeTest {
    private val server = TestSupport.server()

    init {
        PaperCache.token = server.login("13800000003")
    }

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun text(id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    /**
     * Null until a fragment tagged agreement has a view, which is how waitFor detects the result
     * dialog.
     */
    private fun result() = activity.supportFragmentManager.findFragmentByTag("agreement")?.view

    /** questions.json: the first question is the capital of China, B; the second the months of a year, C. */
    @Test
    fun answersAndMovesToTheNextQuestion() {
        waitFor { text(R.id.tv_question).isNotEmpty() && text(R.id.tv_name).isNotEmpty() }
        assertEquals("用户0003", text(R.id.tv_name))
        assertEquals("中国的首都是哪座城市？", text(R.id.tv_question))
        assertEquals(listOf("上海", "北京", "广州", "深圳"), listOf(R.id.tv_a, R.id.tv_b, R.id.tv_c, R.id.tv_d).map(::text))
        activity.findViewById<View>(R.id.ll_b)!!.performClick()
        waitFor { result() != null }
        var dialog = result()!!
        assertEquals("回答正确", dialog.findViewById<TextView>(R.id.result_title)!!.text)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.answer_text)!!.visibility)
        assertEquals("北京是中华人民共和国的首都。", dialog.findViewById<TextView>(R.id.explain_text)!!.text)
        // A correct answer updates the score beside the name without a reload.
        assertEquals("用户0003（10分）", text(R.id.tv_name))
        dialog.findViewById<View>(R.id.confirm_button)!!.performClick()
        // Confirming the dialog shows the next question at once, with no wait.
        assertEquals("一年有多少个月？", text(R.id.tv_question))

        activity.findViewById<View>(R.id.ll_a)!!.performClick()
        // The second dialog must be a new instance; waiting only for non-null could pass at once
        // on the first one.
        waitFor { result() != null && result() !== dialog }
        dialog = result()!!
        assertEquals("回答错误", dialog.findViewById<TextView>(R.id.result_title)!!.text)
        // After a wrong answer the answer line is GONE, while it was VISIBLE after the right one.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.answer_text)!!.visibility)
    }
}
