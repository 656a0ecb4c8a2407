package com.ixsano.tools.ui.floating;

/**
 * The floating windows of a samx application, one window a type.
 */
public enum FloatingWindowType {
	COMMANDS, ERROR, FORMATTED_ERROR
}
