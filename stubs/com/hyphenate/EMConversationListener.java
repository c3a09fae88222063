package com.hyphenate;

/** Stand-in for the Easemob chat SDK: told when the conversations change (the SDK's spelling). */
public interface EMConversationListener {
    void onCoversationUpdate();
}
