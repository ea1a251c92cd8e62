package ixbemex.games.joinandwin;

/**
 * A numbered box on the board with its edge coordinates; bDone is always false when constructed.
 */
class NumberBox {
	int nNumber, xleft, xright, ytop, ybottom;
	boolean bDone;

	/** NumberBox constructor
	  * @param nNumberIn Number in the box
	  * @param xleftIn x coordinate of the left edge of the box 
	  * @param xrightIn x coordinate of the right edge of the box
	  * @param ytopIn y coordinate of the top edge of the box
	  * @param ybottomIn y coordinate of the bottom edge of the box
	  */
	public NumberBox(int nNumberIn, int xleftIn, int xrightIn, int ytopIn, int ybottomIn) {
		nNumber = nNumberIn;
		xleft   = xleftIn;
		xright  = xrightIn;
		ytop	= ytopIn;
		ybottom	= ybottomIn;
		bDone   = false;
	}
}
