/*
 * Loads a saved name into an editable text box, then swaps the box for a canvas that animates the
 * entered text. The text box calls back into this MIDlet, which owns both screens and stops or
 * restarts the canvas animation across pause and resume.
 */
package example.hello;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class BouncingTextMIDlet extends MIDlet {

	private TextInputScreen textInputScreen;

	private BouncingTextCanvas bouncingTextCanvas = null;

	private RecordStore recordStore = null;

	/** Creates a new instance of BouncingTextMIDlet. */
	public BouncingTextMIDlet() {
		String myChName="";
		byte bIn[]=new byte[20];
	try {
		// read the stored name from record 2, byte by byte
		recordStore = RecordStore.openRecordStore("мистич. ключ", true);
		recordStore.getRecord(2,bIn,0);
		recordStore.closeRecordStore();
		// All 20 buffer bytes are appended, each widened to a char, so a record shorter than 20
		// bytes leaves zero characters at the end of the name.
		for(int i=0;i <= 19; i++) {
			myChName +=(char) bIn[i];
			}			
		}
	catch (RecordStoreException e) {
			myChName="";
			// On the first start record 2 is missing, and the store opened above is closed here.
			if (recordStore != null) {
				try {
					recordStore.closeRecordStore();
				} catch (RecordStoreException ce) {
				}
			}
		}
		textInputScreen = new TextInputScreen(this, "Введите имя",myChName);
	}

	public void startApp() {
		Displayable d;
		d = Display.getDisplay(this).getCurrent();
		// No current screen means this is the first start; on a resume, the previous screen is
		// shown again.
		if (d == null) {
			Display.getDisplay(this).setCurrent(textInputScreen);
		}
		else {
			Display.getDisplay(this).setCurrent(d);
			// pauseApp stopped the animation, so it is restarted only when the canvas is the
			// screen being shown.
			if (d == bouncingTextCanvas) {
				bouncingTextCanvas.startAnimation();
			}
		}
	}

	public void pauseApp() {
		if (bouncingTextCanvas != null) {
			bouncingTextCanvas.stopAnimation();
		}
	}

	public void destroyApp(boolean unconditional) {
		if (bouncingTextCanvas != null) {
			bouncingTextCanvas.stopAnimation();
			bouncingTextCanvas = null;
			textInputScreen = null;
		}
	}

	void exitRequested() {
		destroyApp(false);
		notifyDestroyed();
	}

	void textInputScreenDone(String theValue) {
			bouncingTextCanvas = new BouncingTextCanvas(this, Display.getDisplay(this), theValue);
			bouncingTextCanvas.startAnimation();
			Display.getDisplay(this).setCurrent(bouncingTextCanvas);
	}

}
