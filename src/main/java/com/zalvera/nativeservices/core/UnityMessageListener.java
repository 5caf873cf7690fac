package com.zalvera.nativeservices.core;

/**
 * Implemented on the Unity side; receives the messages sent with CoreUtils.sendUnityMessage.
 */
public interface UnityMessageListener {

    /**
     * The capitalised name is matched by the Unity-side implementation.
     */
    void OnMessage(String methodName, String message);
}
