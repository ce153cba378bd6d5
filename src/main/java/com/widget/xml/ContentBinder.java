/*
 * Binds an XML-declared touch rectangle to triggers and two layout states. parseElement reads
 * name, x, y, w, h and visibility, collects Trigger, Normal and Pressed children, computes bounds,
 * and then adds the binder to the parent group. After that, gesture callbacks fire triggers of a
 * matching type and switch the states: a press starts the pressed layout and reverses the normal
 * one, and release or scroll does the opposite. setParent must come before parseElement so the
 * child layouts, the bounds offset and the registration all see the parent.
 */
package com.widget.xml;

import android.graphics.RectF;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

import com.media.view.GroupElement;
import com.u117a.u856.scene.AppContext;
import com.u117a.u856.scene.contract.GestureListener;
import com.u117a.u856.scene.contract.GroupNode;
import com.elbelix.engine.expression.Attribute;
import com.u117a.u856.xml.XmlLayoutParser;

public class ContentBinder
implements GestureListener, GroupNode, Attribute.TouchListener
{
	protected AppContext context;

	protected RectF bounds;
	protected Attribute x, y, width, height, visibilityAttr;

	protected GroupElement parent;

	protected XmlLayoutParser pressedState;
	protected XmlLayoutParser normalState;
	/**
	 * Triggers kept from Trigger children; each gesture callback fires those whose type matches
	 * its own string.
	 */
	protected ArrayList<Trigger> triggers;

	protected String name;
	protected boolean hidden;

	/*
		constructor
	 */
	public ContentBinder(AppContext context)
	{
		this.context = context;
		bounds = new RectF();
		triggers = new ArrayList<Trigger>();
	}

	/**
	 * Handles a child start tag: Trigger, Normal or Pressed.
	 */
	private void parseChild(XmlPullParser parser)
	{
		if ("Trigger".equals(parser.getName()))
		{
			Trigger t = new Trigger(context);
			// A Trigger that fails to parse is dropped.
			if (t.parseElement(parser, "Trigger"))
				triggers.add(t);
		}
		else if (parser.getName().equals("Normal"))
		{
			normalState = new XmlLayoutParser(context);
			normalState.setParentGroup(parent);
			// A state that fails to parse goes back to null, so the callbacks that start or
			// reverse it skip it.
			if (!normalState.parseUntilEnd(parser, "Normal"))
				normalState = null;
		}
		else if (parser.getName().equals("Pressed"))
		{
			pressedState = new XmlLayoutParser(context);
			pressedState.setParentGroup(parent);
			if (!pressedState.parseUntilEnd(parser, "Pressed"))
				pressedState = null;
		}
	}

	/**
	 * "true" shows, "false" hides, "toggle" flips the hidden state.
	 */
	@Override
	public void setName(String s)
	{

		// Any string other than these three, including "True" in another case, leaves action 0 and
		// hidden unchanged; "toggle" twice restores the original state.
		int action = 0;

		if (s.equals("true"))
			action = 1;
		else if (s.equals("false"))
			action = 2;
		else if (s.equals("toggle"))
			action = 3;

		switch (action)
		{
			case 1:
				hidden = false;
				break;
			case 2:
				hidden = true;
				break;
			case 3:
				hidden = !hidden;
				break;
		}

	}

	@Override
	public String getName()
	{
		return name;
	}

	/**
	 * Returns the attribute's value string, or ifnull when there is no attribute.
	 */
	public String resolve(Attribute a, String ifnull)
	{
		return a != null ? a.value : ifnull;
	}

	@Override
	public void onDown()
	{
		// Only triggers typed "double" fire here; triggers with a null type never fire in any
		// callback.
		for (Trigger t : triggers)
			if (t.type != null && t.type.equals("double"))
				t.fire();
	}

	public void setParent(GroupElement parent)
	{
		this.parent = parent;
	}

	/**
	 * A change of the visibility key updates the hidden state;
	 * any other change recomputes the bounds.
	 */
	@Override
	public void onPropertyChanged(String key, float newVal)
	{
		// The key is compared with the visibility attribute's value, or "visibility" if there is
		// none; newVal 0 hides the node and 0.5 shows it.
		if (key != null && key.equals(resolve(visibilityAttr, "visibility")))
			hidden = !(newVal > 0);
		else
			updateBounds();
	}



	@Override
	public boolean onMove(float x, float y)
	{
		// The hit test uses the same coordinates as bounds, which already include the parent
		// offset.
		return bounds.contains(x, y);
	}

	/*
		Parse this node's attributes and child nodes up to
		endTag, then register with the parent group
	 */
	public boolean parseElement(XmlPullParser parser, String endTag)
	{

		try
		{

			name = parser.getAttributeValue(null, "name");

			x = new Attribute(context, null, parser.getAttributeValue(null, "x"), 0.f, this, true);
			y = new Attribute(context, null, parser.getAttributeValue(null, "y"), 0.f, this, true);

			width = new Attribute(context, null, parser.getAttributeValue(null, "w"), 0.f, this, true);
			height = new Attribute(context, null, parser.getAttributeValue(null, "h"), 0.f, this, true);

			// Visibility defaults to 1.0 and, unlike the geometry attributes, is given the name
			// "visibility" and false as the last argument.
			visibilityAttr = new Attribute(context, "visibility", parser.getAttributeValue(null, "visibility"), 1.0f, this, false);

			// Initial bounds are computed the same way as later recomputes, including the parent offset.
			updateBounds();


			while (true)
			{

				int eventType = parser.next();

				switch (eventType)
				{

					case XmlPullParser.START_TAG:
					{
						parseChild(parser);
						break;
					}

					case XmlPullParser.END_TAG:
					{
						// End tags of nested children are passed over; only endTag finishes
						// parsing.
						if (parser.getName().equals(endTag))
						{

							// Sets the resting appearance: the normal layout starts and the
							// pressed layout is reversed.
							if (normalState != null)
								normalState.start();
							if (pressedState != null)
								pressedState.setReverse(true);

							if (parent != null)
								parent.addChild(this);
							return true;
						}
						break;
					}

					case XmlPullParser.END_DOCUMENT:
					{
						// If the document ends before endTag, or any exception is caught below,
						// the method returns false and does not register with the parent.
						return false;
					}

				}
			}
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}


		return false;
	}

	@Override
	public void onUp()
	{
		for (Trigger t : triggers)
			if (t.type != null && t.type.equals("click"))
				t.fire();

		// Restores the resting appearance, the same way as at the end of parseElement.
		if (pressedState != null)
			pressedState.setReverse(true);

		if (normalState != null)
			normalState.start();
	}

	@Override
	public void onScroll(float totalX, float totalY)
	{
		// A scroll fires "up" triggers rather than "click" ones, then restores the resting states
		// like onUp.
		for (Trigger t : triggers)
			if (t.type != null && t.type.equals("up"))
				t.fire();

		if (pressedState != null)
			pressedState.setReverse(true);

		if (normalState != null)
			normalState.start();
	}

	@Override
	public void setSubtitle(String tag)
	{

	}

	@Override
	public void onFling(float velX, float velY)
	{
		return;
	}

	@Override
	public void onPress(float totalX, float totalY)
	{
		return;
	}

	@Override
	public void setTitle(String title)
	{
		setName(title);
	}

	@Override
	public boolean isDragging()
	{
		// Returns true when the node is hidden or when the parent's alpha is anything other than
		// exactly 1.0.
		if (hidden)
			return true;
		if (parent != null)
			return parent.getAlpha() != 1.0f;
		return false;
	}

	public void updateBounds()
	{
		// Does nothing until parseElement has created all four geometry attributes.
		if (x != null && y != null && width != null && height != null)
		{

			// For example, x 10, y 20, w 30, h 40 with parent offset 5, 5 gives left 15, top 25,
			// right 45, bottom 65.
			bounds.set(x.getValue(), y.getValue(), x.getValue() + width.getValue(), y.getValue() + height.getValue());

			if (parent != null)
				bounds.offset(parent.getOffsetX(), parent.getOffsetY());
		}
	}

	@Override
	public void onDown(float x, float y)
	{

		for (Trigger t : triggers)
			if (t.type != null && t.type.equals("down"))
				t.fire();

		// A press swaps the states: the pressed layout starts and the normal layout is reversed;
		// onUp and onScroll undo this.
		if (pressedState != null)
			pressedState.start();

		if (normalState != null)
			normalState.setReverse(true);
	}

}
