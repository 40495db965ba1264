/*
 * Abstract MIDlet base with no members; subclasses supply the MIDlet lifecycle methods.
 */
package unnamed;

import javax.microedition.midlet.MIDlet;

public abstract class GameMidlet extends MIDlet {
}
