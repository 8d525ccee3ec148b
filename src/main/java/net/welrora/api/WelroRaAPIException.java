/*
 * Checked exception built from an error reply body; Gson parses that JSON into info, shaped as
 * error with code and messages holding status, errorCode and string arrays under email, promo_code
 * and base. No message string is set, so the details live only in info.
 */
package net.welrora.api;

import com.google.gson.Gson;

public class WelroRaAPIException extends Exception {

    public class WelroRaAPIExceptionInfo {

        public class ErrorInfo {

            public class ErrorMessages {

                public String status;
                public Integer errorCode;
                public String[] email;
                public String[] promo_code;
                public String[] base;
            }

            public Integer code;
            public ErrorMessages messages;
        }

        public ErrorInfo error;

    }

    public WelroRaAPIExceptionInfo info;

    public WelroRaAPIException(String errorJson){

        this.info = new Gson().fromJson(errorJson, WelroRaAPIExceptionInfo.class);

    }



}
