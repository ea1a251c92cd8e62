package ixbemex.games.joinandwin;

/** Point class holds coordinates of a point on the grid.
*
*/
class Point {
	float x, y;
	
	Point(float xIn, float yIn) {
		x = xIn;
		y = yIn;
	}
	
	@Override
	public String toString() {
		// Formats as "x, y", e.g. (1.5, 2.0) gives "1.5, 2.0".
		return (x + ", " + y);
	}
}
