package bean

import event.BaseResponse
import java.io.Serializable

class CaptchaResponse : BaseResponse() {
    var captchaId: String = ""

    /** PNG, base64 encoded. */
    var image: String = ""
}

class LoginResult : BaseResponse() {
    var user: UserInfo = UserInfo()
}

class UserInfo : Serializable {
    var nickname: String? = null
    var avatar: String? = null
    var phone: String? = null
    var token: String = ""
}

class UserResponse : BaseResponse() {
    var data: Data = Data()

    class Data {
        var user: UserInfo? = null
    }
}

class UploadResponse : BaseResponse() {
    var url: String = ""
}

class QuestionResponse : BaseResponse() {
    var data: Data = Data()

    /**
     * A question to show, or the result of an answer with the next question as item.
     */
    class Data : Serializable {
        var question: Question? = null
        var result: Int = 0
        var answer: String? = null
        var transform: String? = null
        var item: Question = Question()

        class Question : Serializable {
            var id: String = ""
            var question: String = ""

            /** The option texts as a JSON object keyed "A" to "D". */
            var data: String = "{}"
            var explain: String = ""
        }
    }
}

class BoardResponse : BaseResponse() {
    var data: List<BoardItem> = emptyList()
}

class BoardItem {
    var rank: Int = 0
    var nickname: String? = null
    var avatar: String? = null
    var score: Int = 0
}
