/*
 * Logger that prepends a bracketed prefix to every message and hands records on to the Bukkit
 * logger as its parent. Module loggers stack a second tag onto the same prefix.
 */
package me.welmetec.cash;

import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;

public final class PrefixedLogger extends Logger {
    private String prefix;

    public PrefixedLogger(String prefix) {
        this(Bukkit.getLogger(), "[" + prefix + "] ");
    }

    private PrefixedLogger(Logger parent, String prefixWithBrackets) {
        // The logger's name is the prefix itself, and it has no resource bundle.
        super(prefixWithBrackets, null);
        this.setParent(parent);
        // Level.ALL lets every record through this logger, so any filtering is left to the
        // parent's handlers.
        this.setLevel(Level.ALL);
        this.prefix = prefixWithBrackets;
    }

    @Override
    public final void log(LogRecord record) {
        // The record is changed in place before normal handling, so the parent's handlers see the
        // prefixed text.
        record.setMessage(prefix + record.getMessage());
        super.log(record);
    }

    public final PrefixedLogger getModuleLogger(String moduleName) {
        // The parent is the same Bukkit logger, not this one, so the prefixes combine once, e.g.
        // "[TCash] [Backend] ".
        return new PrefixedLogger(super.getParent(), prefix + "[" + moduleName + "] ");
    }
}
