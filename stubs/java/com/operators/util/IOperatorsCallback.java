// Stand-in for the operators one-click login library's com.operators.util.IOperatorsCallback (not served here).
package com.operators.util;

public interface IOperatorsCallback {
    void success(String data);

    void fail(String msg);
}
