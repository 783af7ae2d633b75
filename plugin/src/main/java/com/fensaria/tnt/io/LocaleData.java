/*
 * Supplies player-facing messages from the read-only locale YAML, falling back to built-in colored
 * English text for each missing key. Some getters pass the text through Messenger.toColorString
 * and others return it as read. The getters that take arguments fill placeholders such as %player%
 * using String.replace, which replaces every occurrence.
 */
package com.fensaria.tnt.io;

import com.fensaria.tnt.util.Messenger;

import java.io.File;

import net.md_5.bungee.api.ChatColor;

/**
 * Locale / message data
 */
public class LocaleData extends DataController {

    LocaleData(File file) {
        // The YAML is loaded once here, so later edits to locale.yml on disk are not seen by this
        // instance.
        super(file, FileType.READ);
    }

    // Misc

    public String getPrefix() {
        // The default prefix is built from ChatColor values, while a prefix set in the file is
        // returned exactly as written, with no color translation here.
        return yaml.getString("prefix", ChatColor.GOLD + "[" + ChatColor.GREEN + "TNT Tag" + ChatColor.GOLD + "]");
    }

    public String getNoPermission() {
        return yaml.getString("noperm", ChatColor.RED + "You do not have permission to do this!");
    }


    // Help

    public String getHelpTitle() {
        // RESET is appended after the lookup, so it follows both a configured title and the
        // default one.
        return yaml.getString("help-title", ChatColor.GOLD + "TnT Tag Help") + ChatColor.RESET;
    }

    public String getHelpJoin() {
        return yaml.getString("help-join", ChatColor.AQUA + "Join a game");
    }

    public String getHelpLeave() {
        return yaml.getString("help-leave", ChatColor.AQUA + "To exit a game");
    }


    // Items/Menus

    public String getVoteMenuTitle() {
        // The leading empty string makes the two adjacent ChatColor values join as string
        // concatenation, since two objects cannot be added with + directly.
        return Messenger.toColorString(yaml.getString("vote-menu", "" + ChatColor.DARK_GRAY + ChatColor.BOLD + "Vote for a map!"));
    }

    public String getItemLeave() {
        return Messenger.toColorString(yaml.getString("item-leave", ChatColor.RED + "Leave Game"));
    }

    public String getItemVote() {
        return Messenger.toColorString(yaml.getString("item-vote", "" + ChatColor.GOLD + ChatColor.BOLD + "Vote for a Map"));
    }

    public String getItemHardcore(boolean enabled) {
        // The flag chooses between two separate keys, so the on and off texts can be customized
        // independently; the defaults differ only in their last word and its color.
        return enabled
                ? Messenger.toColorString(yaml.getString("item-hardcore-on", "" + ChatColor.AQUA + ChatColor.BOLD + "Hardcore Mode" + ChatColor.RESET + ChatColor.GRAY + " = " + ChatColor.GREEN + "On"))
                : Messenger.toColorString(yaml.getString("item-hardcore-off", "" + ChatColor.AQUA + ChatColor.BOLD + "Hardcore Mode" + ChatColor.RESET + ChatColor.GRAY + " = " + ChatColor.RED + "Off"));
    }

    public String getItemTnt() {
        return Messenger.toColorString(yaml.getString("item-tnt", "" + ChatColor.RED + ChatColor.BOLD + "PUNCH SOMEONE"));
    }


    // Action bars

    public String getActionWaiting(int numOfPlayers) {
        String val = yaml.getString("ab-waiting", ChatColor.YELLOW + "Waiting for " + ChatColor.GOLD + ChatColor.BOLD + "%num%" + ChatColor.RESET + " " + ChatColor.YELLOW + "more players to start!");
        // Each %num% becomes the decimal count. For example, numOfPlayers 3 makes the default read
        // "Waiting for 3 more players to start!" after color codes.
        return val.replace("%num%", "" + numOfPlayers);
    }

    public String getActionStarting(int time) {
        String val = yaml.getString("ab-starting", ChatColor.YELLOW + "Game starting in %time% seconds!");
        // Same substitution for %time%: a time of 5 gives "Game starting in 5 seconds!" with the
        // default text.
        return val.replace("%time%", "" + time);
    }

    public String getActionExplosion(int time) {
        String val = yaml.getString("ab-explosion", ChatColor.RED + "Time until explosion: " + ChatColor.BOLD + "%time%");
        // Here time is shown bold red after the label; the value is inserted as plain decimal
        // digits.
        return val.replace("%time%", "" + time);
    }

