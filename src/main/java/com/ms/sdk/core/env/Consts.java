package com.ms.sdk.core.env;

/**
 * Where the env-change tool leaves its data, and the key its data is checked with. That tool is
 * not part of this build: no key is set, so its data is never accepted and the env stays online.
 */
class Consts {
    static final String RSA_PUBLIC_KEY = "";
    static final String CONFIG_PATH = "msenv";
    static final String CONFIG_NAME = "env.config";
}
