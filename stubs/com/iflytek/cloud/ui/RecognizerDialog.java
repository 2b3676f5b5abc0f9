// Stand-in for the iFlytek speech SDK's RecognizerDialog (the microphone and the dictation service):
// the engine is ready at once (onInit 0); when shown, it "hears" the text of the static field below and
// gives it, on the main thread, as one last result in iFlytek's dictation JSON.
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;

public class RecognizerDialog {
    /** what the user says */
    public static String heard = "中央大街";

    private final Handler main = new Handler(Looper.getMainLooper());
    private RecognizerDialogListener listener;

    public RecognizerDialog(Context context, final InitListener initListener) {
        main.post(new Runnable() {
            public void run() {
                if (initListener != null) initListener.onInit(0);
            }
        });
    }

    /** language and accent: the stand-in hears the text as it is */
    public void setParameter(String key, String value) {
    }

    public void setListener(RecognizerDialogListener listener) {
        this.listener = listener;
    }

    public void show() {
        final String w = heard.replace("\\", "\\\\").replace("\"", "\\\"");
        main.post(new Runnable() {
            public void run() {
                listener.onResult(new RecognizerResult("{\"sn\":1,\"ls\":true,\"ws\":[{\"cw\":[{\"w\":\"" + w + "\"}]}]}"), true);
            }
        });
    }
}
