// Stand-in for Agora's OpenVCall AGApplication: holds the video settings of the next call.
package io.agora.openvcall;

import io.agora.openvcall.model.CurrentUserSettings;

public class AGApplication {
    public static CurrentUserSettings mVideoSettings = new CurrentUserSettings();
}
