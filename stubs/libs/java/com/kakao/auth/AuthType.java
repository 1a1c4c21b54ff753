// Stands in for the login types of the messenger's login SDK (served by no registry here).
package com.kakao.auth;

public enum AuthType {
    KAKAO_LOGIN_ALL
}
