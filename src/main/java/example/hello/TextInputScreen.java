/*
 * Text box that edits the name, starting from the given text, and passes its two commands to the
 * MIDlet: exit ends the application, and start hands over the current text to launch the
 * animation.
 */
package example.hello;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

class TextInputScreen extends TextBox implements CommandListener {

	private final BouncingTextMIDlet midlet;
	private final Command exitCommand;
	private final Command startCommand;
	
	/** Creates a new instance of TextInputScreen */
	TextInputScreen(BouncingTextMIDlet midlet, String titleString, String defaultString) {
		// Input is limited to 256 characters, with any kind of text allowed.
		super(titleString, defaultString, 256, TextField.ANY);
		this.midlet = midlet;
		this.exitCommand = new Command("Выход", Command.EXIT, 1);
		this.startCommand = new Command("Игра", Command.SCREEN, 1);
		addCommand(this.startCommand);
		addCommand(this.exitCommand);
		setCommandListener(this);
	}

	public void commandAction(Command command, Displayable d) {
		if (command == this.exitCommand) {
			midlet.exitRequested();
		} else if (command == this.startCommand) {
			midlet.textInputScreenDone(this.getString());
		}
	}
}
