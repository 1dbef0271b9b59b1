// Plain stand-in for the Baidu face capture SDK (com.baidu.idl.face.platform), which no registry
// serves: Base64 decoding of the captured photo, handed on to android.util.Base64 (same flags).
package com.baidu.idl.face.platform.utils;

import android.util.Base64;

public class Base64Utils {

    public static byte[] decode(String str, int flags) {
        return Base64.decode(str, flags);
    }
}
