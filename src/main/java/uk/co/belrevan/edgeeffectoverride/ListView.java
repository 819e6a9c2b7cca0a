package uk.co.belrevan.edgeeffectoverride;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;

/**
 * Subclass of {@link android.widget.ListView} to allow easy customisation of the glow color, the
 * twin of {@link ViewPager}.
 */
public class ListView extends android.widget.ListView {

	public ListView(Context context) {
		this(context, null);
	}

	public ListView(Context context, AttributeSet attrs) {
		super(new ContextWrapperEdgeEffect(context), attrs);
		init(context, attrs, 0);
	}

	private void init(final Context context, AttributeSet attrs, int defStyle) {
		int edgeEffectColor = context.getResources().getColor(R.color.default_edgeeffect_color);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EdgeEffectView, defStyle, 0);
			edgeEffectColor = a.getColor(R.styleable.EdgeEffectView_edgeeffect_color, edgeEffectColor);
			a.recycle();
		}
		setEdgeEffectColor(edgeEffectColor);
	}

	@Override
	public void setEdgeEffectColor(int color) {
		// The list's own glow takes a colour from API 29 on.
		if (Build.VERSION.SDK_INT >= 29) {
			super.setEdgeEffectColor(color);
		}
		ContextWrapperEdgeEffect cxt = (ContextWrapperEdgeEffect) getContext();
		cxt.setEdgeEffectColor(color);
	}
}
