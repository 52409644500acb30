package ant.debug;

/**
 * The map of the game: x rows of y cells each, every cell a Field.
 */
class AntWorld {
	public Field[][] field;

	/**
	 * @param x number of rows
	 * @param y number of columns
	 * @param ants not used: the viewer takes the ants from the rounds
	 */
	public AntWorld(int x, int y, int ants) {
		this.field = new Field[x][y];

		for (int i = 0; i < x; i++) {
			for (int j = 0; j < y; j++) {
				this.field[i][j] = new Field();
			}
		}
	}
}//AntWorld
