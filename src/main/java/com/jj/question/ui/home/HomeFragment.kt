/*
 * Shows one multiple-choice question with the user's name and avatar, and runs the answer loop
 * through HomeViewModel. Observers are registered before loadQuestion, so results land in views
 * that are already bound. bindQuestion stores the question's id and explanation. An option tap
 * sends that id with its letter, and the result opens ResultDialog, whose confirm callback binds
 * the question it returns.
 */
package com.jj.question.ui.home

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import bean.QuestionResponse
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.annotations.SerializedName
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jj.question.R
import com.jj.question.databinding.HomeFragmentBinding
import com.jj.question.view.ResultDialog
import com.module.common.base.BaseFragment
import ext.setOnClick
import media.AvatarLoader

class HomeFragment : BaseFragment<HomeViewModel, HomeFragmentBinding>() {


    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    /**
     * Passed to the result dialog; empty until a question is bound.
     */
    private var explain = ""

    /**
     * Sent with each answer as questionId.
     */
    private var questionId = ""

    private val currentActivity: FragmentActivity
        get() = requireActivity()

    override fun getLayoutId(): Int {
        return R.layout.home_fragment
    }

    override fun getContentView(): View {
        return mBinding.consContent
    }

    override fun initData(savedInstanceState: Bundle?) {
        observeLiveData()
        bindOptionClicks()

        mViewModel.loadQuestion()
    }

    private fun bindOptionClicks() {
        // All four option rows share one handler; the tapped view's id picks the letter, and any
        // id other than A, B or C falls to D.
        arrayOf(mBinding.llA, mBinding.llB, mBinding.llC, mBinding.llD).setOnClick {
            val option = when (it.id) {
                R.id.ll_a -> "A"
                R.id.ll_b -> "B"
                R.id.ll_c -> "C"
                else -> "D"
            }
            mViewModel.answerQuestion(option, questionId)
        }
    }

    private fun observeLiveData() {
        // Avatar changes posted on the event bus under this key reload the header image.
        LiveEventBus.get("change_avatar", String::class.java).observe(this) {
            AvatarLoader.loadUrl(mBinding.ivAvatar, it)
        }

        mViewModel.userInfo.observe(this) {
            // A response without a user leaves the header unchanged, and a null avatar keeps the
            // current image.
            val user = it.data.user ?: return@observe
            mBinding.tvName.text = user.nickname
            user.avatar?.let { avatar ->
                AvatarLoader.loadUrl(mBinding.ivAvatar, avatar)
            }
        }

        mViewModel.getQuestionLiveData().observe(this) {
            bindQuestion(it)
        }

        // The answer result replaces the name text with its transform value, then goes to a fresh
        // ResultDialog as the answer argument together with the stored explanation.
        mViewModel.getResultLiveData().observe(this) { result ->
            mBinding.tvName.text = result.transform
            val resultDialog = ResultDialog()
            val bundle = Bundle()
            bundle.putSerializable("answer", result)
            bundle.putString("explain", explain)
            resultDialog.arguments = bundle
            resultDialog.showNow(currentActivity.supportFragmentManager, "agreement")
            resultDialog.setOnConfirmListener(object : ResultDialog.ResultListener {
                override fun onConfirm(question: QuestionResponse.Data.Question) {
                    bindQuestion(question)
                }
            })
        }
    }

    private fun bindQuestion(it: QuestionResponse.Data.Question) {
        mBinding.tvQuestion.text = it.question
        // The option texts arrive as a JSON object keyed by option letter
        val optionTexts = GsonUtils.fromJson(it.data, OptionTexts::class.java)
        mBinding.tvA.text = optionTexts.getOptionA()
        mBinding.tvB.text = optionTexts.getOptionB()
        mBinding.tvC.text = optionTexts.getOptionC()
        mBinding.tvD.text = optionTexts.getOptionD()
        explain = it.explain
        questionId = it.id
    }

    /**
     * Gson fills these fields by letter key, and a key missing from the JSON leaves that option as
     * an empty string; for example, {"A":"x","B":"y"} shows empty C and D.
     */
    class OptionTexts {

        @SerializedName("A")
        private var optionA: String = ""

        @SerializedName("B")
        private var optionB: String = ""

        @SerializedName("C")
        private var optionC: String = ""

        @SerializedName("D")
        private var optionD: String = ""

        fun getOptionA(): String {
            return optionA
        }

        fun getOptionB(): String {
            return optionB
        }

        fun getOptionC(): String {
            return optionC
        }

        fun getOptionD(): String {
            return optionD
        }

    }
}
