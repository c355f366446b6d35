/*
 * Declares the native method ylhSdk calls to pass a pay point to native game code.
 */
package org.cocos2dx.cpp;

public class gameJni {
    public static native void post(int payPoint);


}
