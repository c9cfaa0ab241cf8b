// Stand-in server part, not a real server: a command sender that has every permission or none, and keeps what it is sent.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;

public class StandInSender implements CommandSender {
    private final String name;
    private final boolean op;
    public final List<String> messages = new ArrayList<>();

    public StandInSender(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    /** An operator has every permission, zalvatro.admin among them; anyone else has none. */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public String getName() {
        return name;
    }
}
