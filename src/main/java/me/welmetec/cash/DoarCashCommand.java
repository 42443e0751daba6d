/*
 * Handles /doarcash <jogador> <quantia>, a player-only transfer of the sender's own cash to
 * another account name.
 */
package me.welmetec.cash;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public final class DoarCashCommand extends BaseCommand {
   public DoarCashCommand() {
      super("doarcash");
   }

   @Override
   public final boolean execute(CommandSender sender, String label, String[] args) {
      if(!(sender instanceof Player)) {
         sender.sendMessage("§cApenas para jogadores.");
         return true;
      }

      Player player = (Player) sender;
      // Both arguments are required: args[0] is the recipient and args[1] is the amount.
      if(args.length <= 1) {
         player.sendMessage("§cUtilize /doarcash <jogador> <quantia>");
         return true;
      }

      int cash;
      try {
         // Negative amounts are rejected the same way as unparsable ones.
         if(args[1].startsWith("-")) throw new NumberFormatException();
         cash = Integer.parseInt(args[1]);
      } catch(NumberFormatException e) {
         player.sendMessage("§cUtilize números válidos e positivos.");
         return true;
      }

      // The sender's balance is read and debited through the Cash helpers, but the recipient is
      // credited by name through the Backend.
      if(cash > Cash.getCash(player)) {
         player.sendMessage("§cVocê não possui cash suficiente para realizar essa doação.");
         return true;
      }

      Cash.removeCash(player, cash);
      Backend.getBackend().addCash(args[0], cash);
      player.sendMessage("§aVocê realizou uma doação de §b" + cash + " de Cash §apara a conta §7" + args[0] + "§a.");
      return true;
   }

}
