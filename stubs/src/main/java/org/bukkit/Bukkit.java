// Stand-in of the Bukkit API, not the real one: only the members the plug-in and the stand-in server call.
package org.bukkit;

import java.io.File;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static File getWorldContainer() {
        return server.getWorldContainer();
    }
}
