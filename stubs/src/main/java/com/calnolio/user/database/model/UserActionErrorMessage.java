// Stand-in for the framework's user action error messages: texts shown when an action is refused.
package com.calnolio.user.database.model;

import ln.base_data.i18n.UIText;

public enum UserActionErrorMessage {
    SSL_CERTIFICATE_ERROR("Sie haben keine Berechtigung, das SSL-Zertifikat zu verwalten.");

    private final String text;

    UserActionErrorMessage(String text) {
        this.text = text;
    }

    public UIText get() {
        return UIText.DE(text);
    }
}
