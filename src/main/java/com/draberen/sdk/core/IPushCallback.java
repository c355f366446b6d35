/*
 * Binder interface with no methods beyond IInterface; PushCallbackBinder implements it.
 */
package com.draberen.sdk.core;

import android.os.IInterface;

interface IPushCallback extends IInterface {
}
