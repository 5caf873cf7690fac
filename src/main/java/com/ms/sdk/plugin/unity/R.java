package com.ms.sdk.plugin.unity;

public final class R {
    private R() {

    }
}
