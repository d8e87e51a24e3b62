// Stand-in for the map app (net.norlalix): a side widget, one line of text with an icon.
package net.norlalix.plus.views.mapwidgets;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

/**
 * Like the map app, a widget whose text and subtext are both null is hidden.
 */
public class TextInfoWidget {
	private final TextView view;

	public TextInfoWidget(Activity activity) {
		view = new TextView(activity);
	}

	public View getView() {
		return view;
	}

	public void setText(String text, String subtext) {
		String s = (text == null ? "" : text) + " " + (subtext == null ? "" : subtext);
		view.setText(s.trim());
		view.setVisibility(text == null && subtext == null ? View.GONE : View.VISIBLE);
	}

	/**
	 * The stand-in has no night mode, so the day icon shows.
	 */
	public void setIcons(int widgetDayIcon, int widgetNightIcon) {
		view.setCompoundDrawablesWithIntrinsicBounds(widgetDayIcon, 0, 0, 0);
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		view.setOnClickListener(onClickListener);
	}
}
