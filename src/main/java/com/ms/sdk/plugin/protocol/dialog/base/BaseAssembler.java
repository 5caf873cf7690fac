package com.ms.sdk.plugin.protocol.dialog.base;

/**
 * Builds a dialog and receives its result.
 */
public interface BaseAssembler<T> {
    /**
     * The dialog's result. The task's code tells what happened.
     */
    void finish(T task);
}
