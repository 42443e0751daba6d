/*
 * Base for commands that add themselves to the server's command map when constructed, so creating
 * an instance is all it takes to make a command usable. The command map is fetched by reflection.
 * If that fails, a warning is logged and the command stays unregistered.
 */
package me.welmetec.cash;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.SimpleCommandMap;

public abstract class BaseCommand extends Command {

   public BaseCommand(String name, String ... aliases) {
      super(name);
      this.setAliases(Arrays.asList(aliases));

      // Register directly in the server's command map, fetched via reflection
      try {
         final Method getCommandMapMethod = Bukkit.getServer().getClass().getDeclaredMethod("getCommandMap");
         final SimpleCommandMap commandMap = (SimpleCommandMap) getCommandMapMethod.invoke(Bukkit.getServer());
         // The "taloncash" fallback prefix also makes the command reachable as "taloncash:<name>".
         commandMap.register(name, "taloncash", this);
      } catch (ReflectiveOperationException e) {
         Cash.LOGGER.log(Level.WARNING, "Unexpected error ocurred while registering Command: ", e);
      }
   }

   /**
    * Constructing each command registers it, and /doarcash is only created when the config flag
    * usardoar is true.
    */
   public static void registerCommands() {
      new CashCommand();
      if(Cash.getInstance().getConfig().getBoolean("usardoar")) {
         new DoarCashCommand();
      }
   }
}
