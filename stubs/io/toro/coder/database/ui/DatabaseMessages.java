// Stand-in for the host IDE's database message bundle: only the text the plug-in reads.
package io.toro.coder.database.ui;

public final class DatabaseMessages {

    private DatabaseMessages() {
    }

    public static String autoStart() {
        return "Start the connection when the instance starts";
    }
}
