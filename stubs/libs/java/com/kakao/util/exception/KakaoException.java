// Stands in for the error of the messenger's login SDK (served by no registry here).
package com.kakao.util.exception;

public class KakaoException extends RuntimeException {
    public enum ErrorType {
        CANCELED_OPERATION, AUTHORIZATION_FAILED
    }

    public KakaoException(ErrorType errorType, String message) {
        super(message);
    }
}
