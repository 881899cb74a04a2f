package com.seldalor.common_utils;

public final class R {
    private R() {}
}