    public String getActionWinner(String playerName) {
        String val = yaml.getString("ab-winner", "" + ChatColor.GREEN + ChatColor.BOLD + "%player% " + ChatColor.RESET + ChatColor.GOLD + "is the winner!");
        // playerName is inserted as is; a null name makes String.replace throw a
        // NullPointerException.
        return val.replace("%player%", playerName);
    }


    // Titles

    public String getTitleHardcore() {
        return Messenger.toColorString(yaml.getString("title-hardcore", ChatColor.RED + "HARDCORE MODE!"));
    }


    public String getTitleWin() {
        return Messenger.toColorString(yaml.getString("title-win", ChatColor.AQUA + "You won!"));
    }

    // Game Messages

    public String getJoinMessage(String playerName) {
        String val = yaml.getString("game-join", ChatColor.YELLOW + "%player% has entered the game!");
        return val.replace("%player%", playerName);
    }

    public String getLeaveMessage(String playerName) {
        String val = yaml.getString("game-leave", ChatColor.GRAY + "%player% has left the game!");
        return val.replace("%player%", playerName);
    }

    public String getVoteWinner(String mapName) {
        // %map% is replaced by mapName, and the RESET after the bold green name keeps the closing
        // text in its own color.
        String val = yaml.getString("game-map-chosen", ChatColor.DARK_AQUA + "Voting has ended! Map " + ChatColor.GREEN + ChatColor.BOLD + "%map%" + ChatColor.RESET + ChatColor.DARK_AQUA + " has won!");
        return val.replace("%map%", mapName);
    }

    public String getLowCount() {
        return yaml.getString("game-low-count", ChatColor.RED + "There were not enough players to start the game!");
    }

    public String getTagged(String playerName) {
        // The tagged player's name is shown bold red, followed by a reset and gray text.
        String val = yaml.getString("game-tag", "" + ChatColor.RED + ChatColor.BOLD + "%player%" + ChatColor.RESET + ChatColor.GRAY + " is IT!");
        return val.replace("%player%", playerName);
    }

    public String getConclude() {
        return yaml.getString("game-over", ChatColor.GRAY + "Thanks for playing! Game resetting in 10 seconds!");
    }


    // Individual messages

    public String getPersonalLeaveMessage() {
        return yaml.getString("personal-leave", ChatColor.GRAY + "You left the game");
    }

    public String getMapVote(int votes) {
        String val = yaml.getString("map-vote", "" + ChatColor.GREEN + ChatColor.BOLD + "Vote recieved." + ChatColor.RESET + ChatColor.GRAY + "Your map now has " + ChatColor.GOLD + "%votes%" + ChatColor.GRAY + " votes.");
        // The vote count is inserted as decimal text, so votes 2 gives "...Your map now has 2
        // votes." with the default wording.
        return val.replace("%votes%", "" + votes);
    }

    public String getNoVote() {
        return yaml.getString("no-vote", ChatColor.RED + "You have already voted for this map!");
    }

    public String getPersonalTagged() {
        return yaml.getString("personal-tag", "" + ChatColor.RED + ChatColor.BOLD + "YOU'RE IT!");
    }

    public String getElimination() {
        return yaml.getString("eliminated", ChatColor.GRAY + "You have been " + ChatColor.RED + "eliminated");
    }

    public String getExitTip() {
        return yaml.getString("exit-tip", ChatColor.GRAY + "Type '/tnt leave' to exit!");
    }

    public String getWinMessage() {
        return yaml.getString("winner", ChatColor.AQUA + "You Won!!!!");
    }

    public String getHardcore(boolean hardEnabled) {
        // Like getItemHardcore, this picks between two keys by the flag, but the result is
        // returned without passing through Messenger.toColorString.
        return hardEnabled ? yaml.getString("hardcore-on", ChatColor.GRAY + "Hardcore mode " + ChatColor.GREEN + "on") : yaml.getString("hardcore-off", ChatColor.GRAY + "Hardcore mode " + ChatColor.RED + "off");
    }

    public String getNoJoinSetup() {
        return yaml.getString("nojoin-setup", ChatColor.RED + "You cannot join while in setup mode!");
    }

    public String getNoJoinIngame() {
        return yaml.getString("nojoin-ingame", ChatColor.GRAY + "You are already in a game.");
    }

    public String getNoJoinStarted() {
        return yaml.getString("nojoin-started", ChatColor.GRAY + "The game has already started.");
    }

    public String getNoJoinFull() {
        return yaml.getString("nojoin-full", ChatColor.GRAY + "The game is full.");
    }

    public String getNoJoinNoOpen() {
        return yaml.getString("nojoin-noopen", ChatColor.GRAY + "There are no open games to join.");
    }

    public String getNoLeaveNotIn() {
        return yaml.getString("noleave-notin", ChatColor.GRAY + "You are not in a game.");
    }

}
