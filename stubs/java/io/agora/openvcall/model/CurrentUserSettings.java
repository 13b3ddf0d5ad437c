// Stand-in for Agora's OpenVCall CurrentUserSettings: channel and encryption of the next call.
package io.agora.openvcall.model;

public class CurrentUserSettings {
    public String mChannelName;
    public String mEncryptionKey;
    public int mEncryptionModeIndex;
}
