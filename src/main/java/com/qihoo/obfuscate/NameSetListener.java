package com.qihoo.obfuscate;

import java.util.List;

/**
 * Hears a user name change.
 */
public interface NameSetListener {
    void onSuccess();

    /** errno: the passport's, or -1 for an unreadable answer. */
    void onError(int errno);

    /** The name was taken: free names like it. */
    @SuppressWarnings("rawtypes")
    void onNameSuggestions(List accounts);

    void onFinish();
}
