/*
 * One-method callback kept in JNIHelper.gameBoxListeners; the tests show a tap on the floating
 * button invoking it.
 */
package com.velsavex.jni;

public interface GameBoxListener {
    void backToGameBox();
}
