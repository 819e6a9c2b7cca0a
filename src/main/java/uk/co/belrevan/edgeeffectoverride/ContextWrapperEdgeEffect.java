package uk.co.belrevan.edgeeffectoverride;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context that the edge-effect views are built on; it keeps the glow colour they are given.
 */
public class ContextWrapperEdgeEffect extends ContextWrapper {

	private int edgeEffectColor;

	public ContextWrapperEdgeEffect(Context context) {
		super(context);
	}

	public void setEdgeEffectColor(int color) {
		edgeEffectColor = color;
	}
}
