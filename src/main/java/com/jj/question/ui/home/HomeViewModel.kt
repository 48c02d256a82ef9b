/*
 * Fetches questions and submits answers through the api, publishing each result on its own
 * SingleLiveEvent that HomeFragment observes.
 */
package com.jj.question.ui.home

import bean.QuestionResponse
import com.google.gson.JsonObject
import com.jj.question.common.CommonViewModel
import com.module.common.mvvm.SingleLiveEvent
import enums.ShowType

class HomeViewModel : CommonViewModel() {

    private val questionLiveData = SingleLiveEvent<QuestionResponse.Data.Question>()

    /**
     * User info reloads with every question fetch, and a failed fetch calls loadQuestion again,
     * repeating until one succeeds.
     */
    fun loadQuestion() {
        loadUserInfo()
        launchOnlyResult({
            api.getQuestion()
        }, {
            questionLiveData.value = it.data.question
        }, error = {
            loadQuestion()
        }, type = ShowType.REPLACE)
    }

    fun getQuestionLiveData(): SingleLiveEvent<QuestionResponse.Data.Question> {
        return questionLiveData
    }

    private val resultLiveData = SingleLiveEvent<QuestionResponse.Data>()

    /**
     * Posts a JSON body of questionId and the option letter, such as
     * {"questionId":"7","optionId":"B"}; on error it fetches a new question rather than resending
     * the answer.
     */
    fun answerQuestion(optionId: String, questionId: String) {
        launchOnlyResult({
            val params = JsonObject()
            params.addProperty("questionId", questionId)
            params.addProperty("optionId", optionId)
            api.answerQuestion(toRequestBody(params))
        }, {
            resultLiveData.value = it.data
        }, error = {
            loadQuestion()
        }, type = ShowType.TOAST)
    }

    fun getResultLiveData(): SingleLiveEvent<QuestionResponse.Data> {
        return resultLiveData
    }

}
