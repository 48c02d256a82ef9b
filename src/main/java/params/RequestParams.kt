package params

import org.json.JSONObject

/**
 * Fields of a JSON request body.
 */
class RequestParams : JSONObject()
