package com.mojang.brigadier.exceptions;

/**
 * Stand-in of Brigadier's CommandSyntaxException: a typed command that no registered node
 * matches.
 */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
