/*
 * Holds Trigger objects read from XML and fires those whose type equals a given string.
 * parseTriggers fills the list and must run before fireTriggers can fire anything.
 */
package com.widget.xml;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import com.u117a.u856.scene.AppContext;

public class TriggerList
{
	protected AppContext context;

	public ArrayList<Trigger> triggers;

	public TriggerList(AppContext context)
	{
		this.context = context;
		triggers = new ArrayList<Trigger>();
	}

	/**
	 * Execute triggers that have
	 * matching type property
	 */
	public void fireTriggers(String type)
	{
		// Triggers with a null type never match, and a null type argument matches nothing.
		for (Trigger t : triggers)
			if (t.type != null && t.type.equals(type))
				t.fire();
	}

	/**
	 * Collects Trigger child nodes until endTag is reached.
	 */
	public boolean parseTriggers(XmlPullParser parser, String endTag)
	{
		try
		{
			while (true)
			{
				int eventType = parser.next();
				switch (eventType)
				{

					case XmlPullParser.START_TAG:
					{
						// Other start tags are skipped without consuming their children, so
						// Trigger elements nested inside them are still collected.
						if (parser.getName().equals("Trigger"))
						{
							Trigger t = new Trigger(context);
							if (t.parseElement(parser, "Trigger"))
								triggers.add(t);
						}
						break;
					}
					case XmlPullParser.END_TAG:
					{
						// Only a closing tag named endTag ends the loop; the end tags of skipped
						// children are passed over.
						if (parser.getName().equals(endTag))
							return true;
						break;
					}
					case XmlPullParser.END_DOCUMENT:
					{
						return false;
					}
				}
			}
		}
		catch (XmlPullParserException e)
		{
			e.printStackTrace();
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}

		// Reaching the document end or catching any exception returns false, and the triggers
		// parsed so far are kept.
		return false;

	}


}
