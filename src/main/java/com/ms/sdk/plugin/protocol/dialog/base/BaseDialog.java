package com.ms.sdk.plugin.protocol.dialog.base;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * Base of the protocol dialogs: a titleless dialog that runs one task and hands its result to the
 * assembler that built it.
 */
public abstract class BaseDialog<T> extends Dialog {
    protected BaseAssembler<T> assembler;

    public BaseDialog(Context context) {
        super(context);
        // requestWindowFeature must come before any content is set, so it runs here, ahead of the
        // subclasses' setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void setAssembler(BaseAssembler<T> assembler) {
        this.assembler = assembler;
    }

    public abstract void beginTask(T task);
}
