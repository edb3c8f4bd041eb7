/**
 * Holds a row and column, flags, a next Slot and an owning Actor.
 */
class Slot {
	int row, col;

	boolean active;
	
	byte state;

	Slot next;

	Actor owner;
}
