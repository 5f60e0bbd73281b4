/*
 * Turns a JSON error object into an ErrorMsg holding status, message and code. Returns null for
 * null input.
 */
package com.pelvavik.thumb.utils;

import com.pelvavik.thumb.beans.ErrorMsg;
import com.pelvavik.thumb.utils.parser.JSONUtils;

import org.json.JSONObject;

public class ErrorMsgJsonUtil {

    /**
     * parse ErrorMsg by json
     */
    public static ErrorMsg parseByJsonErrorMsg(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }

        ErrorMsg errorMsg = new ErrorMsg();
        try {

            // status is read through JSONUtils.getJsonInt. msg and code each default to an empty
            // string when absent.
            int status = JSONUtils.getJsonInt(jsonObject, "status");
            errorMsg.status = status;

            String msg = "";
            if (jsonObject.has("msg")) {
                msg = jsonObject.getString("msg");
            }
            errorMsg.message = msg;

            String code = "";
            if (jsonObject.has("code")) {
                code = jsonObject.getString("code");
            }
            errorMsg.code = code;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return errorMsg;
    }

}
