/*
 * Shows a one-field form for editing either the player name or the phone number held in GameData,
 * then returns to the main screen. showInput builds the form and its OK and Back commands and
 * makes it current. The platform then calls commandAction, which stores the text only on OK and
 * restores GameMidlet.mainScreen on either command. nameMode carries the choice of field between
 * these two calls.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

class NameInputForm implements CommandListener {
	Form form;
	TextField input;
	Command okCommand;
	Command backCommand;
	boolean nameMode;

	public void showInput ( boolean forName ) {
        nameMode = forName;
        if ( forName ) {
            form = new Form ( "请输入姓名" );

            // The stored value pre-fills the field, so it must fit the 10-character limit or the
            // TextField constructor throws IllegalArgumentException.
            input = new TextField ( "姓名", GameData.playerName, 10, TextField.ANY );
        } else {
            form = new Form ( "请输入手机号码" );

            input = new TextField ( "手机号", GameData.phoneNumber, 15,
                    TextField.PHONENUMBER );
        }

        form.append ( input );

        okCommand = new Command ( "确定", Command.OK, 0 );

        backCommand = new Command ( "返回", Command.BACK, 1 );

        form.addCommand ( okCommand );
        form.addCommand ( backCommand );
        form.setCommandListener ( this );

        Display
                .getDisplay ( GameMidlet.midlet ).setCurrent ( form );

    }

	public void commandAction ( Command c, Displayable d ) {

        // Command does not override equals, so only the exact command objects built in the latest
        // showInput call match here.
        if ( c.equals ( okCommand ) ) {

            if ( nameMode ) {

                GameData.playerName = input.getString ();

            } else {

                GameData.phoneNumber = input.getString ();

            }

            Display
                    .getDisplay ( GameMidlet.midlet ).setCurrent (
                            GameMidlet.mainScreen );

            // Every field is dropped so the form can be collected; showInput must run again before
            // the next commandAction.
            input = null;
            okCommand = null;
            backCommand = null;
            form = null;

        } else if ( c.equals ( backCommand ) ) {

            Display
                    .getDisplay ( GameMidlet.midlet ).setCurrent (
                            GameMidlet.mainScreen );

            input = null;

            okCommand = null;

            backCommand = null;

            form = null;

        }

    }

}
