package com.seldalor.common_device;

public final class R {

    private R() {
    }
}
