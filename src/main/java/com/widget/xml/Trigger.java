/*
 * Reads a trigger element from an XML pull parser into a list of commands, and runs them all in
 * document order on each fire. parseElement must be called once, with the parser on the trigger's
 * start tag, before start or fire. Each Command is a tagged record: parse fills only the fields
 * its tag uses, and perform switches on the same tag to write the variable store or call the
 * engine. A command that fails is printed, and the commands after it still run.
 */
package com.widget.xml;

import android.content.Intent;
import android.net.Uri;

import com.elbelix.engine.expression.Attribute;
import com.elbelix.engine.expression.ScriptExpression;
import com.u117a.u856.scene.AppContext;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * A Trigger: its action (type) says when it fires ("down", "up", "click", "double" on buttons;
 * any for a variable's threshold or a layout's start), and each child is a command run in order:
 * VariableCommand (name, expression, type number or string), EventCommand (name, value as a
 * string expression, flag: an event to the host), SoundCommand (sound, volume, loop, keepCur), VibrateCommand (time),
 * IntentCommand (action, uri) and MediaCommand (src, options). Other tags are skipped.
 */
public class Trigger
{
	public String type;

	protected AppContext context;

	private ArrayList<Command> commands = new ArrayList<Command>();

	public Trigger(AppContext context)
	{
		this.context = context;
	}

	public boolean parseElement(XmlPullParser parser, String endTag)
	{
		// Read before the parser moves on, while it still sits on the trigger's own start tag.
		type = parser.getAttributeValue(null, "action");
		try
		{
			int event;
			// Every nested start tag is offered to Command.parse, including tags nested inside a
			// command, because the loop does not track depth.
			while ((event = parser.next()) != XmlPullParser.END_DOCUMENT)
			{
				if (event == XmlPullParser.START_TAG)
				{
					Command command = Command.parse(context, parser);
					if (command != null)
						commands.add(command);
				}
				else if (event == XmlPullParser.END_TAG && parser.getName().equals(endTag))
					return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * A layout starting runs its trigger.
	 */
	public void start()
	{
		fire();
	}

	public void fire()
	{
		for (Command command : commands)
		{
			try
			{
				// Each command has its own try, so a failing expression or intent does not stop
				// the commands after it.
				command.perform();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	static class Command
	{
		private AppContext context;
		private String tag;
		/**
		 * Fields are reused by tag: name holds the variable or event name or the intent action,
		 * value the intent uri or the media options, and path the sound file or the media src.
		 */
		private String name, value, path;
		private Attribute number;
		private ScriptExpression text;
		/**
		 * For VibrateCommand this field holds the time instead of a volume.
		 */
		private float volume;
		private int flag;
		private boolean loop, prior;

		static Command parse(AppContext context, XmlPullParser parser)
		{
			Command c = new Command();
			c.context = context;
			c.tag = parser.getName();
			c.name = parser.getAttributeValue(null, "name");
			switch (c.tag)
			{
				case "VariableCommand":
					// Type "string" makes a text expression, with a null expression read as empty;
					// any other type, or none, makes a numeric Attribute.
					String expression = parser.getAttributeValue(null, "expression");
					if ("string".equals(parser.getAttributeValue(null, "type")))
						c.text = new ScriptExpression(context, expression == null ? "" : expression, null);
					else
						c.number = new Attribute(context, null, expression, 0, null, false);
					break;
				case "EventCommand":
					String value = parser.getAttributeValue(null, "value");
					c.text = value == null ? null : new ScriptExpression(context, value, null);
					// number uses Float.parseFloat, so a non-numeric flag throws out of parse and
					// ends parseElement with false. A flag of "2.9" becomes 2 after the cast.
					c.flag = (int) number(parser, "flag", 0);
					break;
				case "SoundCommand":
					// A missing sound attribute gives basePath followed by "null". The sound is
					// loaded here, at parse time, rather than on the first fire.
					c.path = context.basePath + parser.getAttributeValue(null, "sound");
					c.volume = number(parser, "volume", 1);
					c.loop = "true".equals(parser.getAttributeValue(null, "loop"));
					c.prior = "true".equals(parser.getAttributeValue(null, "keepCur"));
					context.engine.loadSound(c.path);
					break;
				case "VibrateCommand":
					// Defaults to 100 when time is absent; perform casts it to long.
					c.volume = number(parser, "time", 100);
					break;
				case "IntentCommand":
					c.name = parser.getAttributeValue(null, "action");
					c.value = parser.getAttributeValue(null, "uri");
					break;
				case "MediaCommand":
					c.path = parser.getAttributeValue(null, "src");
					c.value = parser.getAttributeValue(null, "options");
					break;
				default:
					// Unknown tags give null, which parseElement skips.
					return null;
			}
			return c;
		}

		private static float number(XmlPullParser parser, String name, float def)
		{
			String v = parser.getAttributeValue(null, name);
			return v == null ? def : Float.parseFloat(v);
		}

		void perform()
		{
			switch (tag)
			{
				case "VariableCommand":
					// Both kinds are stored as strings; the numeric result goes through
					// String.valueOf.
					context.variableStore.setValue(name, text != null ? text.getValue() : String.valueOf(number.getValue()));
					break;
				case "EventCommand":
					context.engine.onEventWithValue(name, flag, text == null ? null : text.getValue());
					break;
				case "SoundCommand":
					context.engine.playSound(path, volume, loop, prior);
					break;
				case "VibrateCommand":
					context.engine.vibrate((long) volume);
					break;
				case "IntentCommand":
					// A missing action attribute leaves name null, so the intent is built with a
					// null action.
					Intent intent = new Intent(name);
					if (value != null)
						intent.setData(Uri.parse(value));
					context.engine.openIntent(intent);
					break;
				case "MediaCommand":
					// Options are split on commas, so "loop,mute" gives ["loop", "mute"]; no
					// options gives an empty array, never null.
					context.engine.loadMedia(path, value == null ? new String[0] : value.split(","));
					break;
			}
		}
	}
}
