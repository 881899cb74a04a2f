package com.vivo.applog;

public final class R {
    private R() {
        //Do not need instantiation!
    }
}
