/*
 * Lists ten login channels as enum constants, whose declaration order sets each constant's
 * ordinal.
 */
package app.util;

public enum  LoginChannel {
    Token,
    PC,
    Guest,
    Fb,
    Google,
    Naver,
    Huawei,
    Line,
    Twitter,
    LEAD_CODE
}
