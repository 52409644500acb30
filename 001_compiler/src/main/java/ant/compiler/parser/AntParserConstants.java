/*
 * Token kind numbers and their display strings for the parser. tokenImage is indexed by kind, so
 * each constant equals its position in that array; for example IF = 8 selects "\"if\"". Kinds 1 to
 * 4 are the space, carriage return, newline and tab characters. Kinds from 49 onward are
 * punctuation and operators that have images but no named constant.
 */
package ant.compiler.parser;

public interface AntParserConstants {

  /**
   * Kind 0 indexes the "<EOF>" image.
   */
  int EOF = 0;
  int VAR = 7;
  int IF = 8;
  int ELSE = 9;
  int MARK = 10;
  int UNMARK = 11;
  int MOVE = 12;
  int PICK = 13;
  int TURN = 14;
  int GOTO = 15;
  int PROC = 16;
  int CALL = 17;
  int DROP = 18;
  int SET = 19;
  int UNSET = 20;
  int TRUE = 21;
  int FALSE = 22;
  int RANDOM = 23;
  int FOE = 24;
  int FOOD = 25;
  int HOME = 26;
  int HERE = 27;
  int ROCK = 28;
  int LEFT = 29;
  int AHEAD = 30;
  int RIGHT = 31;
  int FRIEND = 32;
  int MARKER0 = 33;
  int MARKER1 = 34;
  int MARKER2 = 35;
  int MARKER3 = 36;
  int MARKER4 = 37;
  int MARKER5 = 38;
  int FOEHOME = 39;
  int HITWALL = 40;
  int FOUNDFOOD = 41;
  int LEFTAHEAD = 42;
  int FOEMARKER = 43;
  int RIGHTAHEAD = 44;
  int FOEWITHFOOD = 45;
  int FRIENDWITHFOOD = 46;
  /**
   * NUMBER and ID are the only kinds here whose text varies, so their images are names in angle
   * brackets rather than literal text.
   */
  int NUMBER = 47;
  int ID = 48;

  int DEFAULT = 0;

  /**
   * Quoted entries contain the quotes themselves, so "\"if\"" displays as "if" with its quotation
   * marks.
   */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\r\"",
    "\"\\n\"",
    "\"\\t\"",
    "<token of kind 5>",
    "<token of kind 6>",
    "\"var\"",
    "\"if\"",
    "\"else\"",
    "\"mark\"",
    "\"unmark\"",
    "\"move\"",
    "\"pick\"",
    "\"turn\"",
    "\"goto\"",
    "\"proc\"",
    "\"call\"",
    "\"drop\"",
    "\"set\"",
    "\"unset\"",
    "\"true\"",
    "\"false\"",
    "\"random\"",
    "\"Foe\"",
    "\"Food\"",
    "\"Home\"",
    "\"Here\"",
    "\"Rock\"",
    "\"Left\"",
    "\"Ahead\"",
    "\"Right\"",
    "\"Friend\"",
    "\"Marker0\"",
    "\"Marker1\"",
    "\"Marker2\"",
    "\"Marker3\"",
    "\"Marker4\"",
    "\"Marker5\"",
    "\"FoeHome\"",
    "\"HitWall\"",
    "\"FoundFood\"",
    "\"LeftAhead\"",
    "\"FoeMarker\"",
    "\"RightAhead\"",
    "\"FoeWithFood\"",
    "\"FriendWithFood\"",
    "<NUMBER>",
    "<ID>",
    "\":\"",
    "\"(\"",
    "\")\"",
    "\"{\"",
    "\"}\"",
    "\"=\"",
    "\",\"",
    "\";\"",
    "\"||\"",
    "\"&&\"",
    "\"!\"",
    "\"[\"",
    "\"]\"",
  };

}
