package com.qihoo.obfuscate;

import java.util.Map;

/**
 * The bind-phone state machine the dialogs drive. States: 1 check the binding, 2 phone step,
 * 3 phone step again (after a failure), 4 SMS step (map "phone"), 5 SMS step again, 6 bound
 * (actFlag 0: the phone was already bound), 7 error (map "errno" as a number text, "errmsg"),
 * 8 closed.
 */
public interface BindPhoneFlowHandler {
    @SuppressWarnings("rawtypes")
    void changeUiState(int newUiState, int actFlag, Map map);
}
