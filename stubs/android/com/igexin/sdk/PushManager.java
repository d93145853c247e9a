package com.igexin.sdk;

import android.content.Context;

/**
 * Stand-in for the Getui (个推) push SDK's PushManager. The SDK is not served by any public package
 * registry and needs Getui's servers, so this stand-in only records what the app told it (readable
 * by tests) and answers true. Only the members the app calls are here.
 */
public class PushManager {
    private static PushManager instance;

    /** True once initialize has been called. */
    public boolean initialized;
    /** The alias last bound, or null when none is bound. */
    public String alias;
    /** The last feedback sent: task id, message id and action id. */
    public String feedbackTaskId;
    public String feedbackMessageId;
    public int feedbackActionId;

    public static synchronized PushManager getInstance() {
        if (instance == null) {
            instance = new PushManager();
        }
        return instance;
    }

    public void initialize(Context context) {
        initialized = true;
    }

    public boolean bindAlias(Context context, String alias) {
        this.alias = alias;
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        if (alias != null && alias.equals(this.alias)) {
            this.alias = null;
        }
        return true;
    }

    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        feedbackTaskId = taskId;
        feedbackMessageId = messageId;
        feedbackActionId = actionId;
        return true;
    }
}
