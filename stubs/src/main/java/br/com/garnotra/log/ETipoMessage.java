package br.com.garnotra.log;

/**
 * Stand-in for the maker's log library, which can't be had: the message types that the callers use.
 */
public enum ETipoMessage {
	ERROR;
}
