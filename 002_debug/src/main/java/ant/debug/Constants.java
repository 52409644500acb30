package ant.debug;

/**
 * This interface encapsulates the constants required by
 * the AntDebugger.
 */
interface Constants {
	// Define the different fields defined in the field state
	final static int MARKER_RED_0 = 1;

	/**
	 * Bits 0..5 are the six red markers, bits 6..11 the six black ones.
	 */
	final static int MARKER_RED_1 = 2;

	final static int MARKER_RED_2 = 4;

	final static int MARKER_RED_3 = 8;

	final static int MARKER_RED_4 = 16;

	final static int MARKER_RED_5 = 32;

	final static int MARKER_BLACK_0 = 64;

	final static int MARKER_BLACK_1 = 128;

	final static int MARKER_BLACK_2 = 256;

	final static int MARKER_BLACK_3 = 512;

	final static int MARKER_BLACK_4 = 1024;

	final static int MARKER_BLACK_5 = 2048;

	/**
	 * Bits 12..14 describe an ant.
	 */
	final static int RED_ANT = 4096;

	final static int BLACK_ANT = 8192;

	final static int WITH_FOOD = 16384;

	/**
	 * FREE is zero, so it means no cell bits set and cannot be tested with a mask.
	 */
	final static int FREE = 0;

	/**
	 * Bits 15..17 are cell kinds.
	 */
	final static int RED_ANT_HILL = 32768;

	final static int BLACK_ANT_HILL = 65536;

	final static int ROCK = 131072;

	final static int PIX_LENGTH = 8;

	/**
	 * show markers as a bitfield
	 */
	final static int OPTION_MARKER_BIT = 1;

	/**
	 * show 3 different marker colors
	 */
	final static int OPTION_MARKER_3C = 2;

	/**
	 * show food markers
	 */
	final static int OPTION_MARKER_FM = 4;
}//interface Constants
