/*
 * Ways of getting screen content; CLOSE and NONE open the chooser.
 */
package com.evrorio.searchEVO.ScreenContent;

public enum ScreenContentMode {
    ASSIST,
    ACCESSIBILITY,
    BAIDU,
    XF,
    CLOSE,
    NONE
}
