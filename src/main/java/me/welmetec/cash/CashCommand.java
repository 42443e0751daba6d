/*
 * Handles /cash. Players with no arguments, and players without cash.admin who use anything but
 * doar, just see their own balance, while the console with no arguments gets the admin usage list.
 * Otherwise the subcommand and amount are checked, and dar, setar, remover and doar change
 * balances by name through the Backend. Any other subcommand prints the usage list.
 */
package me.welmetec.cash;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class CashCommand extends BaseCommand {
   public CashCommand() {
      super("cash");
   }

   @Override
   public final boolean execute(CommandSender sender, String label, String[] args) {
      // Stays null for the console, which is what keeps the console out of doar below.
      Player player = null;
      if(!(sender instanceof Player)) {
         if(args.length == 0) {
            sender.sendMessage("");
            sender.sendMessage("§e/cash dar <jogador> <quantia> §f- §7Dar cash a um jogador.");
            sender.sendMessage("§e/cash setar <jogador> <quantia> §f- §7Setar o cash de um Jogador.");
            sender.sendMessage("§e/cash remover <jogador> <quantia> §f- §7Remover cash de um Jogador.");
            sender.sendMessage("");
            return true;
         }
      } else {
         player = (Player) sender;

         if(args.length == 0) {
            player.sendMessage("§eCash: §f" + Backend.getBackend().getCash(player.getName()));
            return true;
         }

         // Non-admins can only reach doar, so "/cash dar X 5" from a regular player just prints
         // their own balance.
         if(!player.hasPermission("cash.admin")) {
            if(!args[0].equalsIgnoreCase("doar")) {
               player.sendMessage("§eCash: §f" + Backend.getBackend().getCash(player.getName()));
               return true;
            }
         }
      }

      String command = args[0];

      // "doar" is only available to players
      if(command.equalsIgnoreCase("dar") || command.equalsIgnoreCase("setar") || command.equalsIgnoreCase("remover") || (player != null && command.equalsIgnoreCase("doar"))) {
         if(args.length > 2) {
            int cash;
            try {
               // A leading minus is rejected explicitly, so "-5" fails like a non-number and
               // amounts are always zero or more; values outside int range also fail to parse.
               if(args[2].startsWith("-")) throw new NumberFormatException();
               cash = Integer.parseInt(args[2]);
            } catch(NumberFormatException e) {
               sender.sendMessage("§cUtilize números válidos e positivos.");
               return true;
            }
            switch(command.toLowerCase()) {
            case "dar":
               Backend.getBackend().addCash(args[1], cash);
               sender.sendMessage("§aVocê adicionou §f" + cash + " §ade cash para o Jogador §7" + args[1] + "§a.");
               break;
            case "setar":
               Backend.getBackend().setCash(args[1], cash);
               sender.sendMessage("§aVocê setou §f" + cash + " §ade cash para o Jogador §7" + args[1] + "§a.");
               break;
            case "remover":
               // Removal adds the negated amount, so "/cash remover X 5" calls addCash with -5.
               Backend.getBackend().addCash(args[1], -cash);
               sender.sendMessage("§aVocê removeu §f" + cash + " §ade cash do Jogador §7" + args[1] + "§a.");
               break;
            case "doar":
               // The sender's own balance is checked first, so donating 10 with a balance of 8
               // only prints the error and changes nothing.
               if(cash > Backend.getBackend().getCash(player.getName())) {
                  sender.sendMessage("§cVocê não possui Cash suficiente para doar.");
               } else {
                  // The sender is debited before the recipient is credited, through two separate
                  // Backend calls.
                  Backend.getBackend().addCash(player.getName(), -cash);
                  Backend.getBackend().addCash(args[1], cash);
                  sender.sendMessage("§aVocê enviou §f" + cash + " §ade cash para o Jogador §7" + args[1] + "§a.");
               }
               break;
            }
            return true;
         } else {
            // Fewer than three arguments, such as "/cash dar X", end up here and print the usage
            // for that subcommand.
            sender.sendMessage("§cUtilize /cash " + command.toLowerCase() + " <jogador> <quantia>.");
            return true;
         }
      } else {
         sender.sendMessage("");
         sender.sendMessage("§e/cash dar <jogador> <quantia> §f- §7Dar cash a um jogador.");
         sender.sendMessage("§e/cash setar <jogador> <quantia> §f- §7Setar o cash de um Jogador.");
         sender.sendMessage("§e/cash remover <jogador> <quantia> §f- §7Remover cash de um Jogador.");
         sender.sendMessage("");
         return true;
      }
   }
}
