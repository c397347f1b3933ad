// Stand-in for the host IDE's shared message bundle: only the texts the plug-in reads.
package io.toro.coder.messages;

public final class Messages {

    private Messages() {
    }

    public static String generalConfig() {
        return "General";
    }

    public static String advancedConfig() {
        return "Advanced";
    }

    public static String choose() {
        return "Choose...";
    }

    public static String send() {
        return "Send";
    }
}
