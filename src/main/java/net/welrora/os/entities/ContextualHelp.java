package net.welrora.os.entities;

/**
 * Representa un conjunto de ayudas contextuales.
 */
public class ContextualHelp extends KeyValues  {

}
