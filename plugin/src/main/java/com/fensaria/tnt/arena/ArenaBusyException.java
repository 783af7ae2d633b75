package com.fensaria.tnt.arena;

/**
 * Thrown when an Arena is set in use but is already in use by a game.
 * 
 * @see Arena#getStatus()
 */
public class ArenaBusyException extends Exception {

	private static final long serialVersionUID = 1L;
	/**
	 * Kept here rather than passed to the superclass; getMessage returns this field instead.
	 */
	private final String message;
	private final Arena arena;
	
	/**
	 * Package-private, so only code in the arena package can throw this.
	 */
	ArenaBusyException(String msg, Arena a) {
		message = msg;
		arena = a;
	}
	
	@Override
	public String getMessage() {
		return message;
	}
	
	/**
	 * Use to retrieve the Arena that is in use.
	 * @return the arena in use
	 */
	public Arena getArenaInUse() {
		return arena;
	}
	
}
