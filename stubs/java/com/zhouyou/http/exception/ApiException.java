// Stands in for the unserved EasyHttp library (com.zhouyou.http): the failure handed to CallBack.onError.
package com.zhouyou.http.exception;

public class ApiException extends Exception {

    public ApiException(Throwable cause) {
        super(cause.getMessage(), cause);
    }
}
