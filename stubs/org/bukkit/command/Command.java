// Stand-in for the Minecraft server's Bukkit API: a command that plugin.yml declares.
package org.bukkit.command;

public class Command {
    private final String usage;
    private CommandExecutor executor;

    public Command(String usage) { this.usage = usage; }

    public String getUsage() { return usage; }
    public void setExecutor(CommandExecutor executor) { this.executor = executor; }

    /** False, so that the usage is sent, when no executor is set or it returns false. */
    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor != null && executor.onCommand(sender, this, label, args);
    }
}
