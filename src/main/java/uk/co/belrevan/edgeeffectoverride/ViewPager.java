package uk.co.belrevan.edgeeffectoverride;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

/**
 * Subclass of {@link android.support.v4.view.ViewPager} to allow easy customisation of the glow color (glow is the blue
 * effect that happens when dragging to the end of an AdapterView or when a ViewPager reaches the end).
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(Context context) {
		this(context, null);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		// Edge effects created by the superclass come from this wrapped context, which is how they
		// pick up the custom color.
		super(new ContextWrapperEdgeEffect(context), attrs);
		init(context, attrs, 0);
	}

	private void init(final Context context, AttributeSet attrs, int defStyle) {
		// Starts from the library default color, which the XML edgeeffect_color attribute
		// overrides when present.
		int edgeEffectColor = context.getResources().getColor(R.color.default_edgeeffect_color);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EdgeEffectView, defStyle, 0);
			edgeEffectColor = a.getColor(R.styleable.EdgeEffectView_edgeeffect_color, edgeEffectColor);
			a.recycle();
		}
		setEdgeEffectColor(edgeEffectColor);
	}

	public void setEdgeEffectColor(int color) {
		// The cast holds because both constructors pass a ContextWrapperEdgeEffect to super.
		ContextWrapperEdgeEffect cxt = (ContextWrapperEdgeEffect) getContext();
		cxt.setEdgeEffectColor(color);
	}
}
