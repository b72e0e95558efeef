// Stand-in for Minecraft's CommandSourceStack: who runs a command (a name and a permission level); messages go to standard output.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;

import java.util.function.Supplier;

public class CommandSourceStack {
    private final String textName;
    private final int permissionLevel;

    public CommandSourceStack(String textName, int permissionLevel) {
        this.textName = textName;
        this.permissionLevel = permissionLevel;
    }

    /** With broadcastToAdmins, the server's log (the console) gets a copy naming the player, as operators see it. */
    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        String text = message.get().getString();
        System.out.println(text);
        if (broadcastToAdmins && !textName.equals("Server")) {
            System.out.println("[" + textName + ": " + text + "]");
        }
    }

    public void sendFailure(Component message) {
        System.out.println(message.getString());
    }

    public String getTextName() {
        return textName;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }
}
